/*
 * Keeps the latest ping result for each host in one shared instance, keyed by the host string
 * given to put, and renders the results as text. updateList prunes entries whose key matches no
 * configured target address, compared ignoring case. Readers take a snapshot array through
 * values(). getResult builds an aligned table from that snapshot, padding text columns on the
 * right and numeric columns on the left.
 */
package com.selvinia.checker.ping.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PingResultList
{
    private static PingResultList hostStatusList;
    private HashMap resultMap;
    
    private PingResultList()
    {
        resultMap = new HashMap();
    }
    
    public static PingResultList getInstance()
    {
        if (hostStatusList == null)
        {
            hostStatusList = new PingResultList();
        }
        return hostStatusList;
    }
    
    public void put(String hostname, ExtendedPingResult pingResult)
    {
        resultMap.put(hostname, pingResult);
    }
    //--------------------------------------
    public void remove(String hostname)
    {
        resultMap.remove(hostname);
    }
    //--------------------------------------
    public void clear()
    {
        resultMap.clear();
    }
    //--------------------------------------
    public boolean containsKey(String hostname)
    {
        return resultMap.containsKey(hostname);
    }
    //--------------------------------------
    public ExtendedPingResult get(String hostname)
    {
        return (ExtendedPingResult) resultMap.get(hostname);
    }
    //--------------------------------------
    public ExtendedPingResult[] values()
    {
        // The array is sized to the map, so an empty map yields an empty array rather than null,
        // and later map changes do not alter an array already returned.
        return (ExtendedPingResult[]) resultMap.values()
                .toArray(new ExtendedPingResult[resultMap.size()]);
    }
    //--------------------------------------
    public void updateList(PingTargetHost[] hostsList)
    {
        // An empty map has nothing to prune; an empty host list drops every stored result.
        if (resultMap.size() == 0)
        {
            return;
        }
        
        if (hostsList.length <1 )
        {
            resultMap.clear();
            return;
        }
        
        // Keys are collected first and removed in a second pass, because removing from the map
        // while its key-set iterator is open would make the next iterator call throw
        // ConcurrentModificationException.
        Iterator it = resultMap.keySet().iterator();
        ArrayList deleteKeyList = new ArrayList();
        String key;
        boolean removeFlag = true;
        
        while(it.hasNext())
        {
            key = (String)it.next();
            removeFlag = true;
            // A key is kept if it equals any target's address ignoring case, e.g. key "Host1"
            // survives for address "host1".
            for (int i = 0 ; hostsList.length > i ; i ++)
            {
               if (key.equalsIgnoreCase(hostsList[i].getHostAddress()) )
               {
                   removeFlag =false;
                   break;
               }
            }
            if (removeFlag)
            {
                deleteKeyList.add(new String(key));
            }
        }
        it = deleteKeyList.iterator();
        while(it.hasNext())
        {
           resultMap.remove(it.next());
        }
    }
    
    /**
     * Returns null rather than an empty table when there are no results; every line ends with the
     * caller's separator.
     */
    public synchronized String getResult(String separator)
    {
        
        ExtendedPingResult[] results = this.values();
        
        if (results == null || results.length <1) return null;
        // The host column is the longest name with a floor of 12, plus 2 spaces of gap: names of 5
        // and 20 characters give 20 + 2 = 22.
        int hostnameLength = 12;
        
        for (int i = 0 ; results.length > i ; i ++)
        {
            if (hostnameLength < results[i].getHostname().length())
            {
                hostnameLength = results[i].getHostname().length();
            }
        }
        
        hostnameLength += 2;
        
        StringBuffer sb = new StringBuffer();
        sb.append(adjustment("Target Host",hostnameLength));
        sb.append(adjustment("    Max",7));
        sb.append(adjustment("    Min",7));
        sb.append(adjustment(" Average",8));
        sb.append(adjustment(" Current",8));
        sb.append(" [us]");
        sb.append(separator);
        // The 35 fixed dashes cover the numeric columns 7+7+8+8 plus the 5-character unit suffix,
        // so a 22-wide host column gives a 57-dash rule.
        sb.append("-----------------------------------");
        for (int i = 0 ; hostnameLength > i ; i ++)
        {
            sb.append("-");
        }
        sb.append(separator);
        for (int i = 0 ; results.length > i ; i ++)
        {
            sb.append(adjustment(results[i].getHostname(),hostnameLength));
            sb.append(adjustment(results[i].getMaxRTT(),7));
            sb.append(adjustment(results[i].getMinRTT(),7));
            sb.append(adjustment(results[i].getAverageRTT(),8));
            sb.append(adjustment(results[i].getCurrentRTT(),8));
            sb.append(separator);
        }
        return sb.toString();
    }
    
    /**
     * Right-aligns a number by prefixing spaces up to size, e.g. 1234 at size 7 becomes three
     * spaces then 1234; a wider value is returned uncut.
     */
    private String adjustment(long target , int size)
    {
        String adjustedData = Long.toString(target);
        int sizeDiff = size - adjustedData.length();
        if (sizeDiff < 1) return adjustedData;
        for (int i = 0 ; sizeDiff > i  ; i ++)
        {
            adjustedData = new StringBuffer()
            .append(" ")
            .append(adjustedData)
            .toString();
        }
        return adjustedData;
    }
    
    /**
     * Left-aligns text by appending spaces, e.g. "abc" at size 6 gains three spaces; longer text
     * is not truncated.
     */
    private String adjustment(String target , int size)
    {
        String adjustedData = target;
        int sizeDiff = size - adjustedData.length();
        if (sizeDiff < 1) return adjustedData;
        for (int i = 0 ; sizeDiff > i  ; i ++)
        {
            adjustedData = new StringBuffer()
            .append(adjustedData)
            .append(" ")
            .toString();
        }
        return adjustedData;
    }
}
