/*
 * A live stream's URL and edge id, which ExoPlaybackManager loads and remembers.
 */
package eu.obvano.motveu.model;

public class TvStream {
    private String url;
    private int edgeId;

    public String getUrl() {
        return url;
    }

    public int getEdgeId() {
        return edgeId;
    }
}
