package com.selvinia.framework.platform;

import com.selvinia.framework.utils.I18NManager;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Locale;

import javax.swing.ImageIcon;

/**
 * Gives the platform's localized texts (bundle com.selvinia.framework.platform.resources.Resources),
 * its images and the screen size.
 */
public class ToolKit
{
  private static final String RESOURCES = "com.selvinia.framework.platform.resources.Resources";

  private static ToolKit toolKit;

  private ToolKit()
  {
  }

  public static synchronized ToolKit getInstance()
  {
    if (toolKit == null)
    {
      toolKit = new ToolKit();
    }
    return toolKit;
  }

  /**
   * Returns the localized text of the key.
   */
  public static String getString(String key)
  {
    return I18NManager.getI18NManager(Locale.getDefault(), RESOURCES).getString(key);
  }

  /**
   * Returns the localized text of the key with its {tag} filled by the value.
   */
  public static String getString(String key, String tag, String value)
  {
    return replace(getString(key), tag, value);
  }

  /**
   * Fills the {tag} of the text with the value.
   */
  public static String replace(String src, String tag, String value)
  {
    return I18NManager.replaceTag(src, tag, value);
  }

  /**
   * Returns the image at the classpath path, or null if there is none.
   */
  public ImageIcon createImageIcon(String path)
  {
    URL url = ToolKit.class.getResource(path);
    return url == null ? null : new ImageIcon(url);
  }

  public Dimension getScreenSize()
  {
    return Toolkit.getDefaultToolkit().getScreenSize();
  }
}
