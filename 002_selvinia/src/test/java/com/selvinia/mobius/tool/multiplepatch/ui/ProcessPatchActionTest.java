/*
 * Builds sensors with only an address, model and version, runs ProcessPatchAction over a folder of
 * named files and checks the patch file chosen for each sensor, the per-address messages and the
 * status code. The work happens in the constructor, so getStatus and the sensors' patch files can
 * be read right after it.
 */
package com.selvinia.mobius.tool.multiplepatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvinia.mobius.tool.multiplepatch.utils.Sensor;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The choice of a patch file per sensor by model and version range, and the folder errors.
 */
public class ProcessPatchActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void english() {
        Locale.setDefault(Locale.US);
    }

    /**
     * Sets only the fields that patch choice reads in these tests; other Sensor fields stay at
     * their defaults.
     */
    private static Sensor sensor(String address, String model, String version) {
        Sensor sensor = new Sensor();
        sensor.setSensorAddress(address);
        sensor.setModelNumber(model);
        sensor.setVersionNumber(version);
        return sensor;
    }

    @Test
    public void eachSensorGetsThePatchOfItsModelWithTheHighestReachableVersion() throws Exception {
        File dir = tmp.newFolder();
        // The .zip file matches KS100 but is never chosen, since the newer sensor gets 4.3.3
        // rather than 4.3.9; the KS200 file is the only one for that model.
        for (String name : new String[] {"Patch-KS100_4.2.0-4.2.5.tar.gz", "Patch-KS100_4.3.0-4.3.3.tar.gz",
                "Patch-KS200_4.3.0-4.3.9.tar.gz", "Patch-KS100_4.3.0-4.3.9.zip"}) {
            new File(dir, name).createNewFile();
        }
        Sensor newer = sensor("127.0.0.2", "KS100", "4.3.2");
        Sensor older = sensor("127.0.0.3", "KS100", "4.2.1");
        // The dashed version 4.3-2 still lands in the 4.3.0-4.3.3 range.
        Sensor dashed = sensor("127.0.0.4", "KS100", "4.3-2");
        // 4.1.0 lies below every KS100 range, so it gets no file.
        Sensor tooOld = sensor("127.0.0.5", "KS100", "4.1.0");
        Sensor otherModel = sensor("127.0.0.6", "KS300", "4.3.2");
        // Messages are keyed by sensor address, and only sensors without a patch get one, so the
        // map ends with 2 entries.
        Map<String, String> stats = new HashMap<String, String>();
        ProcessPatchAction action = new ProcessPatchAction(dir,
                Arrays.asList(newer, older, dashed, tooOld, otherModel), stats);

        // Status stays 0 even though two sensors found no patch.
        assertEquals(0, action.getStatus());
        // The chosen file is stored as an absolute path.
        assertEquals(new File(dir, "Patch-KS100_4.3.0-4.3.3.tar.gz").getAbsolutePath(), newer.getPatchFile());
        assertEquals(new File(dir, "Patch-KS100_4.2.0-4.2.5.tar.gz").getAbsolutePath(), older.getPatchFile());
        assertEquals(new File(dir, "Patch-KS100_4.3.0-4.3.3.tar.gz").getAbsolutePath(), dashed.getPatchFile());
        assertNull(tooOld.getPatchFile());
        assertNull(otherModel.getPatchFile());
        assertEquals("No Patch file found", stats.get("127.0.0.5"));
        assertEquals("No Patch file found", stats.get("127.0.0.6"));
        assertEquals(2, stats.size());
    }

    @Test
    public void aMissingFolderAndAFolderWithoutPatchesEndInTheirOwnErrors() throws Exception {
        Map<String, String> stats = new HashMap<String, String>();
        // A folder that does not exist ends with status -11.
        ProcessPatchAction missing = new ProcessPatchAction(new File(tmp.getRoot(), "none"),
                Arrays.asList(sensor("127.0.0.2", "KS100", "4.3.2")), stats);
        assertEquals(-11, missing.getStatus());

        File empty = tmp.newFolder();
        new File(empty, "readme.txt").createNewFile();
        // A folder holding only a non-patch file ends with status -12, a different code from the
        // missing folder.
        ProcessPatchAction noPatch = new ProcessPatchAction(empty,
                Arrays.asList(sensor("127.0.0.2", "KS100", "4.3.2")), stats);
        assertEquals(-12, noPatch.getStatus());
    }
}
