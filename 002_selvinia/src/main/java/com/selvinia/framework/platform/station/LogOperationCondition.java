package com.selvinia.framework.platform.station;

import com.selvinia.framework.utils.DateUtils;

import java.io.Serializable;
import java.util.List;

/**
 * The search condition of an operation-log query (Q0001011). Times are written as
 * "yyyy/MM/dd HH:mm:ss" or "yyyy-MM-dd HH:mm:ss"; a null list selects every value of its column.
 */
public class LogOperationCondition implements Serializable
{
	private String startTime;
	private String endTime;
	/** true selects successes only, false failures only, unless noresult is set */
	private boolean result;
	/** true selects both successes and failures */
	private boolean noresult = true;
	private List selectedClients;
	private List selectedFunctions;
	private List selectedAccounts;

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public long getStartTimeLong()
	{
		return DateUtils.getTimeInMilliSeconds(startTime);
	}

	public long getEndTimeLong()
	{
		return DateUtils.getTimeInMilliSeconds(endTime);
	}

	public boolean isResult()
	{
		return result;
	}

	public void setResult(boolean result)
	{
		this.result = result;
	}

	public boolean isNoresult()
	{
		return noresult;
	}

	public void setNoresult(boolean noresult)
	{
		this.noresult = noresult;
	}

	public List getSelectedClients()
	{
		return selectedClients;
	}

	public void setSelectedClients(List selectedClients)
	{
		this.selectedClients = selectedClients;
	}

	public List getSelectedFunctions()
	{
		return selectedFunctions;
	}

	public void setSelectedFunctions(List selectedFunctions)
	{
		this.selectedFunctions = selectedFunctions;
	}

	public List getSelectedAccounts()
	{
		return selectedAccounts;
	}

	public void setSelectedAccounts(List selectedAccounts)
	{
		this.selectedAccounts = selectedAccounts;
	}
}
