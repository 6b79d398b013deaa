/*
 * Realm-stored VOD category keyed by id, with an order, a name, an image URL and a second,
 * nullable categoryId; only the update timestamp has a setter.
 */
package eu.obvano.motveu.model;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class VodCategory implements RealmModel {
    @PrimaryKey
    private long id;
    private Long categoryId;
    private int order;
    private String name;
    private String imageUrl;
    private Date updateTimestamp;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setUpdateTimestamp(Date updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
