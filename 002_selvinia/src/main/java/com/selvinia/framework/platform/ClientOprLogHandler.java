package com.selvinia.framework.platform;

import com.selvinia.framework.communication.GenericListener;
import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.HostsLoader;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.ClientListenerFinder;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.platform.station.LogOperationCondition;

import java.rmi.dgc.VMID;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class sends operation log requests to the manager and
 * passes the received records to the display hook.
 * This class implements GenericListener.
 * For every client of OprLog, the implementation of this class is required to
 * construct an instance and interact with it.
 *
 */
public class ClientOprLogHandler implements GenericListener {
    private CommunicatorBundle bundle;
    private DisplayOprLogHook hook;
    private JPanel parent;

    /**
     * Creates a new instance of ClientOprLogHandler
     */
    public ClientOprLogHandler(CommunicatorBundle bundle) {
        // A null bundle makes construction fail with IllegalArgumentException.
        this.bundle = bundle;
        if (bundle == null) {
            throw new IllegalArgumentException(
                "Error in creating Client operation log handler");
        }
        ClientListenerFinder finder = bundle.getClientListenerFinder();

        // fireAction handles exactly these two response codes.
        finder.registListener("platform.L0001011", this);
        finder.registListener("platform.L0001012", this);
    }

    /**
     * Fires an action based on the input GenericResponse.
     */
    public void fireAction(GenericResponse response) {
        // L0001012 carries a list of records, and L0001011 ends the delivery. setLogHook must have
        // been called before L0001011 arrives, since hook is not null-checked there.
        if (response.getResponseCode().equals("platform.L0001012")) {
            updateReport((List) response.getResponseValue());
        } else if (response.getResponseCode().equals("platform.L0001011")) {
            Object val = response.getResponseValue();
            // Only a Boolean false shows the no-data dialog; completion is still reported as true.
            if(val!=null && (val instanceof Boolean)) {
                if((Boolean)val==false) {
                    JOptionPane.showMessageDialog(parent, ToolKit.getString("NO_DATA"));
                }
            }
            hook.completed(true);
        }
    }

    //Forwards a Generic request to the manager module(server).
    GenericResponse dispatchToManager(GenericRequest gre) {
        RequestDispatcher dispatcher = bundle.getRequestDispatcher();

        return dispatcher.processRequest(gre);
    }

    /**
     * Packs the input condition, constructs a request, and send it to the manager for processing.
     * Returns a string array with the request id and the response code.
     * @param parent display panel
     * @param condition log query condition
     * @return string array with the request id and the response code
     */
    public String[] buildReport(JPanel parent, final LogOperationCondition condition) {
        this.parent = parent;
        String hostIP = HostsLoader.getInstance().getIPAddress();
        String id = "OprLog:" + hostIP + "@" + System.currentTimeMillis();
        long interval = 1000;

        AccountSession session = Application.getSession();
        // The VMID comes from the session's active bundle, while the request goes through this
        // handler's own bundle. An active bundle must exist.
        CommunicatorBundle currentBundle = session.getActiveBundle();
        VMID vmid = currentBundle.getVMID();
        // The order of the parameters is part of the Q0001011 request.
        Object[] params = new Object[] { condition, id, new Long(interval), vmid };
        GenericRequest requestObject = new RequestObject(
                "platform.Q0001011", params);
        GenericResponse responseObject = dispatchToManager(requestObject);
        String code = responseObject.getResponseCode();
        // S0001011 delivers records and completes at once. S0001012 delivers records without
        // reporting completion here.
        if (code.equals("platform.S0001011")) {
            updateReport((List) responseObject.getResponseValue());
            if (hook != null) {
                hook.completed(true);
            }
        } else if (code.equals("platform.S0001012")) {
            updateReport((List) responseObject.getResponseValue());
        } else if (code.equals("platform.E0001011")) {
            JOptionPane.showMessageDialog(parent, ToolKit.getString("INVALID_FORMAT") );
            hook.completed(false);
        } else if (code.equals("platform.E0001012")) {
            JOptionPane.showMessageDialog(parent, ToolKit.getString("UNABLE_TO_READ") );
            hook.completed(false);
        } else {
            JOptionPane.showMessageDialog(parent, ToolKit.getString("NO_DATA") );
            hook.completed(false);
        }
        // Element 0 is the request id and element 1 is the response code.
        String[] result = new String[2];

        result[0] = id;
        result[1] = code;
        return result;
    }

    //Process Records for display.
    private void updateReport(List rowVals) {
        if (hook != null) {
            hook.receivedRecords(rowVals);
        }
    }
    
    /*
     * Set the output display hook.
     */
    public void setLogHook(DisplayOprLogHook hook) {
        this.hook = hook;
    }
}
