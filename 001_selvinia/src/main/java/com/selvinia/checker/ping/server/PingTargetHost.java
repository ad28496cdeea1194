/*
 * Mutable description of one host to ping: its address plus a per-host count and timeout, which
 * default to 2 and 3. The address is what PingResultList.updateList compares, ignoring case,
 * against stored result keys, and what PingCheckConfigHandler returns when reading the
 * configuration.
 */
package com.selvinia.checker.ping.server;

public class PingTargetHost
{
    private String hostAddress;
    private int count = 2; // ping count of task
    private int timeout = 3; // timeout of task
    //--------------------------------------
    public PingTargetHost(String hostAddress)
    {
        this.hostAddress = hostAddress;
    }
    //--------------------------------------
    public int getCount()
    {
        return count;
    }
    //--------------------------------------
    public String getHostAddress()
    {
        return hostAddress;
    }
    //--------------------------------------
    public int getTimeout()
    {
        return timeout;
    }
    //--------------------------------------
    public void setHostAddress(String hostAddress)
    {
       this.hostAddress = hostAddress;
    }
    //--------------------------------------
    public void setCount(int count)
    {
       this.count = count;
    }
    //--------------------------------------
    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }
}
