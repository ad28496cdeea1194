/*
 * Names a role and holds the names of its operation groups as plain strings, not OperationGroup
 * objects, in a HashSet; duplicates are ignored and getOperationGroupNames exposes the live set.
 */
package com.selvinia.framework.platform.core;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Class corresponding directly to a managed 'Role'.
 */
public class Role implements Serializable {

	private String name;
	private Set<String> ogNames = new HashSet<String>();
	
	public Role(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean hasOperationGroup(String ogName) {
		return ogNames.contains(ogName);
	}
	
	public Collection<String> getOperationGroupNames() {
		return ogNames;
	}
	
	public void addOperationGroup(String ogName) {
		ogNames.add(ogName);
	}
	
	public void removeOperationGroup(String ogName) {
		ogNames.remove(ogName);
	}
	
	public String toString() {
	    return getName();
	}

}
