/*
 * Runs the system ping program as a child process and turns its output into one number: the
 * average round-trip time in milliseconds multiplied by 1000, or -1 when no value is found. The
 * static initializer reads os.name once per class load and matches it to an OS tag, which also
 * sets the windows or sunOS flag. It then takes that OS's ping command line from a command file
 * and splits it into program, count flag and timeout flag. doPing builds the per-OS command, scans
 * the output for a reply marker, a 100% loss line and a statistics line, and passes the statistics
 * to the OS-specific parser. The static command settings are shared by all instances, while
 * replyIsAlive is per instance and links doPing to getPingResult, which is why doPing is
 * synchronized.
 */
package com.selvinia.checker.ping.server;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.checker.ping.PingCheckConstants;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Logger;

public class PingChecker {
  /**
   * Used both to join command parts and, in setPingCommand, to split the configured command line.
   */
  private static String SPACE = " ";
  /**
   * Set only by getOStag. With sunOS the whole command line is the program and fixed arguments are
   * used; with windows the timeout is scaled and a reply line is required.
   */
  private static boolean sunOS = false;
  private static boolean windows = false;
  private static String osName = "";
  /**
   * Program part of the command, shared by all instances; it is null only until the static block
   * runs.
   */
  private static String pingCommand = null;
  /**
   * The count and timeout flags stay null when the configured line has fewer tokens, and the
   * command then leaves out that option.
   */
  private static String countParam = null;
  private static String timeoutParam = null;
  
  private static Logger debugLog = CPLogger.debug;
  private static Logger exceptionLog = CPLogger.exception;
  /**
   * Set by doPing when a reply line is seen and read by getPingResult on Windows; reset at the
   * start of each ping.
   */
  private boolean replyIsAlive = false;

  static {
    // pingCommand is still null when the class loads, so the setup runs once per class load.
    if (pingCommand == null) {
      initialize();
    }
  }

  private static void initialize() {
    pingCommand = "";
    setOSName();

    try {
      // Failures are only logged here and never reach callers; countParam and timeoutParam then
      // stay null, so doPing builds a command from the program and host alone.
      setPingCommand();
    }
    catch (IOException e) {
      exceptionLog.info("ERROR doPing() while executing the " + pingCommand + " " + e);
    }
  }

  private static void setOSName() {
    try {
      osName = System.getProperty("os.name");
    }
    catch (java.lang.NullPointerException e) {
      debugLog.info("getOSName() Exception while getting  os name using java property " + e);
    }
    debugLog.info("Localhost OS is " + osName);
  }

  private static void setPingCommand() throws IOException {
    // getPingCommandLine calls getOStag first, so the sunOS flag tested next is already set.
    String pingCommandLine = getPingCommandLine().trim();

    // On SunOS the whole line, spaces included, becomes the program part and no flags are split
    // off.
    if (sunOS) {
      pingCommand = pingCommandLine;
    }
    else {
      // Split on a single space: "ping -c -w" gives program "ping", count flag "-c" and timeout
      // flag "-w". A double space yields an empty token and shifts the count, and a line of more
      // than three tokens sets nothing, leaving pingCommand empty.
      String[] pingCom = pingCommandLine.split(SPACE);
      switch (pingCom.length) {
      case 1:
        pingCommand = pingCom[0];
        break;
      case 2:
        pingCommand = pingCom[0];
        countParam = pingCom[1];
        break;
      case 3:
        pingCommand = pingCom[0];
        countParam = pingCom[1];
        timeoutParam = pingCom[2];
        break;
      default:
      }
    }
  }

  /**
   * Prefixes are tested in the order written and the first match wins. Only the Windows, Windows
   * XP and SunOS branches set a flag; any other match leaves both flags false, so the generic
   * command path is used.
   */
  private static String getOStag(String osName) {
    if (osName.startsWith(PingCheckConstants.WINDOWS)) {
      windows = true;
      return PingCheckConstants.WINDOWS;
    }
    else if (osName.startsWith(PingCheckConstants.SUNOS)) {
      sunOS = true;
      return PingCheckConstants.SUNOS;
    }
    else if (osName.startsWith(PingCheckConstants.LINUX))
      return PingCheckConstants.LINUX;
    else if (osName.startsWith(PingCheckConstants.FREEBSD))
      return PingCheckConstants.FREEBSD;
    else if (osName.startsWith(PingCheckConstants.OPENBSD))
      return PingCheckConstants.OPENBSD;
    else if (osName.startsWith(PingCheckConstants.MACINTOSH))
      return PingCheckConstants.MACINTOSH;
    else if (osName.startsWith(PingCheckConstants.NETBSD))
      return PingCheckConstants.NETBSD;
    else if (osName.startsWith(PingCheckConstants.WINDOWS_XP)) {
      windows = true;
      return PingCheckConstants.WINDOWS_XP;
    }
    else {
      // An unrecognised OS name yields null, which getPingCommandLine turns into the bare "ping"
      // command.
      return null;
    }
  }

