/*
 * A recommended item with an id, a type string, a channel id, a title and an image URL; nothing
 * here sets them.
 */
package eu.obvano.motveu.model;

public class Recommendation {
    private long id;
    private String type;
    private long channelId;
    private String title;
    private String imageUrl;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
