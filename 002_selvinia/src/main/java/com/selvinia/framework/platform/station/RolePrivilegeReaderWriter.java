package com.selvinia.framework.platform.station;

import com.selvinia.framework.platform.core.Account;
import com.selvinia.framework.platform.core.OperationGroup;
import com.selvinia.framework.platform.core.Role;
import com.selvinia.framework.utils.CSVParser;
import com.selvinia.framework.utils.I18NManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reads 'RolePrivilege.csv' and 'OperationGroup.csv' and caches the resulting
 * Role and OperationGroup objects. This class has a singleton instance.
 */
public class RolePrivilegeReaderWriter
{
	private static final RolePrivilegeReaderWriter instance =
		new RolePrivilegeReaderWriter();
	private static final String ROLEPRIVILEGE_PATH = "./config/RolePrivilege.csv";
	private static final String OPERATIONGROUP_PATH = "./config/OperationGroup.csv";
	private Map<String, Role> roleMap = new LinkedHashMap<String, Role>();
	private Map<String, OperationGroup> ogMap = new HashMap<String, OperationGroup>();
	/**
	 * -1 is below any lastModified value, so the first call always parses the file.
	 */
	private long rpLastModified = -1;
	private long ogLastModified = -1;

	private RolePrivilegeReaderWriter() {}

	public static RolePrivilegeReaderWriter getInstance()
	{
		return instance;
	}

	/**
	 * Reads RolePrivilege.csv and OperationGroup.csv to create Role and
	 * OperationGroup objects and caches them in maps.
	 * Files that have not been modified since the last read are skipped.
	 * Returns false if either file does not exist.
	 */
	public synchronized boolean read() throws IOException
	{
		// Both files are read even when the first is missing, so an existing OperationGroup.csv is
		// still loaded; the result is true only if both exist.
		boolean rpFound = readRolePrivilege();
		boolean ogFound = readOperationGroup();
		return (rpFound && ogFound);
	}

