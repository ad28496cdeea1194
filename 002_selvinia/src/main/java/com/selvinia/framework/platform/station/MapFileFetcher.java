package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.platform.core.MapFileBuffer;
import com.selvinia.framework.utils.I18NManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Level;

/**
 * Answers a map (Q0000400 with its path) with S0000400 and the MapFileBuffer of its .cf and .disp
 * files; E0000400 when either is missing, E0000401 when they cannot be read. A relative path is
 * taken under the map folder config/maps, and any extension is replaced by .cf and .disp.
 */
public class MapFileFetcher implements GenericRequestRoutine
{
	/** The folder of the served maps. */
	static final String MAP_DIR = "config/maps";

	/**
	 * @return the .cf and the .disp file of the map at the given path
	 */
	static File[] mapFiles(String path)
	{
		File file = new File(path);
		if (!file.isAbsolute())
		{
			file = new File(MAP_DIR, path);
		}
		String base = file.getPath();
		int dot = base.lastIndexOf('.');
		if (dot > base.lastIndexOf(File.separatorChar))
		{
			base = base.substring(0, dot);
		}
		return new File[] {new File(base + ".cf"), new File(base + ".disp")};
	}

	public GenericResponse processRequest(GenericRequest request)
	{
		File[] files = mapFiles((String)request.getRequestValue());
		if (!files[0].isFile() || !files[1].isFile())
		{
			ServerBase.debug.info("Map file was not found: " + files[1]);
			return new ResponseObject("platform.E0000400", null);
		}
		try
		{
			MapFileBuffer buffer = new MapFileBuffer(Files.readAllBytes(files[0].toPath()),
					Files.readAllBytes(files[1].toPath()), I18NManager.getFileEncoding());
			ServerBase.event.info("Map file was sent: " + files[1]);
			return new ResponseObject("platform.S0000400", buffer);
		}
		catch (IOException e)
		{
			ServerBase.exception.log(Level.WARNING, "Map file could not be read: " + files[1], e);
			return new ResponseObject("platform.E0000401", e);
		}
	}
}
