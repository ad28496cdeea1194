/*
 * Computes the network address of an IPv4 address under a mask: both dotted strings are parsed
 * into four integers, ANDed part by part, and joined back with dots. Null means either string was
 * not four numeric parts.
 */
package com.selvinia.framework.utils;

import java.util.StringTokenizer;

public class NetUtils
{
	/**
	 * Returns Network IP using IP & Mask
	 * 
	 */
	public static final String getNetworkIP(String ipAddr, String mask)
	{
		int[] binIp = getBinaryIP(ipAddr);
		int[] binMask = getBinaryIP(mask);
		if (binIp == null || binMask == null)
		{
			return null;
		}
		
		int[] network = new int[4];
		for (int i = 0; i < network.length; i++)
		{
			network[i] = binIp[i] & binMask[i];
		}
		
		return getIPAddress(network);
	}

	/**
	 * Convert each element in an IP Address into its numeric representation
	 * 
	 */
	private static final int[] getBinaryIP(String stringIP)
	{
		int[] numberIP = null;
		StringTokenizer st = new StringTokenizer(stringIP, ".");
		int numOfTokens = st.countTokens();

		// The tokenizer skips empty parts, so "10..1.2" counts only three tokens and is rejected.
		if ( numOfTokens != 4 )
		{
			return numberIP;
		}

		numberIP = new int[4];

		try
		{
			int i = 0;
			while(st.hasMoreTokens())
			{
				numberIP[i] =
					(Integer.parseInt(st.nextToken()));
				i++;
			}
			return numberIP;
		}
		catch(Exception e)
		{
			// A part that parseInt cannot read rejects the whole address.
			return null;
		}
	}
	
	/**
	 * Get String representation of an IP address
	 * 
	 */
	private static final String getIPAddress(int[] numberIP)
	{
		String strIP = "";

		for (int i = 0; i < numberIP.length; i++)
		{
			if (i != numberIP.length - 1)
			{
				strIP += numberIP[i] + ".";
			}
			else
			{
				strIP += numberIP[i] + "";
			}
		}
		
		return strIP;
	}
}
