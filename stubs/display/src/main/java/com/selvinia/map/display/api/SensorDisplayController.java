/*
 * Stand-in for the maker's map renderer (com.selvinia.map.*), which this program does not hold:
 * a plain replacement, not the real one.
 */
package com.selvinia.map.display.api;

/**
 * The display controller handed to a RomanPanel. The stand-in panel shows its elements as they
 * are read, so there is nothing for it to control.
 */
public class SensorDisplayController {
}
