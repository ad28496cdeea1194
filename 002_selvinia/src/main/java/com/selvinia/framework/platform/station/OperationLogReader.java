package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.FCLogger;
import com.selvinia.framework.utils.CSVParser;
import com.selvinia.framework.utils.DateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Create a new <code>OperationLogReader</code> object for searching operation log files.
 */
public class OperationLogReader
{

    /**
     * @return true when all matching files have been read.
     */
    public boolean isCompleted()
    {
        return completed;
    }

    /**
     * Hands over the current buffer and starts a new, empty one.
     *
     * @return the records collected so far.
     */
    public List getBuffer()
    {
    	// firstSet tells whether the buffer has been taken once. A full buffer triggers
    	// notifyNewData on every wait cycle, before and after the first hand-over.
    	firstSet = false;
    	List data = buffer;
        // A new list replaces the old one rather than being cleared, so the returned list never
        // changes afterwards. Resetting bufferSize lets a reader waiting in parserFile resume.
        buffer = Collections.synchronizedList(new ArrayList(MAX_BUFFER_SIZE));
        bufferSize = 0;
        return data;
    }


    /**
     * @return the number of records in the current buffer.
     */
    public int getCurrentBufferSize()
    {
        return bufferSize;
    }

    /**
     * Starts reading the log files matching the condition in a separate thread.
     *
     * @return false if no log file matches, true if reading was started.
     */
    public boolean read(final LogOperationCondition condition, final String ID)
    {
    	// Error and completion state are reset per run, so getErrorStatus and isCompleted describe
    	// only this read.
    	error=0;
    	completed = false;
    	final File[] files;
    	
        Calendar cal = Calendar.getInstance();
        final String YYYYMMDD="yyyy/MM/dd";
        final SimpleDateFormat formater = new SimpleDateFormat(YYYYMMDD);
        String time = condition.getStartTime();
        // With no start time every prefixed file is read and the end time is ignored. With a start
        // time, the end time must also be set, because replaceAll on a null end time throws
        // NullPointerException.
        if(time ==null)
        {
        	files = getAllFiles();
        }
        else
        {
	        
	        // Dashes become slashes so dash-separated dates match the yyyy/MM/dd pattern. Parsing
	        // stops after the day, so any time of day is dropped.
	        time = time.replaceAll("-","/");
	        cal.setTime(formater.parse(time, new ParsePosition(0)));
	        
	        final long fromTime = cal.getTimeInMillis();
	        time = condition.getEndTime();
	        time = time.replaceAll("-","/");
	        cal.setTime(formater.parse(time, new ParsePosition(0)));
	        final long toTime = cal.getTimeInMillis();
	        files =getAllFiles(fromTime, toTime);
        }
        // No thread is started when nothing matches, including when listFiles returns null for a
        // missing or unreadable directory.
        if(files==null || files.length<1)
        {
        	return false;
        }
    	Thread thread = new Thread(new Runnable(){
    		public void run()
    		{
    	    	// Files are read in listFiles order, which File does not guarantee to be sorted.
    	    	for(int i=0;i<files.length;i++)
    	    	{
    	    		if(stop)return;
    	    		parserFile(ID,condition,files[i]);
    	    	}
    	    	// The entry stays registered for three query intervals before removal, so a client
    	    	// polling at that interval can still fetch the last records. For example, an
    	    	// interval of 1000 ms keeps it for 3000 ms.
    	    	if(allLogReaders.containsKey(ID))
    	    	{
    	        	try
    				{
    	        		if(stop) return;
    					Thread.sleep(clientQueryInterval*3);
    	        	}catch(InterruptedException e){}
    	        	if(allLogReaders.containsKey(ID))
    	        	{
	    				allLogReaders.remove(ID);
    	        	}
    	    	}
    	    	// Only this final notification passes true, and it is sent even after a file ended
    	    	// with an error.
    	    	logHandler.notifyNewData(ID,true);
    	    	completed = true;
    		}
    	});
    	thread.start();
    	return true;
    }
    
