/*
 * Realm-stored channel keyed by id, with a name, logo, lock flag, order, recording length and a
 * categories string; the categories string and the update timestamp are the only fields with
 * setters.
 */
package eu.obvano.motveu.model;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

public class Channel implements RealmModel {
    @PrimaryKey
    private long id;
    private String type;
    private String name;
    private String logo;
    private boolean locked;
    private int order;
    private int recordingLength;
    private String categories;
    @Ignore
    private List<Long> categoryIds;
    private Date updateTimestamp;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getRecordingLength() {
        return recordingLength;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public List<Long> getCategoryIds() {
        return categoryIds;
    }

    public void setUpdateTimestamp(Date updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
