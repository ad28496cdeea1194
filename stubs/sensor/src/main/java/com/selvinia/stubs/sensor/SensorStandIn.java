/*
 * Sensor stand-in, not the real device: a small HTTP server that plays one sensor's
 * configuration page (/cgi-bin/config.cgi) as the multiple patch updater's
 * PatchUploadURLConnector uses it: login, firmware upload, and the version page polled after
 * the reboot. It keeps the sensor's account and firmware version and answers from what it
 * receives; a patch that does not raise the version is refused. Sensors from 4.3.2 on speak
 * the newer form (ACTION=...), older ones the older (proc=...). It listens on a 127.0.0.x
 * address only.
 */
package com.selvinia.stubs.sensor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SensorStandIn {

    /** The version a patch brings, from its name Patch-MODEL_FROM-TO.tar.gz. */
    private static final Pattern PATCH_NAME = Pattern.compile("^Patch-.+_.+-(\\d+\\.\\d+(\\.\\d+)?)\\.tar\\.gz$");

    private final String user;
    private final String password;
    private volatile String version;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    /**
     * Starts one sensor on the given 127.0.0.x address and port (0 picks a free port).
     */
    public SensorStandIn(String address, int port, String user, String password, String version) throws IOException {
        if (!address.startsWith("127.0.0.")) {
            throw new IllegalArgumentException("sensors answer on 127.0.0.x only: " + address);
        }
        this.user = user;
        this.password = password;
        this.version = version;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
        server.createContext("/cgi-bin/config.cgi", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getVersion() {
        return version;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String page;
        if ("POST".equals(ex.getRequestMethod())) {
            Map<String, String> fields = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields, files);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), fields);
            }
            page = post(fields, files);
        } else {
            page = statusPage();
        }
        byte[] out = page.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String post(Map<String, String> fields, Map<String, byte[]> files) {
        boolean newForm = compare(version, "4.3.2") >= 0;
        String action = fields.get(newForm ? "ACTION" : "proc");
        if ("authcheck".equals(action)) {
            if (user.equals(fields.get("uname")) && password.equals(fields.get("passwd"))) {
                String sid = UUID.randomUUID().toString().replace("-", "");
                sessions.add(sid);
                return "<html><body><form>\n<input type=\"hidden\" name=\"sid\" value=\"" + sid + "\">\n</form></body></html>\n";
            }
            return "<html><body><form>\n" + (newForm
                    ? "<input type=\"text\" name=\"uptime\" value=\"Account or password was incorrect\" size=\"80\" border=\"0\" readonly>"
                    : "<input type=\"text\" name=\"uptime\" value=\"Wrong name or password\"  size=\"80\" border=\"0\">")
                    + "\n</form></body></html>\n";
        }
        if ("firmupload".equals(action)) {
            String msg;
            byte[] patch = files.get("filename");
            Matcher name = PATCH_NAME.matcher(String.valueOf(fields.get("filename")));
            if (!sessions.contains(fields.get("sid"))) {
                msg = newForm ? "Firmware upgrade failed: not logged in" : "Not logged in [Code:1]";
            } else if (patch == null || patch.length < 2 || (patch[0] & 0xff) != 0x1f || (patch[1] & 0xff) != 0x8b
                    || !name.matches()) {
                // not a gzip file named for a version
                msg = newForm ? "Unable to execute firmup.sh" : "Patch file is broken [Code:2]";
            } else if (compare(name.group(1), version) <= 0) {
                msg = "Patch does not raise the version [Code:1]";
            } else {
                version = name.group(1);
                sessions.clear();
                msg = "Firmware updated, rebooting";
            }
            return "<html><body><form>\n" + (newForm
                    ? "<input type=\"text\" name=\"msg\" size=\"60\" value=\"" + msg + "\" readonly>"
                    : "<input type=\"text\" name=\"msg\" readonly size=\"60\" value=\"" + msg + "\">")
                    + "\n</form></body></html>\n";
        }
        // a form of the other firmware line: no session is given
        return statusPage();
    }

    private String statusPage() {
        return "<html>\n<!-- " + version + " -->\n<body>Sensor</body></html>\n";
    }

    /** Compares two versions part by part, a missing part as 0: 5.0 is above 4.3.2. */
    private static int compare(String version, String other) {
        String[] a = version.split("\\."), b = other.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int c = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static void parseUrlEncoded(String body, Map<String, String> fields) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Fields go to fields; a file part's bytes go to files and its file name to fields. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = all.split("--" + Pattern.quote(boundary));
        for (String part : parts) {
            int head = part.indexOf("\r\n\r\n");
            if (!part.startsWith("\r\n") || head < 0) {
                continue;
            }
            String headers = part.substring(2, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                fields.put(name.group(1), file.group(1));
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Starts one sensor per argument ADDRESS:PORT:USER:PASSWORD:VERSION and runs until stopped.
     */
    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: SensorStandIn 127.0.0.x:PORT:USER:PASSWORD:VERSION ...");
            System.exit(1);
        }
        for (String arg : args) {
            String[] s = arg.split(":", 5);
            new SensorStandIn(s[0], Integer.parseInt(s[1]), s[2], s[3], s[4]);
            System.out.println("sensor " + s[0] + ":" + s[1] + " user " + s[2] + " version " + s[4]);
        }
    }
}