    /**
     * Accepts files whose name is the prefix, a yyMMdd day, an underscore and any tail, with both
     * bounds inclusive.
     */
    private File[] getAllFiles(final long startTimeTmp, final long endTime )
    {
    	Calendar cal1 = Calendar.getInstance();
        final String YYMMDD1="yyMMdd-";
        final SimpleDateFormat formater1 = new SimpleDateFormat(YYMMDD1);
        
        cal1.setTimeInMillis(startTimeTmp);
        // File days parse to the start of their day, so the start bound is cut to its day as well.
        // An end bound that is the end day's start still equals that day's file time and accepts
        // it.
        cal1.set(Calendar.HOUR,0);
        cal1.set(Calendar.MINUTE,0);
        cal1.set(Calendar.SECOND,0);
        cal1.set(Calendar.MILLISECOND,0);
        final long startTime = cal1.getTimeInMillis();
        formater1.format(cal1.getTime());
        
        cal1.setTimeInMillis(endTime);
        formater1.format(cal1.getTime());
        
	    //get all the files in directory 
	    File dataDirFile = new File(dataDir);
        final Calendar cal = Calendar.getInstance();
        final String YYMMDD="yyMMdd";
        final SimpleDateFormat formater = new SimpleDateFormat(YYMMDD);
	    File[] allFiles = dataDirFile.listFiles(new FileFilter(){
			public boolean accept(File file) 
			{
				String name = file.getName();
				// Lock files that share the prefix are never read.
				if(name.startsWith(startFileName) && !name.endsWith(".lck"))
				{
					name = name.substring(startFileName.length());
					int index = name.indexOf("_");
					// There must be at least one character between the prefix and the first
					// underscore. Names without an underscore are skipped without logging.
					if(index>0)
					{
						name = name.substring(0,index);
						cal.setTime(formater.parse(name, new ParsePosition(0)));
						long time = cal.getTimeInMillis();
						if(time >= startTime && time <=endTime)
						{
	               FCLogger.debug.log(Level.INFO,
	                        "File accepted: " + name);
							return true;
						}
						cal.setTimeInMillis(time);
                FCLogger.debug.log(Level.INFO,
                        "File rejected: " + name);
					}
				}
				return false;
			}
	    });
	    return allFiles;
    }    

    /**
     * Takes the same name rule without any date check. The parsed day is computed but not used to
     * filter.
     */
    private File[] getAllFiles()
    {
        final String YYMMDD1="yyMMdd-";
        final SimpleDateFormat formater1 = new SimpleDateFormat(YYMMDD1);
	    //get all the files in directory 
	    File dataDirFile = new File(dataDir);
        final Calendar cal = Calendar.getInstance();
        final String YYMMDD="yyMMdd";
        final SimpleDateFormat formater = new SimpleDateFormat(YYMMDD);
	    File[] allFiles = dataDirFile.listFiles(new FileFilter(){
			public boolean accept(File file) 
			{
				String name = file.getName();
				if(name.startsWith(startFileName) && !name.endsWith(".lck"))
				{
					name = name.substring(startFileName.length());
					int index = name.indexOf("_");
					if(index>0)
					{
						name = name.substring(0,index);
						cal.setTime(formater.parse(name, new ParsePosition(0)));
						long time = cal.getTimeInMillis();
							
               FCLogger.debug.log(Level.INFO,
                    "File accepted: " + name);
               
							return true;
					}
				}
				return false;
			}
	    });
	    return allFiles;
    }    
    
    
    
