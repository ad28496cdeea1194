/*
 * Defines a fixed set of event kinds as shared single instances, each tagged with a distinct
 * number from 1 to 18. The constructor is private, so no other instances exist and kinds can only
 * be compared by reference. No accessor exposes the number.
 */
package com.selvinia.framework.notification;

public final class EventType {
	public static final EventType DOWN = new EventType(1);

	public static final EventType PING_FAULT = new EventType(2);
	public static final EventType OVERLOAD = new EventType(3);
	public static final EventType NORMAL = new EventType(4);

	public static final EventType TRAFFIC_OVERLOAD = new EventType(5);
	public static final EventType DISK_OVERLOAD = new EventType(6);
	public static final EventType CPU_OVERLOAD = new EventType(7);
	public static final EventType MEMORY_OVERLOAD = new EventType(8);
	public static final EventType PROCESS_OVERLOAD = new EventType(9);

	public static final EventType STOP = new EventType(10);

	public static final EventType DETECTED = new EventType(11);
	public static final EventType ATTACK = new EventType(12);

	public static final EventType TRAP_ALARM = new EventType(13);
	public static final EventType ALERT = new EventType(14);
	public static final EventType THRESHOLD_ALARM = new EventType(15);
	public static final EventType STATUS_ALARM = new EventType(16);
	public static final EventType SNMP_FAULT = new EventType(17);
	public static final EventType HTTP_FAULT = new EventType(18);

	private EventType(int type) {
		this.type = 	 type;
	}

	/**
	 * The zero initializer runs before the constructor body, so each instance still ends up
	 * holding the number passed to the constructor.
	 */
	private int type = 0;
}
