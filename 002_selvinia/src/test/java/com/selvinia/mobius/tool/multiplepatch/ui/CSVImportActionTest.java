/*
 * Writes CSV text to a temporary file, runs CSVImportAction.doImport on it and checks the error
 * codes it records for each line number, together with the error flag, the last line number and
 * the absence of data.
 */
package com.selvinia.mobius.tool.multiplepatch.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The row rules of the sensor CSV: the error codes per line.
 */
public class CSVImportActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CSVImportAction importCsv(String text) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        CSVImportAction action = new CSVImportAction(file);
        assertEquals(0, action.doImport());
        return action;
    }

    @Test
    public void eachBadColumnGivesItsCodeAtItsLine() throws Exception {
        CSVImportAction action = importCsv("#address,interface,model,version,build,user,password,port\n"
                + "300.1.2,eth0,KS100,4.3.2,b1,admin,secret\n"
                + "127.0.0.2,eth0,,,b1,,\n"
                + "127.0.0.2,eth0,KS\u4e00,4.3.2,b1,admin,secret,99999\n"
                + "127.0.0.2,eth0,KS100,4.3.2\n"
                + "\n"
                + "127.0.0.2,\"eth0,KS100,4.3.2,b1,admin,secret\n");
        assertTrue(action.ERROR);
        assertArrayEquals(new Integer[] {-4}, action.errorMap.get(2));
        // Several faults on one line are kept in a single array, in the order shown.
        assertArrayEquals(new Integer[] {-15, -14, -9, -10}, action.errorMap.get(3));
        assertArrayEquals(new Integer[] {-6, -17}, action.errorMap.get(4));
        assertArrayEquals(new Integer[] {-13}, action.errorMap.get(5));
        // a line the parser refuses is dropped without a code
        assertEquals(4, action.errorMap.size());
        // The line count still reaches 7, the unclosed-quote line, though that line has no entry.
        assertEquals(Integer.valueOf(7), action.getLineNumber());
        // With errors recorded, getData is null.
        assertNull(action.getData());
    }
}
