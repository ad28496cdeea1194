package com.selvinia.framework.platform;

import com.selvinia.framework.logging.LoggerFactory;
import com.selvinia.framework.platform.core.CodeConstants;
import com.selvinia.framework.platform.station.AccountVerifier;
import com.selvinia.framework.platform.station.LoginHandler;
import com.selvinia.framework.platform.station.OperationLogWriter;
import com.selvinia.framework.platform.station.ProcessControllable;
import com.selvinia.framework.platform.station.ProcessManager;
import com.selvinia.framework.platform.station.ServerBase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * The station server. Started from the run folder: it loads the handler lists of the jars in
 * lib/, the accounts (config/accounts-v2.prop), the session settings (config/session.conf) and
 * the optional client address list config/ACL.conf (one address or address/mask a line), writes
 * the operation log to log/, boots and runs until data/StopDirective.ctl appears.
 */
public class ServerStation extends ServerBase implements ProcessControllable
{
	/** The version the server reports on login. */
	private static final String VERSION = "1.0";

	private static final String ACL_FILE = "config/ACL.conf";

	private static final Logger debug = LoggerFactory.getInstance().getLogger("STATION");

	public ServerStation() throws Exception
	{
		super(CodeConstants.BIND_NAME);
		addLoadClassPath("lib");
		setup();
		loadHandlers();
		addCommunicationHook(new OperationLogWriter("log"));
		AccountVerifier verifier = AccountVerifier.getInstance();
		verifier.loadAccounts();
		verifier.loadSessionValue("config/session.conf", false);
		verifier.setExclusive(true);
		LoginHandler.setVersion(VERSION);
		if (new File(ACL_FILE).exists())
		{
			ArrayList<String> acl = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new FileReader(ACL_FILE));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					if (line.length() > 0 && !line.startsWith("#"))
					{
						acl.add(line);
					}
				}
			}
			finally
			{
				reader.close();
			}
			setACL(acl.toArray(new String[acl.size()]));
		}
	}

	public String getControlFileName()
	{
		return "data/StopDirective.ctl";
	}

	public void failedFileRead(String message)
	{
		debug.warning(message);
	}

	/**
	 * Shuts the server down and ends the process.
	 */
	public void shutdown()
	{
		super.shutdown();
		System.exit(0);
	}

	public static void main(String[] args) throws Exception
	{
		ServerStation server = new ServerStation();
		server.bootup();
		new ProcessManager(server).start();
	}
}
