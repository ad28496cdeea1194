/*
 * Sends mail through a GreenMail SMTP server that starts on a free loopback port before each test
 * and stops after it. One test runs a ping round over an unresolvable name and a host recorded as
 * down, and checks the two notices it mails. The other sends MailSender's test mail. Both rely on
 * the mail code reaching the server through the port published as the mail.smtp.port system
 * property.
 */
package com.selvinia.checker.ping.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.selvinia.framework.notification.Informer;
import com.selvinia.framework.notification.mail.MailSender;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Mail through a local SMTP test server: the notices of a ping round whose hosts change state,
 * with the message file's text, and MailSender's test mail.
 */
public class MailNoticeTest {

    private GreenMail smtp;

    @Before
    public void startSmtp() {
        // Port 0 with dynamicPort lets GreenMail take whatever port is free, so the real port is
        // only known after start.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
        smtp.start();
        // Read after start, because only then is the dynamic port bound; the mail code in both
        // tests is expected to take its port from this property.
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
    }

    @After
    public void stopSmtp() {
        smtp.stop();
    }

    @Test
    public void roundMailsTheHostThatWentDownAndTheOneThatRevived() throws Exception {
        Path notice = Files.createTempFile("notice", ".conf");
        // The notice settings turn mail on and name the SMTP host, sender and recipient the
        // informer uses.
        Files.write(notice, ("MAIL=true\nSMTP_SERVER=127.0.0.1\nSENDER_ADDRESS=ping@example.com\n"
                + "RECIPIENT_ADDRESS=admin@example.com\n").getBytes());
        PingMailInformer informer = new PingMailInformer("test.mail.informer", notice.toString());
        informer.setServer("127.0.0.1");
        // Loads the message text whose rendered lines (host line, TIME line, Server line) are
        // matched below.
        informer.loadMessageFile("config/PingMessage.conf");

        ExtendedPingResult wasDown = new ExtendedPingResult();
        wasDown.setHostname("127.0.0.3");
        wasDown.setCurrentValue(-1);
        wasDown.initNoticeFlag();
        PingResultList.getInstance().put("127.0.0.3", wasDown);

        // The .invalid top-level domain never resolves, so this host fails its ping and, having no
        // earlier result, raises the "unreachable" notice.
        PingCheckerTask task = new PingCheckerTask(() -> { },
                new PingTargetHost[] {new PingTargetHost("nohost.invalid"), new PingTargetHost("127.0.0.3")});
        task.setInformer(new Informer[] {informer});
        // Runs the round on this thread, so both notices are already queued for sending when the
        // wait below starts.
        task.run();

        // Waits up to 10 s for exactly the two expected mails.
        assertTrue(smtp.waitForIncomingEmail(10000, 2));
        MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals("Ping reachability notice", mails[0].getSubject());
        String down = GreenMailUtil.getBody(mails[0]);
        // The regex pins the first three body lines with their CRLF endings: the host, a
        // yyyy-MM-dd HH:mm:ss time and the server set above; (?s) lets the trailing .* span any
        // further lines.
        assertTrue(down, down.matches("(?s)Host nohost\\.invalid is unreachable\\.\r\n"
                + "TIME: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\r\nServer: 127\\.0\\.0\\.1\r\n.*"));
        assertTrue(GreenMailUtil.getBody(mails[1]).startsWith("Host 127.0.0.3 is reachable again.\r\nTIME: "));
    }

    @Test
    public void mailSenderSendsOneTestMail() throws Exception {
        // The three arguments are the SMTP host, the sender and the recipient.
        MailSender.main(new String[] {"127.0.0.1", "ping@example.com", "admin@example.com"});
        assertTrue(smtp.waitForIncomingEmail(5000, 1));
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertEquals("Test Mail", mail.getSubject());
        assertEquals("admin@example.com", mail.getAllRecipients()[0].toString());
    }
}
