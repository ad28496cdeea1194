package com.selvinia.framework.communication.client;

/**
 * Bundles the 3 properties of Server Connection used by RequestDispatcher class.
 *
 */
public class ConnectionProperty
{
	private String serverName;
	private int rmiPort;
	private String bindName = null;
	
	public ConnectionProperty()
	{
		serverName = null;
		rmiPort = 0;
		bindName = null;
	}
	public ConnectionProperty(String serverName, int rmiPort, String bindName)
	{
		this.serverName = serverName;
		this.rmiPort = rmiPort;
		this.bindName = bindName;
	}
	/**
	 * Two properties are equal when their bind names match exactly, their ports match and their
	 * server names match ignoring case. This side's bind name and server name must be non-null for
	 * a match.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof ConnectionProperty == false)
			return false;
	
		ConnectionProperty target = (ConnectionProperty) obj;
		if (bindName == null || bindName.equals(target.bindName) == false)
			return false;
		if (rmiPort != target.rmiPort)
			return false;
		if (serverName == null || 
			serverName.equalsIgnoreCase(target.serverName) == false)
			return false;
		return true;
	}
	public String asURLString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("rmi://");
		sb.append(serverName);
		sb.append(":");
		sb.append("" + rmiPort);
		sb.append("/");
		sb.append(bindName);
		
		return sb.toString();
	}
	public Object clone()
	{
		return new ConnectionProperty(
			serverName,
			rmiPort,
			bindName);
	}
	/**
	 * Hashing the URL string makes the hash depend on all three fields.
	 */
	public int hashCode()
	{
		return asURLString().hashCode();
	}
	public String getBindName() {
		return bindName;
	}
	public void setBindName(String bindName) {
		this.bindName = bindName;
	}
	public int getRmiPort() {
		return rmiPort;
	}
	public void setRmiPort(int rmiPort) {
		this.rmiPort = rmiPort;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
