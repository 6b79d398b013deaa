/*
 * A recording's stream URL, the id of the edge serving it and a follow value; ExoPlaybackManager
 * loads the URL and remembers the edge.
 */
package eu.obvano.motveu.model;

public class RecordingStream {
    private String url;
    private int edgeId;
    private long follow;

    public long getFollow() {
        return follow;
    }

    public String getUrl() {
        return url;
    }

    public int getEdgeId() {
        return edgeId;
    }
}
