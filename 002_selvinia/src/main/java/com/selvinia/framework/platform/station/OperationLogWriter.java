/*
 * Writes one operation log row for each authorized request and keeps the set of client addresses
 * seen since the set was last cleared. The constructor looks up the handler by class name through
 * RoutineFinder and hands this writer to it, so the handler can reach it. doHookProcess receives
 * each request with its response. For a request whose value is an AuthRequestObject, it writes a
 * debug line, adds the client IP to the shared set, and logs a row if RoutineList has information
 * for the request code. notifyReplacePoint empties the set, so getClientList reports only
 * addresses added since its last call.
 */
package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.CommunicationHook;
import com.selvinia.framework.communication.FCLogger;
import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.server.RoutineFinder;
import com.selvinia.framework.communication.server.RoutineList;
import com.selvinia.framework.logging.AbstractLogWriter;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.AuthRequestObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OperationLogWriter extends AbstractLogWriter implements
                CommunicationHook
{

    /**
     * Constructor
     * 
     * @param dirName
     *            Log dir
     *
     */
    public OperationLogWriter(String dirName)
    {
        super();
        dir = dirName;
        // A synchronized set, so each add, toArray and clear call runs under the set's lock.
        clientList = Collections.synchronizedSet(new HashSet());
        msgLog = Logger.getLogger("OPERATION");
        try{
        // If RoutineFinder returns null, only a warning is logged and the writer stays usable
        // without a handler link.
        final OperationLogHandler handler=(OperationLogHandler)RoutineFinder.getInstance().getRoutine(HANDLER_CLASS);
        if(handler!=null){
        	handler.setWriter(this);
        	}
        else DEBUG.warning("Unable to get the handler classes. null was returned from RoutineFinder.");
        }catch(ClassNotFoundException e){
           	FCLogger.debug.log(Level.INFO,
                            "Unable to load handler classes");
            DEBUG.warning("Unable to get handler classes. ERROR="+e.getMessage());
            EXCEPTION.log(Level.WARNING,
                            "While loading handler class.", e);
            // The fields are already set at this point, so a writer whose handler class failed to
            // load still logs normally.
            return;
        }
    }

  
    public void doHookProcess(GenericRequest request, GenericResponse response)
    {
        // Null requests and requests whose value is not an AuthRequestObject are skipped. The
        // response is read with no null check, so it must be non-null whenever the request carries
        // auth data.
        if(request !=null && request.getRequestValue() instanceof AuthRequestObject)
        {
        	StringBuffer sb = new StringBuffer();
        	String requestCode = request.getRequestCode();
        	sb.append("Request code from file ");
        	sb.append(requestCode);
        	String responseCode = response.getResponseCode();
        	sb.append(", Response code from file ");
        	sb.append(responseCode);
            AuthRequestObject authReq = (AuthRequestObject) request
                            .getRequestValue();         
        	sb.append(", Authorization request code: ");
        	
	    	sb.append(authReq.getRequest().getRequestCode());
	    		
			Account account = authReq.getAccount();
	        sb.append(", Account:");
	        
	    	sb.append(account.getName());
	    		
	        String ipAddress = account.getIPAddress();
	        sb.append(", Cient IP address:");
	        
	    	sb.append(ipAddress);
	    	
	        sb.append(", VMID=");
	        sb.append(authReq.getVMID());
	        FCLogger.debug.log(Level.INFO,
		            sb.toString());
	        
	        // The IP is added to the client set even when the request code has no operation info,
	        // so the set can hold addresses for which no row was logged.
	        String[] functioninfo = RoutineList.getInstance().getOperationInfo(requestCode);
            clientList.add(ipAddress);
            
	        if(functioninfo!=null)
	        {
                // Each row has six columns in this order: client IP, account key, the two
                // operation info values, request code and response code.
                String[] logData = new String[] { ipAddress, account.getKey(),
                                functioninfo[0], functioninfo[1], requestCode,
                                responseCode };
                log(logData);
	        }
        }
    }

    protected String getFileName()
    {
    	// Log files are named from the directory given to the constructor plus "op", for example
    	// "logs/op" for "logs".
    	return dir+"/op";
    }

    public String[] getClientList()
    {
    	// The array is sized from the set as it is at this moment.
    	return (String[])clientList.toArray(new String[clientList.size()]);
    }
    
    protected void notifyReplacePoint()
    {
    	clientList.clear();
    }
    /**
     * Location of data directory
     */
    private String dir;

    /*
     * Set of client
     */
    private Set clientList;

	/**
	 * Class name of Operation Log Hnadler 
	 */
	private final String HANDLER_CLASS= "com.selvinia.framework.platform.station.OperationLogHandler";
}
