package valnonix.apps.vd.m3u8;

import android.app.Activity;

import valnonix.apps.libcommon.resources.ResourceProvider;

/**
 * Helps build the labels of the streams offered in the media selection dialog.
 */
public final class MediaLabelFormatter {

    private static final String SEPARATOR = ", ";

    public final ResourceProvider resources;

    public MediaLabelFormatter(Activity activity) {
        this.resources = new ResourceProvider(activity);
    }

    /**
     * Appends a part of a label, after a separator when the label already has text.
     */
    public static void appendPart(StringBuilder label, String part) {
        if (label.length() > 0) {
            label.append(SEPARATOR);
        }
        label.append(part);
    }

    /**
     * A stream as listed: its label and its URI as written in the playlist.
     */
    public static final class MediaItem {

        public final String label;

        public final String url;

        public MediaItem(String label, String url) {
            this.label = label;
            this.url = url;
        }
    }
}
