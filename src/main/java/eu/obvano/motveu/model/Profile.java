/*
 * A profile's id, name, image URL and PIN, all read-only here; Serializable, so it can be put into
 * a Bundle.
 */
package eu.obvano.motveu.model;

import java.io.Serializable;

public class Profile implements Serializable {
    private long id;
    private String name;
    private String imageUrl;
    private String pin;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPin() {
        return pin;
    }
}
