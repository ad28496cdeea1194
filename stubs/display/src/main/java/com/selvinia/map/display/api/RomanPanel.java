/*
 * Stand-in for the maker's map renderer (com.selvinia.map.*), which this program does not hold:
 * a plain replacement that shows a map's elements as components, not the real one. The map
 * format is described in com.selvinia.map.io.MapReader.
 */
package com.selvinia.map.display.api;

import com.selvinia.map.display.elements.Element;
import com.selvinia.map.io.MapReader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.swing.JPanel;

/**
 * A panel that shows the elements of a map file at their positions.
 * <p>
 * It takes the map's .disp file or its .cf file; for a .cf file it reads the .disp file of the
 * same name beside it, as the platform writes a downloaded map pair. With no file the map is
 * empty.
 */
public class RomanPanel extends JPanel {

    /** Room around the elements. */
    private static final int MARGIN = 20;

    private String mapFile;

    private String encoding;

    /**
     * Reads the map. The flag, the level, the option and the controller are the renderer's
     * settings; the stand-in shows every element in the same way and does not use them.
     */
    public RomanPanel(String mapFile, boolean flag, int level, String encoding, Object option,
                      SensorDisplayController controller) {
        super(null);
        setBackground(Color.WHITE);
        loadMap(mapFile, encoding);
    }

    /**
     * Replaces the map shown by the one in the file.
     */
    public void loadMap(String mapFile, String encoding) {
        this.mapFile = mapFile;
        this.encoding = encoding;
        clearMap();
        if (mapFile == null) {
            return;
        }
        String dispFile = mapFile;
        if (mapFile.endsWith(".cf")) {
            dispFile = mapFile.substring(0, mapFile.length() - ".cf".length()) + ".disp";
        }
        MapReader reader = new MapReader();
        try {
            reader.parseMapFromFile(dispFile, encoding);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Element element : reader.getParsedMap().getElements()) {
            add(element);
        }
        revalidate();
        repaint();
    }

    /**
     * Takes every element off the map.
     */
    public void clearMap() {
        removeAll();
        revalidate();
        repaint();
    }

    /**
     * Draws the map again from its file, with new elements.
     */
    public void reDrawMap() {
        loadMap(mapFile, encoding);
    }

    /**
     * The elements of the given type.
     */
    public ElementList findByType(String type) {
        ElementList list = new ElementList();
        for (Component component : getComponents()) {
            if (component instanceof Element && ((Element) component).getType().equals(type)) {
                list.add((Element) component);
            }
        }
        return list;
    }

    /**
     * Large enough for every element.
     */
    public Dimension getPreferredSize() {
        Dimension size = new Dimension(2 * MARGIN, 2 * MARGIN);
        for (Component component : getComponents()) {
            size.width = Math.max(size.width, component.getX() + component.getWidth() + MARGIN);
            size.height = Math.max(size.height, component.getY() + component.getHeight() + MARGIN);
        }
        return size;
    }
}
