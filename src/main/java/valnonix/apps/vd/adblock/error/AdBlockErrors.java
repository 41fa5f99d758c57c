package valnonix.apps.vd.adblock.error;

/**
 * The ad block errors that AdBlockErrorActivity knows how to show.
 */
public final class AdBlockErrors {

    /**
     * A fetched list is not a filter list: its first line is not an "[Adblock" header.
     */
    public static final String PARSING_ERROR = "valnonix.apps.vd.adblock.error.PARSING_ERROR";

    private AdBlockErrors() {
    }

    public static boolean isKnownError(String message) {
        return PARSING_ERROR.equals(message);
    }
}
