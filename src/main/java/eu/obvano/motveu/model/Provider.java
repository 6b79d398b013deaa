/*
 * Holds a name, read through getName; nothing here sets it.
 */
package eu.obvano.motveu.model;

public class Provider {
    private String name;

    public String getName() {
        return name;
    }
}
