package valnonix.apps.libcommon.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valnonix.apps.libcommon.R;
import valnonix.apps.libcommon.dialog.chooser.PendingAction;
import valnonix.apps.libcommon.dialog.chooser.StorageLocation;

/**
 * Lets the user browse the folders of the storage and pick one. The list holds the folders of the
 * current folder, led by an entry that goes one level up unless the current folder is a storage
 * root.
 */
public final class FolderChooserDialog {

    private static final String PARENT = "..";

    private final Context context;
    private final Listener listener;
    private final List<StorageLocation> locations;
    private final ArrayAdapter<String> adapter;
    private AlertDialog dialog;
    private File current;

    private FolderChooserDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        locations = listener.getStorageLocations();
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
    }

    /**
     * Opens the chooser at the listener's initial folder once the storage permission is there.
     */
    public static void show(final Context context, final Listener listener) {
        listener.checkPermission(new PendingAction() {
            @Override
            public void run() {
                new FolderChooserDialog(context, listener).open();
            }
        });
    }

    private void open() {
        ListView list = new ListView(context);
        list.setId(R.id.folderChooserList);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String name = adapter.getItem(position);
            enter(PARENT.equals(name) ? current.getParentFile() : new File(current, name));
        });
        dialog = new AlertDialog.Builder(context)
                .setView(list)
                .setPositiveButton(R.string.folderChooserSelect,
                        (d, which) -> listener.onDirectorySelected(current.getAbsolutePath()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (enter(new File(listener.getInitialDirectory()))) {
            dialog.show();
        }
    }

    /**
     * Shows the folders of dir; a folder that cannot be read is reported and the list stays as it
     * was.
     */
    private boolean enter(File dir) {
        File[] folders = dir.listFiles(File::isDirectory);
        if (folders == null) {
            listener.onError(new IOException(context.getString(R.string.folderChooserCannotRead, dir.getPath())));
            return false;
        }
        List<String> names = new ArrayList<>();
        for (File folder : folders) {
            names.add(folder.getName());
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        String label = dir.getPath();
        boolean root = false;
        for (StorageLocation location : locations) {
            String rootPath = new File(location.root).getPath();
            if (label.equals(rootPath) || label.startsWith(rootPath + File.separator)) {
                root = label.equals(rootPath);
                label = location.description + label.substring(rootPath.length());
                break;
            }
        }
        if (!root && dir.getParentFile() != null) {
            names.add(0, PARENT);
        }
        current = dir;
        adapter.clear();
        adapter.addAll(names);
        dialog.setTitle(label);
        return true;
    }

    /**
     * What the chooser needs from the screen that opens it.
     */
    public interface Listener {
        String getInitialDirectory();

        void onDirectorySelected(String path);

        /**
         * Runs the action now when the storage permission is there, else once it is granted.
         */
        void checkPermission(PendingAction action);

        void onPermissionGranted();

        List<StorageLocation> getStorageLocations();

        void onError(Exception e);
    }
}
