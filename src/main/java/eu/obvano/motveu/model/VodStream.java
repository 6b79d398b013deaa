/*
 * A VOD's stream URL, its edge id and a follow value; ExoPlaybackManager loads the URL and keeps
 * the edge id to mark it if playback fails.
 */
package eu.obvano.motveu.model;

public class VodStream {
    private String url;
    private int edgeId;
    private long follow;

    public String getUrl() {
        return url;
    }

    public int getEdgeId() {
        return edgeId;
    }

    public long getFollow() {
        return follow;
    }
}
