package com.selvinia.framework.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Keeps a copy of a settings file before it is rewritten.
 */
public class BackUpFile
{
  /**
   * Copies the file to the same path with ".bak" added, replacing an older copy. A missing file
   * is left alone.
   */
  public static void backupConfFile(String path) throws IOException
  {
    File file = new File(path);
    if (file.exists())
    {
      Files.copy(file.toPath(), new File(path + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }
}
