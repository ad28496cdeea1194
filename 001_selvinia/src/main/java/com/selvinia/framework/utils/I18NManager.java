package com.selvinia.framework.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Localized Resource Manager
 */
public class I18NManager
{
	private ResourceBundle messages;
	
	// Keeps cached resource instances
	private static Map resourcesMap = new HashMap();
	
	private I18NManager(Locale lc, String resourceId)
	{
		messages = ResourceBundle.getBundle(resourceId, lc);
	}
	
	public static I18NManager getI18NManager(String language, String country,
			String resourceId)
	{
		Locale lc = new Locale(language, country);
		return getI18NManager(lc, resourceId);
	}
	
	public static I18NManager getI18NManager(Locale lc, String resourceId)
	{
		// The whole locale and resourceId form the key, so each country gets its own instance.
		String key = lc + "," + resourceId;
		
		if (resourcesMap.containsKey(key)) return (I18NManager)resourcesMap.get(key);
		
		// A missing bundle throws from the constructor before anything is cached.
		I18NManager resources = new I18NManager(lc, resourceId);
		resourcesMap.put(key, resources);
		return resources;
		
	} // method
	
	public ResourceBundle getResourceBundle()
	{
		return messages;
	}
	
	public String getString(String resId)
	{
		return messages.getString(resId);
	}
	
	/**
	 * Returns the charset of the files the program reads and writes: the file.encoding
	 * system property, else SJIS.
	 */
	public static String getFileEncoding()
	{
		return System.getProperty("file.encoding", "SJIS");
	}
	
	/**
	 * Utility method for tagged i18n string : {TAG}
	 */
	public static String replaceTag(String src, String tagName, String fillmsg)
	{
		if (null != src && null != tagName && null != fillmsg)
		{
			String tagStr = "{" + tagName + "}";
			int ipos = src.indexOf(tagStr);
		
			if (ipos >= 0)
			{
				String body = src.substring(0, ipos) + src.substring(ipos+1);
				int len = tagName.length() + 1;
				String rstr = body.substring(0, ipos + len-1) + body.substring(ipos + len);
				// The value takes the place of the first tag: "Hello {NAME}!" with NAME and Bob
				// gives "Hello Bob!".
				rstr = rstr.substring(0, ipos) + fillmsg + rstr.substring(ipos + tagName.length());
				return rstr;
			}
		}
		
		return src;
	}
	
	
} // class
