package valnonix.apps.vd.m3u8;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.hls.model.MediaPlaylist;
import valnonix.apps.vd.hls.model.StreamInfo;
import valnonix.apps.vd.hls.model.Variant;

/**
 * Parses the text of an HLS playlist. Both kinds start with #EXTM3U; a master playlist names its
 * streams with #EXT-X-STREAM-INF, a media playlist its segments with #EXTINF. URIs are kept as
 * written: resolve them against the playlist's URL (UrlUtils.resolve) before fetching them.
 * Tags the app does not need are skipped; blank lines too.
 */
public final class M3u8Parser {

    private static final String HEADER = "#EXTM3U";
    private static final String STREAM_INF = "#EXT-X-STREAM-INF:";
    private static final String SEGMENT_INF = "#EXTINF:";

    /**
     * An attribute of a tag: NAME=value or NAME="value" (a quoted value may hold commas).
     */
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    private M3u8Parser() {
    }

    static boolean isMasterPlaylist(String text) {
        return text.contains(STREAM_INF);
    }

    public static MasterPlaylist parseMasterPlaylist(String text) throws ParseException {
        String[] lines = readLines(text);
        MasterPlaylist playlist = new MasterPlaylist();
        StreamInfo pending = null;
        for (int i = 1; i < lines.length; ++i) {
            String line = lines[i];
            if (line.startsWith(STREAM_INF)) {
                pending = parseStreamInfo(line.substring(STREAM_INF.length()), i);
            } else if (!line.isEmpty() && !line.startsWith("#") && pending != null) {
                playlist.variants.add(new Variant(pending, line));
                pending = null;
            }
        }
        if (pending != null || playlist.variants.isEmpty()) {
            throw new ParseException("#EXT-X-STREAM-INF without a URI", lines.length);
        }
        return playlist;
    }

    public static MediaPlaylist parseMediaPlaylist(String text) throws ParseException {
        String[] lines = readLines(text);
        MediaPlaylist playlist = new MediaPlaylist();
        boolean pending = false;
        for (int i = 1; i < lines.length; ++i) {
            String line = lines[i];
            if (line.startsWith(SEGMENT_INF)) {
                pending = true;
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                if (!pending) {
                    throw new ParseException("Segment without #EXTINF", i);
                }
                playlist.segments.add(line);
                pending = false;
            }
        }
        if (pending) {
            throw new ParseException("#EXTINF without a URI", lines.length);
        }
        return playlist;
    }

    /**
     * The trimmed lines of the text; the first one must be the header.
     */
    private static String[] readLines(String text) throws ParseException {
        String[] lines = text.trim().split("\\s*\\n\\s*");
        if (!lines[0].equals(HEADER)) {
            throw new ParseException("No " + HEADER + " header", 0);
        }
        return lines;
    }

    private static StreamInfo parseStreamInfo(String attributes, int lineNumber) throws ParseException {
        StreamInfo info = new StreamInfo();
        Matcher matcher = ATTRIBUTE.matcher(attributes);
        try {
            while (matcher.find()) {
                String value = matcher.group(2);
                if (matcher.group(1).equals("BANDWIDTH")) {
                    info.bandwidth = Integer.parseInt(value);
                } else if (matcher.group(1).equals("RESOLUTION")) {
                    int x = value.indexOf('x');
                    info.resolution = new StreamInfo.Resolution(Integer.parseInt(value.substring(0, x)), Integer.parseInt(value.substring(x + 1)));
                }
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            throw new ParseException("Bad #EXT-X-STREAM-INF attribute: " + attributes, lineNumber);
        }
        return info;
    }
}
