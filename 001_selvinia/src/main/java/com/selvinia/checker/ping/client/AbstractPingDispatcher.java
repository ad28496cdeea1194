/*
 * Base for ping dispatchers that holds four callback receivers, one each for host lists, the
 * interval, ping results and mail configuration, and leaves seven operations abstract. Each
 * receiver starts as an empty implementation, so a subclass can call it before any setter has run
 * and nothing happens. A setter replaces the receiver of its kind with the caller's one, and only
 * one receiver of each kind is kept.
 */
package com.selvinia.checker.ping.client;

import com.selvinia.checker.ping.PingResult;
import com.selvinia.framework.notification.config.MailConfigValue;

public abstract class AbstractPingDispatcher
implements PingDispatcher
{

protected PingHostListReceiver hostListReceiver = new PingHostListReceiver()
{
	public void receiveReadHostList(String[] hostList){}
	public void receiveReadHostListError(String error){}
	public void receiveWriteHostListSuccess(){}
	public void receiveWriteHostListError(String error){}
};

protected PingIntervalReceiver intervalReceiver = new PingIntervalReceiver()
{
	public void receiveGetInterval(int interval){}
	public void receiveSetIntervalSuccess(){}
	public void receiveSetIntervalError(String error){}
};

protected PingResultReceiver resultReceiver = new PingResultReceiver()
{
	public void receiveGetResults(PingResult[] results){}
	public void receiveGetResultsError(String error){}
};

protected PingMailConfReceiver mailConfReceiver = new PingMailConfReceiver()
{
	public void receiveReadMailConf(MailConfigValue mcv){}
	public void receiveReadMailConfError(String error){}
	public void receiveWriteMailConfSuccess(){}
	public void receiveWriteMailConfError(String error){}
};


// setters
public void setHostListReceiver(PingHostListReceiver receiver)
{
	this.hostListReceiver = receiver;
}
public void setIntervalReceiver(PingIntervalReceiver receiver)
{
	this.intervalReceiver = receiver;
}
public void setResultsReceiver(PingResultReceiver receiver)
{
	this.resultReceiver = receiver;
}
public void setMailConfReceiver(PingMailConfReceiver receiver)
{
	this.mailConfReceiver = receiver;
}

// method declarations
public abstract void readHostList();
/**
 * These operations return void, so no result comes back to the caller directly; the receiver
 * fields are the outlet this class provides for results and errors.
 */
public abstract void writeHostList(String[] hostList);
public abstract void getInterval();
public abstract void setInterval(int interval);
public abstract void getPingResults();

public abstract void readMailConf(String informerName);
public abstract void writeMailConf(MailConfigValue mcv);

}
