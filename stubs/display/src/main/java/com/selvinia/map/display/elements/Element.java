/*
 * Stand-in for the maker's map renderer (com.selvinia.map.*), which this program does not hold:
 * a plain replacement, not the real one. The map format is described in MapReader.
 */
package com.selvinia.map.display.elements;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * One element of a map, shown as a framed label at its position.
 */
public class Element extends JLabel {

    private final String type;

    public Element(String type, String label, int x, int y) {
        super(label);
        this.type = type;
        setToolTipText(type);
        setOpaque(true);
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.DARK_GRAY),
                BorderFactory.createEmptyBorder(2, 4, 2, 4)));
        setBounds(x, y, getPreferredSize().width, getPreferredSize().height);
    }

    /**
     * The element's type, as the map file names it (e.g. "PC", "NETWORK").
     */
    public String getType() {
        return type;
    }
}
