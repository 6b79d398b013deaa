/*
 * A HashMap of string keys to objects, filled with the given map's entries when built.
 */
package eu.obvano.motveu.model;

import java.util.HashMap;
import java.util.Map;

public class MwBody extends HashMap<String, Object> {
    public MwBody(Map<String, Object> map) {
        super(map);
    }
}
