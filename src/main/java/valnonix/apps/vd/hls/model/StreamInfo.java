package valnonix.apps.vd.hls.model;

/**
 * The attributes of an #EXT-X-STREAM-INF tag that the app shows: bandwidth in bits per second
 * (0 when not given) and the resolution (null when not given).
 */
public final class StreamInfo {

    public int bandwidth;

    public Resolution resolution;

    public boolean hasResolution() {
        return resolution != null;
    }

    public static final class Resolution {

        public int width;

        public int height;

        public Resolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
