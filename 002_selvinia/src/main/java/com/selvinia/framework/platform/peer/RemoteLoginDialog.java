/*
 * Builds a login dialog with a server field and a domain field, both editable combo boxes, placed
 * above the account and password fields that LoginDialog holds. It fills the two boxes from
 * plain-text files in the data directory, which is the "cysol.data.dir" system property or
 * "./data" by default. The files are read one entry per line, and lines starting with "#" are
 * skipped. The write methods move the current choice to the head of its list and rewrite the whole
 * file, so the most recent choice comes first. initUpPanel must run before the getters, setters
 * and write methods, because it creates the combo boxes and the lists they use.
 */
package com.selvinia.framework.platform.peer;

import com.selvinia.framework.platform.ToolKit;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * JDialog to capture credentials for login.
 */
public class RemoteLoginDialog extends LoginDialog {

    /**
     * File names relative to the data directory. The read and write paths are both built from the
     * same property and default.
     */
    private static final String SERVERLIST_PATH = "server.list";
    private static final String DOMAINLIST_PATH = "domain.list";
    private JComboBox jcombServer;
    private JComboBox jcombDomains;

    /**
     * Entries in file order. They are filled by the read methods and reordered by the write
     * methods, which use them in place of the combo box items.
     */
    private LinkedList<String> servers;
    private LinkedList<String> domains;

    /**
     * Instantiates a new RemoteLoginDialog instance.
     *
     * @param parent
     * the parent Frame
     *
     * @param name
     * the name passed to the parent LoginDialog
     */
    public RemoteLoginDialog(Frame parent, String name) {
        super(parent, name);
        super.setSize(250, 190);
    }

