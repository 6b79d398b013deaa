/*
 * Channel, programme-event and VOD lists of a search result; each starts as an empty ArrayList, so
 * a SearchResult made with new returns empty lists, not null.
 */
package eu.obvano.motveu.model;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {
    private List<Channel> channels = new ArrayList<>();
    private List<EpgEvent> epgEvents = new ArrayList<>();
    private List<Vod> vods = new ArrayList<>();

    public List<Channel> getChannels() {
        return channels;
    }

    public List<EpgEvent> getEpgEvents() {
        return epgEvents;
    }

    public List<Vod> getVods() {
        return vods;
    }
}
