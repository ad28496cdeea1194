package com.selvinia.framework.platform.core;

import com.selvinia.framework.utils.CSVParser;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.HashMap;

/**
 * An account of the station: its key, password, domain, role and dates, and on login the client's
 * address and server. Accounts are compared by identity, so the client can key its maps by them.
 * The accounts file stores one serialized line per account: key, password, role, domain, add date,
 * update date and password update date.
 */
public class Account implements Serializable, Cloneable {

	private String key;
	private String passwd;
	private String domain;
	private String role;
	private long addDate;
	private long updateDate;
	private long pwUpdateDate;
	private String ipAddress;
	private String server;
	/**
	 * Details set on login, such as "permitted_operations".
	 */
	private HashMap<String, Object> details = new HashMap<String, Object>();

	public Account(String key, String passwd, String domain, String role,
			long addDate, long updateDate, long pwUpdateDate) {
		this.key = key;
		this.passwd = passwd;
		this.domain = domain;
		this.role = role;
		this.addDate = addDate;
		this.updateDate = updateDate;
		this.pwUpdateDate = pwUpdateDate;
	}

	public Account(String key, String passwd, String ipAddress, String server) {
		this(key, passwd, ipAddress, server, null, null);
	}

	public Account(String key, String passwd, String ipAddress, String server,
			String domain, String role) {
		this(key, passwd, domain, role, 0, 0, 0);
		this.ipAddress = ipAddress;
		this.server = server;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return key;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getIPAddress() {
		return ipAddress;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public long getAddDate() {
		return addDate;
	}

	public void setAddDate(long addDate) {
		this.addDate = addDate;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public long getPwUpdateDate() {
		return pwUpdateDate;
	}

	public void setPwUpdateDate(long pwUpdateDate) {
		this.pwUpdateDate = pwUpdateDate;
	}

	/**
	 * An administrator is the super user.
	 */
	public boolean isSuperUser() {
		return Constants.ROLE_ADMINISTRATOR.equals(role);
	}

	public Object getAccountDetails(String name) {
		return details.get(name);
	}

	public void setAccountDetails(String name, Object value) {
		details.put(name, value);
	}

	/**
	 * Returns a copy with its own details map.
	 */
	public Object clone() {
		try {
			Account copy = (Account)super.clone();
			copy.details = new HashMap<String, Object>(details);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	/**
	 * Returns the line of the accounts file for this account.
	 */
	public String serialize() {
		String[] fields = {key, passwd, role, domain, Long.toString(addDate),
				Long.toString(updateDate), Long.toString(pwUpdateDate)};
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			String field = (fields[i] == null) ? "" : fields[i];
			sb.append('"').append(field).append('"');
		}
		return sb.toString();
	}

	/**
	 * Reads a line of the accounts file.
	 * @return the account, or null if the line is not one
	 */
	public static Account deserialize(String line) {
		if (line == null) {
			return null;
		}
		try {
			String[] f = CSVParser.parse(line);
			if (f.length != 7) {
				return null;
			}
			return new Account(f[0], f[1], f[3], f[2], Long.parseLong(f[4]),
					Long.parseLong(f[5]), Long.parseLong(f[6]));
		} catch (InvalidParameterException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
