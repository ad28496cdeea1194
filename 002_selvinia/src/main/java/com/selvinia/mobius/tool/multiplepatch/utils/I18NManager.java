package com.selvinia.mobius.tool.multiplepatch.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class I18NManager {

	private static Map resourcesMap;
	private ResourceBundle messages;

	static {
		resourcesMap = new HashMap();
	}

	private I18NManager(Locale currentLocale, String classFile) {
		messages =
			ResourceBundle.getBundle(classFile, currentLocale);
	}

	public static I18NManager getI18NManager(
		String language,
		String country,
		String classFile) {
		return getI18NManager(new Locale(language, country), classFile);
	}

	public static I18NManager getI18NManager(
		Locale currentLocale,
		String classFile) {
		// The key uses the display language, not the country, so locales that differ only by
		// country share whichever instance was cached first.
		String key =
			currentLocale.getDisplayLanguage() + "," + classFile;
		if (resourcesMap.containsKey(key)) {
			return (I18NManager) resourcesMap.get(key);
		}
		I18NManager i18nmanager =
			new I18NManager(currentLocale, classFile);
		resourcesMap.put(key, i18nmanager);
		return i18nmanager;
	}

	public ResourceBundle getResourceBundle() {
		return messages;
	}

	public String getString(String key) {
		String value = null;
		try {
			value = messages.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key itself, never null.
			value = key;
		}
		return value;
	}

	/**
	 * Strips the braces around the first "{tag}" in the message and
	 * then replaces that tag with value.
	 */
	public static String replaceTag(
		String message,
		String tag,
		String value) {

		if (message == null || tag == null || value == null) {
			return message;
		}

		int index = message.indexOf("{" + tag + "}");
		if (index >= 0) {
			message =
				message.substring(0, index)
					+ message.substring(index + 1);
			// Example: message "Hi {name}!" with tag "name" becomes "Hi name}!", then "Hi name!",
			// then the tag at index gives way to the value as it is: "Hi Bob!".
			int len = ("" + tag + "}").length();
			message =
				message.substring(0, (index + len) - 1)
					+ message.substring(index + len);
			message =
				message.substring(0, index)
					+ value
					+ message.substring(index + tag.length());
		}
		return message;
	}
}
