/*
 * Holds the table from request codes to handler class names that RoutineFinder reads. On the first
 * getInstance it scans the lib directory for jar files and loads every class whose entry name
 * contains HandlerList.class, using a class loader for that jar. Each class's request codes and
 * handler names are copied into a Properties map, together with any operation info the class
 * supplies. Lookups trim the request code, except getOperationInfo.
 */
package com.selvinia.framework.communication.server;

import com.selvinia.framework.communication.AbstractHandlerList;
import com.selvinia.framework.communication.FCLogger;
import com.selvinia.framework.communication.HandlerList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.zip.ZipEntry;

public class RoutineList
{
  private static RoutineList routineList = null;
  /**
   * Maps request code to handler class name; a code seen again in a later class or jar overwrites
   * the earlier name.
   */
  private Properties handlerMap = null;
  /**
   * Maps request code to operation info arrays merged from AbstractHandlerList instances; keys are
   * used exactly as supplied.
   */
  private Map<String, String[]> operationInfo = new HashMap<String, String[]>();
  
  private RoutineList()
  {
    this.handlerMap = new Properties();
    
    loadHandlerList("lib", "HandlerList");
  }
  
  public static RoutineList getInstance()
  {
    if (routineList == null) {
      routineList = new RoutineList();
    }
    return routineList;
  }
  
  /**
   * Tries ManagerRequestLoader.conf at the classpath root, then under the package path on the
   * classpath, then at a path relative to the working directory. An I/O failure, including a
   * missing file on the last try, is only logged.
   */
  private void loadHandlerListFromFile()
  {
    try
    {
      InputStream is = getClass().getResourceAsStream("/ManagerRequestLoader.conf");
      if (is != null)
      {
        this.handlerMap.load(is);
        is.close();
      }
      else
      {
        URL url = getClass().getResource("/com/selvinia/framework/communication/server/ManagerRequestLoader.conf");
        if (url != null) {
          this.handlerMap.load(url.openStream());
        } else {
          this.handlerMap.load(new FileInputStream("com/selvinia/framework/communication/server/ManagerRequestLoader.conf"));
        }
      }
    }
    catch (IOException e)
    {
      FCLogger.exception.log(Level.WARNING, "Failed load file as com/selvinia/framework/communication/server/ManagerRequestLoader.conf");
    }
  }
  
  public void loadHandlerList(String path)
  {
    loadHandlerList(path, "HandlerList");
  }
  
  public void loadHandlerList(String path, String classFileName)
  {
    // Accepts plain files whose names end in .jar, matched case-sensitively; directories are
    // rejected even when their names look like jars.
    FilenameFilter filter = new FilenameFilter()
    {
      public boolean accept(File dir, String name)
      {
        File file = new File(dir.getAbsolutePath() + "/" + name);
        if (file.isDirectory()) {
          return false;
        }
        return name.endsWith(".jar");
      }
    };
    
    File dir = new File(path);
    String[] fileNames = dir.list(filter);
    
    // list returns null when path is not a directory or cannot be read, so a missing lib directory
    // leaves the map empty without any error.
    if (fileNames == null) {
      return;
    }
    for (int i = 0; i < fileNames.length; i++)
    {
      File jarFile = new File(path + "/" + fileNames[i]);
      FCLogger.debug.info("Loading..." + jarFile.getName());
      try
      {
        String[] classes = getClassNameList(new JarFile(path + "/" + fileNames[i]), classFileName);
        URL[] urls = new URL[1];
        urls[0] = jarFile.toURL();
        // Each jar gets its own loader, which holds only that jar.
        ClassLoader loader = new URLClassLoader(urls);
        for (int j = 0; classes.length > j; j++) {
          try
          {
            // Each candidate needs a public no-argument constructor. A failure on one class is
            // logged and the loop moves to the next; the outer catch skips the rest of a jar whose
            // entries cannot be read.
            HandlerList list = (HandlerList)loader.loadClass(classes[j]).newInstance();
            String[] requestCodes = list.getRequestCodes();
            String[] handlerNames = list.getHandlerNames();
            // Both arrays are read up to list.size(), pairing codes and names by index.
            for (int k = 0; k < list.size(); k++)
            {
              this.handlerMap.setProperty(requestCodes[k], handlerNames[k]);
              FCLogger.debug.info(requestCodes[k] + ":" + handlerNames[k]);
            }
            // Only AbstractHandlerList subclasses supply operation info, and a null map is
            // skipped.
            if ((list instanceof AbstractHandlerList) && (((AbstractHandlerList)list).getOperationInfo() != null)) {
              this.operationInfo.putAll(((AbstractHandlerList)list).getOperationInfo());
            }
          }
          catch (Exception e)
          {
            FCLogger.exception.log(Level.WARNING, "While class loading, Exception is thrown.", e);
          }
        }
      }
      catch (Exception e)
      {
        FCLogger.exception.log(Level.WARNING, "While class loading, Exception is thrown.", e);
      }
    }
  }
  
  private String[] getClassNameList(JarFile jar, String className)
    throws IOException
  {
    // The framework's own base types are never loaded as handler lists
    String[] exceptionList = { "com.selvinia.framework.communication.HandlerList", "com.selvinia.framework.communication.AbstractHandlerList" };
    
    ArrayList list = new ArrayList();
    
    Enumeration enumeration = jar.entries();
    while (enumeration.hasMoreElements())
    {
      ZipEntry entry = (ZipEntry)enumeration.nextElement();
      String fileName = entry.getName();
      // Matches on a substring, so with className HandlerList the entry
      // com/acme/OrderHandlerList.class qualifies. Its suffix is cut to com/acme/OrderHandlerList,
      // and both kinds of slash become dots, giving com.acme.OrderHandlerList.
      if (fileName.indexOf(className + ".class") > -1)
      {
        String name = fileName.substring(0, fileName.lastIndexOf(".class"));
        name = name.replaceAll("[\\/\\\\]", "\\.");
        // Compared against the two base types while ignoring case.
        if ((!name.equalsIgnoreCase(exceptionList[0])) && (!name.equalsIgnoreCase(exceptionList[1]))) {
          list.add(name);
        }
      }
    }
    return (String[])list.toArray(new String[list.size()]);
  }
  
  public String getClassName(String requestCode)
  {
    // A null code yields null, as does an unknown one; the stored class name is trimmed as well as
    // the code.
    if (requestCode == null) {
      return null;
    }
    String name = this.handlerMap.getProperty(requestCode.trim());
    if (name == null) {
      return null;
    }
    return name.trim();
  }
  
  public boolean containsKey(String requestCode)
  {
    // Unlike getClassName, this needs a non-null code, because it trims before the lookup.
    return this.handlerMap.containsKey(requestCode.trim());
  }
  
  /**
   * Returns the operation group and operation name of the request code, or null.
   */
  public String[] getOperationInfo(String requestCode)
  {
    // Looked up with the code exactly as given, without trimming.
    return this.operationInfo.get(requestCode);
  }
  
  public String[] getAllRequestCode()
  {
    // Returns the codes in the map's hash order, which is unspecified.
    return this.handlerMap.keySet().toArray(new String[this.handlerMap.size()]);
  }
}
