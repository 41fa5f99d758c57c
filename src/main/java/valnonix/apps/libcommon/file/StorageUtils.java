/*
 * Tells whether text is null or has no characters; whitespace alone counts as not empty.
 */
package valnonix.apps.libcommon.file;

/**
 * Storage helpers.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
