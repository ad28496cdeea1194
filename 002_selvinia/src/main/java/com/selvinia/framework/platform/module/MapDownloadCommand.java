/*
 * Lets a logged-in user save a server map as a pair of local files. entryPoint asks for a target
 * path in a file chooser, forces a .disp suffix and calls downloadMapFile, which sends a fetch
 * request through the session's active request dispatcher. When the server answers with the sent
 * code, the returned MapFileBuffer is written as a .cf file and then a .disp file beside it.
 * entryPoint then shows a success or failure dialog, or returns silently for the N0000000 code.
 */
package com.selvinia.framework.platform.module;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.logging.LoggerFactory;
import com.selvinia.framework.platform.AccountSession;
import com.selvinia.framework.platform.Application;
import com.selvinia.framework.platform.Command;
import com.selvinia.framework.platform.ToolKit;
import com.selvinia.framework.platform.core.CodeConstants;
import com.selvinia.framework.platform.core.Constants;
import com.selvinia.framework.platform.core.MapFileBuffer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Command class for downloading a map file from the server.
 */
public class MapDownloadCommand extends Command {

    /**
     * For every write or close failure in downloadMapFile, DEBUG gets a short warning and
     * EXCEPTION the full exception.
     */
    private static Logger DEBUG = LoggerFactory.getInstance().getLogger("FILEDOWNLOAD");
    private static Logger EVENT = LoggerFactory.getInstance().getEventLogger();
    private static Logger EXCEPTION = LoggerFactory.getInstance().getExceptionLogger();
    
    /**
     * Sent by entryPoint to downloadMapFile as the server-side path of the map to fetch.
     */
    private String defaultFileName;
    /**
     * Dialog owner; when null, entryPoint replaces it with Application.Frame, and the field keeps
     * that value for later invocations.
     */
    private Component parent;
    
    /**
     * Constructor
     * @param defaultMapFileName initial file name on client 
     * @param parent parent frame of calling component; this may be used to center corresponding dialog
     */
    public MapDownloadCommand(String defaultMapFileName, Component parent) {
        this(ToolKit.getInstance().getString("MAP_DOWNLOAD"), defaultMapFileName, parent);
    }

    public MapDownloadCommand(String name, String defaultMapFileName, Component parent) {
        super(name);
        
        // Marks the command as requiring login, with a localized tooltip and no icon.
        super.setDescription(ToolKit.getInstance().getString("MAP_DOWNLOAD_TOOLTIP"));
        super.setLoginNeeds(true);
        super.setIcon(null);
        this.defaultFileName = defaultMapFileName;
        this.parent = parent;
    }
    
    public void entryPoint(ActionEvent ae) {
        
        JFileChooser jfc = new JFileChooser();
        jfc.setDialogTitle(ToolKit.getString("SELECT_MAP_FILE"));
        jfc.setApproveButtonText(ToolKit.getString("OK"));

        // Shows directories for navigation and files whose name contains ".disp" after the first
        // character: "m.disp" and "m.disp.bak" pass, while ".disp" alone (index 0) and "m.cf" do
        // not.
        FileFilter filter = new FileFilter() {
            public boolean accept(File f) {
                if(f == null) {
                    return false;
                }
                if(f.isDirectory()) {
                    return true;
                }
                if(f.getName().lastIndexOf(".disp") > 0) {
                    return true;
                }
                return false;
            }
            public String getDescription() {
                return ToolKit.getInstance().getString("MAP_DISP_FILE");
            }
        };
        jfc.setFileFilter(filter);

        if(parent == null) {
            parent = Application.Frame;
        }

        int returnVal = jfc.showOpenDialog(parent);
        // Any result other than approve, such as cancel or an error, ends the command without a
        // dialog.
        if(returnVal != JFileChooser.APPROVE_OPTION) {
            return; // canceled
        }

        String filePath = jfc.getSelectedFile().getAbsolutePath();
    
        // downloadMapFile cuts both local names at the last ".disp", so the suffix must be
        // present: "/t/m" becomes "/t/m.disp", and "/t/m.disp.bak" becomes "/t/m.disp.bak.disp".
        if(!filePath.endsWith(".disp")) {
            filePath += ".disp";
        }
        
        // The stored default name is sent as the server path; the user's choice decides only where
        // the files are written locally.
        String dlFilePath = downloadMapFile(defaultFileName, filePath);
        // N0000000 was already reported by the communication hook.
        if("com.selvinia.framework.N0000000".equals(dlFilePath)) {
            return;
        }
        // A null or blank result covers every failure in downloadMapFile: no active bundle, a
        // payload of the wrong type, an error or unknown response code, or a local write error.
        if(dlFilePath != null && dlFilePath.trim().length() != 0) {
            // Lists both written files, e.g. "/t/m.disp" and "/t/m.cf", cutting at the last
            // ".disp", as downloadMapFile does.
            String message = new StringBuilder()
            .append(ToolKit.getInstance().getString("DOWNLOAD_SUCCEED"))
            .append("\n")
            .append(dlFilePath)
            .append("\n")
            .append(dlFilePath.substring(0, dlFilePath.lastIndexOf(".disp")))
            .append(".cf")
            .toString();
            
            JOptionPane.showMessageDialog(parent,
                    message,
                    ToolKit.getString("INFORMATION"),
                    JOptionPane.INFORMATION_MESSAGE);
        } else {
            String message = ToolKit.getInstance().getString("DOWNLOAD_FAILED");
            JOptionPane.showMessageDialog(parent,
                    message,
                    ToolKit.getString("WARNING"),
                    JOptionPane.WARNING_MESSAGE);
        } 
    }
    
