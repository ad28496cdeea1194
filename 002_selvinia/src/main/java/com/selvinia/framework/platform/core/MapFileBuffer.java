package com.selvinia.framework.platform.core;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * The two files of a map, its .cf and its .disp, as bytes in the encoding of the side that read
 * them. The getters give the bytes in the encoding of the side that writes them.
 */
public class MapFileBuffer implements Serializable {

	private byte[] cf;
	private byte[] disp;
	private String encoding;

	/**
	 * @param cf the .cf file's bytes
	 * @param disp the .disp file's bytes
	 * @param encoding the charset of both, or null for the default
	 */
	public MapFileBuffer(byte[] cf, byte[] disp, String encoding) {
		this.cf = cf;
		this.disp = disp;
		this.encoding = (encoding == null) ? Constants.DEFAULT_ENCODING : encoding;
	}

	public byte[] getCFData(String encoding) throws UnsupportedEncodingException {
		return convert(cf, encoding);
	}

	public byte[] getDispData(String encoding) throws UnsupportedEncodingException {
		return convert(disp, encoding);
	}

	private byte[] convert(byte[] data, String to) throws UnsupportedEncodingException {
		if (to == null || to.equals(encoding)) {
			return data;
		}
		return new String(data, encoding).getBytes(to);
	}
}
