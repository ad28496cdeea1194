/*
 * Carries one warning event: its kind, source and destination addresses, a timestamp string, a
 * numeric data type and id, and the text used as the mail body. Constructors fill different
 * subsets of these fields and leave the rest null or zero. The message is set only through
 * setMessage. Instances are Serializable and are read back with default deserialization.
 */
package com.selvinia.framework.notification;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class WarningNotice implements Serializable {
	private EventType eventType = null;
	private String sourceIPAddress = null;
	private String destIPAddress = null;
	private String timeStamp = null;
	private int dataType = 0;
	private int id = 0;
	private String message = null;		// メール本文(String)

    public WarningNotice() {
    }

    public WarningNotice(EventType evTyp, String srcIP) {
    	eventType = evTyp;
    	sourceIPAddress = srcIP;
	}

    public WarningNotice(EventType evTyp, String srcIP, String destIP, String timS) {
       	eventType = evTyp;
    	sourceIPAddress = srcIP;
    	destIPAddress = destIP;
    	timeStamp = timS;
    }

    public WarningNotice(EventType evTyp, String srcIP, String destIP) {
       	eventType = evTyp;
    	sourceIPAddress = srcIP;
    	destIPAddress = destIP;
    }

    /**
     * Unlike the next constructor, this one leaves the destination address null while still
     * setting data type and id.
     */
    public WarningNotice(EventType evTyp, String srcIP, String timS, int dType, int i) {
    	eventType = evTyp;
    	sourceIPAddress = srcIP;
    	timeStamp = timS;
    	dataType = dType;
    	id = i;
    }

    public WarningNotice(EventType evTyp,
				   			String srcIP, String destIP,
				   			String timS,
				   			int dType, int i) {
    	eventType = evTyp;
    	sourceIPAddress = srcIP;
    	destIPAddress = destIP;
    	timeStamp = timS;
    	dataType = dType;
    	id = i;
    }

    public void setEventType(EventType et) { eventType = et; }
    public void setSourceIPAddress(String ip) { sourceIPAddress = ip; }
    public void setDestinationIPAddress(String ip) { destIPAddress = ip; }
    public void setTimeStamp(String d) { timeStamp = d; }
    public void setDataType(int d) { dataType = d; }
    public void setId(int d) { id = d; }
    public void setMessage(String m) { message = m; }

	public EventType getEventType() { return eventType; }
	public String getSourceIPAddress() { return sourceIPAddress; }
	public String getDestinationIPAddress() { return destIPAddress; }
	public String getTimeStamp() { return timeStamp; }
	public int getDataType() { return dataType; }
	public int getId() { return id; }
	public String getMessage() { return message; }		// メール本文取得

	/**
	 * Formats as [event, source, dest, time, dataType, id]. Null fields print as null and the
	 * message is left out. EventType defines no toString, so the event appears in the default
	 * class-name-and-hash form.
	 */
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("[").append(eventType).append(", ")
						.append(sourceIPAddress).append(", ")
						.append(destIPAddress).append(", ")
						.append(timeStamp).append(", ")
						.append(dataType).append(", ")
						.append(id).append("]");
		return s.toString();
	}

	private void readObject (java.io.ObjectInputStream in)
    throws IOException, ClassNotFoundException {
		// Only restores the fields written by default serialization; no extra checks run on them.
		in.defaultReadObject();
	}

}
