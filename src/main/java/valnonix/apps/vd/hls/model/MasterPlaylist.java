package valnonix.apps.vd.hls.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An HLS master playlist: the streams it offers, in the order they are written.
 */
public final class MasterPlaylist {

    public final List<Variant> variants = new ArrayList<>();
}
