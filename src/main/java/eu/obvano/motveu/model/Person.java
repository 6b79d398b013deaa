/*
 * Holds a name, read through getName; nothing here sets it.
 */
package eu.obvano.motveu.model;

public class Person {
    private String name;

    public String getName() {
        return name;
    }
}
