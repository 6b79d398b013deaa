/*
 * Realm-stored channel category keyed by id, with an order and a name; only its update timestamp
 * can be set.
 */
package eu.obvano.motveu.model;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class ChannelCategory implements RealmModel {
    @PrimaryKey
    private long id;
    private int order;
    private String name;
    private Date updateTimestamp;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setUpdateTimestamp(Date updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