  private static String getPingCommandLine() throws IOException {
    String ostag = getOStag(osName);
    if (ostag == null) {
      CPLogger.debug.warning("osName doesn't exist in file. osName: " + osName);
      // No flags follow in this case, so every command is the program plus the host.
      return "ping";
    }

    BufferedReader br;
    // The command file is looked for first as a resource relative to this class, then at the
    // classpath root, then as a file relative to the working directory. A missing file at that
    // last step throws FileNotFoundException, which is an IOException.
    InputStream is = PingChecker.class.getResourceAsStream(PingCheckConstants.OS_COMMANDS_PROP);
    if (is != null) {
      br = new BufferedReader(new InputStreamReader(is));
    }
    else {
      URL path = PingChecker.class.getResource("/" + PingCheckConstants.OS_COMMANDS_CONF);
      if (path != null) {
        br = new BufferedReader(new InputStreamReader(path.openStream()));
      }
      else {
        br = new BufferedReader(new InputStreamReader(new FileInputStream(PingCheckConstants.OS_COMMANDS_CONF)));
      }
    }


    String line = null;
    String cmdLine = null;
    boolean stored = false;
    while ((line = br.readLine()) != null) {
      line = line.trim();
      // Any line containing the OS tag as a substring opens that OS's section.
      if (line.indexOf(ostag) > -1) {
        stored = true;
      }

      if (stored) {
        if (line.indexOf(PingCheckConstants.PING_TAG) > -1) {
          // The value is everything after the last '=', so "key=ping -c" gives "ping -c". If a
          // section holds several matching lines, the last one read wins.
          cmdLine = line.substring(line.lastIndexOf("=") + 1);
        }
      }

      // A line containing '}' closes the section. This is checked after the pingCommand test, so
      // that same line is still read.
      if (line.indexOf('}') > -1) {
        stored = false;
      }

    }
    // Without the line the command stays empty, as with a missing file, and every host reads -1.
    if (cmdLine == null) {
      throw new IOException("no pingCommand for " + ostag + " in OSCommands.conf");
    }
    return cmdLine;
  }

  /**
   * Returns -1 when the command cannot start, when the output shows 100% loss, or when no
   * statistics line is parsed.
   */
  public synchronized long doPing(PingTargetHost targetHost) {
    String hostname = targetHost.getHostAddress();
    int count = targetHost.getCount();
    int timeout = targetHost.getTimeout();
    String response = "";
    long pingResult = -1L;
    // Cleared on each call because the field outlives each ping on this instance.
    replyIsAlive = false;

    String command = null;
    // SunOS ignores the host's count and timeout; Windows passes the timeout scaled by 1000.
    if (sunOS) {
      command = getSunOSExecuteCommand(hostname);
    }
    else if (windows) {
      command = getExecuteCommandForWindows(hostname, count, timeout);
    }
    else {
      command = getExecuteCommand(hostname, count, timeout);
    }

    Runtime r = Runtime.getRuntime();
    Process p = null;
    BufferedReader br = null;
    String line = null;
    debugLog.info("Executing " + command);
    try {
      // exec(String) splits the command on whitespace, so each flag, each value and the host
      // become separate arguments.
      p = r.exec(command);
      response = "";
      line = "";
    }
    catch (IOException e) {
      exceptionLog.info("ERROR doPing() while executing the " + pingCommand + " " + e);
      // Returning before the next try means the finally block never sees a null process or reader.
      return -1L;
    }

    try {
      // Only standard output is read; error output is not consumed.
      br = new BufferedReader(new InputStreamReader(p.getInputStream()));
      while ((line = br.readLine()) != null) {
        // The reply marker matters only on Windows, where getPingResult needs it before it parses
        // statistics.
        if (line.indexOf("Reply from") > -1) {
          replyIsAlive = true;
        }
        else if ((line.indexOf("100%") > -1) && (line.indexOf("loss") > -1)) {
          CPLogger.debug.info("Unreachable host " + targetHost.getHostAddress());
          
          // Returning here still runs the finally block, which closes the reader and ends the
          // process.
          return -1;
        }
        else if ((line.indexOf("Maximum") > -1) || (line.indexOf("min/") > -1) ) {
          // The Windows summary contains "Maximum" and the other formats contain "min/". If
          // several lines match, the last one is parsed.
          response = line;
        }
      }

      // No statistics line leaves the result at -1.
      if (response.length() != 0) {
        pingResult = getPingResult(response);
      }

    }
    catch (IOException e) {
      // A read failure keeps the result at -1, since the parse after the loop is skipped.
      debugLog.info("ERROR doPing() while reading the result of " + pingCommand + " " + e);
    }
    finally {

      try {
        br.close();
      } catch (IOException e1) {
        exceptionLog.info("Exception thrown while closing the stream " + e1.getMessage());
      }
      // releases the process and its other streams
      p.destroy();

    }

    return pingResult;
  }

