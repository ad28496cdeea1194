package com.selvinia.framework.platform.peer;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.RequestObject;
import com.selvinia.framework.communication.client.CommunicatorBundle;
import com.selvinia.framework.communication.client.RequestDispatcher;
import com.selvinia.framework.platform.core.RemoteFileValue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * Provides an implementation of FileSystemView for browsing files located on a remote node.
 */
class RemoteFileSystemView extends FileSystemView {

    private CommunicatorBundle bundle;
    /**
     * Raw root values are kept once fetched. getRoots wraps them in new RemoteFile objects on
     * every call.
     */
    private RemoteFileValue[] roots;
    private RemoteFile defaultDir;
    private RemoteFile homeDir;
    /**
     * Holds the last path the remote node confirmed as a root. See isRoot.
     */
    private String rootDir;
    /**
     * Keyed by the path string the remote node reports. It is filled by createRemoteFile and never
     * cleared, so a path fetched once is later served from here without a request.
     */
    private Map remoteFiles;
    private PropertyChangeListener selectionChangeListener;
    private String eventName;

    /**
     * Instantiates a new RemoteFileSystemView object.
     *
     * @param bundle
     *  the CommunicatorBundle used to exchange data with the remote node
     */
    public RemoteFileSystemView(CommunicatorBundle bundle) {
        this(bundle, null, null);
    }

    /**
     * Instantiates a new RemoteFileSystemView object.
     *
     * @param bundle
     *  the CommunicatorBundle used to exchange data with the remote node
     *
     * @param selectionChangeListener
     *  used to notify when a selection has been performed
     *
     * @param eventName
     *  the property name of the selection event
     */
    public RemoteFileSystemView(CommunicatorBundle bundle,
    		PropertyChangeListener selectionChangeListener, String eventName) {
    	this.selectionChangeListener = selectionChangeListener;
    	this.eventName = eventName;
        this.bundle = bundle;
        remoteFiles = Collections.synchronizedMap(new HashMap());
    }

    /**
     * {@inheritDoc}
     * This implementation does nothing.
     */
    public File createNewFolder(File containingDir) throws IOException {
        return null;
    }

    /**
     * Creates a new RemoteFile object, to represent a file located in a remote machine.
     *
     * @param dir
     *  the parent directory of the file to be created
     *
     * @param filename
     *  the name of the file to be created
     *
     * @return
     *  a new RemoteFile object or null, if the dir parameter is not a directory
     */
    public File createFileObject(File dir, String filename) {
        // For a RemoteFile this reads the snapshot flag, so no request is sent. Paths are joined
        // with '/', not the local separator. For example, "/home/user" and "a.txt" give
        // "/home/user/a.txt".
        if (dir.isDirectory()) {
            String path = dir.getAbsolutePath() + "/" + filename;
            return createFileObject(path);
        } else {
            return null;
        }
    }

