package valnonix.apps.vd.adblock;

import valnonix.apps.libcommon.net.UrlUtils;

/**
 * Parser for adblock filter subscription.
 */
public final class SubscriptionParser {
    /**
     * Parses information needed to add a subscription from a URL.
     * <p/>
     * The URL should be in the format: "abp:subscribe?" param1 "&" param2 ...
     * paramN
     * <p/>
     * The params for a subscription are: title, location, requiresTitle,
     * requiresLocation. All params are optional.
     * <p/>
     * Example:
     * <code>
     * abp:subscribe?location=list@E.org&requiresLocation=req@E.org
     * </code>
     *
     * @param url The subscription url to parse.
     * @return The object with all params of a subscription identified.
     */
    public static Subscription parse(final String url) {
        // url must not be null. Anything not starting with "abp:subscribe" gives a subscription
        // with all fields empty.
        if (!url.startsWith("abp:subscribe")) {
            return new Subscription();
        }

        String title = "";
        String location = "";
        String requiresTitle = "";
        String requiresLocation = "";

        // Matching is case-sensitive, so "title=" does not match inside "requiresTitle=". The same
        // holds for "location=" inside "requiresLocation=". Only the first occurrence is used.
        int start = url.indexOf("title=");
        if (start != -1) {
            // The offsets skip the key itself: "title=" is 6 characters, "location=" 9,
            // "requiresTitle=" 14 and "requiresLocation=" 17.
            title = extractParam(url, start + 6);
        }

        start = url.indexOf("location=");
        if (start != -1) {
            location = extractParam(url, start + 9);
        }

        start = url.indexOf("requiresTitle=");
        if (start != -1) {
            requiresTitle = extractParam(url, start + 14);
        }

        start = url.indexOf("requiresLocation=");
        if (start != -1) {
            requiresLocation = extractParam(url, start + 17);
        }

        return new Subscription(title, location, requiresTitle, requiresLocation);
    }

    /**
     * Extracts a single param.
     *
     * @param url   The 'url' that contains the param.
     * @param start Where the param value begins.
     * @return The decoded param value.
     */
    private static String extractParam(final String url, final int start) {
        int end = url.indexOf('&', start);
        final String encodedParam;
        if (end == -1) {
            encodedParam = url.substring(start);
        } else {
            encodedParam = url.substring(start, end);
        }

        // Decoding happens after splitting, so an encoded '&' inside a value does not end it
        // early.
        return UrlUtils.decode(encodedParam);
    }

    /**
     * Describes a subscription, the one parsed by
     * {@link valnonix.apps.vd.adblock.SubscriptionParser}
     */
    public static final class Subscription {
        public String title;
        public String location;
        public String requiresTitle;
        public String requiresLocation;

        /**
         * Instantiates an empty subscription.
         */
        public Subscription() {
            this("", "", "", "");
        }

        /**
         * Instantiates a subscription with all params. See
         * {@link valnonix.apps.vd.adblock.SubscriptionParser} for extra
         * details about each param.
         */
        public Subscription(final String title, final String location, final String requiresTitle, final String requiresLocation) {
            this.title = title;
            this.location = location;
            this.requiresTitle = requiresTitle;
            this.requiresLocation = requiresLocation;
        }

        public final boolean hasSource() {
            // Both title and location must be non-empty.
            return !title.isEmpty() && !location.isEmpty();

        }

        public final boolean hasRequirement() {
            // Both requiresTitle and requiresLocation must be non-empty.
            return !requiresTitle.isEmpty() && !requiresLocation.isEmpty();
        }
    }
}
