/*
 * Realm-stored programme-guide event keyed by id, with its channel's id, a linked Channel, start
 * and end times, texts, an icon and a rating; only the linked Channel has a setter.
 */
package eu.obvano.motveu.model;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class EpgEvent implements RealmModel {
    @PrimaryKey
    private long id;
    /**
     * ChannelPresenter compares this with Channel.getId to find the event airing on a channel.
     */
    private long channelId;
    private Channel channel;
    private Date start;
    private Date end;
    private String title;
    private String subtitle;
    private String desc;
    private String icon;
    /**
     * Boxed, so an event can have no rating, held as null.
     */
    private Integer rating;

    public long getId() {
        return id;
    }

    public long getChannelId() {
        return channelId;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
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

    public Integer getRating() {
        return rating;
    }
}
