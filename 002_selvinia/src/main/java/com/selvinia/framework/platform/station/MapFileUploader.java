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
 * Stores a map (Q0000410 with {path, MapFileBuffer}) as its .cf and .disp files, at the path as
 * MapFileFetcher reads it: S0000410, or E0000401 when the files cannot be written.
 */
public class MapFileUploader implements GenericRequestRoutine
{
	public GenericResponse processRequest(GenericRequest request)
	{
		Object[] value = (Object[])request.getRequestValue();
		File[] files = MapFileFetcher.mapFiles((String)value[0]);
		MapFileBuffer buffer = (MapFileBuffer)value[1];
		try
		{
			String encoding = I18NManager.getFileEncoding();
			if (files[0].getParentFile() != null)
			{
				files[0].getParentFile().mkdirs();
			}
			Files.write(files[0].toPath(), buffer.getCFData(encoding));
			Files.write(files[1].toPath(), buffer.getDispData(encoding));
			ServerBase.event.info("Map file was uploaded: " + files[1]);
			return new ResponseObject("platform.S0000410", null);
		}
		catch (IOException e)
		{
			ServerBase.exception.log(Level.WARNING, "Map file could not be stored: " + files[1], e);
			return new ResponseObject("platform.E0000401", e);
		}
	}
}
