/*
 * Stand-in for the maker's map renderer (com.selvinia.map.*), which this program does not hold:
 * a plain replacement, not the real one. The map format is described in MapReader.
 */
package com.selvinia.map.io;

import com.selvinia.map.display.elements.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A map as MapReader reads it: its header entries and its elements.
 */
public class NetworkMap {

    private final HashMap<String, String> headerMap = new HashMap<String, String>();

    private final List<Element> elements = new ArrayList<Element>();

    /**
     * The header entries by key; "cfFile" names the configuration file.
     */
    public HashMap<String, String> getHeaderMap() {
        return headerMap;
    }

    public List<Element> getElements() {
        return elements;
    }
}