	/**
	 * Reads the records of one log file into the buffer, waiting while the buffer is full.
	 *
	 * @param ID the id of the reading request
	 * @param condition the search condition
	 * @param file the log file to read
	 */
	public void parserFile(final String ID, final LogOperationCondition condition, File file)
	{
		// Blank lines are skipped. A stop request is honoured between lines and during each wait
		// for buffer space. An earlier file's error is set aside, so that only a malformed line of
		// this file ends it, and is kept when this file has none.
		int status = error;
		error = 0;
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(
					file)));
            FCLogger.debug.log(Level.INFO, "FIle name: " + file.getName());
			String line = null;
			while((line = reader.readLine())!=null)
			{
	    		if(stop)return;
				line = line.trim();
				if(line.equals("")) continue;
                String[] rowVals = setValues(condition, line);
                if(rowVals!=null)
                {
                    // bufferSize is kept apart from buffer.size() because getBuffer swaps the list
                    // underneath this loop.
                    if(bufferSize <MAX_BUFFER_SIZE)
                    {
                        FCLogger.debug.log(Level.INFO, "Buffer size less that "
                                                + MAX_BUFFER_SIZE + " records");
                        buffer.add(rowVals);
                        bufferSize++;
                    }
                    else
                    {
                        // This loop only ends when getBuffer resets bufferSize or stop is set; each
                        // cycle announces the full buffer so that the handler takes it.
                        while(bufferSize >= MAX_BUFFER_SIZE)
                        {
                    		if(stop)return;
                            FCLogger.debug.log(Level.INFO,
                                    "Buffer size greater that "
                                            + MAX_BUFFER_SIZE + " records");
                            try
                            {
                                Thread.sleep(clientQueryInterval);
                            }
                            catch (InterruptedException e)
                            { 
                                FCLogger.exception.log(Level.WARNING,
                                                "Error while waiting for reding");
                            }
                            logHandler.notifyNewData(ID,false);
                        }
                        buffer.add(rowVals);
                        bufferSize++;
                    }
                }else if(error!=0){
                	return;
                }
			}
			// Announces the partial buffer left at the end of each file, so the consumer sees
			// records before the buffer fills.
			if (bufferSize > 0)
			{
				logHandler.notifyNewData(ID,false);
			}
		}
        catch (FileNotFoundException e)
        {
            FCLogger.debug.info(
                            "Unable to open log file: " + file);
            FCLogger.exception.log(Level.WARNING,
                            "Unable to open log file: " + file);
            // The error is recorded, but the run thread still goes on to the next file.
            error =IOERROR;
        }
		catch(IOException e)
		{
            FCLogger.debug.info(
                            "Error while reading file: " + file);
            FCLogger.exception.log(Level.WARNING,
                            "Error while reading file: " + file);
		    error =IOERROR;
		}
		finally
		{
			if(error == 0) error = status;
			if(reader != null)
			{
				try
				{
					reader.close();
				}
				catch(IOException e)
				{
				}
			}
		}
	}

	/**
	 * @param condition the search condition
	 * @param line one line of the log file
     * @return array containing string values of the log file, or null if the line does not match.
	 */
	private String[] setValues(LogOperationCondition condition, String line)
	{
		// Fields used are 0 the time, 1 the client, 2 the account, 3 the function and the last the
		// result code, so a line needs at least seven fields.
		String[] vals = null;
	    try
	    {
	    	vals = CSVParser.parse(line);
	    }
        catch (InvalidParameterException e)
        {
            FCLogger.debug.fine(
                            "Found the Invalid line LINE= " + line);
            FCLogger.exception.log(Level.WARNING,
                            "Found the Invalid line LINE= " + line);
            error =PARSING;
			return null;
        }
	    if(vals.length<7)
	    {
	        error =PARSING;
			return null;
		}
		int index = -1;

		String result = vals[vals.length - 1];
		// The part after the last dot decides the result, so a code ending in ".S0000000" or
		// ".Q..." counts as success. A code without a dot is kept unchanged and skips the result
		// filter.
		index = result.lastIndexOf(".");
		if(index>=0)
		{
			result = result.substring(index+1,result.length());
			if(result.startsWith("S") || result.startsWith("Q"))
			{
				// isNoresult accepts both outcomes. Otherwise isResult selects successes only and
				// its absence selects failures only.
				if(condition.isNoresult() || condition.isResult())
				{
					vals[vals.length - 1] = "SUCCESS"; 
				}
				else
				{
					return null;
				}
			}
			else
			{
				if(condition.isNoresult() || !condition.isResult())
				{
					vals[vals.length - 1] = "FAILURE"; 
				}
				else
				{
					return null;
				}
			}
		}
		long time = DateUtils.getTimeInMilliSeconds(vals[0]);
		// Client, function and account filters apply only when both times or neither are set. With
		// only one time set, every line passes unfiltered.
		if(condition.getStartTime()!=null && condition.getEndTime()!=null)
		{
			if(time < condition.getStartTimeLong() || time > condition.getEndTimeLong())
			{
				return null;
			}
			List list= condition.getSelectedClients();
			if(list != null && !list.contains(vals[1]))
			{
                return null;
			}
			list= condition.getSelectedFunctions();
			if (list!=null)
			{
				for(int i=0;i<list.size();i++)
				{
					// The condition's own function list is rewritten in place, so callers see
					// normalised names. The log field is compared as-is and must already be
					// normalised.
					list.set(i,ignoreCase(list.get(i).toString()));
				}
			}
			if(list != null && !list.contains(vals[3]))
			{
                return null;
			}
			list= condition.getSelectedAccounts();
			if(list != null && !list.contains(vals[2]))
			{
                return null;
			}
		}else if(condition.getStartTime()==null && condition.getEndTime()==null)
		{
			List list= condition.getSelectedClients();
			if(list != null && !list.contains(vals[1]))
			{
                return null;
			}
			list= condition.getSelectedFunctions();
			if(list!=null)
			{
				for(int i=0;i<list.size();i++)
				{
					list.set(i,ignoreCase(list.get(i).toString()));
				}
			}
			if(list != null && !list.contains(vals[3]))
			{
                return null;
			}
			list= condition.getSelectedAccounts();
			if(list != null && !list.contains(vals[2]))
			{
                return null;
			}
		}
		// Fields 5 and 6 are swapped in every returned row.
		String temp = vals[5];
		vals[5] = vals[6];
		vals[6] = temp;
		return vals;
	}
    /**
     * @param interval the wait time for the next query, in milliseconds
     */
    public void setInterval(long interval)
    {
        clientQueryInterval = interval;
    }

	/**
	 * @param map all running log readers
	 */
	public void setAllMessageLogReaders(Map map)
	{
		allLogReaders = map;
	}

	/**
	 * @return the error code of the last reading, 0 if none
	 */
	public int getErrorStatus()
	{
		return error;
	}
    
	/**
	 * @param b true to stop reading
	 */
	public void stopReading(boolean b)
	{
		FCLogger.debug.log(Level.INFO, "Stopped reading");
		stop = b;
	}

	/**
	 * @param val the value to normalize
	 * @return the value without spaces and slashes, in upper case
	 */
	public String ignoreCase(String val)
	{
		// For example, "Op Log/Read" becomes "OPLOGREAD".
		String str = val.replaceAll(" ","");
		str = str.replaceAll("/","");
		str = str.toUpperCase();
		return str;
	}
	/**Maximum size of the buffer.<br>*/
	public static final int MAX_BUFFER_SIZE=500;
	/**The wait time for next query. In millisecond*/
	private long clientQueryInterval;
	/**All message Log readers*/
	private Map allLogReaders;
	/**To indicate the reading is completed.<br>*/
	private boolean completed;
	/**The size of current buffer.*/
	private int bufferSize;
	/**Storage of gotten log infomation from files.*/
	private List buffer;
	/**The directory path of data.*/
	private String dataDir;
	/**Log file's prefix.*/
	private String startFileName;
	/**The handler notified when new data is available.*/
	private OperationLogHandler logHandler;
	/**Error code*/
	private int error = 0;
	/**Error code for IO error.*/
	public static int IOERROR = 2;
	/**Error code for Parsing error.*/
	public static int PARSING = 3;
	/**true until the buffer has been taken for the first time*/
	private boolean firstSet = true;
	/**stop reading flag*/
	private boolean stop = false;
	
	/**
	 * Constructor
	 * 
	 * @param logHandler the handler notified when new data is available.
	 * @param dataDir the place where contains data
	 * @param startFileName the prefix of the log file name.
	 */
   public OperationLogReader(OperationLogHandler logHandler,String dataDir, String startFileName)
   {
   	   this.logHandler = logHandler;
 	   this.dataDir = dataDir;
	   this.startFileName = startFileName;
	   bufferSize = 0;
	   buffer = Collections.synchronizedList(new ArrayList(MAX_BUFFER_SIZE));
   }
}
