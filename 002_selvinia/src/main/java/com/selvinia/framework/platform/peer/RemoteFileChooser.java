/*
 * A JFileChooser whose file system view is built from a CommunicatorBundle, optionally with a
 * selection-change listener and the NEWLY_SELECTED_FILE_PATH name, and which hides any path
 * containing ".lnk".
 */
package com.selvinia.framework.platform.peer;

import com.selvinia.framework.communication.client.CommunicatorBundle;

import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

public class RemoteFileChooser extends JFileChooser {

    /**
     * For property name in select the change in the file
     */
    public static String NEWLY_SELECTED_FILE_PATH =
            "RemoteFileSystemView.newlyselectedpath";

    public RemoteFileChooser(CommunicatorBundle bundle,
                             PropertyChangeListener selectionChangeListener) {
        super(new RemoteFileSystemView(bundle,
                                       selectionChangeListener,
                                       NEWLY_SELECTED_FILE_PATH));
    }

    public RemoteFileChooser(CommunicatorBundle bundle) {
        super(new RemoteFileSystemView(bundle));
    }

    public String getName(File f) {
        return f.getName();
    }

    public boolean accept(File f) {
        // lastIndexOf matches ".lnk" anywhere, not only as a suffix: "/a.lnk" gives 2 and is
        // rejected. A match at index 0 or 1, or none (-1), falls through to the superclass.
        if (f.getAbsolutePath().lastIndexOf(".lnk") > 1) {
            return false;
        }
        return super.accept(f);
    }
}
