package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.CommunicationHook;
import com.selvinia.framework.communication.CommunicationService;
import com.selvinia.framework.communication.server.RequestHandlerFactory;
import com.selvinia.framework.communication.server.RoutineFinder;
import com.selvinia.framework.communication.server.RoutineList;
import com.selvinia.framework.logging.LoggerFactory;
import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.InitializationFailedException;
import com.selvinia.framework.utils.ManifestPluginLoader;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.rmi.RemoteException;
import java.rmi.dgc.VMID;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Common base of server instances.
 * <br></br>
 * Sets up the CommunicationService with the default login check and response
 * logging hooks, loads network service plugins from the registered class paths,
 * and controls boot up, suspension and shutdown of the server.
 * It also holds the request/response log writer and server wide properties
 * such as the boot up time.
 */
public abstract class ServerBase
{
	/**
	 * Default manifest section scanned for network service plugins.
	 */
	public static final String SECTION_NAME = "ServerBase";
	/**
	 * Default manifest attribute naming network service classes.
	 */
	public static final String ATTRIBUTE_NAME = "NetworkService";
	/**
	 * Addresses of accepted clients.
	 */
	static String[] aclAddresses;

	private CommunicationService service;
	private String name;
	private ArrayList loadPath;
	private boolean sslMode;
	private boolean running;
	private NetworkService[] networkServices;
	/**
	 * Manifest section scanned for network services.
	 */
	private String sectionName;
	/**
	 * Classes that would be specified in this attributes should handle specific network service.
	 */
	private String attributeName;
	// static properties to hold parameters on bootup(such as boottime).
	private static Properties serverProperties = new Properties();
	private Map pluginServices;

	static final Logger debug = LoggerFactory.getInstance().getLogger("STATION");

	static final Logger event = LoggerFactory.getInstance().getEventLogger();

	static final Logger exception = LoggerFactory.getInstance().getExceptionLogger();

	/**
	 * Null when request/response logging is off, failed to open, or has been closed by the
	 * lifetime timer. ResponseLoggingHook checks this before each write.
	 */
	public static FileWriter rssLogWriter;

	/**
	 * Set to true only when the log option is "2" or RRF.conf exists.
	 */
	public static boolean enableFireActionLog =false;

	/**
	 * Format of the timestamp column in request/response log lines.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	public static String lineSeparator = System.getProperty("line.separator");

	public static void setServerProperty(String key, String value)
	{
		serverProperties.setProperty(key, value);
	}

	public static String getServerProperty(String key)
	{
		return serverProperties.getProperty(key);
	}

	public static String getServerProperty(String key, String defaultValue)
	{
		return serverProperties.getProperty(key, defaultValue);
	}

	public static void removeServerProperty(String key)
	{
		serverProperties.remove(key);
	}

	/**
	 * Returns a copy; changing it does not affect the server properties.
	 */
	public static Properties dumpServerProperties()
	{
		Properties p = new Properties();
		Iterator itr = serverProperties.keySet().iterator();
		while (itr.hasNext())
		{
			String key = (String)itr.next();
			p.setProperty(key, serverProperties.getProperty(key));
		}
		return p;
	}

	/**
	 * Creates the server with default settings and initializes the
	 * request/response logger.
	 */
	public ServerBase(String name)
	{
		this.name = name;
		this.loadPath = new ArrayList(1);
		this.sslMode = false;
		this.running = false;

		sectionName = SECTION_NAME;
		attributeName = ATTRIBUTE_NAME;
		// aclAddresses is static, so creating any server clears an address list set earlier by
		// another instance.
		aclAddresses = null;

		debug.fine("ServerBase is instantiated named " + this.name + ".");

		// especially for logger configuration of request/response log.
		initSpecificLogger();
	}

