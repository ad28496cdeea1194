package com.selvinia.framework.utils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * ManifestPluginLoader class utilizes the extended properties defined in a
 * manifest file (every jar contains one) to load plugins for an application.
 * An example entry of a manifest file looks like the following:
 *
 * <code>
 * Name: testDTO
 * PluginExtentionPoint-TestDTO: testPackage.testDTO.impl.TestDTOImpl,
 *  xxxyy.hgfss.dfddsg.FSFESDF
 * Setting2: setting2.value1, setting2.value2 , setting2.value3
 *
 * Name: testDTO2
 * PluginExtentionPoint-TestDTO2: testPackage.testDTO.impl2.TestDTO2Impl,
 * PluginExtentionPoint-TestDTO2.v2: kkkas%352.sG5u98
 * Setting2: setting2.value1, setting2.value2 , setting2.value3
 *
 * </code>
 * Here the manifest has two sections, testDTO and testDTO2. ManifestPluginLoader
 * loads the plugins under the section.
 * <p>
 * To use this utility class, plugins need to be "placed" in the loader.
 * Plugins can be placed as a file or in a directory where application consist
 * of jars. See addPluginFile(File),  addPluginDir(File), removePluginFile(File)
 * and removePluginDir(File).
 */
public class ManifestPluginLoader
{
	private ArrayList pluginFiles = new ArrayList();
	private ArrayList pluginDirs = new ArrayList();
	/**
	 * These hold the results of the last search. Every search clears and refills them.
	 */
	private ArrayList instanceList = new ArrayList();
	private ExceptionHash exceptionHash = new ExceptionHash();
	private ArrayList exListForJars = new ArrayList(); // List of exceptions for non-accessible jars
	
	/**
	 * Adds the file that contains plugins.
	 * @param pluginFile a file to be scanned
	 */
	public void addPluginFile(File pluginFile)
	{
		pluginFiles.add(pluginFile);
	}
	
	/**
	 * Adds the directory that contains plugins
	 * @param pluginDir a directory to be scanned
	 */
	public void addPluginDir(File pluginDir)
	{
		pluginDirs.add(pluginDir);
	}
	
	/**
	 * Removes the file that contains plugins.
	 * @param pluginFile a file to be scanned
	 */
	public void removePluginFile(File pluginFile)
	{
		pluginFiles.remove(pluginFile);
	}
	
	/**
	 * Removes the directory that contains plugins
	 * @param pluginDir a directory to be scanned
	 */
	public void removePluginDir(File pluginDir)
	{
		pluginDirs.remove(pluginDir);
	}
	
	/**
	 * Clears all the plugin files.
	 */
	public void clearPluginFiles()
	{
		pluginFiles.clear();
	}
	
	/**
	 * Clears all the plugin directories.
	 */
	public void clearPluginDirs()
	{
		pluginDirs.clear();
	}
	
	/**
	 * Finds all the plugins confirm to Manifest specification. (see code
	 * in the class comment) Note that this will clear the previous result.
	 * @param section plugin section name in manifest. (example testDTO)
	 * @param property plugin name in manifest. (example PluginExtentionPoint-TestDTO
	 * @return a list that contains instantiated plugins classes. Each instance
	 * contains the result of Class.newInstance().
	 */
	public List findPlugins(String section, String property)
	{
		findPluginsPriv(section, property);
		// This is a shallow copy. Later searches do not change the returned list, but the plugin
		// instances are shared.
		return (List) instanceList.clone();
	}
	
	/**
	 * Finds all the plugins confirm to Manifest specification. (see code
	 * in the class comment) Note that this will clear the previous result.
	 * @param section plugin section name in manifest. (example testDTO)
	 * @param property plugin name in manifest. (example PluginExtentionPoint-TestDTO
	 * @return an array that contains instantiated plugins classes. Each instance
	 * contains the result of Class.newInstance().
	 */
	public Object[] getPluginInstances(String section, String property)
	{
		findPluginsPriv(section, property);
		return instanceList.toArray();
	}
	
	/**
	 * Finds all the plugins confirm to Manifest specification. (see code
	 * in the class comment)
	 * @param section plugin section name in manifest. (example testDTO)
	 * @param property plugin name in manifest. (example PluginExtentionPoint-TestDTO
	 */
	private void findPluginsPriv(String section, String property)
	{
		// Earlier results are discarded, including recorded exceptions. Files are scanned before
		// directories, so instances follow that order. A jar reached both ways is scanned and
		// instantiated twice.
		instanceList.clear();
		exceptionHash.clear();
		exListForJars.clear();
		
		for (Iterator it = pluginFiles.iterator(); it.hasNext();)
		{
			File file = (File) it.next();
			findPluginsFromFile(file, section, property);
		}
		
		for (Iterator it = pluginDirs.iterator(); it.hasNext();)
		{
			File dir = (File) it.next();
			findPluginsFromDir(dir, section, property);
		}
	}
	
	/**
	 * Returns the exceptions occurred on the previous findPlugins execution.
	 * @return exception hash map which contains pairs of fully qualified class
	 * name and its Exceptions.
	 */
	public ExceptionHash getExceptionHash()
	{
		// A copy, so the next search does not clear what the caller holds.
		return (ExceptionHash) exceptionHash.clone();
	}
	
	/**
	 * Returns the exceptions occurred when scanning jars from the previous
	 * execution.
	 * @return exceptions occurred on reading jars
	 */
	public Exception[] getExceptionsForJar()
	{
		return (Exception[]) exListForJars.toArray(new Exception[0]);
	}
	
