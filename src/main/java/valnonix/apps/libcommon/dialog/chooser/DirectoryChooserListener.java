package valnonix.apps.libcommon.dialog.chooser;

import valnonix.apps.libcommon.dialog.FolderChooserDialog;

/**
 * What a screen implements to drive the folder chooser.
 */
public interface DirectoryChooserListener extends FolderChooserDialog.Listener {
}
