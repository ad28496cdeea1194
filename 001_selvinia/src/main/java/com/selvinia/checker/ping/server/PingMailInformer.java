/*
 * Turns ping warning notices into mail text and hands them to the framework mail informer.
 * loadMessageFile reads a properties file holding the unreachable and revival templates and the
 * subject, putting an empty string in place of each missing one, and notify relies on it having
 * run first. notify picks a template by the notice's data type and fills in the host, the
 * timestamp and, when setServer was called, the server address. It then appends two line breaks
 * and the current result list before calling super.notify.
 */
package com.selvinia.checker.ping.server;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.checker.ping.PingCheckConstants;
import com.selvinia.framework.exception.DuplicateKeyException;
import com.selvinia.framework.notification.MailInformer;
import com.selvinia.framework.notification.NotificationConstants;
import com.selvinia.framework.notification.WarningNotice;
import com.selvinia.framework.utils.I18NManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

public class PingMailInformer extends MailInformer {
  private final String UNREACHABLE_NOTICE_TAG = "PING_UNREACHABLE_NOTICE";
  private final String REVIVAL_NOTICE_TAG = "PING_REVIVAL_NOTICE";
  private final String TARGET_HOST_TAG = "TARGET_HOST";
  private final String TIME_TAG = "TIME";
  private final String SEPARATOR = "\r\n";
  private final String SERVER_TAG = "PING_REACHABILITY_SERVER";

  private Properties mailInfo;
  private String unreachableMsg;
  private String revivalMsg;
  private String serverAddress;

  public PingMailInformer(String name, String configFileName) throws IOException, DuplicateKeyException {
    super(name, configFileName);
  }

  public void loadMessageFile(String fileName) throws IOException {
    Properties mailMessages = new Properties();
    // The stream is closed in the finally block even when load fails. Earlier templates stay in
    // place on failure, because the fields are assigned only after loading succeeds.
    FileInputStream in = new FileInputStream(fileName);
    try {
      mailMessages.load(in);
    } finally {
      in.close();
    }
    
    CPLogger.debug.info("Loaded config file for Notice.");
    for(Iterator i = mailMessages.keySet().iterator(); i.hasNext();){
      String key = (String) i.next();
      CPLogger.debug.config("key: " + key + "   -    value: " + mailMessages.getProperty(key));
    }
    
    this.mailInfo = mailMessages;
    
    // message template for unreachablility
    unreachableMsg = mailInfo.getProperty(UNREACHABLE_NOTICE_TAG);
    if (unreachableMsg == null) {
      CPLogger.debug.warning("Message template for unreachable is not found.");
      // A missing template becomes empty text rather than null, so the macro replacement in notify
      // always gets a string.
      unreachableMsg = "";
    }
    
    // message template for revival
    revivalMsg = mailInfo.getProperty(REVIVAL_NOTICE_TAG);
    if (revivalMsg == null) {
      CPLogger.debug.warning("Message template is for revival not found.");
      revivalMsg = "";
    }

    // mail subject
    String subject = mailInfo.getProperty(NotificationConstants.MAIL_SUBJECT_TAG);
    if (subject == null) {
      CPLogger.debug.warning("Subject isn't found in mailinfo.");
      subject = "";
    }
    // Stored in the inherited mailSubject field; a missing subject becomes empty.
    this.mailSubject = subject;
  }

  public void notify(WarningNotice notice) {
    
    // replace sentence macro
    String msg = null;
    // Any data type other than the unreachable one gets the revival template.
    if (notice.getDataType() == PingCheckConstants.UNREACHABLE_NOTICE_TYPE) {
      msg = replace(unreachableMsg, TARGET_HOST_TAG, notice.getSourceIPAddress());
    }
    else {
      msg = replace(revivalMsg, TARGET_HOST_TAG, notice.getSourceIPAddress());
    }
    msg = replace(msg, TIME_TAG, notice.getTimeStamp());

    // Without setServer, the server macro is left in the text unchanged.
    if (serverAddress != null) {
      msg = replace(msg, SERVER_TAG, serverAddress);
    }
    // The result list is requested with CRLF as its separator, matching the two CRLFs placed
    // before it.
    notice.setMessage(msg + SEPARATOR + SEPARATOR + PingResultList.getInstance().getResult(SEPARATOR));
    
    // execute notification
    super.notify(notice);
  }

  public void setServer(String address) {
    this.serverAddress = address;
  }

  /**
   * Example: src "at {TIME} now" with macro TIME and "12:00" gives "at 12:00 now". Only the first
   * occurrence of the tag is replaced.
   */
  private String replace(String src, String macro, String replaceStr) {
    return I18NManager.replaceTag(src, macro, replaceStr);
  }
}
