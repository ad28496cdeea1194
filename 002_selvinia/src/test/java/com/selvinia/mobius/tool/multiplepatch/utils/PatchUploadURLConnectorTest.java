package com.selvinia.mobius.tool.multiplepatch.utils;

import static org.junit.Assert.assertEquals;

import com.selvinia.stubs.sensor.SensorStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The connector's outcomes that end before the reboot wait: a wrong password, a broken patch,
 * a refused upload, a sensor of the other firmware line and a sensor that does not answer.
 */
public class PatchUploadURLConnectorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SensorStandIn newer;

    private SensorStandIn older;

    @Before
    public void start() throws Exception {
        newer = new SensorStandIn("127.0.0.2", 0, "admin", "secret", "4.3.2");
        older = new SensorStandIn("127.0.0.3", 0, "admin", "secret", "4.2.1");
    }

    @After
    public void stop() {
        newer.stop();
        older.stop();
    }

    private int update(SensorStandIn stand, String address, String version, String password) throws Exception {
        File patch = tmp.newFile("Patch-KS100_4.2.0-4.3.3.tar.gz");
        Files.write(patch.toPath(), "not gzip".getBytes(StandardCharsets.UTF_8));
        return update(stand, address, version, password, patch);
    }

    private int update(SensorStandIn stand, String address, String version, String password, File patch) throws Exception {
        Sensor sensor = new Sensor();
        sensor.setSensorAddress(address);
        sensor.setVersionNumber(version);
        sensor.setUname("admin");
        sensor.setPword(password);
        sensor.setHttpPort(stand.getPort());
        sensor.setPatchFile(patch.getAbsolutePath());
        PatchUploadURLConnector connector = new PatchUploadURLConnector(sensor);
        connector.run();
        // The file is deleted so a second call in one test can create the same name again without
        // newFile failing.
        patch.delete();
        return connector.getStatus();
    }

    @Test
    public void aWrongPasswordOnTheOlderFirmwareLineEndsInLoginFailed() throws Exception {
        assertEquals(3, update(older, "127.0.0.3", "4.2.1", "wrong"));
    }

    @Test
    public void aBrokenPatchIsReportedOnBothFirmwareLinesAndChangesNothing() throws Exception {
        assertEquals(5, update(newer, "127.0.0.2", "4.3.2", "secret"));
        assertEquals(5, update(older, "127.0.0.3", "4.2.1", "secret"));
        assertEquals("4.3.2", newer.getVersion());
        assertEquals("4.2.1", older.getVersion());
    }

    @Test
    public void aLaterMajorReleaseSpeaksTheNewerForm() throws Exception {
        // Compared part by part, 5.0 is above 4.3.2, so this sensor uses the newer form.
        SensorStandIn major = new SensorStandIn("127.0.0.6", 0, "admin", "secret", "5.0");
        try {
            assertEquals(5, update(major, "127.0.0.6", "5.0", "secret"));
        } finally {
            major.stop();
        }
    }

    @Test
    public void anUploadFailureCodeOnTheNewerFirmwareLineIsNoSuccess() throws Exception {
        File patch = tmp.newFile("Patch-KS100_4.3.0-4.3.2.tar.gz");
        try (GZIPOutputStream out = new GZIPOutputStream(Files.newOutputStream(patch.toPath()))) {
            out.write("firmware".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(4, update(newer, "127.0.0.2", "4.3.2", "secret", patch));
    }

    @Test
    public void aSensorOfTheOtherFirmwareLineIsIncompatible() throws Exception {
        assertEquals(12, update(older, "127.0.0.3", "4.3.2", "secret"));
    }

    @Test
    public void aSensorThatDoesNotAnswerIsConnectionRefused() throws Exception {
        // With the server stopped, nothing listens on the port.
        newer.stop();
        assertEquals(8, update(newer, "127.0.0.2", "4.3.2", "secret"));
    }
}
