/*
 * Base for dialogs that let the user choose a download folder through the library's directory
 * chooser. Actions that need storage access go through checkPermission: they run at once if
 * permission is held, or wait in pendingCallback until onPermissionGranted. A chosen folder gets
 * the app's directory name appended and is saved to Settings. Subclasses supply the Context and
 * react to the new path.
 */
package valnonix.apps.vd.dialogs;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import valnonix.apps.libcommon.dialog.chooser.DirectoryChooserListener;
import valnonix.apps.libcommon.dialog.chooser.PendingAction;
import valnonix.apps.libcommon.dialog.chooser.StorageLocation;
import valnonix.apps.libcommon.permission.storage.StoragePermissionChecker;
import valnonix.apps.libcommon.permission.storage.StoragePermissionRequester;
import valnonix.apps.vd.config.Settings;
import valnonix.apps.vd.util.StoragePathResolver;

public abstract class BaseDownloadDialog implements DirectoryChooserListener {
    /**
     * Holds at most one waiting action, and a newer request replaces an older one that has not yet
     * run.
     */
    private PendingAction pendingCallback;
    private String downloadPath;
    private StoragePermissionRequester storagePermission;
    private String defaultDirectory;

    public BaseDownloadDialog(StoragePermissionRequester storagePermission) {
        this.storagePermission = storagePermission;
        // The storage root is read once, so later changes to it in Settings do not reach this
        // instance.
        defaultDirectory = Settings.getStorageRoot();
    }

    @Override
    public final String getInitialDirectory() {
        return defaultDirectory;
    }

    @Override
    public final void onDirectorySelected(String path) {
        // The app's directory is appended to the chosen folder, e.g. a choice of X becomes X/<app
        // dir name>. The path is saved before the subclass is notified.
        downloadPath = new File(path, StoragePathResolver.getAppDirName()).getAbsolutePath();
        Settings.setDownloadFolder(downloadPath);
        onDownloadPathSet(downloadPath);
    }

    protected abstract void onDownloadPathSet(String path);

    @Override
    public final void checkPermission(PendingAction continuation) {
        // Without the storage permission the action waits until it has been granted.
        if (!new StoragePermissionChecker(getContext()).isGranted()) {
            pendingCallback = continuation;
            storagePermission.request();
        } else {
            continuation.run();
        }
    }

    protected abstract Context getContext();

    @Override
    public final void onPermissionGranted() {
        // The action is cleared after it runs, so a repeated grant does not run it twice.
        if (pendingCallback != null) {
            pendingCallback.run();
            pendingCallback = null;
        }
    }

    @Override
    public final List<StorageLocation> getStorageLocations() {
        // Offers a single location. downloadPath stays null until a folder has been chosen on this
        // instance.
        return Collections.singletonList(new StorageLocation(defaultDirectory, downloadPath, Settings.getStorageDescription()));

    }

    @Override
    public final void onError(Exception ex) {
        // A chooser failure is only shown to the user as a short toast with the exception message.
        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
