package valnonix.apps.vd.storage.store.sync;

/**
 * Guards the DownloadStore's entries. Whoever also holds a DownloadTask's lock takes that one
 * first.
 */
public final class StoreLock {

    public static final Object LOCK = new Object();

    private StoreLock() {
    }
}
