package eu.obvano.motveu.model;

public class TvStream {
    private String url;

    public String getUrl() {
        return url;
    }
}
