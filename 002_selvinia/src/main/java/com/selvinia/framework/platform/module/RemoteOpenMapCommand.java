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
import com.selvinia.framework.platform.peer.InternalMapWindow;
import com.selvinia.framework.platform.peer.MapManipulator;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * This class provides an abstract feature commonly used to create the command to open
 * the map data located in the remote server.
 * Typically the command class creates the window to display the contents of the map data
 * by loading the local file that the server supplies. The server suplies the map data
 * as the structured binary file.
 * Note that this command downloads map data by using <code>RMI</code> connection. 
 *
 *
 */
@SuppressWarnings("serial")
public class RemoteOpenMapCommand extends Command {
  private String defaultTitle;
  private String defaultMap;
  protected MapManipulator manipulator;
  
  /**
   * Constructs the command object by specifying the name of this command,
   * the title of the window and the path of the original file path in the server.
   *
   * @param name the name of this command
   * @param title the title of the window of the map data
   * @param defaultMapFilePath the path of the original file located in the server
   */  
  public RemoteOpenMapCommand(String name, String title, String defaultMapFilePath) {
    this(name, title, defaultMapFilePath, null);
  }
  
  /**
   * Constructs the command object by specifying the name of this command,
   * the title of the window, the path of the original file path in the server
   * and the manipulator of the map panel.
   *
   * @param name the name of this command
   * @param title the title of the window of the map data
   * @param defaultMapFilePath the path of the original file located in the server
   * @param manipulator the manipulator of the map panel
   */    
  public RemoteOpenMapCommand(String name, String title, String defaultMapFilePath, MapManipulator manipulator) {
    super(name);
    super.setLoginNeeds(true);
    super.setVisible(true);   
    defaultMap = defaultMapFilePath;
    defaultTitle = title;
    this.manipulator = manipulator;
  }
  
  /**
   * Sets the manipulator of the map panel.
   *
   * @param manipulator the manipulator of the map panel
   */
  public void setManipulator(MapManipulator manipulator) {
    this.manipulator = manipulator;    
  }
  
  /**
   * Performs this command.
   *
   * @param ae the <code>ActionEvent</code> object
   */
  public void entryPoint(ActionEvent ae) {
    String mapFile = null;
    mapFile = fetchMapFile(defaultMap);
    // The N0000000 code from fetchMapFile ends the command with no window and no warning. It is
    // checked before the null case so it is not reported as a failure.
    if("com.selvinia.framework.N0000000".equals(mapFile)) return;
    final InternalMapWindow win = new InternalMapWindow(mapFile, defaultTitle);
    // A null path means the download failed. The window is built only to parent the internal
    // warning dialog; it is kept at zero size and disposed right after.
    if(mapFile == null){
      win.setSize(0, 0);
      JOptionPane.showInternalMessageDialog(win, ToolKit.getInstance().getString("MSG_MAPOPEN_FAILED"), ToolKit.getString("WARNING"), JOptionPane.WARNING_MESSAGE);     
      win.dispose();
      // A failure leaves no window open, so the command stays usable for another attempt.
      super.setEnabled(true);
      return;
    }
        
    // The command is disabled while its window is open (see below). This listener re-enables it on
    // close, so each command has at most one window open at a time.
    win.addInternalFrameListener(
        new InternalFrameAdapter() {
          public void internalFrameClosed(InternalFrameEvent e) {
            setEnabled(true);
          }
    });
    // The manipulator is optional. It runs before pack() so its changes count toward the packed
    // size.
    if(manipulator != null) {
      manipulator.execute(win.getRomanPanel());
    }
    win.pack();
    win.setVisible(true);
    super.setEnabled(false);
  }
  
  /**
   * Download the mapData from a server.
   *
   * this method downloads a MapData from server.
   * @return a path of the file
   */
  public String fetchMapFile() {
    return fetchMapFile(defaultMap);
  }
  
