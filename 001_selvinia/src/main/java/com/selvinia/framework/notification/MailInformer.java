/*
 * Sends warning notices by e-mail and keeps the mail settings behind them in a key=value file.
 * Each constructor fills sender, subject, recipients and the notice switch from its arguments or
 * from the file. It then registers the instance with MailInformerManager under its name, and a
 * second instance with a taken name is refused. notify sends one message per call when the switch
 * is on and sender and recipients are set. MailInformerManager calls readConfig and writeConfig,
 * which read the file into a MailConfigValue or write one out and apply it to the live fields. The
 * SMTP host is stored in the JVM-wide system properties, shared by every instance in the process.
 */
package com.selvinia.framework.notification;

import com.selvinia.framework.exception.DuplicateKeyException;
import com.selvinia.framework.notification.config.MailConfigValue;
import com.selvinia.framework.notification.mail.MailMessage;
import com.selvinia.framework.notification.mail.MailSender;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Level;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

public abstract class MailInformer implements Informer {
    /**
     * Key under which this instance is registered with MailInformerManager. Every constructor
     * registers, so the name must not already belong to another live informer.
     */
    protected String myName = null;
    protected String configFileName = null;

    /**
     * Raw settings loaded by the file-reading constructor. It stays null with the other
     * constructors and no later update changes it, so getProperies reports only that first load.
     */
    protected Properties mailProp = null;
    protected String mailSender = null;
    protected String mailSubject = null;
    /**
     * Stays null until a constructor, the config file or an update sets it; while it is null,
     * notify sends nothing.
     */
    protected String[] mailRecipients = null;
    /**
     * Notice switch. Only the file's MAIL tag or an update changes it, and false makes notify
     * return without sending.
     */
    protected boolean mNotice = true;

    /**
     * constructor.
     * @param String name of this instance.
     * @param String file name of config.
     * @param smtpserver
     * @param String address of sender
     * @param String[] array of recipient addresses. Multiple addresses can be set.
     * @param String mail subject
     * @return None
     */

    protected MailInformer(String my_name, String configFileName, String sender, String subject) throws DuplicateKeyException {
        // Recipients stay null here, so notify sends nothing until a config update supplies them.
        // The SMTP host is left as found in the system properties.
        myName = my_name;
        this.configFileName = configFileName; // this may be null.
    	mailSender = sender;
    	mailSubject = subject;
        setInformerManager();
    }

    protected MailInformer(String my_name, String configFileName, String smtpserver, String sender, String subject) throws DuplicateKeyException {
        myName = my_name;
        this.configFileName = configFileName; // this may be null.
    	mailSender  = sender;
    	mailSubject = subject;
        Properties prop = System.getProperties();

        // The host is set only if none is present yet, so the first informer to set it wins over
        // later constructor arguments. loadProperties and updateProperties overwrite it
        // unconditionally.
        if (prop.get("mail.smtp.host") == null) {
            prop.put("mail.smtp.host", smtpserver);
        }

        setInformerManager();
    }

    protected MailInformer(String my_name, String configFileName, String sender, String[] recipients, String subject) throws DuplicateKeyException {
        myName = my_name;
        this.configFileName = configFileName;
        mailSender = sender;
        mailRecipients = recipients;
    	mailSubject = subject;

        setInformerManager();
    }

    protected MailInformer(String my_name, String configFileName, String smtpserver, String sender, String[] recipients, String subject) throws DuplicateKeyException {
        myName = my_name;
        this.configFileName = configFileName;
    	mailSender = sender;
    	mailSubject = subject;
        mailRecipients = recipients;

        Properties prop = System.getProperties();

        if (prop.get("mail.smtp.host") == null) {
            prop.put("mail.smtp.host", smtpserver);
        }
        setInformerManager();
    }

