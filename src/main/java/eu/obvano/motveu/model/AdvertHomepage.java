package eu.obvano.motveu.model;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class AdvertHomepage implements RealmModel {
    @PrimaryKey
    private long id;
    private int order;
    private Date updateTimestamp;

    public long getId() {
        return id;
    }

    public void setUpdateTimestamp(Date updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
