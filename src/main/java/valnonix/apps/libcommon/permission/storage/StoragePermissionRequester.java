package valnonix.apps.libcommon.permission.storage;

/**
 * Asks the user for the storage permission; the answer comes back to the screen that asked.
 */
public interface StoragePermissionRequester {
    void request();
}