    /**
     * Reads settings from the file when it exists. A missing file is not an error: the instance is
     * still registered, with sender, subject and recipients null and the switch on, so notify
     * stays silent until an update supplies them.
     */
    protected MailInformer(String my_name, String configFileName) throws IOException, DuplicateKeyException {
        myName = my_name;
        this.configFileName = configFileName;

        mailProp = new Properties();
        File configFile = new File(this.configFileName);
        if (configFile.exists() == false) {
            FNLogger.debug.info("config file doesn't exist. file is " + this.configFileName);
            setInformerManager();
            return;
        }
        FileInputStream fis = new FileInputStream(configFile);

        if (fis != null) {
            try {
                mailProp.load(fis);
            } finally {
                fis.close();
            }
        }

        FNLogger.debug.info("Loaded the config file for Notice.");
        // Each loaded key and value is logged at CONFIG level before the values are applied.
        for (Iterator i= mailProp.keySet().iterator(); i.hasNext();) {
            String key = (String)i.next();
            FNLogger.debug.config("key: " + key + "   -    value: " + mailProp.getProperty(key));
        }
        this.loadProperties(mailProp);
        setInformerManager();
    }

    /**
     * The manager throws DuplicateKeyException when the name is already taken, which makes the
     * calling constructor fail.
     */
    private void setInformerManager() throws DuplicateKeyException {
        MailInformerManager mim = MailInformerManager.getInstance();
        mim.addInformer(myName, this);
    }


    /**
     * Applies a settings set to the live fields. Each tag overrides only when its trimmed value is
     * non-blank, so an empty entry such as SENDER_ADDRESS= keeps the current value. The subject is
     * not read from the settings.
     */
    private void loadProperties(Properties pty) {
        String tmp = null;

        tmp = pty.getProperty(NotificationConstants.MAIL_SENDER_ADDRESS_TAG);
        if (tmp != null && tmp.trim().length() > 0) {
            mailSender = tmp.trim();
        }
        tmp = pty.getProperty(NotificationConstants.MAIL_SMTP_SERVER_TAG);
        if (tmp != null && tmp.trim().length() > 0) {
            // This replaces any host already in the system properties, including one set by
            // another informer.
            System.getProperties().put("mail.smtp.host", tmp.trim());
        }
        tmp = pty.getProperty(NotificationConstants.MAIL_NOTICE_MODE_TAG);
        if (tmp != null && tmp.trim().length() > 0) {
            // Boolean.valueOf yields true only for "true" in any letter case; "yes" or "1" turns
            // notices off.
            mNotice = Boolean.valueOf(tmp.trim()).booleanValue();
        }
        tmp = pty.getProperty(NotificationConstants.MAIL_RECIPIENT_ADDRESS_TAG);
        if (tmp != null && tmp.trim().length() > 0) {
            mailRecipients = parseAddress(tmp.trim());
        }
    }

    /**
     * Splits on commas and keeps only the entries that contain an @, without trimming them: "a@x,
     * bob, c@y" gives ["a@x", " c@y"]. When nothing matches, the result is an empty array, not
     * null.
     */
    private String[] parseAddress(String addressStr) {
        String[] addresses = addressStr.split(",");
        ArrayList lst = new ArrayList();
        for (int i = 0; addresses.length > i; i++) {
            if (addresses[i].matches(".*@.*")) {
                lst.add(addresses[i]);
            }
        }
        return (String[])lst.toArray(new String[lst.size()]);

    }

