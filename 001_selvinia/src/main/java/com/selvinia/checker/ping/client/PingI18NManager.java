package com.selvinia.checker.ping.client;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.framework.utils.I18NManager;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.logging.Level;

/**
 * This class wraps I18NManager 
 * to handle MissingResourceException. 
 *
 * @see	I18NManager
 */
public class PingI18NManager
{
    /**
     * The default locale is read once, when this class is initialized.
     */
    private static I18NManager i18nManager
        = I18NManager.getI18NManager(
            Locale.getDefault(),
            "com.selvinia.checker.ping.client.PingResources");

    /**
    * Gets a string for the given key from localized resource.
    * If resource for the given key is missing, return the key.
    *
    * @param      key the Key of desired string.
    * @return     the localized string for the given key.
    */
    public static String getLocalizedString(String key) {
        String value;
        try {
            value = i18nManager.getString(key);
        } catch(MissingResourceException e) {
            CPLogger.debug.warning("Missing resource for key: "
                + key + ", " + e.getLocalizedMessage());
            CPLogger.exception.log(Level.WARNING, "Missing resource for key: "
                + key + ", ", e);
            // Falling back to the key keeps the UI showing text instead of failing on a missing
            // entry. The failure is still logged to both loggers.
            value = key;
        }
        return value;
    }
}
