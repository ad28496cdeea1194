/*
 * Lets the user pick a map file whose name contains ".disp" and uploads it, together with a
 * companion ".cf" file, to the server of the active session. entryPoint runs the file chooser,
 * calls uploadMapFile, and turns the response code or the thrown exception into a message box.
 * uploadMapFile reads the .disp bytes, then finds the .cf path. It uses a sibling file with the
 * same base name if one exists, and otherwise uses the "cfFile" header that MapReader parses from
 * the .disp file. It reads those bytes too and wraps both arrays in a MapFileBuffer. It sends them
 * as request "platform.Q0000410" through the session's active bundle, returning null when there is
 * no bundle.
 */
package com.selvinia.framework.platform.module;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.platform.AccountSession;
import com.selvinia.framework.platform.Application;
import com.selvinia.framework.platform.Command;
import com.selvinia.framework.platform.ToolKit;
import com.selvinia.framework.platform.core.MapFileBuffer;
import com.selvinia.map.io.MapReader;
import com.selvinia.map.io.NetworkMap;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Uploads the selected map file to the server.
 */
public class MapUploadCommand extends Command {
    
    /**
     * Sent as the first request parameter on every upload; it is not derived from the file the
     * user chooses.
     */
    private String defaultFileName;
    /**
     * Owner of the chooser and message dialogs; entryPoint replaces null with Application.Frame,
     * and that value is kept for later calls.
     */
    private Component parent;
    
    /**
     * Constructs a MapUploadCommand.
     * @param defaultMapFileName the default file name for new map file.
     * @param parent the parent Component.
     */
    public MapUploadCommand(String defaultMapFileName, Component parent) {
        // The command name comes from the ToolKit string resource "MAP_UPLOAD".
        this(ToolKit.getInstance().getString("MAP_UPLOAD"), defaultMapFileName, parent);
    }

    /**
     * Constructs a MapUploadCommand.
     * @param name the command name.
     * @param defaultMapFileName the default file name for new map file.
     * @param parent the parent Component.
     */
    public MapUploadCommand(String name, String defaultMapFileName, Component parent) {
        super(name);
        
        ToolKit tool = ToolKit.getInstance();

        super.setDescription(ToolKit.getString("MAP_UPLOAD_TOOLTIP"));
        
        super.setIcon(tool.createImageIcon("/com/selvinia/framework/platform/images/empty.gif"));
        
        defaultFileName = defaultMapFileName;
        this.parent = parent;
    }

    @Override
    public void entryPoint(ActionEvent ae) {
        // The chooser starts in the process working directory, not in the last directory used.
        JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
        chooser.setDialogTitle(ToolKit.getString("SELECT_MAP_FILE"));
        chooser.setApproveButtonText(ToolKit.getString("OK"));
        FileFilter filter = new FileFilter() {
            public boolean accept(File file) {
                if(file == null) return false;
                if(file.isDirectory()) {
                  return true;
                }
                // The filter accepts names where ".disp" occurs after the first character, so
                // "a.disp" and "a.disp.old" pass but ".disp" does not.
                if(file.getName().lastIndexOf(".disp") > 0) return true;
                return false;
            }
            public String getDescription() {
                return ToolKit.getString("MAP_DISP_FILE");
            }
        };
        chooser.setFileFilter(filter);
        if(parent == null) parent = Application.Frame;
        int returnVal = chooser.showOpenDialog(parent);
        // Cancel or a chooser error ends the command before any file is read.
        if(returnVal != JFileChooser.APPROVE_OPTION) return;
        String filePath = chooser.getSelectedFile().getAbsolutePath();
        
        try {
            GenericResponse response = uploadMapFile(filePath);

            // A null response comes only from uploadMapFile finding no active communicator bundle
            // in the session.
            if(response == null) {
                JOptionPane.showMessageDialog(parent, 
                        ToolKit.getString("MSG_NOT_LOGIN"), 
                        ToolKit.getString("WARNING"), 
                        JOptionPane.WARNING_MESSAGE);
                return;  //not logged in
            }

            //check response
            String responseCode = response.getResponseCode();
            // Only "platform.S0000410" counts as success and "com.selvinia.framework.N0000000" is
            // ignored. Any other code is treated as a failure whose response value is cast to
            // Exception.
            if("platform.S0000410".equals(responseCode)) {
                JOptionPane.showMessageDialog(parent, 
                        ToolKit.getString("MSG_MAPUPLOAD_SUCCESS"), 
                        ToolKit.getString("INFORMATION"), 
                        JOptionPane.INFORMATION_MESSAGE);
            } else if ("com.selvinia.framework.N0000000".equals(responseCode)) {
                //nothing to do.
            } else { //EXXXXXXX
                //get exception object.
                Exception e = (Exception)response.getResponseValue();
                String message = ToolKit.getString("MSG_MAPUPLOAD_FAILED");
                if(e != null) message += "\n" + e.getLocalizedMessage();
                JOptionPane.showMessageDialog(parent, 
                        message, 
                        ToolKit.getString("WARNING"), 
                        JOptionPane.WARNING_MESSAGE);
            }
        } catch(FileNotFoundException e) {
            // Show dialog.
            JOptionPane.showMessageDialog(parent, 
                    ToolKit.getString("MSG_MAPOPEN_FAILED"), 
                    ToolKit.getString("WARNING"), 
                    JOptionPane.WARNING_MESSAGE);
        } catch(IOException e) {
            // Show dialog.
            String message = ToolKit.getString("MSG_MAPUPLOAD_FAILED");
            // Reached only for IOExceptions other than FileNotFoundException, which the earlier
            // catch takes because it is a subclass. Missing files and map parse errors therefore
            // show the open-failure message without detail.
            if(e != null) message += "\n" + e.getLocalizedMessage();
            JOptionPane.showMessageDialog(parent, 
                    message, 
                    ToolKit.getString("WARNING"), 
                    JOptionPane.WARNING_MESSAGE);
        }
        return;
    }

