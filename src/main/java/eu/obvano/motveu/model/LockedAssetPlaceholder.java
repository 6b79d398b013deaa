/*
 * Holds a title, a message and an image URL, each read through a getter and set by nothing here.
 */
package eu.obvano.motveu.model;

public class LockedAssetPlaceholder {
    private String title;
    private String message;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
