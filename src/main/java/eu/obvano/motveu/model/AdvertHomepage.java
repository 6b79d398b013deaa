/*
 * Realm-stored homepage advert keyed by id, with an order, a title, an image URL and an update
 * timestamp; only the timestamp has a setter.
 */
package eu.obvano.motveu.model;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class AdvertHomepage implements RealmModel {
    @PrimaryKey
    private long id;
    private int order;
    private String title;
    private String imageUrl;
    private Date updateTimestamp;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setUpdateTimestamp(Date updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