	/**
	 * Add the instances of the plugin implementation that conforms with
	 * Manifest specification. Note that all the plugin classes to be loaded
	 * should be specified in the manifest.
	 * @param file file that contains the plugin classes(usually a jar file)
	 * @param section a section described in the manifest file
	 * @param property a property defined for the given section
	 */
	private void findPluginsFromFile(File file, String section, String property)
	{
		// Bad paths are recorded in exListForJars, not thrown, and the search goes on.
		if (!file.exists()) {
			exListForJars.add(new IllegalArgumentException(file  + " does not exist"));
			return;
		}
		else if (!file.isFile()) {
			exListForJars.add(new IllegalArgumentException(file  + " is not a file"));
			return;
		}
		
		JarFile jarFile = null;
		try
		{
			// scan through jar files
			jarFile = new JarFile(file);
			Manifest manifest = jarFile.getManifest();
			
			// the jar has no manifest
			if (manifest == null) return;
			
			// Looks up the per-entry section whose Name: matches. Main attributes are not
			// searched.
			Attributes attsGroup = manifest.getAttributes(section);
			
			// the section is not found for this file
			if (attsGroup == null) return;
			
			// find the property
			String propValue = attsGroup.getValue(property);
			
			// the property is not found for this file
			if (propValue == null) return;
			
			// split the value with comma, and the spaces beside it
			String[] classNames = propValue.trim().split("\\s*,\\s*");
			
			// The application's class path first, then the jar itself. The loader stays open for
			// the plugins' later classes.
			ClassLoader jarLoader = new URLClassLoader(new URL[] {file.toURI().toURL()},
					ClassLoader.getSystemClassLoader());
			
			for (int i = 0; i < classNames.length; i ++)
			{
				try {
					
					Class pluginClass = jarLoader.loadClass(classNames[i]);
					
					
					// Needs an accessible no-argument constructor. Only the three exceptions below
					// are recorded; anything else thrown while loading or constructing ends the
					// whole search.
					Object pluginInstance = pluginClass.newInstance();
					instanceList.add(pluginInstance);
				}
				catch (ClassNotFoundException e) {
					// Keyed by class name, so a name failing in several jars keeps only its last
					// exception.
					exceptionHash.put(classNames[i], e);
				}
				catch (InstantiationException e) {
					exceptionHash.put(classNames[i], e);
				}
				catch (IllegalAccessException e) {
					exceptionHash.put(classNames[i], e);
				}
				
			} // for
		} // try
		catch (IOException ex)
		{
			// Wrapped to name the file while keeping the original as the cause.
			IOException ie = new IOException("Error while reading " + file);
			ie.initCause(ex);
			exListForJars.add(ie);
		}
		finally
		{
			if (jarFile != null) {
				try {
					jarFile.close();
				}
				catch (IOException ex) {
					// the manifest is read already
				}
			}
		}
	}
	
	/**
	 * Add the instances of the plugin implementation that conforms with
	 * ManifestPluginLoader specification. Note that all the plugin classes to
	 * be loaded should be specified in the manifest.
	 * @param dir directory contains plugin files(usually jar file)
	 * @param section a section described in the manifest file
	 * @param property a property defined for the given section
	 */
	private void findPluginsFromDir(File dir, String section, String property)
	{
		if (!dir.exists()) {
			exListForJars.add(new IllegalArgumentException(dir  + " does not exist"));
			return;
		}
		else if (!dir.isDirectory()) {
			exListForJars.add(new IllegalArgumentException(dir + " is not a direcotry"));
			return;
		}

		File[] files = dir.listFiles();
		// listFiles gives null when the directory cannot be read.
		if (files == null) {
			exListForJars.add(new IllegalArgumentException("Invalid direcotry: "+dir));
			return;
		}
		
		for (int i = 0; i < files.length; i ++)
		{
			// Only regular files ending in ".jar" (case-sensitive) directly in this directory
			// count. Subdirectories are not searched, and listing order is not guaranteed.
			if (files[i].isFile() && files[i].getName().endsWith(".jar")) {
			
				findPluginsFromFile(files[i], section, property);
			}
		}
	}
	
	/**
	 * Contains informations about exceptions. This class contains keys and
	 * exceptions and you can access this like HashMap. This naming comes from
	 * the fact that it internally has HashMap as its member.
	 */
	public static class ExceptionHash
	{
		private HashMap hash;
		
		/**
		 * Constructors, put and clear are private, so only the loader fills or empties an
		 * ExceptionHash. Callers get copies.
		 */
		private ExceptionHash()
		{
			this.hash = new HashMap();
		}
		
		private ExceptionHash(HashMap hash)
		{
			this.hash = hash;
		}
		
		private void put(String key, Exception ex)
		{
			hash.put(key, ex);
		}
		
		public String[] getClassNames()
		{
			return (String[]) hash.keySet().toArray(new String[0]);
		}
		
		/**
		 * Returns the exception that occurred in class(key) or null
		 */
		public Exception getException(String key)
		{
			return (Exception) hash.get(key);
		}
		
		public Exception[] getAllExceptions()
		{
			Collection values = hash.values();
			if (values == null) return new Exception[0];
			else return (Exception[]) values.toArray(new Exception[0]);
		}
		
		public int size()
		{
			return hash.size();
		}
		
		public Iterator iterator()
		{
			return hash.keySet().iterator();
		}
		
		private void clear()
		{
			hash.clear();
		}
		
		public Object clone()
		{
			// New map holding the same Exception objects.
			return new ExceptionHash((HashMap) hash.clone());
		}
		
	}
	

} // class
