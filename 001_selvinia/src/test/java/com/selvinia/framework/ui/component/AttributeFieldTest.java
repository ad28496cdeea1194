package com.selvinia.framework.ui.component;

import static org.junit.Assert.assertNotNull;

import com.selvinia.checker.ping.client.Gui;

import java.awt.Window;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The demo main shows the IP address, MAC address and netmask fields with its CLOSE button.
 */
public class AttributeFieldTest {

    @Test
    public void mainShowsTheThreeFields() throws Exception {
        AttributeField.main(new String[0]);
        AbstractButton close = Gui.await(AbstractButton.class, b -> "CLOSE".equals(b.getText()));
        Window frame = (Window) close.getTopLevelAncestor();
        for (String example : new String[] {"192.0.0.72", "00:e0:18", "ff ff ff 00"}) {
            assertNotNull(example, Gui.find(frame, AttributeField.class,
                    f -> f.getExampleLabel().getText().contains(example)));
        }
        frame.dispose();
    }
}
