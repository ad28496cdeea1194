/*
 * Stand-in for the maker's map renderer (com.selvinia.map.*), which this program does not hold:
 * a plain replacement that reads the map format below, not the real one.
 *
 * The map format of this stand-in. A map is a pair of files: the display file (.disp), read
 * here, and the configuration file (.cf) that it names, which travels with it (uploaded and
 * downloaded together) and which this stand-in does not read. The .disp file is text in the
 * platform's file encoding, one entry a line:
 *
 *   # a comment; blank lines are skipped too
 *   cfFile=sample.cf                 header entry key=value; cfFile names the .cf file, a bare
 *                                    name being beside the .disp file
 *   element PC 40 30 client-01       an element: "element", its type, x and y in pixels, and
 *                                    an optional label (the type when missing)
 *
 * Header entries may come anywhere; any key is kept in the header map. Types the platform code
 * looks for are "PC" (monitored machines) and "NETWORK" (a network, double-clicked for its
 * layer). A line of another form is an error.
 */
package com.selvinia.map.io;

import com.selvinia.map.display.elements.Element;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Reads a map file of the format above into a NetworkMap.
 */
public class MapReader {

    private NetworkMap parsedMap;

    /**
     * Reads the map file in the platform's default encoding.
     */
    public void parseMapFromFile(String mapFile) throws IOException {
        parseMapFromFile(mapFile, Charset.defaultCharset().name());
    }

    /**
     * Reads the map file in the given encoding.
     */
    public void parseMapFromFile(String mapFile, String encoding) throws IOException {
        NetworkMap map = new NetworkMap();
        int number = 0;
        for (String line : Files.readAllLines(Paths.get(mapFile), Charset.forName(encoding))) {
            number++;
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+", 5);
            if (words[0].equals("element") && words.length >= 4) {
                try {
                    map.getElements().add(new Element(words[1],
                            words.length == 5 ? words[4] : words[1],
                            Integer.parseInt(words[2]), Integer.parseInt(words[3])));
                    continue;
                } catch (NumberFormatException e) {
                    // reported below
                }
            } else if (line.indexOf('=') > 0) {
                int index = line.indexOf('=');
                map.getHeaderMap().put(line.substring(0, index).trim(),
                                       line.substring(index + 1).trim());
                continue;
            }
            throw new IOException(mapFile + ":" + number + ": not a map line: " + line);
        }
        parsedMap = map;
    }

    /**
     * The map read last, or null before any.
     */
    public NetworkMap getParsedMap() {
        return parsedMap;
    }
}
