/*
 * Drives AttributeField: its demo main shows the IP address, MAC address and netmask fields, found
 * by their example labels, beside a CLOSE button. Keys typed with a Robot into the IP field move
 * between cells on the delimiter. Cells refuse text beyond their width, and a netmask set in hex
 * reads back in dotted decimal.
 */
package com.selvinia.framework.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.selvinia.checker.ping.client.Gui;

import java.awt.KeyboardFocusManager;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The demo main shows the IP address, MAC address and netmask fields with its CLOSE button.
 */
public class AttributeFieldTest {

    @Test
    public void mainShowsTheThreeFields() throws Exception {
        AttributeField.main(new String[0]);
        // The demo window is found through its CLOSE button and then searched for the fields.
        AbstractButton close = Gui.await(AbstractButton.class, b -> "CLOSE".equals(b.getText()));
        Window frame = (Window) close.getTopLevelAncestor();
        // Each field's example label tells the three apart: IP address, MAC address and netmask.
        for (String example : new String[] {"192.0.0.72", "00:e0:18", "ff ff ff 00"}) {
            assertNotNull(example, Gui.find(frame, AttributeField.class,
                    f -> f.getExampleLabel().getText().contains(example)));
        }
        frame.dispose();
    }

    @Test
    public void typedDelimiterMovesToTheNextCell() throws Exception {
        AttributeField.main(new String[0]);
        AttributeField ip = Gui.await(AttributeField.class, f -> f.getExampleLabel().getText().contains("192.0.0.72"));
        // The first child of the field is its first cell.
        Field first = (Field) ip.getComponent(0);
        Gui.onEventThread(first::requestFocusInWindow);
        // Robot keys go to whatever has focus, so typing starts only once this cell owns it.
        Gui.await(Field.class, f -> f == KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
        Robot robot = new Robot();
        // Types "10", ".", "1", ".", "2": each period moves on to the next cell, leaving 10, 1 and
        // 2 in three cells and the fourth empty.
        for (int key : new int[] {KeyEvent.VK_1, KeyEvent.VK_0, KeyEvent.VK_PERIOD, KeyEvent.VK_1, KeyEvent.VK_PERIOD, KeyEvent.VK_2}) {
            robot.keyPress(key);
            robot.keyRelease(key);
            robot.waitForIdle();
        }
        // The trailing blank after the last dot stands for the empty fourth cell.
        assertEquals("10.1.2. ", ip.getText());
        ((Window) ip.getTopLevelAncestor()).dispose();
    }

    @Test
    public void cellsKeepTheirWidthAndTheNetmaskConvertsBetweenBases() throws Exception {
        AttributeField ip = new AttributeField(AttributeField.IP_ADDRESS);
        Field first = (Field) ip.getComponent(0);
        // The cell is two characters wide, so after "12" the inserted "34" is refused and the text
        // stays "12".
        first.setText("12");
        first.replaceSelection("34");
        assertEquals("12", first.getText());

        AttributeField mask = new AttributeField(AttributeField.NETMASK);
        // ffffff00 is read as hex; turning hex off shows ff, ff, ff and 00 as 255.255.255.0.
        mask.setValue("ffffff00");
        mask.setHex(false);
        assertEquals("255.255.255.0", mask.getText());
    }
}
