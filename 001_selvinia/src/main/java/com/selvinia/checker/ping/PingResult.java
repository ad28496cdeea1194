/*
 * Serializable holder for one host's ping round-trip times (maximum, minimum, average and current,
 * each a long) plus the host name. Each field has a getter and setter pair under the RTT names,
 * and toString joins them into one line.
 */
package com.selvinia.checker.ping;

import java.io.Serializable;

public class PingResult
implements Serializable
{
	private String hostname;
	private long max;
	private long min;
	private long avg;
	private long cur;

public PingResult()
{
	// A result made with this constructor has no host and -1 in each time field until the setters
	// supply values.
	this.hostname = null;
	this.max = -1;
	this.min = -1;
	this.avg = -1;
	this.cur = -1;
}

public PingResult(String hostname, long max, long min, long avg, long cur)
{
	this.hostname = hostname;
	this.max = max;
	this.min = min;
	this.avg = avg;
	this.cur = cur;
}

// properties
public String getHostname()
{
	return this.hostname;
}

public void setHostname(String hostname)
{
	this.hostname = hostname;
}

public long getMaxRTT()
{
	return this.max;
}

public void setMaxRTT(long max)
{
	this.max = max;
}

public long getMinRTT()
{
	return this.min;
}

public void setMinRTT(long min)
{
	this.min = min;
}

public long getAverageRTT()
{
	return this.avg;
}

public void setAverageRTT(long avg)
{
	this.avg = avg;
}

public long getCurrentRTT()
{
	return this.cur;
}

public void setCurrentRTT(long cur)
{
	this.cur = cur;
}


/**
 * Gives text such as host: h1,max: 12,min: 3,avg: 7,cur: 5, with no space after the commas; a null
 * host appears as null.
 */
public String toString()
{
	StringBuffer sb = new StringBuffer();

	sb.append("host: ");
	sb.append(hostname);
	sb.append(",");

	sb.append("max: ");
	sb.append(max);
	sb.append(",");

	sb.append("min: ");
	sb.append(min);
	sb.append(",");

	sb.append("avg: ");
	sb.append(avg);
	sb.append(",");

	sb.append("cur: ");
	sb.append(cur);

	return sb.toString();
}

}