    protected void initUpPanel() {

        try {
            // The same property and default are used again in writeServerList and writeDomainList.
            // Changing one of them alone would make the dialog read from one place and write to
            // another.
            String parentPath = System.getProperty("cysol.data.dir", "./data");
            String fileName = parentPath + "/" + SERVERLIST_PATH;
            // readServerList creates the list before touching the file. servers is therefore
            // non-null once it has been called, even if reading fails; the domain list is then
            // still read, and is non-null likewise.
            try {
                readServerList(fileName);
            } finally {
                String domainFilePath = parentPath + "/" + DOMAINLIST_PATH;
                readDomainList(domainFilePath);
            }
        } catch (IOException e) {
        }

        // If a read fails partway through, the entries read before the failure stay in the list
        // and still appear here.
        jcombServer = new JComboBox(servers.toArray());
        jcombServer.setEditable(true);

    jcombDomains = new JComboBox(domains.toArray());
    jcombDomains.setEditable(true);

        upPanel = new JPanel(new GridBagLayout());
        upPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 15, 5));

        // This single constraints object is reused for every cell. The top inset of 5 therefore
        // applies to every row. The weight, fill and west anchor set for column 1 stay in force
        // for all four fields.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 0);

        upPanel.add(new JLabel(ToolKit.getString("CONNECT") + " : "), c);

        c.gridx = 0;
        c.gridy = 1;

        upPanel.add(new JLabel(ToolKit.getString("ACCOUNT") + " : "), c);

        c.gridx = 0;
        c.gridy = 2;

        upPanel.add(new JLabel(ToolKit.getString("PASSWD") + " : "), c);

        c.gridx = 0;
        c.gridy = 3;

        upPanel.add(new JLabel(ToolKit.getString("DOMAIN") + " : "), c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;

        upPanel.add(jcombServer, c);

        c.gridx = 1;
        c.gridy = 1;

        upPanel.add(jtextAccount, c);

        c.gridx = 1;
        c.gridy = 2;

        upPanel.add(jtextPassword, c);

        c.gridx = 1;
        c.gridy = 3;

        upPanel.add(jcombDomains, c);
    }

    /**
     * Registers the listener a second time, on the Enter key. It fires only while the password
     * field has focus, so pressing Enter there acts like the dialog's own action.
     */
    public void setActionListener(ActionListener al) {
        super.setActionListener(al);

        jtextPassword.registerKeyboardAction(al,
                                             KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                             JComponent.WHEN_FOCUSED);
    }

    public String getServer() {
        return (String) jcombServer.getSelectedItem();
    }

    /**
     * Matches without regard to case and selects the existing spelling. For example, with "Alpha"
     * listed, passing "alpha" selects "Alpha" and adds nothing. A server that is not listed is
     * added to the box only, not to the servers list.
     */
    public void setSelectedServer(String server) {
        if (server == null) {
            return;
        }

        for (int i = 0; i < jcombServer.getItemCount(); i++) {
            String address = (String) jcombServer.getItemAt(i);

            if (server.equalsIgnoreCase(address)) {
                jcombServer.setSelectedItem(address);
                return;
            }
        }

        jcombServer.addItem(server);
        jcombServer.setSelectedItem(server);
    }

    private void readServerList(String fileName) throws IOException {
        BufferedReader br = null;
        File file = new File(fileName);

        if (servers == null) {
            servers = new LinkedList<String>();
        } else {
            servers.clear();
        }

        // When the file is missing, the list stays empty, and this is not treated as an error.
        if (!file.exists()) {
            return;
        }

        try {
            String line;
            br = new BufferedReader(new FileReader(file));

            while ((line = br.readLine()) != null) {
                // A blank line trims to an empty string and does not start with "#", so it is kept
                // as an empty entry.
                line = line.trim();

                if (line.startsWith("#")) {
                    continue;
                }

                servers.add(line);
            }
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    public void writeServerList() throws IOException {
        String parentPath = System.getProperty("cysol.data.dir",
                                               "./data");
        String fileName = parentPath + "/" + SERVERLIST_PATH;
        writeServerList(fileName);
    }

    /**
     * The list and the file are reordered only when this runs. Selecting an item does not change
     * them.
     */
    private void writeServerList(String fileName) throws IOException {
        PrintWriter pw = null;
        File file = new File(fileName);
        String serv = getServer();
        String s;
        Iterator<String> itr = servers.iterator();

        // Remove the server if it is already on the list
        while (itr.hasNext()) {
            s = itr.next();

            // Only the first match is removed. For example, with [a, b, c] and a chosen server of
            // "B", the list becomes [B, a, c] and the spelling shown in the box replaces the
            // stored one.
            if (serv.equalsIgnoreCase(s)) {
                itr.remove();
                break;
            }
        }

        // Add the server to the list
        servers.addFirst(serv);

        // Creates the data directory on first save, so that FileWriter does not fail because the
        // folder is missing.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        try {
            // FileWriter truncates the file, so the whole list is written again in its new order.
            pw = new PrintWriter(new FileWriter(new File(fileName)));

            itr = servers.iterator();

            while (itr.hasNext()) {
                String server = itr.next();
                pw.println(server);
            }
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * A blank or empty selection counts as no domain and gives null. Any other value is returned
     * as it stands, untrimmed.
     */
    public String getDomain() {
        String s = (String)jcombDomains.getSelectedItem();
        if (s == null)
            return null;
        if (s.trim().equals(""))
            return null;
        else
            return (String)jcombDomains.getSelectedItem();

    }

    public void setSelectedDomain(String domain) {
        if (domain == null)
            return;
        for (int i = 0; i < jcombDomains.getItemCount(); i++) {
            String domainitem = (String)jcombDomains.getItemAt(i);

            if (domain.equalsIgnoreCase(domainitem)) {
                jcombDomains.setSelectedItem(domainitem);
                return;
            }
        }

        jcombDomains.addItem(domain);
        jcombDomains.setSelectedItem(domain);
    }

    private void readDomainList(String fileName) throws IOException {
        BufferedReader br = null;
        File file = new File(fileName);

        if (domains == null) {
            domains = new LinkedList<String>();
        } else {
            domains.clear();
        }

        if (!file.exists()) {
            return;
        }

        try {
            String line;
            br = new BufferedReader(new FileReader(file));

            while ((line = br.readLine()) != null) {
                line = line.trim();

                if (line.startsWith("#")) {
                    continue;
                }

                domains.add(line);
            }
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    public void writeDomainList() throws IOException {
        String parentPath = System.getProperty("cysol.data.dir",
                                               "./data");
        String fileName = parentPath + "/" + DOMAINLIST_PATH;
        writeDomainList(fileName);
    }

    private void writeDomainList(String fileName) throws IOException {
        PrintWriter pw = null;
        File file = new File(fileName);
        String domain = getDomain();

        // When there is no domain, nothing is reordered or written, and an existing domain file is
        // left unchanged.
        if (domain != null) {
            String s;
            Iterator<String> itr = domains.iterator();
            // Remove the domain if it is already on the list
            while (itr.hasNext()) {
                s = itr.next();

                if (domain.equalsIgnoreCase(s)) {
                    itr.remove();
                    break;
                }
            }

            // Add the domain to the list
            domains.addFirst(domain);

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            try {
                pw = new PrintWriter(new FileWriter(new File(fileName)));
                String dom;

                itr = domains.iterator();

                while (itr.hasNext()) {
                    dom = itr.next();
                    pw.println(dom);
                }

            } finally {
                if (pw != null) {
                    pw.close();
                }
            }
        }
    }
}
