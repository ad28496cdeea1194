package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.platform.core.RemoteFileValue;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * Lets a client browse the server's file system (codes platform.remotefile.*, answered S or E with
 * the same number):
 * <ul>
 * <li>Q000001 with a path: the RemoteFileValue of that file</li>
 * <li>Q000002: the default directory, the map folder</li>
 * <li>Q000003 with {path, Boolean hide}: the files of a directory, hidden ones left out if hide</li>
 * <li>Q000004: the home directory</li>
 * <li>Q000005: the roots of the file system</li>
 * <li>Q000006 with a path: S000006 if it is a root, else E000006</li>
 * <li>Q000007 with a path: the files of a directory</li>
 * </ul>
 */
public class RemoteFileHandler implements GenericRequestRoutine
{
	public GenericResponse processRequest(GenericRequest request)
	{
		String code = request.getRequestCode();
		String number = code.substring(code.lastIndexOf('Q') + 1);
		Object value = request.getRequestValue();
		FileSystemView view = FileSystemView.getFileSystemView();
		Object answer = null;
		if ("000001".equals(number))
		{
			answer = new RemoteFileValue(new File((String)value));
		}
		else if ("000002".equals(number))
		{
			answer = new RemoteFileValue(new File(MapFileFetcher.MAP_DIR).getAbsoluteFile());
		}
		else if ("000003".equals(number))
		{
			Object[] params = (Object[])value;
			File dir = new File((String)params[0]);
			if (dir.isDirectory())
			{
				answer = values(view.getFiles(dir, ((Boolean)params[1]).booleanValue()));
			}
		}
		else if ("000004".equals(number))
		{
			answer = new RemoteFileValue(view.getHomeDirectory());
		}
		else if ("000005".equals(number))
		{
			answer = values(File.listRoots());
		}
		else if ("000006".equals(number))
		{
			answer = view.isFileSystemRoot(new File((String)value)) ? Boolean.TRUE : null;
		}
		else if ("000007".equals(number))
		{
			answer = values(new File((String)value).listFiles());
		}
		String prefix = "platform.remotefile." + (answer == null ? "E" : "S");
		return new ResponseObject(prefix + number, answer);
	}

	private static RemoteFileValue[] values(File[] files)
	{
		if (files == null)
		{
			return null;
		}
		RemoteFileValue[] values = new RemoteFileValue[files.length];
		for (int i = 0; i < files.length; i++)
		{
			values[i] = new RemoteFileValue(files[i]);
		}
		return values;
	}
}
