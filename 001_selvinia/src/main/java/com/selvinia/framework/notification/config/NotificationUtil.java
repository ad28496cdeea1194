/*
 * Looks up display strings for the notification config classes by key, returning the key itself
 * and logging a warning when the resource is missing.
 */
package com.selvinia.framework.notification.config;

import com.selvinia.framework.notification.FNLogger;
import com.selvinia.framework.utils.I18NManager;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.logging.Level;

public class NotificationUtil {

   /**
    * Built once when the class loads, with the default locale of that moment; a later change of
    * the default locale does not reach this field.
    */
   private static I18NManager i18nManager = 
         I18NManager.getI18NManager(Locale.getDefault(), NotificationResources.class.getName());
   
   public static String getString(final String key) {    
       try {
          return i18nManager.getString(key);
       }
       catch (MissingResourceException mre) {
          FNLogger.debug.warning("Missing resource for key: " + key +
                                      ", " + mre.getLocalizedMessage());
          FNLogger.exception.log(Level.WARNING,
                                      "Missing resource for key: " + key +
                                      ", ", mre);
          return key;
       }
    }
}
