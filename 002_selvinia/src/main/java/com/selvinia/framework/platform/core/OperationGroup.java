/*
 * Names a group of operations and keeps the operation names in a HashSet, so adding a duplicate
 * has no effect and iteration order is unspecified. getOperations hands out that live set, so
 * changes made through it alter the group itself.
 */
package com.selvinia.framework.platform.core;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Class organizing related operations into a unified group. 
 */
public class OperationGroup implements Serializable {

    public static final String[] PREDEFINED_GROUPS = {"Maintenance", "AddModify", "Control", "View"};
    
	private String name;
	private Set<String> operations = new HashSet<String>();
	
	public OperationGroup(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean hasOperation(String operationName) {
		return operations.contains(operationName);
	}
	
	public Collection<String> getOperations() {
		return operations;
	}
	
	public void addOperation(String operationName) {
		operations.add(operationName);
	}
	
	public void removeOperation(String operationName) {
		operations.remove(operationName);
	}
	
	public String toString() {
	    return getName();
	}

}
