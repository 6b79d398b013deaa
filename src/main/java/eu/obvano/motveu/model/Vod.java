/*
 * Realm-stored VOD keyed by id, with an optional category id, order, name, description, image,
 * lock flag, rating, duration, follow value, genres, directors and actors. Only the update
 * timestamp has a setter.
 */
package eu.obvano.motveu.model;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

public class Vod implements RealmModel {
    @PrimaryKey
    private long id;
    /**
     * Boxed, so a VOD can have no category as null, unlike the int rating, which defaults to 0.
     */
    private Long categoryId;
    private int order;
    private String name;
    private String description;
    private String imageUrl;
    private boolean locked;
    private int rating;
    private long duration;
    private long follow;
    private List<Genre> genres;
    private List<Person> directors;
    private List<Person> actors;
    private Date updateTimestamp;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getRating() {
        return rating;
    }

    public long getDuration() {
        return duration;
    }

    public long getFollow() {
        return follow;
    }

    public List<Genre> getGenres() {
        return genres;
    }

    public List<Person> getDirectors() {
        return directors;
    }

    public List<Person> getActors() {
        return actors;
    }

    public void setUpdateTimestamp(Date updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }
}