  /**
   * Download the mapData from a server.
   *
   * this method downloads a MapData from server.
   * @return a path of the file
   */
  public static String fetchMapFile(String filePathOfServer) {
    AccountSession session = Application.getSession();
    CommunicatorBundle currentBundle = session.getActiveBundle();
    if(currentBundle == null){
      return null;
    }
    RequestDispatcher requestDispatcher = currentBundle.getRequestDispatcher();
    GenericRequest request = new RequestObject("platform.Q0000400", filePathOfServer);
    GenericResponse response = requestDispatcher.processRequest(request);
    String responseCode = response.getResponseCode();

    if("platform.S0000400".equals(responseCode)){
      MapFileBuffer mapBuffer = null; 
      try{
        mapBuffer = (MapFileBuffer)response.getResponseValue();
      }catch(ClassCastException e){
        return null;
      }
      // The base directory comes from the cysol.data.dir property, default "./data/", with a
      // "maps" subdirectory created if absent.
      File  dataDir = new File(System.getProperty("cysol.data.dir", "./data/") + "/maps");
      if (!dataDir.exists()) {
        if (!dataDir.mkdirs()) {
          return null;
        }
      }
      // Example: "/srv/maps/area1.map" becomes "/srv/maps/area1", then "area1". A name with no
      // separator, or one only at index 0 (e.g. "/area1.map"), becomes "map".
      int index = filePathOfServer.lastIndexOf(".");
      // a path without an extension is used as a whole
      String fileName = index < 0 ? filePathOfServer : filePathOfServer.substring(0, index); 
      index = fileName.lastIndexOf("/");
      if(index < 0){
        index = fileName.lastIndexOf("\\");
      }
      if(index > 0){
        fileName = fileName.substring(index + 1);
      }
      else{
        fileName = "map";
      }
      // Server name and RMI port are part of the name, e.g. "remote_host-1099_area1.cf", so equal
      // map names from different servers do not collide. A repeat fetch from the same server
      // overwrites the file.
      String tmpCFFile = dataDir.getPath() + System.getProperty("file.separator") + "remote_"+ requestDispatcher.getServerName() + "-"+ requestDispatcher.getRMIPort() + "_" + fileName + ".cf";
      String tmpDispFile = dataDir.getPath() + System.getProperty("file.separator") + "remote_" + requestDispatcher.getServerName() + "-"+ requestDispatcher.getRMIPort() + "_" + fileName + ".disp";

      FileOutputStream stream = null;
      FileChannel channel = null;
      // The same encoding, SJIS when file.encoding is unset, is used for both the CF and the
      // display data.
      String defaultEncoding = System.getProperty("file.encoding");
      if(defaultEncoding == null) { defaultEncoding = "SJIS"; }
      try{
        stream = new FileOutputStream(tmpCFFile);
        channel = stream.getChannel();
        ByteBuffer buffer = ByteBuffer.wrap(mapBuffer.getCFData(defaultEncoding));
        channel.write(buffer);
        channel.close();
        stream.close();

        stream = new FileOutputStream(tmpDispFile);
        buffer.clear();
        buffer = null;
        buffer =ByteBuffer.wrap(mapBuffer.getDispData(defaultEncoding));
        channel = stream.getChannel();
        channel.write(buffer);
        channel.close();
        stream.close();
        channel = null;
        stream = null;
        // Deletion on JVM exit is registered only after both files were written.
        new File(tmpCFFile).deleteOnExit();
        new File(tmpDispFile).deleteOnExit();
        return tmpCFFile;
      }catch(FileNotFoundException e){
        return null;
      }catch(IOException e){
        return null;
      }finally{
        // Closes whatever an exception left open; errors while closing are ignored.
        try{
          if(channel != null){
            channel.close();
            channel = null;
          }

          if(stream != null){
            stream.close();
            stream = null;
          }
        }catch(Exception e){
        }
      }
    }
    else if("platform.E0000400".equals(responseCode)){
       return null;
    }
    else if("platform.E0000401".equals(responseCode)){
      return null;
    }
    else if("com.selvinia.framework.N0000000".equals(responseCode)){
      return "com.selvinia.framework.N0000000";
    }else{
      return null;
    }
  }
}
