/*
 * Turns a MailMessage into a MIME message and hands it to JavaMail's Transport, with subject and
 * body in the iso-2022-jp charset; the SMTP host comes from the JVM system properties. main is a
 * command-line test that sets that property and then sends one fixed message.
 */
package com.selvinia.framework.notification.mail;

import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * E-Mailを送信する
 * 
 * 
 */
public class MailSender {

    /**
     * getDefaultInstance builds one JVM-wide session from the system properties on its first call
     * and reuses it afterwards, so mail.smtp.host must be set before the first send.
     */
    public static void send(MailMessage msg)
            throws UnsupportedEncodingException, MessagingException {
        /* セッションを作成 */
        Session session = Session.getDefaultInstance(System.getProperties(),
                null);
        MimeMessage mime = new MimeMessage(session);

        mime.setRecipients(MimeMessage.RecipientType.TO, msg.getRcptTo());

        /* 送信元を設定 */
        mime.setFrom(msg.getMailFrom());

        /* 件名を設定 */
        mime.setSubject(MimeUtility.encodeText(msg.getSubject(), "iso-2022-jp",
                "B"));
        /* 本文を設定 */
        mime.setContent(msg.getBody(), "text/plain; charset=\"iso-2022-jp\"");

        /* 返信先・差し戻し先を設定 */
        mime.setHeader("Reply-To", msg.getReply());
        mime.setHeader("Return-Path", msg.getReturnPath());

        /* メールを送信 */
        Transport.send(mime);
    }

    public static void main(String[] argv) {
        if (argv.length != 3) {
            System.err.println("argv <SMTP_SERVER> <FROM_ADDRESS> <TO_ADDRESS>\n");
            // A wrong argument count prints the usage line and exits with status 0.
            System.exit(0);
        }
        try {
            System.getProperties()
                    .put("mail.smtp.host", argv[0]);

            // テストメールを送信
            String[] to = { argv[2] };
            MailMessage msg = new MailMessage(argv[1], to, "Test Mail",
                    "A body of Test Mail.");
            MailSender.send(msg);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
