package valnonix.apps.libcommon.dialog.chooser;

/**
 * A storage the chooser can browse: its root folder, the folder selected on it (null when none)
 * and the text that names it to the user.
 */
public final class StorageLocation {
    public final String root;
    public final String selected;
    public final String description;

    public StorageLocation(String root, String selected, String description) {
        this.root = root;
        this.selected = selected;
        this.description = description;
    }
}
