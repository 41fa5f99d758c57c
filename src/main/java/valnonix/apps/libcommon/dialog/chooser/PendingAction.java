package valnonix.apps.libcommon.dialog.chooser;

/**
 * An action that waits until the storage permission has been granted.
 */
public interface PendingAction {
    void run();
}
