/*
 * Holds the parts of one outgoing mail: sender, recipient list, subject, body, and the Reply-To
 * and Return-Path values. The addresses are parsed into InternetAddress objects when the message
 * is built. MailSender.send reads each part through the getters to fill a MIME message, and
 * setBody is the only way to change a part afterwards.
 */
package com.selvinia.framework.notification.mail;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * このクラスは、送信するメールメッセージの内容を保持する。
 * 
 */
public class MailMessage {

    // ---メールのヘッダー---
    private InternetAddress mail_from;
    private InternetAddress[] rcpt_to;
    private String subject;

    // ---メールの本文---
    private String body;

    /**
     * Kept as plain strings, never parsed, and written as-is into the Reply-To and Return-Path
     * headers.
     */
    private String reply;
    private String return_path;

    // ---メッセージの作成---
    /**
     * @param from -
     *            送信元メールアドレス
     * @param to -
     *            送信先メールアドレス
     * @param subject -
     *            件名
     * @param body -
     *            本文
     */
    public MailMessage(String from, String[] to, String subject,
            String body, String reply, String return_path)
            throws AddressException {
        // Any address that fails to parse makes the constructor throw AddressException, so no
        // half-built message is returned; a null to array fails at to.length.
        this.mail_from = new InternetAddress(from);
        this.rcpt_to = new InternetAddress[to.length];
        // Each recipient is trimmed before parsing, so spaces around an entry are dropped.
        for (int c = 0; c < to.length; c++)
            this.rcpt_to[c] = new InternetAddress(to[c].trim());
        this.subject = subject;
        this.body = body;

        this.reply = reply;
        this.return_path = return_path;
    }

    /**
     * @param from -
     *            送信元メールアドレス
     * @param to -
     *            送信先メールアドレス
     * @param subject -
     *            件名
     * @param body -
     *            本文
     */
    public MailMessage(String from, String[] to, String subject,
            String body) throws AddressException {
        this.mail_from = new InternetAddress(from);
        this.rcpt_to = new InternetAddress[to.length];
        // Unlike the six-argument form, entries are parsed without trimming.
        for (int c = 0; c < to.length; c++)
            this.rcpt_to[c] = new InternetAddress(to[c]);
        this.subject = subject;
        this.body = body;
        // Replies and bounces go to the sender's own address unless the six-argument constructor
        // is used.
        this.reply = from;
        this.return_path = from;
    }

    // ---属性の取得---
    /**
     * 属性MailFromを取得します。
     * 
     * @return InternetAddress型
     */
    public InternetAddress getMailFrom() {
        return mail_from;
    }

    /**
     * 属性RcptToを取得します。
     * 
     * @return InternetAddress[]型
     */
    public InternetAddress[] getRcptTo() {
        return rcpt_to;
    }

    /**
     * 属性Subjectを取得します。
     * 
     * @return String型
     */
    public String getSubject() {
        return subject;
    }

    /**
     * 属性Bodyを取得します。
     * 
     * @return String型
     */
    public String getBody() {
        return body;
    }
    
    /**
     * Bodyを設定する。
     * 
     * @param body
     */
    public void setBody(String body) {
        this.body = body;
    }
    
    

    /**
     * 属性Replyを取得します。
     * 
     * @return String型
     */
    public String getReply() {
        return reply;
    }

    /**
     * 属性ReturnPathを取得します。
     * 
     * @return String型
     */
    public String getReturnPath() {
        return return_path;
    }

}
