package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericResponse;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the station server once per test JVM with the README's command, from the run folder
 * (the tests' working directory), and stops it when the JVM ends. The settings files that
 * requests rewrite are put back as they were then.
 */
public final class StationTestServer {

    /** The administrator of run/config/accounts-v2.prop. */
    public static final String ADMIN = "admin";
    public static final String ADMIN_PASSWORD = "admin";

    private static final String[] SETTINGS = {
        "config/accounts-v2.prop", "config/session.conf", "config/logging.properties", "config/backup.properties"};

    private static Process process;

    private StationTestServer() {
    }

    /**
     * Starts the server unless it runs already, and waits until it has booted.
     */
    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        final Map<String, byte[]> saved = new HashMap<String, byte[]>();
        for (String path : SETTINGS) {
            File file = new File(path);
            saved.put(path, file.exists() ? Files.readAllBytes(file.toPath()) : null);
        }
        File status = new File("data/ServerStatus.properties");
        status.delete();
        new File("data/StopDirective.ctl").delete();
        new File("log").mkdirs();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", "lib/*", "com.selvinia.framework.platform.ServerStation")
            .redirectErrorStream(true).redirectOutput(new File("log/station-test.out")).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    process.destroy();
                    process.waitFor();
                    for (String path : SETTINGS) {
                        File file = new File(path);
                        if (saved.get(path) == null) {
                            file.delete();
                        } else {
                            Files.write(file.toPath(), saved.get(path));
                        }
                        new File(path + ".bak").delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // the status file is written once the server has booted
        for (int i = 0; i < 300 && !status.exists(); i++) {
            if (!process.isAlive()) {
                throw new IllegalStateException("The station server ended; see run/log/station-test.out");
            }
            Thread.sleep(100);
        }
        if (!status.exists()) {
            throw new IllegalStateException("The station server did not boot in 30 s");
        }
    }

    /**
     * Starts the server if needed and logs in as the given account from this JVM.
     * @throws IllegalStateException if the login is refused
     */
    public static RemoteServerConnector login(String account, String passwd) throws Exception {
        start();
        RemoteServerConnector connector = new RemoteServerConnector(1099);
        GenericResponse response = connector.connect("127.0.0.1", account, passwd);
        if (!"platform.S0000000".equals(response.getResponseCode())) {
            throw new IllegalStateException("Login of " + account + " answered " + response.getResponseCode());
        }
        return connector;
    }
}