    /**
     * Reads both files fully before contacting the server, so file errors surface as exceptions
     * even when nobody is logged in.
     */
    public GenericResponse uploadMapFile(String dispFile)
        throws FileNotFoundException, IOException {
        FileInputStream stream = null;
        FileChannel channel = null;
        String filePath = dispFile;

        MapFileBuffer mapBuffer = null;
        try {
            stream = new FileInputStream(filePath);
            channel = stream.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate((int)channel.size());
            channel.read(buffer);
            // clear() moves the position back to 0 and the limit to the capacity, so get copies
            // the bytes from the start of the file.
            buffer.clear();
            byte[] disp = new byte[buffer.capacity()];
            buffer.get(disp);

            // The streams are closed and nulled here so the finally block does not close them
            // again; the same variables are reused for the .cf read.
            channel.close();
            stream.close();
            channel = null;
            stream = null;
            
            try {
                //create cf file name.
                //if same cf file is exists in same directory then this file will be use.
                //else MapReader parse map file and upload this file.
                int index = filePath.lastIndexOf(".");
                // Drops the extension: "/maps/tokyo.disp" becomes "/maps/tokyo".
                String fileName = filePath.substring(0, index);
                // The separator search tries "/" first and falls back to "\\", so both path styles
                // yield the bare name "tokyo".
                index = fileName.lastIndexOf("/");
                if(index<0) {
                    index = fileName.lastIndexOf("\\");
                }
                // A separator at index 0 or none at all gives the name "map", e.g. "/tokyo.disp"
                // looks for "map.cf".
                if(index>0) {
                    fileName = fileName.substring(index+1);
                } else {
                    fileName = "map";
                }
                
                File tmpFile = new File(filePath);
                String path = tmpFile.getParent();
                // Builds the sibling path in the same directory: "/maps/tokyo.disp" becomes
                // "/maps/tokyo.cf".
                tmpFile = new File(path+System.getProperty("file.separator")+fileName+".cf");
                
                // An existing sibling .cf wins, and the .disp file is then not parsed at all.
                if(tmpFile.exists()) { //use cf file.
                    filePath = tmpFile.getAbsolutePath();
                } else { //create cf.
                    MapReader mReader = new MapReader();
                    mReader.parseMapFromFile(dispFile);
                    NetworkMap network = mReader.getParsedMap();
                    HashMap map = network.getHeaderMap();
                    String cfFile = (String)map.get("cfFile");
                    
                    // A header value containing the platform separator is used as given. A bare
                    // name is resolved against the .disp directory, e.g. "roads.cf" becomes
                    // "/maps/roads.cf".
                    index = cfFile.indexOf(System.getProperty("file.separator"));
                    if(index>=0) { //if cfFile is path-contained then use cfFile.
                        filePath = cfFile;
                    } else {  //or, cfFile will be in same directory path.
                        index = filePath.lastIndexOf(System.getProperty("file.separator"));
                        filePath = filePath.substring(0, index+1) + cfFile;
                    }
                }
            } catch(Exception e) {
                // Any failure while building the name or parsing the map becomes a
                // FileNotFoundException, so entryPoint shows the open-failure dialog.
                throw new FileNotFoundException("MapRead Error: "+e.getMessage());
            }

            File cfFile = new File(filePath);
            // This check covers both the sibling path and the header-derived path.
            if(!cfFile.exists()) {
                throw new FileNotFoundException(filePath+" was not found.");
            }

            //read cf file.
            stream = new FileInputStream(filePath);
            channel = stream.getChannel();
            buffer = ByteBuffer.allocate((int)channel.size());
            channel.read(buffer);
            buffer.clear();
            byte[] cf = new byte[buffer.capacity()];
            buffer.get(cf);
            
            channel.close();
            stream.close();
            channel = null;
            stream = null;

            //change map description charset to default.
            String defaultEncoding = System.getProperty("file.encoding");
            
            // The .cf bytes go first and the .disp bytes second, with the JVM's file.encoding as
            // the charset argument.
            mapBuffer = new MapFileBuffer(cf, disp, defaultEncoding);
        } catch(FileNotFoundException e) {
            throw e;
        } catch(IOException e) {
            throw e;
        } finally {
            // Closes whatever the second read left open when it threw; errors from close are
            // swallowed so the original exception propagates.
            try {
                if(channel!=null) {
                    channel.close();
                    channel = null;
                }
                if(stream!=null) {
                    stream.close();
                    stream = null;
                }
            } catch(Exception e) {}
        }
        
        //get communication-bundle.
        AccountSession session = Application.getSession();
        // The files have already been read at this point; a missing bundle discards that work and
        // signals not-logged-in with null.
        CommunicatorBundle currentBundle = session.getActiveBundle();
        if(currentBundle == null) return null;
            //no active bundle.
        
        //send request
        RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
        // The parameter order is defaultFileName then mapBuffer; the request carries both in a
        // two-element array.
        Object[] params = new Object[2];
        params[0] = defaultFileName;
        params[1] = mapBuffer;
        GenericRequest request = new RequestObject("platform.Q0000410", params);

        // The dispatcher's response is returned unchanged for entryPoint to interpret.
        GenericResponse response = requestDispatcher.processRequest(request);
        return response;
    }
}
