/*
 * Realm-stored rating icon keyed by age, so each age has at most one icon; the empty constructor
 * lets Realm create instances.
 */
package eu.obvano.motveu.model;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

public class EpgRating implements RealmModel {
    @PrimaryKey
    private long age;
    private String icon;

    public EpgRating() {
    }

    public EpgRating(long age, String icon) {
        this.age = age;
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