	private boolean readRolePrivilege() throws IOException
	{
		File file = new File(ROLEPRIVILEGE_PATH);
		if (!file.exists())
		{
			return false;
		}

		long lm = file.lastModified();
		// Only a newer timestamp triggers a re-read; otherwise the cached map is kept.
		if (lm <= rpLastModified)
		{
			// If the file has not been modified,
			// that means the map is already initialized. File reading process is skipped.
			return true;
		}
		ServerBase.debug.fine("Reading Roles from " + ROLEPRIVILEGE_PATH);

		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), I18NManager.getFileEncoding()));
			// Lines are parsed into a new map so that roleMap is replaced in one locked step. The
			// LinkedHashMap keeps file order for getRoles(). A repeated role name replaces the
			// earlier role.
			HashMap<String, Role> map = new LinkedHashMap<String, Role>();
			int lineNo = 0;
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				lineNo++;
				line = line.trim();
				// Ignores a commented lien starting with #
				// and Ignores White Space Lines
				if (line.startsWith("#") || (line.isEmpty()))
				{
					continue;
				}
				String[] colValues = CSVParser.parse(line);

				// The role name followed by four operation group columns.
				if (colValues.length != 5)
				{
					// Ignores an invalid line.
					ServerBase.debug.warning("Invalid line#" + lineNo + ": " + line);
					continue;
				}
				Role role = new Role(colValues[0].trim());
				// Assigns appropriate OGs to a role.
				// 'y'means the role is permitted to operate the features that the operation group which is at the location has.
				// N'means the role is NOT permitted.
				for (int i = 1 ; i < colValues.length ; i++)
				{
					if ("y".equalsIgnoreCase(colValues[i].trim()))
					{
						// Column i grants PREDEFINED_GROUPS[i - 1]. For example, 'y' in column 3
						// grants the third predefined group. Any other value, blank included,
						// grants nothing.
						role.addOperationGroup(OperationGroup.PREDEFINED_GROUPS[i - 1]);
					}
				}
				map.put(role.getName(), role);
				ServerBase.debug.fine("Added role: " + role);
			}

			// The timestamp is stored only after the whole file has been parsed. If an IOException
			// occurs, the old map and timestamp stay, and the next read() tries again.
			rpLastModified = lm;
			boolean result;
			synchronized (roleMap)
			{
				// Cleared and refilled under the map's lock, so getRoles() and
				// getPermittedOperations() see either the old content or the new, never a mix.
				roleMap.clear();
				roleMap.putAll(map);
				result = true;
			}
			return result;
		}
		finally
		{
			if (reader != null)
			{
				reader.close();
			}
		}
	}

	private boolean readOperationGroup() throws IOException
	{
		File file = new File(OPERATIONGROUP_PATH);
		if (!file.exists())
		{
			return false;
		}

		long lm = file.lastModified();
		if (lm <= ogLastModified)
		{
			// If the file has not been modified,
			// that means the map is already initialized.File reading process is skipped.
			return true;
		}

		ServerBase.debug.fine("Reading OperationgGroups from " + OPERATIONGROUP_PATH);

		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(OPERATIONGROUP_PATH), I18NManager.getFileEncoding()));
			int lineNo = 0;
			String line = null;
			// Every predefined group is always created, so ogMap has an entry for each one even if
			// no operation names it.
			OperationGroup[] ogs = new OperationGroup[OperationGroup.PREDEFINED_GROUPS.length];
			for (int i = 0 ; i < ogs.length ; i++)
			{
				ogs[i] = new OperationGroup(OperationGroup.PREDEFINED_GROUPS[i]);
			}

			while ((line = reader.readLine()) != null)
			{
				lineNo++;
				line = line.trim();
				// Ignores a commented lien starting with #
				// and Ignores White Space Lines
				if (line.startsWith("#") || (line.isEmpty()))
				{
					continue;
				}
				String[] colValues = CSVParser.parse(line);

				// At least the operation name and one group column are required.
				if ((colValues == null) || (colValues.length < 2))
				{
					// Do nothing.
					continue;
				}

				// Column i maps to group i - 1. Columns beyond the predefined groups are ignored,
				// and a short line leaves the remaining groups without this operation.
				for (int i = 1, j = 0 ; (i < colValues.length) && (j < ogs.length) ; i++, j++)
				{
					if ("y".equalsIgnoreCase(colValues[i].trim()))
					{
						ogs[j].addOperation(colValues[0]);
					}
				}
			}
			HashMap<String, OperationGroup> map = new HashMap<String, OperationGroup>();
			for (OperationGroup og : ogs)
			{
				map.put(og.getName(), og);
			}

			// As with roles, the timestamp and map change only after a complete parse.
			ogLastModified = lm;
			boolean result;
			synchronized (ogMap)
			{
				ogMap.clear();
				ogMap.putAll(map);
				result = true;
			}
			return result;
		}
		finally
		{
			if (reader != null)
			{
				reader.close();
			}
		}
	}

	/**
	 * Returns all the Role objects.
	 */
	public Collection<Role> getRoles()
	{
		synchronized (roleMap)
		{
			// Returns a copy, so callers can iterate without holding the lock while a reload
			// replaces the content.
			return new ArrayList<Role>(roleMap.values());
		}
	}

	/**
	 * Returns available Operation Names by specifying Account.
	 */
	public Collection<String> getPermittedOperations(Account acnt)
	{
		// A set, so an operation belonging to several permitted groups appears once.
		Set<String> operations = new HashSet<String>();
		Role role = null;
		synchronized (roleMap)
		{
			role = roleMap.get(acnt.getRole());
		}
		// An account whose role is not in the map gets an empty collection.
		if (role != null)
		{
			synchronized (ogMap)
			{
				for (String n : role.getOperationGroupNames())
				{
					OperationGroup og = ogMap.get(n);
					operations.addAll(og.getOperations());
				}
			}
		}
		return operations;
	}
}