	/**
	 * If RRF.conf exists, option "2" and a 48 hour lifetime are used, and the system properties
	 * are ignored. Otherwise rrf.log.option applies: "1" logs requests/responses only, "2" also
	 * enables FireAction logs, and any other value disables logging. rrf.log.lifetime is given in
	 * hours.
	 */
	private void initSpecificLogger()
	{
		// when rrf.conf exists, this file log option has priority for JVM Option
		// and lifetime is fixed.
		File confFile = new File("./config/RRF.conf");
		String logFlag = "0";
		String logLifeTimeStr = "48";
		// 48 h * 60 * 60 * 1000 = 172800000 ms.
		long logLifeTime = 172800000; // in msec, 48 hours
		if (confFile.exists())
		{
			logFlag = "2";
		}
		else
		{
			// getting JVM option
			logFlag = System.getProperty("rrf.log.option", "0");
			logLifeTimeStr = System.getProperty("rrf.log.lifetime", "48");
	
			try
			{
				// Hours to milliseconds, e.g. "2" gives 7200000. On a non-numeric value the 48
				// hour default stays, though the messages show the raw string.
				logLifeTime = Long.parseLong(logLifeTimeStr.trim()) * 60 * 60 * 1000;
			}
			catch (NumberFormatException e)
			{
				
			}
		}

		SimpleDateFormat sdfLoc = new SimpleDateFormat("yyyyMMddHHmmss");

		if ("1".equals(logFlag) || "2".equals(logFlag))
		{
			try
			{
				// A new file is opened on each call, named by its creation time to the second; the
				// writer of an earlier instance is closed first.
				if (rssLogWriter != null) rssLogWriter.close();
				rssLogWriter = new FileWriter (new File ("./RRFLog-" + sdfLoc.format(new Date()) + ".log"));
			}
			catch (IOException e)
			{
				exception.log(Level.WARNING, "RRF logging initialization failed.", e);
				// Without a writer, no flag is set and no timer is started.
				return;
			}

			if (logLifeTime != 0)
			{
				debug.info("Request/Response log outputting process started. It will be stopped after " + logLifeTimeStr + " hours passed.");
			}
			else
			{
				debug.info("Request/Response log outputting process started. Log outputting will continue when KobanManager stopped." + lineSeparator);
			}
			if ("1".equals(logFlag))
			{
				debug.info("Flag = " + logFlag + ", Request/Response logs will be outputted. FireAction logs won't be outputted.");
			}
			else if ("2".equals(logFlag))
			{
				enableFireActionLog = true;
				debug.info("Flag = " + logFlag + ", Both Request/Response and FireAction logs will be outputted.");
			}
			// close after the lifetime has passed
			final String logLifeTimeStr2 = logLifeTimeStr; // added only for to avoid infamous 'must be final' error.
			// A lifetime of 0 starts no timer, so the log stays open for the life of the process.
			if (logLifeTime != 0)
			{
				// Fires once after the lifetime and closes this instance's writer. Nulling the writer
				// is what makes ResponseLoggingHook stop writing.
				final FileWriter writer = rssLogWriter;
				Timer timer = new Timer("Request/ResponseLoggerKiller");
				timer.schedule(new TimerTask()
				{
					public void run()
					{
						try
						{
							debug.info("Request/Response logging will be stopped because " + logLifeTimeStr2 + " hours passed.");
							writer.flush();
							writer.close();
							if (rssLogWriter == writer) rssLogWriter = null;
						}
						catch (IOException e)
						{
						}
					}
				// runs only once
				}, logLifeTime);
			}
		}
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Set the mode of ssl.
	 */
	public final void setSSLMode(boolean aFlag)
	{
		this.sslMode = aFlag;
	}

	/**
	 * Set IPAddress of accepted clients.
	 */
	protected final void setACL(String[] addresses)
	{
		aclAddresses = addresses;
	}

	/**
	 * Handler objects and network services are loaded from the specified class paths.
	 */
	protected final void addLoadClassPath(String classpath)
	{
		loadPath.add(classpath);
	}

	public final boolean isRunning()
	{
		return running;
	}

	/**
	 * You are able to change read out of section name.
	 */
	public final void setSectionName(String sectionName)
	{
		this.sectionName = sectionName;
	}

	/**
	 * You are able to change read out of attribute name.
	 */
	public final void setAttributeName(String attributeName)
	{
		this.attributeName = attributeName;
	}

	/**
	 * Loads the handler lists from every registered class path.
	 */
	protected final void loadHandlers()
	{
		RoutineList list = RoutineList.getInstance();
		synchronized (loadPath)
		{
			for (int i = 0; i < loadPath.size(); i++)
			{
				list.loadHandlerList((String)loadPath.get(i));
			}
		}
	}

	/**
	 * Returns the registered class paths, each followed by the path separator.
	 */
	protected final String getLoadClassPath()
	{
		// Each path is followed by a separator, e.g. paths "a" and "b" on a ':' platform give
		// "a:b:".
		String tmpPath = "";
		String separator = System.getProperty("path.separator");
		for (int i = 0; i < loadPath.size(); i++)
		{
			tmpPath = tmpPath + (String)loadPath.get(i) + separator;
		}
		return tmpPath;
	}

	//========================================== Actual processing methods ===============
	/**
	 * Boots up the server.
	 *
	 * Starts the network services and the CommunicationService, records the
	 * boot up time as server property and hands this server to the
	 * AvailabilityHandler and the ActivationHandler.
	 * setup() must have been called before.
	 */
	public void bootup() throws InitializationFailedException, SocketException, RemoteException, MalformedURLException
	{
		bootup("com.selvinia.framework.platform.ServerStation");
	}

	public void bootup(String bindName) throws InitializationFailedException, SocketException, RemoteException, MalformedURLException
	{
		// setup() must have run and shutdown() must not have cleared the service since.
		if (service == null)
		{
			throw new InitializationFailedException(
			"CommunicationService is yet to be initilized sinse setup is not called properly.");
		}
		
		// Network services start before the CommunicationService is bound. A plugin failure
		// therefore ends boot with running still false.
		startNetworkServices();
		service.start(bindName);
		// From here running is true, so shutdown() will call suspend() even if a handler step
		// below throws.
		running = true;

		// Log records boot up time.
	    Calendar cal = Calendar.getInstance();
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    String time = formatter.format(cal.getTime());
	    // boot time is save
	    setServerProperty("BOOTUP_TIME", time);
		try
		{
			AvailabilityHandler availabilityHandler = (AvailabilityHandler)RoutineFinder.getInstance().getRoutine("com.selvinia.framework.platform.station.AvailabilityHandler");
			availabilityHandler.accept(this);
		}
		catch (ClassNotFoundException e)
		{
			throw new InitializationFailedException("Availability Handler could not leaded.", e);
		}

		try
		{
			ActivationHandler activationHandler = (ActivationHandler)RoutineFinder.getInstance().getRoutine("com.selvinia.framework.platform.station.ActivationHandler");
			activationHandler.accept(this);
		}
		catch (ClassNotFoundException e)
		{
			throw new InitializationFailedException("Activation Handler could not leaded.", e);
		}
		
		event.info("Boot up the Server: " + name + " and get ready.");
		debug.info("Boot up the Server: " + name + " and get ready.");
	}

	/**
	 * Stops the CommunicationService and the network services.
	 */
	public void suspend()
	{
		// Requires a service set by setup(). This stops in the reverse order of bootup:
		// communication first, then network services.
		service.stop();
		stopNetworkServices();
		running = false;
		event.info("Suspends the Server: " + name + " and keep waiting.");
		debug.info("Suspends the Server: " + name + " and keep waiting.");
	}

	public String[] getLoadedServices()
	{
		if (networkServices == null)
		{
			return new String[0];
		}
		String[] s = new String[networkServices.length];
		for (int i = 0; i < s.length; i++)
		{
			s[i] = networkServices[i].getName();
		}
		return s;
	}
	
	public String[] getLoadedPluginServices()
	{
		if (pluginServices == null)
		{
			return new String[0];
		}
		// Keys are service names, including loaded plugins that are not activated.
		return (String[])pluginServices.keySet().toArray(new String[pluginServices.size()]);
	}

	/**
	 * Unload server configuration.
	 */
	public void shutdown()
	{
		// After this the service is null, and bootup() throws until setup() is called again.
		if (running)
		{
			suspend();
		}

		service = null;
		event.info("The Server:" + name + " goes down completely.");
		debug.info("The Server:" + name + " goes down completely.");
	}

	/**
	 * Destroy the Server instance.
	 * Cannot be overridden by child classes.
	 */
	protected final void destroy()
	{
		stopNetworkServices();
		running = false;
		service = null;
		event.info("Destory the Server: " + name);
		debug.info("Destroy the Server: " + name);
	}

	//============================== Service management methods ===============
	/**
	 * Setup service reference. Must be called before any other control methods are called.
	 */
	protected final void setup() throws RemoteException
	{
		// Each setup variant replaces the service and installs the default login check and
		// response logging hooks. One of them must run before bootup() or addCommunicationHook().
		service = RequestHandlerFactory.createRemoteHandler(sslMode);
		
		//set default logincheck hook
		service.setRequestHook(new LoginCheckHook());
		
		//set default response logging hook
		service.setResponseHook(new ResponseLoggingHook());
		
		event.info("Setup the Server :" + name + " with SSL MODE: " + sslMode + ".");
		debug.info("Setup the Server: " + name + " with SSL MODE: " + sslMode + ".");
	}

	/**
	 * Sets up the service reference for the given address and port.
	 */
	protected final void setup(String ipAddress, int port) throws RemoteException
	{
		service = RequestHandlerFactory.createRemoteHandler(ipAddress, port, sslMode);

		//set default logincheck hook
		service.setRequestHook(new LoginCheckHook());

		//set default response logging hook
		service.setResponseHook(new ResponseLoggingHook());

		event.info("Setup the Server: " + name + " as Address: " + ipAddress + " and port: " + port + " with SSL MODE: " + sslMode + ".");
		debug.info("Setup the Server: " + name + " as Address: " + ipAddress + " and port: " + port + " with SSL MODE: " + sslMode + ".");
	}

	/**
	 * Sets up the service reference for the given address, port and COM port.
	 */
	protected final void setup(String ipAddress, int port, int comPort) throws RemoteException
	{
		service = RequestHandlerFactory.createRemoteHandler(ipAddress, port, comPort, sslMode);

		//set default logincheck hook
		service.setRequestHook(new LoginCheckHook());

		//set default response logging hook
		service.setResponseHook(new ResponseLoggingHook());

		event.info("Setup the Server: " + name + " as Address: " + ipAddress + ", port: " + port + " and COM port: " + comPort + " with SSL MODE: " + sslMode + ".");
		debug.info("Setup the Server: " + name + " as Address: " + ipAddress + ", port: " + port + " and COM port: " + comPort + " with SSL MODE: " + sslMode + ".");
	}

	/**
	 * Adds a hook to the CommunicationService.
	 */
	protected final void addCommunicationHook(CommunicationHook hook)
	{
		// Requires setup() first, since service is null until then.
		this.service.addCommunicationHook(hook);
	}

	/**
	 * Loads the network service plugins from the registered class paths and starts them.
	 */
	private void startNetworkServices() throws InitializationFailedException, SocketException
	{
		ManifestPluginLoader pluginLoader = new ManifestPluginLoader();
	
		// set up the paths to scan for manifests
		Iterator itr = loadPath.iterator();
	
		while (itr.hasNext())
		{
 			String path = (String)itr.next();
			pluginLoader.addPluginDir(new File(path));
		}
	
	    // Any class that failed to load aborts startup below, before any service is started.
	    Object[] loadedObj = pluginLoader.getPluginInstances(sectionName, attributeName);
	
		ManifestPluginLoader.ExceptionHash exHash = pluginLoader.getExceptionHash();
		itr = exHash.iterator();
		if (itr.hasNext())
		{
			StringBuffer errSB = new StringBuffer("Exception while loading NetworkServie:");
			errSB.append(System.getProperty("line.separator"));
			while (itr.hasNext())
			{
				String className = (String)itr.next();
				errSB.append("          ");
				errSB.append(exHash.getException(className).getClass().getName());
				errSB.append("(");
				errSB.append(exHash.getException(className).getLocalizedMessage());
				errSB.append(")");
				errSB.append(".");
				errSB.append(System.getProperty("line.separator"));
			}
			throw new InitializationFailedException(errSB.toString());
		}
		// --------------------------------------------------------------------------------------------------------
		// start each service
		NetworkService netService = null;
		ArrayList list = new ArrayList();
		try
		{
			for (int i = 0; i < loadedObj.length; i++)
			{
				// see if [className]=false is set in the system properties.
				String className = loadedObj[i].getClass().getName();
				// A system property named by the service's class name with value "false" (any
				// case) skips it, e.g. -D<class name>=false.
				String serviceEnabled = System.getProperty(className);
				if ("false".equalsIgnoreCase(serviceEnabled))
				{
					// check flag in VM arguments, skip if "[className]=false".
					debug.fine(className + " is found, but not started since FALSE is set in System.properties.");
					continue;
				}

				netService = (NetworkService)loadedObj[i];
				if (netService instanceof PluginNetworkService)
				{
					if (pluginServices == null)
					{
						pluginServices = new HashMap();
					}
					// Plugins are registered by name even when not activated, so
					// restartNetworkServices() can start them later.
					pluginServices.put(netService.getName(), netService);

					PluginNetworkService s = (PluginNetworkService)netService;
					if (s.isActivated())
					{
						if (!s.start())
						{
							throw new InitializationFailedException(
							 "Could not start NetworkSerivce: "
							 + s.getName() + " in spite of the activated service.");
						}
						event.info(netService.getName() + " is activated and was started.");
						debug.info(netService.getName() + " was activated and was started.");
					}
					else
					{
						event.info(s.getName() + " was loaded, but is NOT activated.");
						debug.info(s.getName() + " was loaded, but is NOT activated.");
					}
				}
				else
				{
					if (!netService.start())
					{
						throw new InitializationFailedException(
						"Could not start NetworkSerivce: " + netService.getName());
					}
					event.info(netService.getName() + " was started.");
					debug.info(netService.getName() + " was started.");
				}
				// creates loaded NetworkService objects for to be stopped properly.
				list.add(netService);
			}
			// Assigned only after every service has been handled without an exception.
			networkServices = (NetworkService[])list.toArray(new NetworkService[list.size()]);
		}
		catch (SocketException e)
		{
			exception.log(Level.WARNING, "socket exception occured while NetworkService startup.", e);
			// Rethrown with the name of the service being handled when the exception occurred.
			throw new SocketException("Service: " + netService.getName() + " causes SocketException: " + e.getMessage());
		}
		catch (Throwable e)
		{
			exception.log(Level.WARNING, "Exception/Error occured while NetworkService startup.", e);
			throw new InitializationFailedException("Could not start NetworkSerivce: " + (netService == null ? e.toString() : netService.getName()));
		}
	}

	private void stopNetworkServices()
	{
		if (networkServices == null)
		{
			return;
		}

		for (int i = 0; i < networkServices.length; i++)
		{
			try
			{
				NetworkService service = networkServices[i];
				String className = networkServices[i].getClass().getName();
				// check flag in VM arguments, skip if "[className]=false".

				if ((service != null) && !("false".equalsIgnoreCase(System.getProperty(className))))
				{
					service.stop();
					event.info(service.getName() + " was stopped.");
					debug.info(service.getName() + " was stopped.");
				}
			}
			catch (ClassCastException e)
			{
			}
		}
	}

	/**
	 * Starts activated, non-running plugins with the given license name and returns the names
	 * actually started. Returns an empty array for a null license, no plugins, or nothing started.
	 */
	String[] restartNetworkServices(String licenseName) throws SocketException
	{
		String[] nullStr = new String[0];
		if (licenseName == null || pluginServices == null)
		{
			return nullStr;
		}

		ArrayList list = new ArrayList(1);
		Iterator itr = pluginServices.keySet().iterator();
		while (itr.hasNext())
		{
			String key = (String)itr.next();
			PluginNetworkService s = (PluginNetworkService)pluginServices.get(key);
			if (licenseName.equals(s.getLicenseName())
			 && s.isActivated()
			 && !s.isRunning())
			{
				try
				{
					if (s.start())
					{
						list.add(s.getName());
						event.info(s.getName() + " was ACTIVATED and was started.");
						debug.info(s.getName() + " was ACTIVATED and was started.");
					}
				}
				catch (SocketException e)
				{
					event.warning(s.getName() + " was ACTIVATED but NOT started because of " + e.getLocalizedMessage());
					debug.warning(s.getName() + " was ACTIVATED but NOT started because of " + e.getMessage());
					exception.log(Level.WARNING, s.getName() + " was ACTIVATED but NOT started because of " + e.getMessage(), e);
					// The first SocketException ends the loop. Services already started stay
					// running.
					throw e;
				}
			}
		}
		if (list.size() > 0)
		{
			return (String[])list.toArray(new String[list.size()]);
		}
		return nullStr;
	}

	/**
	 * Stops running plugins with the given license name, regardless of activation, and returns
	 * their names. Returns an empty array when none are stopped.
	 */
	String[] restopNetworkServices(String licenseName)
	{
		String[] nullStr = new String[0];
		if (licenseName == null || pluginServices == null)
		{
			return nullStr;
		}

		ArrayList list = new ArrayList(1);
		Iterator itr = pluginServices.keySet().iterator();
		while (itr.hasNext())
		{
			String key = (String)itr.next();
			PluginNetworkService s = (PluginNetworkService)pluginServices.get(key);
			if (licenseName.equals(s.getLicenseName())
			 && s.isRunning())
			{
				s.stop();
				list.add(s.getName());
				event.info(s.getName() + " was stopped since it gots UNACTIVATED");
				debug.info(s.getName() + " was stopped since it gots UNACTIVATED");
			}
		}
		if (list.size() > 0)
		{
			return (String[])list.toArray(new String[list.size()]);
		}
		return nullStr;
	}

	/**
	 * Returns the organization IDs of the account logged in with the given VMID,
	 * or null if there is no such login.
	 */
	public static long[] getLoginOrganizationIDs(VMID vmid)
	{
		Account account = LoginSession.getLoginAccountFor(vmid);
		if (account == null)
		{
			return null;
		}
		// The "org" account detail is expected to be a long[].
		return (long[])account.getAccountDetails("org");
	}

	/**
	 * Returns the Account logged in with the given VMID.
	 */
	public static Account getLoginAccount(VMID vmid)
	{
		return LoginSession.getLoginAccountFor(vmid);
	}
}
