/*
 * Plain serializable bean with no checks: each getter returns what its setter last stored, null
 * until then, and false for notice.
 */
package com.selvinia.framework.notification.config;

import java.io.Serializable;

/**
 * The mail notice settings of one informer, as read and written remotely.
 */
public class MailConfigValue implements Serializable
{
  private String keyName;
  private String smtpServer;
  private String sender;
  private String subject;
  private boolean notice;
  private String[] recipients;

  public String getKeyName()
  {
    return keyName;
  }

  public void setKeyName(String keyName)
  {
    this.keyName = keyName;
  }

  public String getSmtpServer()
  {
    return smtpServer;
  }

  public void setSmtpServer(String smtpServer)
  {
    this.smtpServer = smtpServer;
  }

  public String getSender()
  {
    return sender;
  }

  public void setSender(String sender)
  {
    this.sender = sender;
  }

  public String getSubject()
  {
    return subject;
  }

  public void setSubject(String subject)
  {
    this.subject = subject;
  }

  public boolean isNotice()
  {
    return notice;
  }

  public void setNotice(boolean notice)
  {
    this.notice = notice;
  }

  public String[] getRecipients()
  {
    return recipients;
  }

  public void setRecipients(String[] recipients)
  {
    // The array is kept by reference, so a caller that changes it afterwards changes these
    // settings too.
    this.recipients = recipients;
  }
}
