/*
 * Reads an EpgEvent's id, start and title once, in the constructor, and keeps them in final fields
 * that later reassignments on the event do not reach.
 */
package eu.obvano.motveu.model;

import java.util.Date;

/**
 * What the timeline shows of an EPG event: its start time and title, and its id to open it.
 */
public class EpgEventShell {

    private final long id;
    private final Date start;
    private final String title;

    public EpgEventShell(EpgEvent event) {
        this.id = event.getId();
        this.start = event.getStart();
        this.title = event.getTitle();
    }

    public long getId() {
        return id;
    }

    public Date getStart() {
        return start;
    }

    public String getTitle() {
        return title;
    }
}