  private long getPingResult(String tmp) {
    long result = -1L;

    // On Windows, a statistics line with no reply line earlier in the output still gives -1.
    if (windows) {
      if (replyIsAlive) {
        result = getPingForWindows(tmp);
      }
    }
    else
      result = getPingForOthers(tmp);

    return result;
  }

  private long getPingForWindows(String tmp) {
    // For "Minimum = 1ms, Maximum = 3ms, Average = 2ms" the third part gives "2" and the result
    // 2000; only the average decides the return value.
    String[] strary = tmp.split(",");
    // Fewer than three comma-separated parts means the line is not a Windows summary.
    if (strary.length < 3) {
      CPLogger.debug.warning("UNPased line as " + tmp + ". So return -1.");
      return -1L;
    }
    
    String min = strary[0].trim();
    String max = strary[1].trim();
    String avg = strary[2].trim();

    min = min.substring(min.indexOf("=") + 1, min.indexOf("ms"));
    max = max.substring(max.indexOf("=") + 1);
    avg = avg.substring(avg.indexOf("=") + 1, avg.indexOf("ms"));

    min.trim();
    max.trim();
    // A non-numeric average throws NumberFormatException, which is not caught on the way out of
    // doPing.
    return (long) (Double.parseDouble(avg.trim()) * 1000);
  }

  private long getPingForOthers(String tmp) {
    //  sparc
    // 5 packets transmitted, 5 packets received, 0% packet loss
    // round-trip (ms)  min/avg/max/stddev = 0.39/0.41/0.45/0.02
    //
    // linux
    // rtt min/avg/max/mdev = 0.677/0.782/0.897/0.071 ms

    String[] timeary = null;
    String szTime;
    // The statistics come from after the '=' and before "ms". For the linux sample the second slash
    // value, the average 0.782, becomes 782.
    szTime = tmp.substring(tmp.indexOf("=") + 1);
    // The sparc sample has no "ms" after the '=', so the whole remainder is kept and its average
    // 0.41 becomes 410.
    if(szTime.indexOf("ms") > 0){
      szTime = szTime.substring(0, szTime.indexOf("ms"));
    }
    
    timeary = szTime.trim().split("/");
    // Fewer than three slash-separated values cannot hold an average in the second place, so the
    // result is -1.
    if (timeary.length < 3) {
      CPLogger.debug.warning("UNPased line as " + tmp + ". So return -1.");
      return -1L;
    }
    
    String avg = timeary[1].trim();

    // The cast truncates, so an average of 0.4125 gives 412.
    return (long)(Double.parseDouble(avg) * 1000);
  }

  private String getExecuteCommand(String targetName, int count, int timeout) {
    StringBuffer buf = new StringBuffer();

    buf.append(pingCommand);
    buf.append(SPACE);
    if (countParam != null) {
      buf.append(countParam);
      buf.append(SPACE);
      buf.append(count);
      buf.append(SPACE);
    }
    if (timeoutParam != null) {
      buf.append(timeoutParam);
      buf.append(SPACE);
      buf.append(timeout);
      buf.append(SPACE);
    }
    buf.append(targetName);

    return buf.toString();
  }

  private String getExecuteCommandForWindows(String targetName, int count, int timeout) {
    // The timeout is multiplied by 1000 before the command is built, so 5 becomes 5000.
    return getExecuteCommand(targetName, count, timeout * 1000);
  }

  private String getSunOSExecuteCommand(String targetName) {
    StringBuffer buf = new StringBuffer();

    buf.append(pingCommand);
    buf.append(SPACE);
    buf.append(targetName);
    buf.append(" 56 1");

    return buf.toString();
  }
}
