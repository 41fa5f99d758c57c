package valnonix.apps.vd.hls.model;

/**
 * One stream of a master playlist. The uri is kept as written, so it may be relative to the
 * playlist's URL.
 */
public final class Variant {

    public StreamInfo streamInfo;

    public String uri;

    public Variant(StreamInfo streamInfo, String uri) {
        this.streamInfo = streamInfo;
        this.uri = uri;
    }
}
