/*
 * Reads a sensor CSV file line by line and skips blank lines and lines starting with '#'. Each
 * remaining line is split with CSVParser and validated into error codes, and a valid row is kept
 * only if its trimmed first column has not been seen before. Failed lines are recorded in errorMap
 * by line number and set ERROR, while the return value of doImport reports only file-level
 * failures. Call doImport before getData, which reshapes the kept rows into ten-column table rows.
 */
package com.selvinia.mobius.tool.multiplepatch.ui;

import com.selvinia.mobius.tool.multiplepatch.utils.CSVParser;
import com.selvinia.mobius.tool.multiplepatch.utils.ErrorCodes;
import com.selvinia.mobius.tool.multiplepatch.utils.LogMessage;
import com.selvinia.mobius.tool.multiplepatch.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * CSV Import Action. Imports and Validates data in the CSV
 */
public class CSVImportAction implements ActionConstants {

    private  File csvFile;

    /**
     * Accepted rows in file order, each the raw token array of 7 or 8 entries.
     */
    private  List<String[]> data;

    /**
     * Counts every physical line read, including skipped blank and comment lines, so errorMap keys
     * are 1-based line numbers in the file.
     */
    private Integer lineNo = 0;

    /**
     * Trimmed addresses already accepted, used to reject later rows that share a first column.
     */
    private Set<String> sensors;
    
    /**
     * Maps a line number to the codes validate returned for it; only lines that failed validation
     * appear here.
     */
    protected Map<Integer, Integer[]> errorMap;

    private boolean DEBUG = true;

    /**
     * Set when any line fails validation and never cleared, so it describes the whole import done
     * by this instance.
     */
    protected boolean ERROR = false;
    
    /**
     * Never assigned true, so a repeated address is always logged and its row dropped.
     */
    private boolean DUPLICATE = false;

    public CSVImportAction(File csvFile) {
        this.csvFile = csvFile;
        this.sensors = new HashSet<String>();
        this.data = new ArrayList<String[]>();
        this.errorMap = new HashMap<Integer, Integer[]>();
    }

    public int doImport() {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(this.csvFile)));

            String line = "";
            while ((line = in.readLine()) != null) {
                ++this.lineNo;
                if (line.equals("") || line.startsWith("#"))
                    continue;

                String[] tokens = CSVParser.parse(line);

                // A null parse result is skipped without recording an error.
                if (tokens == null)
                    continue;
                
                Integer[] error = validate(tokens);
                // A negative first code marks a failed line. The whole array is stored so every
                // problem on that line can be reported.
                if (error[0]<0){
                    ERROR = true;
                    this.errorMap.put(this.lineNo, error);
                    continue;
                }

                String add = tokens[0].trim();
                if(DUPLICATE){
                	this.sensors.add(add);
                	this.data.add(tokens);
                }else{
                	if (!this.sensors.contains(add)) {
    		                this.sensors.add(add);
    		                this.data.add(tokens);
    		        } else {
    		               if(DEBUG)
    		                   LogMessage.MULTIPATCH.log(Level.INFO, "Sensor with address is repeated :" + add);
    		        }
                }
                
            }
            // SUCCESS is returned even when some lines failed, so callers must also check ERROR or
            // errorMap.
            return ErrorCodes.SUCCESS;
        } catch (FileNotFoundException e) {
            if (DEBUG)
                e.printStackTrace();

            return ErrorCodes.ERROR_CSVFILE_NOTFOUND;

        } catch (IOException e) {
            if (DEBUG)
                e.printStackTrace();

            return ErrorCodes.ERROR_IOEXCEPTION;

        } finally {
            // Closing in finally releases the reader on the success path and on both error
            // returns.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    if (DEBUG)
                        e.printStackTrace();
                }
            }

        }

    }
    
    /**
     * Returns a single ERROR_LINE_INVALID for a wrong column count, every field error found on the
     * line, or a single SUCCESS. The columns are address, interface, model, version, build id,
     * user name, password and an optional HTTP port.
     */
    private Integer[] validate(String[] tokens){
        List<Integer> errors = new ArrayList<Integer>();
        // A line with 6 or 9 columns is rejected before any field check, so no per-field codes are
        // reported for it.
        if (tokens.length < 7 || tokens.length > 8 ) {
            return new Integer[]{ErrorCodes.ERROR_LINE_INVALID};
        }

        if (!Utils.validateIP(tokens[0]))
            errors.add(ErrorCodes.ERROR_SENSORADDRESS_INVALID);

        // Interface and build id are optional: only a non-blank value is checked for ASCII.
        if (tokens[1] != null && !tokens[1].trim().equals("")) {
            if (!Utils.isAscii(tokens[1]))
                errors.add(ErrorCodes.ERROR_INTERFACE_INVALID);

        }

        if(tokens[2] == null || tokens[2].trim().equals("")){
            errors.add(ErrorCodes.ERROR_MODELNUMBER_EMPTY);
        }else if (!Utils.isAscii(tokens[2])) 
            errors.add(ErrorCodes.ERROR_MODELNUMBER_INVALID);

        if(tokens[3] == null || tokens[3].trim().equals("")){
            errors.add(ErrorCodes.ERROR_VERSIONNUMBER_EMPTY);
        }else if (!Utils.isAscii(tokens[3]))
            errors.add(ErrorCodes.ERROR_VERSIONNUMBER_INVALID);

        if (tokens[4] != null && !tokens[4].trim().equals("")) {
            if (!Utils.isAscii(tokens[4]))
                errors.add(ErrorCodes.ERROR_BUILDID_INVALID);

        }

        if (tokens[5] == null || tokens[5].trim().equals(""))
            errors.add(ErrorCodes.ERROR_USERNAME_INVALID);

        if (tokens[6] == null || tokens[6].trim().equals(""))
            errors.add(ErrorCodes.ERROR_PASSWORD_INVALID);

        // The port is checked only when the eighth column is present and non-blank; a blank port
        // later receives the default in getData.
        if((tokens.length==8) && (tokens[7] != null) && tokens[7].trim().length()>0 && !Utils.isInteger(tokens[7]))
                errors.add(ErrorCodes.ERROR_HTTPPORT_INVALID);

        if(!errors.isEmpty()){
            return errors.toArray(new Integer[errors.size()]);
        }else{
        	return new Integer[]{ErrorCodes.SUCCESS};
        }

    }

    /**
     * Returns null rather than an empty map when no row was accepted. Keys are 0-based positions
     * in acceptance order, not file line numbers.
     */
    public Map<Integer, String[]> getData() {
        Map<Integer, String[]> newdata = null;
        if (data != null && data.size() > 0) {
        	newdata = new HashMap<Integer,String[]>();
            for (int i = 0; i < data.size(); i++) {
                String[] sensor = data.get(i);
                // Column 0 is the flag and column 1 is an empty string. The 7 or 8 tokens fill
                // columns 2 through 8 or 2 through 9, so with 7 tokens column 9 is null and gets
                // the default port.
                String[] cols = new String[10];
                cols[0] = BOOLEAN_TRUE;
                cols[1] = "";
                System.arraycopy(sensor, 0, cols, 2, sensor.length);
                if(cols[9]==null || cols[9].trim().length()<=0){
                    cols[9] = Utils.DEFAULT_HTTP_PORT;
                }
                newdata.put(i, cols);
            }
            return newdata;
        } else
            return null;
    }

    /**
     * After doImport this is the number of lines read, comment and blank lines included; it stays
     * 0 if the file was not found.
     */
    public Integer getLineNumber() {
        return lineNo;
    }

}
