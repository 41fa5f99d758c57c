package valnonix.apps.libcommon.net;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;

/**
 * URL helpers.
 */
public final class UrlUtils {

    private static final String SCHEME_SEPARATOR = "://";

    private UrlUtils() {
    }

    /**
     * The host of a URL, with or without a scheme; "" when there is none.
     */
    public static String getHostName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        String host = Uri.parse(url.contains(SCHEME_SEPARATOR) ? url : "http://" + url).getHost();
        return host == null ? "" : host;
    }

    /**
     * Trimmed, lower case and without its scheme: "HTTP://A.com:80/x" gives "a.com:80/x".
     */
    public static String normalizeUrl(String text) {
        String url = text.trim().toLowerCase(Locale.US);
        int schemeEnd = url.indexOf(SCHEME_SEPARATOR);
        return schemeEnd == -1 ? url : url.substring(schemeEnd + SCHEME_SEPARATOR.length());
    }

    /**
     * The path of a URL; "" when it has none.
     */
    public static String getPath(String url) {
        String path = url == null ? null : Uri.parse(url).getPath();
        return path == null ? "" : path;
    }

    /**
     * The absolute URL of relativeUrl, read against baseUrl.
     */
    public static String resolve(String baseUrl, String relativeUrl) {
        try {
            return new URL(new URL(baseUrl), relativeUrl).toString();
        } catch (MalformedURLException e) {
            return relativeUrl;
        }
    }

    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