    /**
     * Creates a new RemoteFile object, that represents the file located at the specified path.
     *
     * @param path
     *  the absolute path of the file to be created
     *
     * @return
     *  a new RemoteFile object or null, if the remote node did not return the file
     */
	public File createFileObject(String path) {
        // A cached entry is returned as is, even if the remote file has changed since it was
        // fetched. Only uncached paths cost a round trip.
        if (remoteFiles.containsKey(path)) {
            RemoteFile rf = (RemoteFile) remoteFiles.get(path);
            return rf;
        } else {
            RequestDispatcher dispatcher = bundle.getRequestDispatcher();
            GenericRequest request = new RequestObject("platform.remotefile.Q000001", path);
            GenericResponse response = dispatcher.processRequest(request);
            String responseCode = response.getResponseCode();

            // Any other response code yields null, and nothing is cached.
            if ("platform.remotefile.S000001".equals(responseCode)) {
                RemoteFileValue v = (RemoteFileValue) response.getResponseValue();
                RemoteFile rf = createRemoteFile(v);
                return rf;
            } else {
                return null;
            }
        }
    }

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation returns the RemoteFile object passed as parameter, marked as
	 * a directory if it is a file system root.
	 */
	protected File createFileSystemRoot(File file) {
		// A plain File fails this cast with ClassCastException.
		RemoteFile rf = (RemoteFile) file;
		// isFileSystemRoot may send a request to the remote node. A confirmed root is treated as a
		// directory whatever its snapshot says.
		if (isFileSystemRoot(rf)) {
			rf.setDirectory(true);
		}
		return rf;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation will first try to search the fileName file as a child of the
	 * specified RemoteFile, and if fileName is not a child, it will try to create a new
	 * RemoteFile by appending fileName to the parent's path.
	 */
    public File getChild(File parent, String fileName) {
        RemoteFile rf = (RemoteFile) parent;
        // The names come from the snapshot taken when the parent was fetched, not from a fresh
        // listing.
        String[] children = rf.getChildNames();

        for (int i = 0; i < children.length; i++) {
            if (children[i].equals(fileName)) {
                // This goes through the directory check, so it returns null if the parent snapshot
                // is not flagged as a directory.
                return createFileObject(parent, fileName);
            }
        }

        // A name missing from the snapshot is still resolved by path. A child created after the
        // parent was fetched can therefore be found remotely.
        return createFileObject(rf.getPath() + "/" + fileName);
    }

    /**
     * Returns a RemoteFile object representing the default directory in the remote node.
     *
     * @return
     *  a RemoteFile object representing the default directory in the remote node or null,
     *  if no response is received
     */
    public File getDefaultDirectory() {
        // The value is kept only after a successful response. A failure leaves it null, so the
        // next call asks again.
        if (defaultDir == null) {
            RequestDispatcher dispatcher = bundle.getRequestDispatcher();
            GenericRequest request = new RequestObject("platform.remotefile.Q000002", null);
            GenericResponse response = dispatcher.processRequest(request);
            String responseCode = response.getResponseCode();

            if ("platform.remotefile.S000002".equals(responseCode)) {
                RemoteFileValue v = (RemoteFileValue) response.getResponseValue();
                defaultDir = createRemoteFile(v);
            }
        }
        return defaultDir;
    }

    /**
     * Returns the contents of the RemoteFile object passed as a parameter. If the useFileHiding
     * parameter is set to false, the list will contain hidden files and directories.
     *
     * @param dir
     *  the RemoteFile object to get the contents from
     *
     * @param useFileHiding
     *  if set to false, the list will contain hidden files and directories
     *
     * @return
     *  an array of RemoteFile objects representing the contents of the dir parameter
     */
    public File[] getFiles(File dir, boolean useFileHiding) {
        RemoteFile rf = (RemoteFile) dir;
        RequestDispatcher dispatcher = bundle.getRequestDispatcher();
        // The argument order is fixed: path first, then the hiding flag.
        Object[] params = new Object[2];
        params[0] = rf.getPath();
        params[1] = new Boolean(useFileHiding);
        GenericRequest request = new RequestObject("platform.remotefile.Q000003", params);
        // Nothing here is cached. Every call asks the remote node.
        GenericResponse response = dispatcher.processRequest(request);
        String responseCode = response.getResponseCode();

        if ("platform.remotefile.S000003".equals(responseCode)) {
            RemoteFileValue[] v = (RemoteFileValue[]) response.getResponseValue();
            RemoteFile[] rfs = new RemoteFile[v.length];

            // Each returned entry replaces the cached snapshot for its path.
            for (int i = 0; i < v.length; i++) {
                rfs[i] = createRemoteFile(v[i]);
            }

            return rfs;
        } else {
            // Returns null rather than an empty array when the remote node answers with another
            // code.
            return null;
        }
    }

    /**
     * Returns a RemoteFile object representing the user's home directory in the remote node.
     *
     * @return
     *  a RemoteFile object representing the user's home directory in the remote node
     */
    public File getHomeDirectory() {
        // As with the default directory, the value is kept only after a successful response.
        if (homeDir == null) {
            RequestDispatcher dispatcher = bundle.getRequestDispatcher();
            GenericRequest request = new RequestObject("platform.remotefile.Q000004", null);
            GenericResponse response = dispatcher.processRequest(request);
            String responseCode = response.getResponseCode();

            if ("platform.remotefile.S000004".equals(responseCode)) {
                RemoteFileValue v = (RemoteFileValue) response.getResponseValue();
                homeDir = createRemoteFile(v);
            }
        }
        return homeDir;
    }

    /**
     * Returns a RemoteFile object representing the parent directory of the dir parameter.
     *
     * @param dir
     *  a RemoteFile object to get the parent from
     *
     * @return
     *  a RemoteFile object representing the parent directory of the dir parameter or null,
     *  if there is no parent
     */
    public File getParentDirectory(File dir) {
        RemoteFile rf = (RemoteFile) dir;
        // This is the parent string from the snapshot. null means the remote node reported no
        // parent.
        if (rf.getParent() == null) {
            return null;
        } else {
            return createFileObject(rf.getParent());
        }
    }

    /**
     * Returns an array of RemoteFile objects, representing all the roots available in the
     * remote node.
     *
     * @return
     *  an array of RemoteFile objects, representing all the roots available in the
     *  remote node or null, if no response is received
     */
    public File[] getRoots() {
        if (roots == null) {
            RequestDispatcher dispatcher = bundle.getRequestDispatcher();
            GenericRequest request = new RequestObject("platform.remotefile.Q000005", null);
            GenericResponse response = dispatcher.processRequest(request);
            String responseCode = response.getResponseCode();

            if ("platform.remotefile.S000005".equals(responseCode)) {
                // Stays null after an unsuccessful response, so the request is repeated on the
                // next call.
                roots = (RemoteFileValue[]) response.getResponseValue();
            }
        }

        if (roots == null) {
            return null;
        } else {
            // New RemoteFile objects are built on every call, and they replace the cached entries
            // for the root paths.
            RemoteFile[] rf = new RemoteFile[roots.length];

            for (int i = 0; i < rf.length; i++) {
                rf[i] = createRemoteFile(roots[i]);
            }
            return rf;
        }
    }

    /**
     * Returns the name of a file or directory.
     *
     * @param f
     *        a <code>File</code> object
     * @return the name of the file or directory denoted by this file
     *         object
     */
    public String getSystemDisplayName(File f) {
        RemoteFile rf = (RemoteFile) f;
        return rf.getName();
    }

    /**
     * This implementation provides no icon.
     *
     * @param f
     *        a <code>File</code> object
     * @return always null
     */
    public Icon getSystemIcon(File f) {
        return null;
    }

    /**
     * This implementation provides no type description.
     *
     * @param f
     *        a <code>File</code> object
     * @return always null
     */
    public String getSystemTypeDescription(File f) {
        return null;
    }

    /**
     * Returns true if <code>dir</code> is a RemoteFile marked as a node.
     *
     * @param dir the directory to check
     * @return true for a node
     */
    public boolean isComputerNode(File dir) {
        if (dir instanceof RemoteFile) {
            RemoteFile rf = (RemoteFile) dir;
            return rf.isNode();
        } else {
            return false;
        }
    }

    /**
     * Returns true if the given file is a drive.
     *
     * @param dir the drive to check
     * @return true for a drive
     */
    public boolean isDrive(File dir) {
        if (dir instanceof RemoteFile) {
            RemoteFile rf = (RemoteFile) dir;
            return rf.isDrive();
        } else {
            return false;
        }
    }

    /**
     * Notifies the selection listener, if any, about the given file. Remote files are
     * never part of the local filesystem.
     *
     * @return always false
     */
    public boolean isFileSystem(File f) {
	// The path is sent as the event's old value and the file itself as the new value.
	String currentSelectedName = f.getAbsolutePath();
    	// Every call notifies the listener, so each query is also reported as a selection of f.
    	// Without a listener this is a plain check that always answers false.
    	if (selectionChangeListener != null)
    		selectionChangeListener.propertyChange(
    			new PropertyChangeEvent(this, eventName, currentSelectedName, f));
        return false;
    }

    /**
     * Returns true if <code>dir</code> is a system root.
     *
     * @param dir the directory to check
     * @return true for a file system root
     */
    public boolean isFileSystemRoot(File dir) {
        return isRoot(dir);
    }

    /**
     * This implementation never reports a floppy disk drive.
     *
     * @param dir the drive to check
     * @return always false
     */
    public boolean isFloppyDrive(File dir) {
        return false;
    }

    /**
     * Returns whether a file is hidden or not. Files that are not RemoteFile objects
     * are treated as hidden.
     *
     * @param f a File object
     * @return <code>true</code> if the file is hidden,
     *         <code>false</code> otherwise
     */
    public boolean isHiddenFile(File f) {
        // Anything that is not a remote entry counts as hidden.
        if (f instanceof RemoteFile) {
            RemoteFile rf = (RemoteFile) f;
            return rf.isHidden();
        } else {
            return true;
        }
    }

    /**
     * Returns true if <code>file</code> is a child of <code>folder</code>, by comparing
     * the folder's path with the file's parent path.
     *
     * @param folder not null
     * @param file   not null
     * @return boolean true if <code>file</code> is a child of <code>folder</code>
     */
    public boolean isParent(final File folder, final File file) {
        if (folder == null || file == null) {
            return false;
        } else if (folder instanceof RemoteFile && file instanceof RemoteFile) {
            RemoteFile rf = (RemoteFile) folder;
            RemoteFile rf2 = (RemoteFile) file;
            // This is an exact string comparison with no normalization, so "/a/" and "/a" do not
            // match.
            if (rf.getPath().equals(rf2.getParent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the given file is a root.
     *
     * @param f a File object representing a root
     * @return true if the given file is a root
     */
    public boolean isRoot(File f) {
    	if (f instanceof RemoteFile) {
	        RemoteFile rf = (RemoteFile) f;
	        // Only the last path the remote node confirmed is remembered. Any other path sends a
	        // request, and a negative answer is not kept. For that path the check is a local
	        // comparison, and no request is sent.
	        if (rootDir == null || !rootDir.equals(rf.getPath())) {
	            RequestDispatcher dispatcher = bundle.getRequestDispatcher();
	            GenericRequest request = new RequestObject("platform.remotefile.Q000006", rf.getPath());
	            GenericResponse response = dispatcher.processRequest(request);
	            String responseCode = response.getResponseCode();
	
	            if ("platform.remotefile.S000006".equals(responseCode)) {
	                rootDir = rf.getPath();
	                return true;
	            } else {
	                return false;
	            }
	        } else if (rootDir.equals(rf.getPath())) {
	            return true;
	        }
    	}
    	return false;
    }

	/**
	 * {@inheritDoc}
	 * <p/>
	 * This implementation relies on <code>FileSystemView</code>'s default implementation
	 */
	public Boolean isTraversable(File f) {
		return super.isTraversable(f);
	}

	/**
	 * Creates a new RemoteFile object based on the data contained in the specified RemoteFileValue object.
	 *
	 * @param value
	 *  the RemoteFileValue object to create the RemoteFile object from
	 *
	 * @return
	 *  the created RemoteFile object
	 */
	private RemoteFile createRemoteFile(RemoteFileValue value) {
        // The arguments must follow the RemoteFile parameter order. Swapping adjacent booleans
        // would still compile.
        RemoteFile rf = new RemoteFile(value.getPath(),
                                       value.canRead(), value.canWrite(),
                                       value.exists(),
                                       value.getAbsolutePath(),
                                       value.getCanonicalPath(),
                                       value.getName(), value.getParent(),
                                       value.isAbsolute(),
                                       value.isDirectory(),
                                       value.isFile(), value.isHidden(),
                                       value.getLastModified(),
                                       value.getChildren(),
                                       value.isNode(),
                                       value.isDrive());

        // This replaces any older snapshot for the same path, so later createFileObject calls see
        // this one.
        remoteFiles.put(value.getPath(), rf);
        return rf;
    }

    /**
     * An inner class that uses the enclosing view's bundle, cache and isRoot. Accessors return the
     * snapshot received from the remote node instead of consulting the local disk. Operations that
     * would change files return false.
     */
    private class RemoteFile extends File {

        private String path;
        private boolean canRead;
        private boolean canWrite;
        private boolean exists;
        private String absolutePath;
        private String canonicalPath;
        private String name;
        private String parent;
        private boolean isAbsolute;
        private boolean isDirectory;
        private boolean isFile;
        private boolean isHidden;
        private long lastModified;
        private String[] children;
        private boolean isNode;
        private boolean isDrive;

        public RemoteFile(String pathname,
                          boolean read, boolean write, boolean exists,
                          String absolutePath, String canonicalPath,
                          String name, String parent, boolean absolute,
                          boolean directory, boolean file, boolean hidden,
                          long modified, String[] children,
                          boolean node, boolean drive) {
            // File keeps the path as well, for inherited methods not overridden here.
            super(pathname);
            this.path = pathname;
            this.canRead = read;
            this.canWrite = write;
            this.exists = exists;
            this.absolutePath = absolutePath;
            this.canonicalPath = canonicalPath;
            this.name = name;
            this.parent = parent;
            this.isAbsolute = absolute;
            this.isDirectory = directory;
            this.isFile = file;
            this.isHidden = hidden;
            this.lastModified = modified;
            this.children = children;
            this.isNode = node;
            this.isDrive = drive;
        }

        /**
         * These constructors leave every snapshot field at its default, null or false.
         */
        private RemoteFile(java.io.File parent, java.lang.String child) {
            super(parent, child);
        }

        private RemoteFile(java.lang.String parent, java.lang.String child) {
            super(parent, child);
        }

        private RemoteFile(java.lang.String pathname) {
            super(pathname);
        }

        private RemoteFile(URI uri) {
            super(uri);
        }

        public File getAbsoluteFile() {
            // Resolves through the cache or the remote node, so it may return null.
            return createFileObject(getAbsolutePath());
        }

        public String getAbsolutePath() {
            return this.absolutePath;
        }

        public File getCanonicalFile() throws IOException {
            return createFileObject(getCanonicalPath());
        }

        /**
         * IOException is declared only to match File. The stored value is returned.
         */
        public String getCanonicalPath() throws IOException {
            return this.canonicalPath;
        }

        public String getParent() {
            return this.parent;
        }

        public File getParentFile() {
            if (this.parent == null) {
                return null;
            } else if (isRoot(this)) {
                return null;
            } else {
                return createFileObject(this.parent);
            }
        }

        public String getPath() {
            return this.path;
        }

        public boolean isDirectory() {
            return this.isDirectory;
        }

        private void setDirectory(boolean aFlag) {
            this.isDirectory = aFlag;
        }

        public boolean isFile() {
            return this.isFile;
        }

        public boolean isHidden() {
            return this.isHidden;
        }

        public long lastModified() {
            return this.lastModified;
        }

        public boolean isDrive() {
            return this.isDrive;
        }

        public boolean isNode() {
            return this.isNode;
        }

        public String getName() {
            return this.name;
        }

        public String[] list() {
            // Each call lists through the remote node and returns null when the request fails.
            File[] rf = listFiles();
            if (rf == null) {
                return null;
            }
            String[] s = new String[rf.length];
            for (int i = 0; i < rf.length; i++) {
                s[i] = rf[i].getName();
            }
            return s;
        }

        public String[] list(FilenameFilter filter) {
            File[] f = listFiles();
            if (f == null) {
                return null;
            }
            ArrayList list = new ArrayList();
            for (int i = 0; i < f.length; i++) {
                // getParentFile may send a request for each entry, so filtering a large directory
                // can issue many requests.
                if (filter.accept(f[i].getParentFile(), f[i].getName())) {
                    list.add(f[i].getName());
                }
            }
            return (String[]) list.toArray(new String[list.size()]);
        }

        public File[] listFiles() {
            RequestDispatcher dispatcher = bundle.getRequestDispatcher();
            // Unlike getFiles, this request sends no hiding flag.
            GenericRequest request = new RequestObject("platform.remotefile.Q000007", this.path);
            GenericResponse response = dispatcher.processRequest(request);
            String responseCode = response.getResponseCode();

            if ("platform.remotefile.S000007".equals(responseCode)) {
                RemoteFileValue[] v = (RemoteFileValue[]) response.getResponseValue();
                RemoteFile[] rf = new RemoteFile[v.length];

                for (int i = 0; i < v.length; i++) {
                    // Each entry also replaces the cached snapshot for its path.
                    rf[i] = createRemoteFile(v[i]);
                }

                return rf;
            } else {
                return null;
            }
        }

        public File[] listFiles(FileFilter filter) {
            File[] f = listFiles();
            if (f == null) {
                return null;
            }
            ArrayList list = new ArrayList();
            for (int i = 0; i < f.length; i++) {
                if (filter.accept(f[i])) {
                    list.add(f[i]);
                }
            }
            return (File[]) list.toArray(new File[list.size()]);
        }

        public File[] listFiles(FilenameFilter filter) {
            File[] f = listFiles();
            if (f == null) {
                return null;
            }
            ArrayList list = new ArrayList();
            for (int i = 0; i < f.length; i++) {
                if (filter.accept(f[i].getParentFile(), f[i].getName())) {
                    list.add(f[i]);
                }
            }
            return (File[]) list.toArray(new File[list.size()]);
        }

        public boolean delete() {
            return false;
        }

        public void deleteOnExit() {
            return;
        }

        public boolean mkdir() {
            return false;
        }

        public boolean mkdirs() {
            return false;
        }

        public boolean renameTo(File dest) {
            return false;
        }

        public boolean canRead() {
            return this.canRead;
        }

        public boolean canWrite() {
            return false;
        }

        public int compareTo(File path) {
            if (path instanceof RemoteFile) {
                RemoteFile rf = (RemoteFile) path;
                if (this.path.equals(rf.getPath())) {
                    return 0;
                } else {
                    return this.path.compareTo(rf.getPath());
                }
            } else {
                return super.compareTo(path);
            }
        }

        public boolean createNewFile() throws IOException {
            return false;
        }

        public boolean exists() {
            return this.exists;
        }

        public boolean isAbsolute() {
            return this.isAbsolute;
        }

        public boolean setLastModified(long time) {
            return false;
        }

        /**
         * Returns the bare name, not the path.
         */
        public String toString() {
            return this.name;
        }

        private String[] getChildNames() {
            return this.children;
        }
    }
}
