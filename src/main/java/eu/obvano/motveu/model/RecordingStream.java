package eu.obvano.motveu.model;

public class RecordingStream {
    private String url;

    public String getUrl() {
        return url;
    }
}