    /**
     * notify.
     * @param Notice notice struct.
     * @return None
     */
    public void notify(WarningNotice notice) {
        // Nothing is sent when notices are off or when sender or recipients are null. The subject
        // may still be null at this point.
        if (mNotice == false ||
            mailSender == null ||
            mailRecipients == null) {
            FNLogger.debug.warning("Invalid properties. mail=" + this.mNotice +
                    " mailSensor=" + " mailRecepient:");
            return;
        }
        StringBuffer message = new StringBuffer();

        // The notice's message becomes the whole body. No WarningNotice constructor sets it, so
        // callers must use setMessage.
        String mailBody = notice.getMessage();		// e-mail body
        message.append( mailBody );		// set mail statement

        // Send failures are logged and swallowed, so callers get no signal that a notice was not
        // delivered.
        try {
        	MailMessage mmsg = new MailMessage(mailSender, mailRecipients, mailSubject, message.toString());
            MailSender.send(mmsg);
        } catch (AddressException ae) {
            FNLogger.exception.log(Level.WARNING, "While mail sending, AddressException is thrown.", ae);
        } catch (UnsupportedEncodingException e) {
            FNLogger.exception.log(Level.WARNING, "While mail sending, UnsupportedEncodingException is thrown.", e);
        } catch (MessagingException me) {
            FNLogger.exception.log(Level.WARNING, "While mail sending, MessageingException is thrown.", me);
        }
    }

    /**
     * Get alert properties.
     * @return Properties
     */
    public Properties getProperies() {
        // Returns the field itself, not a copy.
        return mailProp;
    }

    /**
     * Update informer properties.
     * @param Properties
     * @return None
     */
    public void updateProperties(Properties prop) {
        // Applies values by the same non-blank rules as the file; mailProp itself is left
        // unchanged.
        this.loadProperties(prop);
    }

    /**
     * Update informer properties.
     * @param MailConfigValue
     * @return None
     */
    public void updateProperties(MailConfigValue prop) {
        // Null fields keep the current values. The notice switch, however, is always taken from
        // the config.
        if (prop.getSmtpServer() != null) {
            System.getProperties().put("mail.smtp.host", prop.getSmtpServer());
        }
        if (prop.getSender() != null) {
        	this.mailSender = prop.getSender();
        }
        if (prop.getSubject() != null) {
            this.mailSubject = prop.getSubject();
        }
        mNotice = prop.isNotice();
        String[] recps = prop.getRecipients();
        if (recps != null) {
            mailRecipients = recps;
        }
    }

    /**
     * Reads the file into a new MailConfigValue without touching this instance's fields; the
     * subject is not read. Returns null when no file name is set or when the file cannot be
     * created.
     */
    MailConfigValue readConfig() throws IOException {
        if (this.configFileName == null || this.configFileName.trim().length() < 1) {
            return null;
        }
        MailConfigValue prop = new MailConfigValue();
        File configFile = new File(this.configFileName);
        // A missing file is created empty, along with its parent directories, so reading it yields
        // a MailConfigValue with only its own defaults. A bare file name with no directory part
        // returns null instead.
        if (configFile.exists() == false) {

            if (configFile.getParentFile() == null) {
                FNLogger.debug.warning("Failed to read config file, parentfile is null.");
                return null;
            }
            if (configFile.getParentFile().exists() == false
                    && configFile.getParentFile().mkdirs() == false) {
                FNLogger.debug.warning("Failed to read config file, parentfile is null.");
                return null;
            }
            if (configFile.createNewFile() == false) {
                return null;
            }
        }

        FileInputStream fis = new FileInputStream(configFile);
        Properties mailProp = new Properties();
        try {
            mailProp.load(fis);
        } finally {
            fis.close();
        }

        // Same trimming and non-blank rules as loadProperties, but the values go into the returned
        // object.
        String tmp = null;
        tmp = mailProp.getProperty(NotificationConstants.MAIL_SENDER_ADDRESS_TAG);
        if (tmp != null && tmp.trim().length() > 0) {
        	prop.setSender(tmp.trim());
        }
        tmp = mailProp.getProperty(NotificationConstants.MAIL_SMTP_SERVER_TAG);
        if (tmp != null && tmp.trim().length() > 0) {
            prop.setSmtpServer(tmp.trim());
        }
        tmp = mailProp.getProperty(NotificationConstants.MAIL_NOTICE_MODE_TAG);
        if (tmp != null && tmp.trim().length() > 0) {
            prop.setNotice(Boolean.valueOf(tmp.trim()).booleanValue());
        }
        tmp = mailProp.getProperty(NotificationConstants.MAIL_RECIPIENT_ADDRESS_TAG);
        if (tmp != null && tmp.trim().length() > 0) {
            prop.setRecipients(parseAddress(tmp.trim()));
        }
        return prop;
    }

