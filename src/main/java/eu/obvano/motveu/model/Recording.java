/*
 * Realm-stored recording keyed by id and tied by epgId to a programme-guide event, with a profile
 * id, order, texts, images, rating, start and end, duration, a follow value and a playable flag.
 * Only the duration and the update timestamp have setters.
 */
package eu.obvano.motveu.model;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Recording implements RealmModel {
    @PrimaryKey
    private long id;
    private long epgId;
    private long profilesId;
    private int order;
    private String title;
    private String subtitle;
    private String desc;
    private String icon;
    private String channelLogo;
    /**
     * Boxed like EpgEvent's rating, so a recording can have no rating.
     */
    private Integer rating;
    private Date start;
    private Date end;
    private long duration;
    /**
     * Same type as the follow value RecordingStream carries.
     */
    private long follow;
    private boolean playable;
    private Date updateTimestamp;

    public long getId() {
        return id;
    }

    public long getEpgId() {
        return epgId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public Integer getRating() {
        return rating;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFollow() {
        return follow;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setUpdateTimestamp(Date updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
