package com.selvinia.framework.utils;

import java.security.InvalidParameterException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Provides an encapsulated way to parse CSV (comma separated value) text. 
 * This class uses string tokenizers to get the CSV text broken
 * into its data components.  Each row is stored as a String array.
 *
 */
public class CSVParser
{
	/**
	 * Parses one CSV line into its fields.
	 *
	 * @param line one line of CSV text
	 * @return the fields of the line
	 * @throws InvalidParameterException if the text is not one parsable line
	 */
	public static String[] parse(String line)
	{
		Vector rows;
		try
		{
			rows = parseCSV(line);
		}
		catch (Exception e)
		{
			throw new InvalidParameterException("Invalid CSV line: " + line);
		}
		if (rows.size() != 1)
		{
			throw new InvalidParameterException("Invalid CSV line: " + line);
		}
		return (String[])rows.get(0);
	}

	/**
	 * Parses CSV text into a Vector of String arrays.  The string passed in is 
	 * split into lines and each line is broken into its comma separated
	 * components.
	 *
	 * @param csv the CSV text to parse
	 * @return a Vector with each element being a row (String array) of the
	 * parsed CSV
	 */
	public static Vector parseCSV(String csv) throws Exception
	{
		// Every character of the separator is a delimiter and empty tokens are never returned, so
		// blank lines vanish here and a value spanning lines loses its breaks until they are
		// re-added below.
		StringTokenizer stTemp = new StringTokenizer(csv, System.getProperty("line.separator"));
		Vector<String []> vReturnCSV = new Vector<String []>();
		
		try
		{
			String stResult = "";
			
			while(stTemp.hasMoreTokens())
			{
				stResult += stTemp.nextToken().trim();
				
				char [] chTemp0 = stResult.toCharArray();
				
				int iNumOfQuotationIsFound = 0;
				
				/*
				 * Find out if the String is not really the full line in the CSV
				 * file yet because the quotations indicate that it may extend to
				 * the next line in the CSV file.  This allows the user to use 
				 * quotations around their comments without problem.
				 */
				for(int i = 0; i < chTemp0.length; i++)
				{
					// Only double quotes count, so a single-quoted value cannot run onto the next
					// line. A doubled quote adds two and keeps the parity.
					if(chTemp0[i] == '"')
					{
						iNumOfQuotationIsFound++;
					}
				}
				
				if(iNumOfQuotationIsFound % 2 == 1)
				{
					/*
					 * If there is an odd number of quotation marks, that means
					 * that we are yet to reach the end of the comment.
					 */
					stResult += System.getProperty("line.separator");
					continue;
				}
				else
				{
					/* 
					 * When we reach this point, we have a String representing 
					 * one line in the CSV (comma separated value) file.  That is
					 * when we know for sure that we have a full line in the 
					 * CSV file.  We check if this line is not a comment. For 
					 * simplicity, in the CSV file, comments are not enclosed 
					 * within quotation marks and when text is enclosed within 
					 * quotation marks, it becomes part of the data.
					 */
					if(stResult.length() == 0 || stResult.charAt(0) == '#')
					{
						/*
						 * If the line is a commented line or is just nothing
						 * (i.e. EOL - end of line, EOF - end of file) then skip
						 * this record and read in the next one.
						 */
						stResult = "";
						continue;
					}
					else
					{
						/*
						 * We have come to a major step here.  We found a bonified
						 * line that we have to parse through and seperate the 
						 * data.
						 */
						String stUnclosedText = "";
						Vector<String> vTokenedCSVLine = new Vector<String>();
						
						// Index of the last field stored in vTokenedCSVLine. Starting at -1 makes
						// the first ++ give 0, and the row ends with iPreviousCommaPosition + 1
						// fields.
						int iPreviousCommaPosition = -1;
						int iFromCharAt = 0;
						int iToCharAt = 0;
						int iLastCommaPosition = 0;
						
						while(iFromCharAt < stResult.length())
						{
							
							while(stResult.charAt(iToCharAt) != ',')
							{
								iToCharAt++;
								if(iToCharAt >= stResult.length())
								{
									break;
								}
							}
							
							if((stResult.charAt(iFromCharAt) == '"' ||
								stResult.charAt(iFromCharAt) == '\''))
							{
								/*
								 * FORMAT : "This is a quoted string"
								 * we have an opening quote
								 */
								if(stResult.charAt(iFromCharAt + 1) == stResult.charAt(iFromCharAt) ||
									stResult.charAt(iToCharAt - 1) == stResult.charAt(iFromCharAt))
								{
									/*
									 * we have a closing quote
									 */
									if((stResult.charAt(iToCharAt - 1) == stResult.charAt(iFromCharAt)))
									{
										/*
										 * The closing quotation mark is the same as the opening quotation
										 * mark.  Differentiate between the types of quotations.
										 */
										stUnclosedText = stResult.substring(iFromCharAt + 1, iToCharAt - 1);
										iFromCharAt = iToCharAt + 1;
										iToCharAt = iFromCharAt;
										
										// A field closed right before its comma is stored here,
										// skipping the quote collapsing below.
										vTokenedCSVLine.insertElementAt(stUnclosedText.trim(), ++iPreviousCommaPosition);
										stUnclosedText = "";
										continue;
									}
									else
									{
										/*
										 * In this case, the closing quotation mark is no the same at the opening
										 * quotation mark.
										 */
										stUnclosedText = stResult.substring(iFromCharAt, iToCharAt);
										iFromCharAt = iToCharAt + 1;
										iToCharAt = iFromCharAt;
									}
								}
								else
								{
									/*
									 * check for it in the next set of positions, add a new character, check
									 * if we have the closing quote, check if the next character is still 
									 * present.
									 */
									iToCharAt++;
									continue;
								}
							}
							else if(stResult.charAt(iFromCharAt) == ',')
							{
								/*
								 * FORMAT : ,
								 * we have an empty entry
								 */
								stUnclosedText = "";
								iFromCharAt++;
								iToCharAt = iFromCharAt;
							}
							else
							{
								/*
								 * FORMAT : some text
								 * either this is just any normal text or there is an opening quote
								 * but there is no closing quote, therefore we are to check for the 
								 * number of quotes.
								 */
								stUnclosedText = stResult.substring(iFromCharAt, iToCharAt).trim();
								iFromCharAt = iToCharAt + 1;
								iToCharAt = iFromCharAt;
							}
							
							/*
							 * Build the field value, collapsing doubled quotes and
							 * backslash-escaped quotes.
							 */
							vTokenedCSVLine.insertElementAt("", ++iPreviousCommaPosition);
							// Each escape pair drops one character: a""b and a\"b both give a"b.
							// Segments are trimmed, so spaces beside an escape are lost.
							for(int i = 0; i < stUnclosedText.length() - 1; i++)
							{
								if((stUnclosedText.charAt(i) == '"' && stUnclosedText.charAt(i + 1) == '"') ||
										(stUnclosedText.charAt(i) == '\'' && stUnclosedText.charAt(i + 1) == '\''))
								{
									vTokenedCSVLine.insertElementAt(vTokenedCSVLine.elementAt(iPreviousCommaPosition) + stUnclosedText.substring(iLastCommaPosition, i + 1).trim(), iPreviousCommaPosition);
									iLastCommaPosition = i + 2;
									i++;
								}
								else if((stUnclosedText.charAt(i) == '\\' && stUnclosedText.charAt(i + 1) == '"') ||
										(stUnclosedText.charAt(i) == '\\' && stUnclosedText.charAt(i + 1) == '\''))
								{
									vTokenedCSVLine.insertElementAt(vTokenedCSVLine.elementAt(iPreviousCommaPosition) + stUnclosedText.substring(iLastCommaPosition, i).trim() + stUnclosedText.charAt(i + 1), iPreviousCommaPosition);
									iLastCommaPosition = i + 2;
									i++;
								}																												
							}
							
							vTokenedCSVLine.insertElementAt(vTokenedCSVLine.elementAt(iPreviousCommaPosition) + stUnclosedText.substring(iLastCommaPosition, stUnclosedText.length()).trim(), iPreviousCommaPosition);
							iLastCommaPosition = 0;
							stUnclosedText = "";
						}
						
						// The loop ends on a trailing comma without adding a field, so "a," gives
						// two fields: a and an empty one.
						if(stResult.charAt(stResult.length() - 1) == ',')
						{
							vTokenedCSVLine.insertElementAt("", ++iPreviousCommaPosition);
						}
						
						// Sized from the field index, not the vector, which also holds stale
						// partial values.
						String [] stVectorContent = new String[iPreviousCommaPosition + 1];
						for(int i = 0; i < iPreviousCommaPosition + 1; i++)
						{
							stVectorContent[i] = vTokenedCSVLine.elementAt(i);
						}
						
						vReturnCSV.addElement(stVectorContent);
						
						stResult = "";
					}
				}
			}
				
		} /*try */
		catch(Exception e)
		{
			// Any parsing exception propagates unchanged, and the rows parsed so far are not
			// returned.
			throw e;
		}
		
		return vReturnCSV;
	}

} /* class CSVParser */
