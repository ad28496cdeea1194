/*
 * Entry point of the ping monitoring server. The constructor loads settings first, since every
 * later step reads the fields they fill, and then starts the remote request service. It configures
 * the PingCheckManager singleton with the server address, host file and an optional mail informer,
 * points the PingStatusWriter singleton at the result file and registers the listener handler as
 * notifier. It calls manager.start with the interval last, after all setters. In main, a
 * configuration or duplicate-key failure is logged and printed, and the process ends with status
 * 0.
 */
package com.selvinia.checker.ping.server;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.checker.ping.server.routines.PingCheckListenerHandler;
import com.selvinia.framework.communication.CommunicationService;
import com.selvinia.framework.communication.server.RequestHandlerFactory;
import com.selvinia.framework.exception.DuplicateKeyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class PingMonitorAP {

  private final String SERVER_ADDRESS_TAG = "SERVER_ADDRESS";
  private final String RMI_PORT_TAG = "RMI_PORT";
  private final String DATAFILE_TAG = "DATA_FILE";
  private final String HOSTFILE_TAG = "HOST_FILE";
  private final String INTERVAL_TAG = "INTERVAL";
  private final String MAIL_NOTICE_FILE_TAG = "MAIL_NOTICE_FILE";
  /**
   * This key name is used as it stands, and only this key decides whether the mail informer is
   * added.
   */
  private final String MAIL_MESSAGE_FILE_TAG = "MAIL_MSSAGE_FILE";

  private final String PROP_FILE = "/pingchecker.properties"; // for inside jar.
  private final String CONF_FILE = "config/server/pingchecker.properties"; // used instead if it exists.
  
  private final String HOST_FILE_DEF = "config/pingReachability.lst";
  private final String DATA_FILE_DEF = "data/pingReachability.dat";
  private final String MAIL_NOTICE_FILE_DEF = "config/Notice.conf";
  private final int INTERVAL_DEF = 60;
  private final int RMI_PORT_DEF = 1099;

  private CommunicationService service;
  private PingCheckManager manager;
  private PingCheckConfigManager configManager;

  private String serverAddress;
  private int port;
  private String resultFileName;
  private String hostFileName;
  private String noticeFileName;
  private String messageFileName;
  private int interval;

  public PingMonitorAP() throws IOException, DuplicateKeyException {
    // get parameter values
    loadConfig();

    // start logger.
    CPLogger.debug.info("Start Logger");

    // service port
    service = RequestHandlerFactory.createRemoteHandler(serverAddress, port, 0);
    service.start();

    // ping check manager
    manager = PingCheckManager.getInstance();
    manager.setServer(serverAddress);

    manager.setHostFileName(hostFileName);
    // noticeFileName is never null after loadConfig, so in practice only a configured message file
    // turns on mail notices.
    if (messageFileName != null && noticeFileName != null) {
      manager.addMailInformer(noticeFileName, messageFileName);
    }

    // pingstatus manager
    PingStatusWriter pw = PingStatusWriter.getInstance();
    pw.setResultFileName(resultFileName);
    
    // registers the notifier for status change of node.
    PingCheckNotifier resultsNotifier = new PingCheckListenerHandler();
    manager.setPingCheckNotifier(resultsNotifier);

    System.out.println("--- Starts PingMonitorServer ---");
    manager.start(interval);
  }

  public static void main(String[] args) {
    try {
      new PingMonitorAP();
    }
    catch (IOException e) {
      CPLogger.exception.warning(e.getLocalizedMessage());
      System.out.println("Failed config file. " + e.getMessage());
      System.exit(0);
    }
    catch (DuplicateKeyException e) {
      CPLogger.exception.warning(e.getLocalizedMessage());
      System.out.println("Failed config file. " + e.getMessage());
      System.exit(0);
    }
  }

  private void loadConfig() throws IOException {
    Properties props = new Properties();
    
    // Settings come from the first source found: the file relative to the working directory, then
    // the jar-root resource, then the same relative path as a classpath resource. If none exists,
    // the properties stay empty and every default below applies.
    File fp = new File(CONF_FILE);
    if (fp.exists()) {
      props.load(new FileInputStream(fp));
    } else {
      InputStream is = this.getClass().getResourceAsStream(PROP_FILE);
      if (is != null){
        props.load(is);
        is.close();
      } else {
        URL path = this.getClass().getResource("/"+CONF_FILE);
        if (path != null) {
          props.load(path.openStream());
        }
      }
    }

    // address
    serverAddress = props.getProperty(SERVER_ADDRESS_TAG);
    // Only a missing key falls back to the default; an empty value is kept.
    if (serverAddress == null) {
      serverAddress = "127.0.0.1";
    }
    
    // port
    String sz = props.getProperty(RMI_PORT_TAG);
    try {
      // Integer.parseInt throws NumberFormatException on null as well as on bad text, so a missing
      // or invalid port becomes 1099.
      port = Integer.parseInt(sz);
    }
    catch (NumberFormatException e) {
      port = RMI_PORT_DEF;
    }

    // host file
    hostFileName = props.getProperty(HOSTFILE_TAG);
    if (hostFileName == null) {
      hostFileName = HOST_FILE_DEF;
    }

    // resutl file
    resultFileName = props.getProperty(DATAFILE_TAG);
    if (resultFileName == null) {
      resultFileName = DATA_FILE_DEF;
    }

    // message template file for notice
    messageFileName = props.getProperty(MAIL_MESSAGE_FILE_TAG);
    // recipient list file for notice
    noticeFileName = props.getProperty(MAIL_NOTICE_FILE_TAG);
    // A blank value counts as missing here, unlike the other keys.
    if (noticeFileName == null || noticeFileName.trim().length() < 1) {
      noticeFileName = MAIL_NOTICE_FILE_DEF;
    }

    // interval time
    String szInterval = props.getProperty(INTERVAL_TAG);
    try {
      // As with the port, a missing or non-numeric interval falls back to 60.
      interval = Integer.parseInt(szInterval);
    }
    catch (NumberFormatException e) {
      interval = INTERVAL_DEF;
    }
  }
}
