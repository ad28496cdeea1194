/*
 * A timer task that, on each run, pings every configured host in turn and stores the latest result
 * in the shared PingResultList, keyed by host address. When the stored result's notice flag is
 * set, it sends a warning notice to every informer. Cancelling sets a volatile flag that is
 * checked before each host and after each ping. owner.notifyTermination is called once the loop
 * ends, including after a cancel.
 */
package com.selvinia.checker.ping.server;

import com.selvinia.checker.ping.CPLogger;
import com.selvinia.checker.ping.PingCheckConstants;
import com.selvinia.checker.ping.PingResult;
import com.selvinia.framework.notification.EventType;
import com.selvinia.framework.notification.Informer;
import com.selvinia.framework.notification.WarningNotice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimerTask;

public class PingCheckerTask extends TimerTask {
  /**
   * Each task has its own formatter; its pattern starts with a space, which stays in each
   * timestamp.
   */
  private final SimpleDateFormat formater = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss");
  private TaskController owner;
  private PingChecker checker;
  private PingTargetHost[] hosts;

  private Informer[] informerList = null;

  private volatile boolean canceled;

  public PingCheckerTask(TaskController owner, PingTargetHost[] hosts) {
    this.owner = owner;
    this.hosts = hosts;
  }

  public void setInformer(Informer informerList[]) {
    this.informerList = informerList;
  }

  public void run() {
    // A new checker per run starts with fresh reply state; the OS command setup is static and done
    // only once.
    checker = new PingChecker();
    String hostname = null;
    for (int i = 0; !this.canceled && hosts.length > i; i++) {
      hostname = hosts[i].getHostAddress();
      if (hostname == null) {
        continue;
      }

      long rtt = checker.doPing(hosts[i]);
      // A task cancelled during the ping stores nothing, since its host may have been dropped.
      if (this.canceled) {
        break;
      }
      // An existing entry is updated in place and put back, so it keeps whatever state it holds
      // between runs.
      ExtendedPingResult pingResult = PingResultList.getInstance().get(hostname);
      if (pingResult == null) {
        CPLogger.debug.info("Create new node info. host: "+ hosts[i].getHostAddress());
        
        pingResult = new ExtendedPingResult();
        pingResult.setHostname(hostname);
        pingResult.setCurrentValue(rtt);
      }
      else {
        pingResult.setCurrentValue(rtt);
      }
      PingResultList.getInstance().put(hostname, pingResult);

      if (pingResult.getNoticeFlag()) {
        // The flag is reset before the notice goes out.
        pingResult.initNoticeFlag();
        notifiesWarning(pingResult);
      }
    }

    // informs the termination of the process.
    owner.notifyTermination();
  }

  public void notifiesWarning(PingResult result) {
    // create warning notice.
    WarningNotice notice = new WarningNotice(EventType.PING_FAULT, result.getHostname());
    notice.setTimeStamp(formater.format(new Date()));

    // A negative RTT means no reply and is sent as the unreachable notice type, for which
    // PingMailInformer picks the unreachable template.
    if (result.getCurrentRTT() < 0) {
      CPLogger.debug.info("Notifies the status change notice as no arive. host " + result.getHostname());
      notice.setDataType(PingCheckConstants.UNREACHABLE_NOTICE_TYPE);
    }
    else {
      CPLogger.debug.info("Notifies the status change notice as revival. host " + result.getHostname());
      notice.setDataType(PingCheckConstants.REVIVAL_NOTICE_TYPE);
    }

    // notifies to the inftormer
    for (int i = 0; informerList.length > i; i++) {
      // informerList must be set through setInformer before a notice is sent, since it is read
      // without a null check.
      informerList[i].notify(notice);
    }
  }

  public boolean cancel() {
    this.canceled = true;
    return super.cancel();
  }
}
