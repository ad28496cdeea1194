/*
 * Copies the properties of a java.io.File and of its FileSystemView into plain fields when
 * constructed. The object can then be serialized to a client and queried there without touching
 * the server's file system. The getters only return these copied values, so later changes to the
 * file on the server do not show up in them.
 */
package com.selvinia.framework.platform.core;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.filechooser.FileSystemView;

/**
 * A snapshot of a file on the server, sent to a client's remote file chooser.
 */
public class RemoteFileValue implements Serializable {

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

	/**
	 * Takes the snapshot of the given file on this machine.
	 */
	public RemoteFileValue(File file) {
		// The platform's default FileSystemView supplies the computer-node and drive flags, which
		// File itself does not give.
		FileSystemView view = FileSystemView.getFileSystemView();
		path = file.getPath();
		canRead = file.canRead();
		canWrite = file.canWrite();
		exists = file.exists();
		absolutePath = file.getAbsolutePath();
		try {
			// getCanonicalPath resolves links and "..", and it can throw IOException. In that case
			// the absolute path is kept instead, so the field is never null.
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			canonicalPath = absolutePath;
		}
		name = file.getName();
		// Null when the path names no parent, e.g. the bare name "a.txt".
		parent = file.getParent();
		isAbsolute = file.isAbsolute();
		isDirectory = file.isDirectory();
		isFile = file.isFile();
		isHidden = file.isHidden();
		lastModified = file.lastModified();
		// Null when the file is not a directory or cannot be listed; an empty array for an empty
		// directory.
		children = file.list();
		isNode = view.isComputerNode(file);
		isDrive = view.isDrive(file);
	}

	public String getPath() {
		return path;
	}

	public boolean canRead() {
		return canRead;
	}

	public boolean canWrite() {
		return canWrite;
	}

	public boolean exists() {
		return exists;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public String getCanonicalPath() {
		return canonicalPath;
	}

	public String getName() {
		return name;
	}

	public String getParent() {
		return parent;
	}

	public boolean isAbsolute() {
		return isAbsolute;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public boolean isFile() {
		return isFile;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String[] getChildren() {
		return children;
	}

	public boolean isNode() {
		return isNode;
	}

	public boolean isDrive() {
		return isDrive;
	}
}
