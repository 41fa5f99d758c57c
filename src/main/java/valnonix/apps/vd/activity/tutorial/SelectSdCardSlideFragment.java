/*
 * Tutorial slide for choosing the download folder. It plugs the app's settings into
 * FolderSlideFragment: the current folder comes from Settings, and a chosen path is shown through
 * SdCardPathCallback. Resetting switches to the default storage path, saves it, updates the slide
 * and asks VideoListBackupManager to relocate data from the old folder to the new one.
 */
package valnonix.apps.vd.activity.tutorial;

import android.content.Context;

import valnonix.apps.libcommon.dialog.FolderChooserDialog;
import valnonix.apps.libcommon.storage.SettingsManager;
import valnonix.apps.libcommon.storage.VideoListBackupManager;
import valnonix.apps.libcommon.tutorial.FolderSlideFragment;
import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.config.Settings;
import valnonix.apps.vd.dialogs.BaseDownloadDialog;
import valnonix.apps.vd.util.StoragePathResolver;

public final class SelectSdCardSlideFragment extends FolderSlideFragment {
    public static SelectSdCardSlideFragment newInstance() {
        SelectSdCardSlideFragment f = new SelectSdCardSlideFragment();
        // Title, description and image resources define this slide's content.
        f.setArguments(
                createArguments(R.string.tutorialSlideSelectSdCardTitle,
                        R.string.tutorialSlideSelectSdCardDescription, R.drawable.tutorial_select_sdcard, true));
        return f;
    }

    @Override
    public final FolderChooserDialog.Listener createFolderChooserListener() {
        return new SdCardPathCallback();
    }

    @Override
    public final SettingsManager getSettingsManager() {
        return MyApplication.getInstance().getSettingsManager();
    }

    @Override
    public final String getCurrentFolder() {
        return Settings.getDownloadFolder();
    }

    @Override
    public final void resetToDefaultFolder() {
        // The old path is read before being overwritten, because relocation needs both paths.
        String oldPath = Settings.getDownloadFolder();
        String newPath = StoragePathResolver.getDefaultPath();
        // If the folder is already the default, nothing is saved or moved.
        if (oldPath.equals(newPath)) {
            return;
        }
        Settings.setDownloadFolder(newPath);
        updateFolder(newPath);
        // Relocation runs after the new path is saved and displayed, using the configured folder
        // move mode.
        VideoListBackupManager manager = new VideoListBackupManager(getContext(), MyApplication.getInstance().getSettingsManager());
        manager.relocate(oldPath, newPath, Settings.getFolderMoveMode());
    }

    /**
     * Folder chooser listener built on the download dialog base, owned by this fragment's dialog
     * owner.
     */
    final class SdCardPathCallback extends BaseDownloadDialog {
        public SdCardPathCallback() {
            super(SelectSdCardSlideFragment.this.getDialogOwner());
        }

        @Override
        public final void onDownloadPathSet(String path) {
            // A chosen path is passed to updateFolder so the slide shows the new folder.
            SelectSdCardSlideFragment.this.updateFolder(path);
        }

        @Override
        public final Context getContext() {
            // Supplies the fragment's context to the dialog base.
            return SelectSdCardSlideFragment.this.getContext();
        }
    }
}
