/*
 * Process-wide holder of the edge ids that stream requests pass to the middleware as
 * non-preferred.
 */
package eu.obvano.motveu.utils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The edges that stream requests ask the middleware to avoid.
 */
public class EdgePreferences {

    private static EdgePreferences instance;

    /**
     * Insertion order is kept. The set itself is returned, so callers who change it change what
     * the next request sends.
     */
    private final Set<Integer> nonPreferredEdgeIds = new LinkedHashSet<>();

    /**
     * synchronized, so two threads cannot create two instances.
     */
    public static synchronized EdgePreferences getInstance() {
        if (instance == null) instance = new EdgePreferences();
        return instance;
    }

    public Set<Integer> getNonPreferredEdgeIds() {
        return nonPreferredEdgeIds;
    }
}