    /**
     * Downloads a map file from the server.
     * @param filePathOfServer file path of server side
     * @param filePathOfClient file path of client side
     * @return path of the downloaded .disp file, the response code itself for
     *         "com.selvinia.framework.N0000000", or null on failure
     */
    public static String downloadMapFile(String filePathOfServer, String filePathOfClient) {
    	
        // Without an active bundle there is no dispatcher to send through, so the method returns
        // null before any request is made.
        AccountSession session = Application.getSession();
        CommunicatorBundle currentBundle = session.getActiveBundle();
        if(currentBundle==null){
            return null;
        }

        RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
        // The request's only payload is the server path; every branch below depends on the
        // response code.
        GenericRequest request = new RequestObject(CodeConstants.RQ_FETCH_MAPFILE
                , filePathOfServer);
        GenericResponse response = requestDispatcher.processRequest(request);
        String responseCode = response.getResponseCode();

        if(CodeConstants.RS_MAPFILE_SENT.equals(responseCode)) {
            MapFileBuffer mapBuffer = null;
            // A sent code with a payload of another type is treated as failure instead of letting
            // the cast exception escape.
            try {
                mapBuffer = (MapFileBuffer)response.getResponseValue();
            } catch(ClassCastException cce) {
                return null;
            }

            int index = filePathOfServer.lastIndexOf(".");
            String fileName = filePathOfServer.substring(0, index);
            index = fileName.lastIndexOf("/");
            if(index < 0) {
                index = fileName.lastIndexOf("\\");
            }
            if(index > 0) {
                fileName = fileName.substring(index+1);
            } else {
                fileName = "map";
            }

            // Both local names share the client path up to its last ".disp": "/t/m.disp" gives
            // "/t/m.cf" and "/t/m.disp". filePathOfClient must contain ".disp", which entryPoint
            // guarantees.
            String dlCFFile = filePathOfClient.substring(0
                    , filePathOfClient.lastIndexOf(".disp"))
                    + ".cf";
            String dlDispFile = filePathOfClient.substring(0
                    , filePathOfClient.lastIndexOf(".disp"))
                    + ".disp";
            
            // The file.encoding property, or SJIS when unset, is handed to the buffer when
            // extracting the bytes of both files.
            String defaultEncoding = System.getProperty(Constants.FILE_ENCODING);
            if(defaultEncoding==null){
               defaultEncoding = Constants.DEFAULT_ENCODING;
            }
            
            // Declared outside the try so the finally block can close whatever is still open after
            // a failure.
            FileOutputStream stream = null;
            FileChannel channel = null;

            try {
                // The .cf file is written and closed before the .disp file is opened; if the
                // second file fails, the .cf file stays on disk while the method returns null.
                stream = new FileOutputStream(dlCFFile);
                channel = stream.getChannel();
                ByteBuffer buffer = ByteBuffer.wrap(mapBuffer.getCFData(defaultEncoding));
                channel.write(buffer);
                channel.close();
                stream.close();

                stream = new FileOutputStream(dlDispFile);
                buffer.clear();
                buffer = null;
                buffer = ByteBuffer.wrap(mapBuffer.getDispData(defaultEncoding));
                channel = stream.getChannel();
                channel.write(buffer);
                channel.close();
                stream.close();
                
                // Clearing both references after the normal closes stops the finally block from
                // closing them again.
                channel = null;
                stream = null; 
            } catch(FileNotFoundException fnfe) {
                // Both kinds of failure are logged and reach the caller only as null.
                DEBUG.warning("FileNotFoundException occurred while downloading Map File.");
                EXCEPTION.log(Level.WARNING, "FileNotFoundException occurred while downloading Map File. ", fnfe);
                return null;
            } catch(IOException ioe) {
                DEBUG.warning("IOException occurred while downloading Map File.");
                EXCEPTION.log(Level.WARNING, "IOException occurred while downloading Map File. ", ioe);
                return null;
            } finally {
                // Close errors here are only logged, so they never change the value already being
                // returned.
                try {
                    if(channel != null) {
                        channel.close();
                        channel = null;
                    }
                    if(stream != null) {
                        stream.close();
                        stream = null;
                    }
                } catch(Exception ignore) {
                    DEBUG.warning("Failed to close downloading Map File. " + ignore.getLocalizedMessage());
                    EXCEPTION.log(Level.WARNING, "Failed to close downloading Map File. ", ignore);
                }
            }
            // Only the .disp path is returned; entryPoint rebuilds the .cf path from it for its
            // message.
            return dlDispFile;
        } else if(CodeConstants.RS_MAPFILE_NOT_FOUND.equals(responseCode)) {
            // Not-found and I/O error codes both become null, which entryPoint shows as a generic
            // failure.
            return null;
        } else if(CodeConstants.RS_MAPFILE_IO_ERROR.equals(responseCode)) {
            return null;
        } else if("com.selvinia.framework.N0000000".equals(responseCode)) {
            // Passing the code through lets entryPoint tell it apart from a failure and skip its
            // own dialog.
            return "com.selvinia.framework.N0000000";
        }
        
        return null;
    }
    
}
