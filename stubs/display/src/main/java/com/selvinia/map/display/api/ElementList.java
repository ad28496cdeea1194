/*
 * Stand-in for the maker's map renderer (com.selvinia.map.*), which this program does not hold:
 * a plain replacement, not the real one.
 */
package com.selvinia.map.display.api;

import com.selvinia.map.display.elements.Element;

import java.util.ArrayList;

/**
 * The elements that RomanPanel.findByType finds.
 */
public class ElementList extends ArrayList<Element> {
}