    /**
     * Overwrites the file with four lines in the fixed order MAIL, SMTP_SERVER, SENDER_ADDRESS,
     * RECIPIENT_ADDRESS, then applies the same config to the live fields. Returns false without
     * writing when no file name is set or when the file or its directories cannot be created. The
     * subject is not saved.
     */
    public boolean writeConfig(MailConfigValue config) throws IOException {
    	if (this.configFileName == null || this.configFileName.trim().length() < 1) {
    		FNLogger.debug.warning("Notice config file name is null.");
    		return false;
    	}

        BufferedWriter bw = null;

        String equalStr = "=";
        try {
            File configFile = new File(this.configFileName);
            if (configFile.exists() == false) {

                if (configFile.getParentFile() == null) {
                    FNLogger.debug.warning("Failed to get parent dir. dir:" + configFile.getParent());
                    return false;
                }
                if (configFile.getParentFile().exists() == false
                        && configFile.getParentFile().mkdirs() == false) {
                    FNLogger.debug.warning("Failed to make parent dir. dir:" + configFile.getParent());
                    return false;
                }
                if (configFile.createNewFile() == false) {
                    FNLogger.debug.warning("Failed to create the config file. name:" + this.configFileName);
                    return false;
                }
            }
            // FileWriter truncates the existing file, so any keys not written below are lost.
            bw = new BufferedWriter(new FileWriter(configFile));
            StringBuffer writeText = null;
            // MAIL
            writeText = new StringBuffer();
            writeText.append(NotificationConstants.MAIL_NOTICE_MODE_TAG).append(equalStr).append(Boolean.toString(config.isNotice()));
            bw.write(writeText.toString());
            bw.newLine();

            // SMTP_SERVER
            writeText = new StringBuffer();
            // A null value is written as an empty entry such as SMTP_SERVER=, which both readers
            // treat as unset.
            writeText.append(NotificationConstants.MAIL_SMTP_SERVER_TAG).append(equalStr);
            if (config.getSmtpServer() != null) {
                writeText.append(config.getSmtpServer());
            }
            bw.write(writeText.toString());
            bw.newLine();

            // SENDER_ADDRESS
            writeText = new StringBuffer();
            writeText.append(NotificationConstants.MAIL_SENDER_ADDRESS_TAG).append(equalStr);
            if (config.getSender() != null) {
                writeText.append(config.getSender());
            }
            bw.write(writeText.toString());
            bw.newLine();

            // RECIPIENT_ADDRESS
            writeText = new StringBuffer();
            writeText.append(NotificationConstants.MAIL_RECIPIENT_ADDRESS_TAG).append(equalStr);
            // Recipients are joined with commas, so parseAddress can split them back.
            if (config.getRecipients() != null) {
                // Example: ["a@x", "b@y"] becomes RECIPIENT_ADDRESS=a@x,b@y, with no trailing
                // comma.
                String[] rx = config.getRecipients();
                for (int i = 0; rx.length > i; i++) {
                    writeText.append(rx[i]);
                    if (rx.length > (i + 1)) {
                        writeText.append(",");
                    }
                }
            }
            bw.write(writeText.toString());
            bw.newLine();
            bw.flush();
            FNLogger.debug.info("Success save result.");

        } catch (IOException ioe) {
            FNLogger.exception.log(Level.WARNING, "IOException is thrown.", ioe);
            // The error is logged and rethrown, and the finally block still closes the writer.
            throw ioe;
        } finally {
            try {
                if (bw != null)
                    bw.close();
            } catch (IOException ie) {
                FNLogger.exception.log(Level.WARNING, "IOException is thrown.", ie);
            }
        }
        // Live fields change only after the file was written and flushed without an exception.
        this.updateProperties(config);
        return true;
    }
}
