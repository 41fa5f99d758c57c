package valnonix.apps.vd.hls.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An HLS media playlist: the URIs of its segments in playing order, kept as written, so they
 * may be relative to the playlist's URL.
 */
public final class MediaPlaylist {

    public final List<String> segments = new ArrayList<>();
}
