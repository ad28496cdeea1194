/*
 * Matches each sensor to a .tar.gz patch file in a folder, then uploads the matched patches on
 * worker threads. The constructor does the matching. It records a missing or empty folder in
 * status, writes a no-patch message into the caller's stats map for each unmatched sensor, and
 * keeps the matched ones. run builds one PatchUploadURLConnector per matched sensor and passes
 * them to a ThreadController, running on ProcessAction, with MAX_THREADS as its limit. A
 * NotifyAction thread polls the connectors and copies each connector's localized status into
 * stats. run returns after the monitor sees every connector finished, and only then sets status to
 * 1.
 */
package com.selvinia.mobius.tool.multiplepatch.ui;

import com.selvinia.mobius.tool.multiplepatch.utils.ErrorCodes;
import com.selvinia.mobius.tool.multiplepatch.utils.LogMessage;
import com.selvinia.mobius.tool.multiplepatch.utils.PatchStatusConstants;
import com.selvinia.mobius.tool.multiplepatch.utils.PatchUploadURLConnector;
import com.selvinia.mobius.tool.multiplepatch.utils.Sensor;
import com.selvinia.mobius.tool.multiplepatch.utils.ThreadController;
import com.selvinia.mobius.tool.multiplepatch.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProcessPatchAction extends Thread {

    private final int MAX_THREADS = 10;

    private boolean DEBUG = true;

    private int sensorcnt = 0;

    private final char ch = '\u00c8';

    private Pattern PATTERN;

    /**
     * Sensors that received a patch file, in input order; sensorcnt always equals its size.
     */
    List<Sensor> sensorlist;

    /**
     * The caller's map of status text. The constructor keys it by sensor address and the monitor
     * keys it by connector name.
     */
    private Map<String, String> stats;

    private boolean error = false;

    /**
     * 0 before run completes, 1 afterwards, or an ErrorCodes value set by the constructor. It is
     * volatile so another thread polling getStatus sees the change.
     */
    private volatile int status = 0;

    public ProcessPatchAction(File dir, List<Sensor> sensors, Map<String, String> stats) {
        this.sensorlist = new ArrayList<Sensor>();
        this.stats = stats;

        // A missing folder is only flagged here. listFiles then returns null, which getPatchFile43
        // treats as no match, so every sensor is marked NO_PATCH_FOUND.
        if (!dir.exists() || !dir.isDirectory()) {
            error = true;
            status = ErrorCodes.ERROR_PATCHFOLDER_NOTFOUND;
        }

        File[] list = dir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.getName().endsWith(".tar.gz");
            }
        });

        // The !error guard keeps ERROR_PATCHFOLDER_NOTFOUND from being overwritten by the
        // empty-folder code.
        if (!error && (list == null || list.length == 0)) {
            if (DEBUG)
                LogMessage.MULTIPATCH.log(Level.WARNING, "Directory is empty : " + dir.getAbsolutePath());
            error = true;
            status = ErrorCodes.ERROR_PATCHFOLDER_EMPTY;
        }
        Sensor sensor;
        for (int i = 0; i < sensors.size(); i++) {
            sensor = sensors.get(i);
            // This strips dashes from the caller's own Sensor objects, so "4.3-1" is matched and
            // later used as "4.31".
            sensor.setVersionNumber(sensor.getVersionNumber().replace("-", ""));

            File file = null;
            file = getPatchFile43(list,sensor);
            if (file == null)
                stats.put(sensor.getSensorAddress(), getString(Utils.getStatusMsg(PatchStatusConstants.NO_PATCH_FOUND)));
            else {
                sensor.setPatchFile(file.getAbsolutePath());
                sensorlist.add(sensor);
                sensorcnt++;
            }
        }

    }

    /**
     * When the constructor flagged an error, this does nothing and status keeps that error code.
     */
    public void run() {
        if (!error) {
            // Sensors without a patch get no connector and are never contacted.
            PatchUploadURLConnector[] threads = new PatchUploadURLConnector[sensorcnt];
            for (int i = 0; i < sensorcnt; i++) {
                Sensor sensor = sensorlist.get(i);
                threads[i] = new PatchUploadURLConnector(sensor);
            }
            NotifyAction notify = new NotifyAction(threads);
            notify.setPriority(Thread.NORM_PRIORITY);
            notify.start();
            ProcessAction process = new ProcessAction(threads);
            process.setPriority(Thread.MAX_PRIORITY);
            process.start();

            // Polls every 2 seconds and ends only when NotifyAction has written final statuses for
            // all connectors.
            while (!notify.isFinished()) {
                synchronized (this) {
                    try {
                        wait(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Set even when individual uploads failed; per-sensor outcomes exist only in stats.
            this.status = 1;
        }

    }

    private File getPatchFile(File[] list, String version) {
        File pf = null;
        String latest = version;
        String nv;
        for (File file : list) {
            Matcher m = this.PATTERN.matcher(file.getName());
            if (m.find()) {
                nv = m.group(1);

                if (DEBUG) {
                    LogMessage.MULTIPATCH.log(Level.INFO, "Current Latest Version: " + latest);
                    LogMessage.MULTIPATCH.log(Level.INFO, "New Version Found: " + nv);
                }
                String tmp = latest.replace(".", this.ch + "");
                String ntmp = nv.replace(".", this.ch + "");
                int result = ntmp.compareTo(tmp);
                if (result > 0) {
                    pf = file;
                    latest = nv;
                }
            }
        }

        if (pf == null) {
            LogMessage.MULTIPATCH.log(Level.INFO, "No patch file found for Version:" + version);
            return null;
        }
        if (DEBUG) {
            LogMessage.MULTIPATCH.log(Level.INFO, "Selected PatchFile: " + pf.getName());
        }
        return pf;
    }

    /**
     * Considers files whose sensor type equals the sensor's model number and whose lower bound is
     * at or below the sensor version. Among these, the highest upper bound wins, and a later file
     * wins a tie. The upper bound is compared only with other candidates, never with the sensor
     * version. Example with sensor version 430: 400-420 is selected first, then 410-450 replaces
     * it.
     */
    private File getPatchFile43(File[] list, Sensor sensor) {
        String sensorType;
        String versions;
        String[] versionArr;
        File selectedPatch = null;
        int higherVersion = 0;
        int lowerVersion = 0;
        int input=0;
        String version = sensor.getVersionNumber();

        // the patch folder may be missing
        if (list == null) {
            return null;
        }

        try {
            // An unparsable sensor version yields no patch and logs a warning.
            input = Utils.getValue(version);
        } catch (NumberFormatException e) {
            LogMessage.MULTIPATCH.log(Level.WARNING, "Invalid sensor version");
            return null;
        }
        for (int i = 0; i < list.length; i++) {
            sensorType = Utils.getSensorType(list[i]);

            //if sensorType belongs to the sensorModelNumber
            if (sensorType != null && sensorType.equals(sensor.getModelNumber())) {
                versions = Utils.splitPatch(list[i]);
                versionArr = versions.split("-");
                // A file whose bounds cannot be parsed is silently skipped and the search
                // continues.
                try {
                    lowerVersion = Utils.getValue(versionArr[0]);
                    if (input >= lowerVersion && higherVersion <= Utils.getValue(versionArr[1])) {
                        higherVersion = Utils.getValue(versionArr[1]);
                        selectedPatch = list[i];
                    }
                } catch (NumberFormatException e) {
                }
            }
        }
        if (selectedPatch == null) {
            LogMessage.MULTIPATCH.log(Level.INFO, "No patch file found for Version:" + version);
            return null;
        }
        LogMessage.MULTIPATCH.log(Level.INFO, "Selected PatchFile: " + selectedPatch.getName());
        return selectedPatch;
    }

    // ///////////////////////////////////////////////
    // /////Thread Controller
    // ///////////////////////////////////////////////

    class ProcessAction extends Thread {

        private Runnable[] threads;

        public ProcessAction(Runnable[] threads) {
            this.threads = threads;
        }

        public void run() {
            // Runs on its own thread so run can watch progress while the controller works through
            // the connectors.
            ThreadController control = new ThreadController("PATCH_UPDATE", MAX_THREADS);

            // Start Threads.
            control.start(MAX_THREADS, this.threads);
        }
    }

    // /////////////////////////////////////////////
    // ///////Thread Status Monitor
    // /////////////////////////////////////////////

    class NotifyAction extends Thread {
        private PatchUploadURLConnector[] threads;

        /**
         * Per-index copy of each connector's finished flag from the latest pass.
         */
        private Boolean[] finished;

        /**
         * Set once every connector is finished. run reads it through isFinished from another
         * thread, hence volatile.
         */
        private volatile boolean exit = false;

        public NotifyAction(PatchUploadURLConnector[] threads) {
            this.threads = threads;
            this.finished = new Boolean[threads.length];
        }

        public void run() {
            while (!exit) {
                PatchUploadURLConnector element;
                boolean finish = true;
                for (int i = 0; i < threads.length; i++) {
                    element = threads[i];
                    // On success the connector's version is appended, giving the "Updated to
                    // Version" text followed by that version.
                    if (element.getStatus() == PatchStatusConstants.PROCESS_UPDATE_SUCCESS)
                        stats.put(element.getName(), getString(Utils.getStatusMsg(element.getStatus())) + " "
                                + element.getVersion());
                    else
                        stats.put(element.getName(), getString(Utils.getStatusMsg(element.getStatus())));
                    // Statuses are written before the finish check, so the pass that sets exit
                    // records each connector's final state.
                    finished[i] = element.isFinished();
                    if (!finished[i]) {
                        finish = false;
                    }
                }

                if (finish) {
                    exit = true;
                } else {
                    synchronized (this) {
                        try {
                            // Waits up to 5 seconds between passes over the connectors.
                            wait(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        public boolean isFinished() {
            return this.exit;
        }

    }

    public int getStatus() {
        return this.status;
    }

    /**
     * Looks up the localized text for a status key through ResourceUtil.
     */
    private static String getString(String key) {
        return ResourceUtil.getString(key);
    }

}
