/*
 * Static helpers for a batch patch tool that work on strings, files and numeric codes, without
 * objects of their own. Validators check dates written with slashes, MAC and IPv4 address shapes,
 * port numbers, character ranges and duplicate entries, and return false instead of throwing for
 * most bad input. Error and status codes from ErrorCodes and PatchStatusConstants are turned into
 * printable names. Dotted version strings are compared by packing them into one int, and patch
 * file names are cut apart to get a version and a sensor type. The public static counters are the
 * one piece of state, shared by every caller.
 */
package com.selvinia.mobius.tool.multiplepatch.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {

    /**
     * Dotted version in the form getValue reads, so it can serve as the limit argument of
     * isVersionNumber.
     */
    public static final String VER43 = "4.3.2";

    // Batch Update Status Variables
    public static int failed = 0;
    /**
     * These counters and the one declared just above tally a batch run's outcomes as class-wide
     * state; they start at zero and no method in this class changes them, so callers set and read
     * them.
     */
    public static int sucess = 0;
    public static int onGoing = 0;
    public static int notYet = 0;

    /**
     * Kept as a string, matching what isInteger parses; "80" is inside its 1 to 65535 range.
     */
    public static final String DEFAULT_HTTP_PORT               = "80";

    //Global variables
    private static final String PATCH_START                    = "Patch-";

    /**
    *
    * If null, returns ""
    * else returns the same string
    *
    * @param src
    * @return
    */
    public static String convertNull(String src) {
        if (src == null) {
            return "";
        }
        return src;
    }

    /**
     * Concatenate an array of string with one separator
     * @param strs
     * @return
     */
    public static String concat(String[] strs, String sep) {
        // A null or empty array gives "" rather than throwing.
        if (strs == null || strs.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strs.length; i++) {
            sb.append(strs[i]);
            // Breaking after the last element keeps a separator out of the end, so {"a","b","c"}
            // with "," gives "a,b,c".
            if (i == strs.length - 1) {
                break;
            }
            sb.append(sep);
        }
        return sb.toString();
    }

    public static boolean isEmptyOrNull(String str) {
        // Whitespace-only input such as "   " trims to length 0 and counts as empty.
        if (str == null || str.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Delete a directory recursively
     * @param dir
     * @return
     */
    public static boolean deleteDir(File dir) {
        // Children are removed depth first, since File.delete refuses a directory that still has
        // entries.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    // The first failure stops the walk, so earlier children stay deleted while the
                    // rest remain.
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // Reached for plain files, empty directories and directories whose children were all
        // removed.
        return dir.delete();
    }

    /**
     * Check the format of time, yyyy/mm/dd
     * @param timestamp
     * @return
     */
    public static boolean isValidTimeStamp(String timestamp) {
        if (timestamp != null) {
            String[] date = timestamp.split("/");
            // Fewer than three slash-separated parts cannot hold year, month and day.
            if (date == null || date.length <= 2) {
                return false;
            }
            try {
                GregorianCalendar gcDate = new GregorianCalendar();
                // checking the format with yyyy/mm/dd
                gcDate.clear();
                // With leniency off, an out-of-range field makes the calendar throw instead of
                // rolling into the next month.
                gcDate.setLenient(false);
                int year = Integer.parseInt(date[0]);
                int month = Integer.parseInt(date[1]);
                // Only the text before the first space is the day, so a day part such as "5 10:00"
                // reads as 5.
                int day = Integer.parseInt(date[2].split(" ")[0]);
                // year / 1000 must fall between 1 and 10, which admits years 1000 through 10999.
                if (year / 1000 > 10 || year / 1000 < 1) {
                    return false;
                }
                if (month > 12) {
                    return false;
                }
                if (day > 32) {
                    return false;
                }
                // calendar months are zero-based
                gcDate.set(year, month - 1, day);
                // Reading a field forces the non-lenient calendar to check the set values; day 31
                // in a 30-day month, or month 0 (stored as -1), throws and is caught below as
                // false.
                gcDate.get(GregorianCalendar.DAY_OF_MONTH);
            }
            catch (Exception e) {
                return false;
            }
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Check the format of a MAC address, xx:xx:xx:xx:xx:xx
     */
    public static boolean isvalidMacAddress(String mac) {
        // Seventeen characters is six two-digit groups plus five colons.
        if (mac.length() != 17) {
            return false;
        }
        String validMac = "0123456789abcdefABCDEF";
        String[] tokens = mac.split(":");
        if (tokens.length != 6) {
            return false;
        }
        for (String string : tokens) {
            if (string.length() != 2) {
                return false;
            }
            for (int i = 0; i < 2; i++) {
                if (validMac.indexOf(string.charAt(i)) < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Parsing the date
     */
    public static Date parseDate(String timestamp) {
        // A new formatter is made each call because SimpleDateFormat keeps mutable state; its
        // pattern uses dashes, unlike the slashes isValidTimeStamp checks.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = df.parse(timestamp);
            return date;
        }
        catch (Exception e) {
            // Any parse failure comes back as null, so callers must test for null before using the
            // date.
            return null;
        }
    }

    /**
     * Check to see if string only contains characters below 0xFF
     */
    public static boolean isAscii(String str) {
        // Null, empty or whitespace-only input returns false rather than true.
        if (str == null || str.trim().equals("")) {
            return false;
        }
        for (char c : str.toCharArray()) {
            // The test is c >= 0xFF, so the character 0xFF itself is also rejected.
            if (c >= '\u00ff') {
                return false;
            }
        }
        return true;

    }

    /**
     *
     * Method to check duplicate exists in a string list
     *
     * @param list
     * @return
     */
    public static boolean containsDuplicates(List<String> list) {
        Map<String, Integer> freqMap = new HashMap<>();
        for (String mac : list) {
            // Only the keys matter; the stored 1 is never read back.
            Integer freq = freqMap.get(mac);

            // Returns at the first repeat, so later entries are not read; an empty list gives
            // false.
            if (freq != null) {
                return true;
            }
            freq = 1;
            freqMap.put(mac, freq);
        }
        return false;
    }

    public static boolean validateIP(String ip) {
        if (ip == null || ip.equals("")) {
            return false;
        }
        // Checks only the shape of four dot-separated groups of one to three digits, so each group
        // can hold any value from 0 to 999.
        return ip.matches("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");
    }

    public static boolean isInteger(String port) {
        try {
            int httpPort = Integer.parseInt(port);
            // Ports run 1 to 65535; "0" and "70000" parse but return false.
            if (httpPort > 65535 || httpPort < 1) {
                return false;
            }
        }
        catch (NumberFormatException e) {
            // Null and non-numeric text both raise NumberFormatException from parseInt and end
            // here.
            return false;
        }
        return true;
    }

    private byte[] getMacBytes(String macStr) throws IllegalArgumentException {
        byte[] bytes = new byte[6];
        String[] hex = macStr.split(":");
        if (hex.length != 6) {
            throw new IllegalArgumentException("Invalid MAC address:" + macStr);
        }
        try {
            for (int i = 0; i < 6; i++) {
                // Each group is read in base 16 and narrowed to a byte, so "ff" becomes 255 and
                // then -1.
                bytes[i] = (byte) Integer.parseInt(hex[i], 16);
            }
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid hex digit in MAC address:" + macStr);
        }
        return bytes;
    }

    public static String convertPassword(String pass) {
        StringBuffer data = new StringBuffer();
        for (char c : pass.toCharArray()) {
            // The result has one '*' per character and keeps the input's length.
            data.append('*');
        }
        return data.toString();
    }

    public static String getErrorMsg(int error) {
        String errorMsg = "";
        switch (error) {
        case ErrorCodes.ERROR_CSVFILE_NOTFOUND:
            errorMsg = "ERROR_CSVFILE_NOTFOUND";
            break;
        case ErrorCodes.ERROR_CSVFILE_INVALID:
            errorMsg = "ERROR_CSVFILE_INVALID";
            break;
        case ErrorCodes.ERROR_SENSORADDRESS_INVALID:
            errorMsg = "ERROR_SENSORADDRESS_INVALID";
            break;
        case ErrorCodes.ERROR_INTERFACE_INVALID:
            errorMsg = "ERROR_INTERFACE_INVALID";
            break;
        case ErrorCodes.ERROR_MODELNUMBER_INVALID:
            errorMsg = "ERROR_MODELNUMBER_INVALID";
            break;
        case ErrorCodes.ERROR_VERSIONNUMBER_INVALID:
            errorMsg = "ERROR_VERSIONNUMBER_INVALID";
            break;
        case ErrorCodes.ERROR_BUILDID_INVALID:
            errorMsg = "ERROR_BUILDID_INVALID";
            break;
        case ErrorCodes.ERROR_USERNAME_INVALID:
            errorMsg = "ERROR_USERNAME_INVALID";
            break;
        case ErrorCodes.ERROR_PASSWORD_INVALID:
            errorMsg = "ERROR_PASSWORD_INVALID";
            break;
        case ErrorCodes.ERROR_PATCHFOLDER_NOTFOUND:
            errorMsg = "ERROR_PATCHFOLDER_NOTFOUND";
            break;
        case ErrorCodes.ERROR_PATCHFOLDER_EMPTY:
            errorMsg = "ERROR_PATCHFOLDER_EMPTY";
            break;
        case ErrorCodes.ERROR_LINE_INVALID:
            errorMsg = "ERROR_LINE_INVALID";
            break;
        case ErrorCodes.ERROR_VERSIONNUMBER_EMPTY:
            errorMsg = "ERROR_VERSIONNUMBER_EMPTY";
            break;
        case ErrorCodes.ERROR_MODELNUMBER_EMPTY:
            errorMsg = "ERROR_MODELNUMBER_EMPTY";
            break;
        case ErrorCodes.ERROR_SENSORADDRESS_DUPLICATE:
            errorMsg = "ERROR_SENSORADDRESS_DUPLICATE";
            break;
        case ErrorCodes.ERROR_HTTPPORT_INVALID:
            errorMsg = "ERROR_HTTPPORT_INVALID";
            break;
        // Codes not listed above, including any unknown value, are reported as
        // "ERROR_IOEXCEPTION".
        default:
            errorMsg = "ERROR_IOEXCEPTION";
            break;
        }
        return errorMsg;
    }

    public static String getStatusMsg(int status) {
        String statusMsg = "";
        switch (status) {
        case PatchStatusConstants.NO_PATCH_FOUND:
            statusMsg = "NO_PATCH_FOUND";
            break;
        case PatchStatusConstants.PROCESS_UPDATE_FAILED:
            statusMsg = "PROCESS_UPDATE_FAILED";
            break;
        case PatchStatusConstants.PROCESS_PATCH_BROKEN:
            statusMsg = "PROCESS_PATCH_BROKEN";
            break;
        case PatchStatusConstants.PROCESS_UPDATE_SUCCESS:
            statusMsg = "PROCESS_UPDATE_SUCCESS";
            break;
        // The returned text differs from the constant name here, and for PROCESS_SYSTEM_BROKEN
        // below.
        case PatchStatusConstants.ERROR_CONNECTION_REFUSED:
            statusMsg = "CONNECTION_REFUSED";
            break;
        case PatchStatusConstants.ERROR_HTTP_INTERNALSERVER:
            statusMsg = "ERROR_HTTP_INTERNALSERVER";
            break;
        case PatchStatusConstants.ERROR_IOEXCEPTION:
            statusMsg = "ERROR_IOEXCEPTION";
            break;
        case PatchStatusConstants.PROCESS_SYSTEM_BROKEN:
            statusMsg = "ERROR_SYSTEM_BROKEN";
            break;
        case PatchStatusConstants.INCOMPATIBLE:
            statusMsg = "INCOMPATIBLE";
            break;
        case PatchStatusConstants.PROCESS_LOGIN_FAILED:
            statusMsg = "PROCESS_LOGIN_FAILED";
            break;
        // Any status not listed above, such as one still in progress, is reported as
        // "PROCESS_ONGOING".
        default:
            statusMsg = "PROCESS_ONGOING";
            break;
        }
        return statusMsg;
    }

    /**
     * Check if the firmware version is at least the given limit
     */
    public static boolean isVersionNumber(String version, String limit) {

        // Compares the numbers of getValue, so "4.3.2" against "4.3.1" and "5.0" against "4.3.2" are true.
        int versionInt = getValue(version);
        // A part that is not a number, as in "4.3a", throws NumberFormatException out of getValue
        // and through this method.
        int limitInt = getValue(limit);
        if (versionInt >= limitInt) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Splits the version string with . and makes one number of the parts, three digits a part
     * and at least three parts, so "5.0" (5000000) is above "4.3.2" (4003002)
     */
    public static int getValue(String version) throws NumberFormatException {
        String[] versions = version.split("\\.");
        int value = 0;
        // "4.3" runs three rounds: 4, 4003, then 4003000. A part above 999 carries into the part
        // before it, so "4.1000" also packs to 5000000, equal to "5.0"; four parts still fit an
        // int, but five or more exceed its range.
        for (int i = 0; i < Math.max(versions.length, 3); i++) {
            value = value * 1000 + (i < versions.length ? Integer.parseInt(versions[i]) : 0);
        }
        return value;
    }


    /**
     * Retrieves the individual version number
     */
    public static String splitPatch(File file) {
        String patchName = file.getName();
        String[] versionTarGz = patchName.split("_");
        // The name must contain "_", or index 1 is out of bounds; split takes a regex, so each "."
        // in ".tar.gz" matches any character, and "Patch-X_4.3.2.tar.gz" yields "4.3.2".
        String versions = versionTarGz[1].split(".tar.gz")[0];
        return versions;
    }

    public static String getSensorType(File file) {
        String patchName = file.getName();
        String sensorType = null;
        // Names without the prefix return null, and callers must handle that.
        if (patchName.startsWith(PATCH_START)) {
            // Takes the text between the prefix and the first "_", so "Patch-X_4.3.2.tar.gz" gives
            // "X"; with no "_" at all, indexOf returns -1 and substring throws.
            sensorType = patchName.substring(PATCH_START.length(), patchName.indexOf("_"));
        }
        return sensorType;
    }
}
