/*
 * A tutorial slide fragment. Its title, description, image and folder flag travel in the arguments
 * Bundle that createArguments builds and onCreateView reads back. Subclasses supply the shown
 * folder, the reset action and a FolderChooserDialog.Listener. Pressing choose makes a fresh
 * listener, keeps it and opens the chooser with it. getDialogOwner gives a requester that asks for
 * the storage permission from this fragment, and onRequestPermissionsResult passes a grant on to
 * the kept listener.
 */
package valnonix.apps.libcommon.tutorial;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import valnonix.apps.libcommon.R;
import valnonix.apps.libcommon.dialog.FolderChooserDialog;
import valnonix.apps.libcommon.permission.storage.StoragePermissionRequester;
import valnonix.apps.libcommon.storage.SettingsManager;

/**
 * Tutorial slide with a title, a description and an image; it can also show a folder with buttons
 * to choose another one and to go back to the default one.
 */
public abstract class FolderSlideFragment extends Fragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_IMAGE = "image";
    private static final String ARG_SHOW_FOLDER = "showFolder";
    /**
     * Ties the permission answer to this request; any other code is ignored in
     * onRequestPermissionsResult.
     */
    private static final int STORAGE_PERMISSION_REQUEST = 1;

    private TextView folderView;
    /**
     * The listener of the chooser opened last; it hears of the storage permission grant.
     */
    private FolderChooserDialog.Listener chooserListener;

    /**
     * @param showFolder whether the current folder and its choose and reset buttons show
     */
    public static Bundle createArguments(int titleRes, int descriptionRes, int imageRes, boolean showFolder) {
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleRes);
        args.putInt(ARG_DESCRIPTION, descriptionRes);
        args.putInt(ARG_IMAGE, imageRes);
        args.putBoolean(ARG_SHOW_FOLDER, showFolder);
        return args;
    }

    public abstract FolderChooserDialog.Listener createFolderChooserListener();

    public abstract SettingsManager getSettingsManager();

    public abstract String getCurrentFolder();

    public abstract void resetToDefaultFolder();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the Bundle from createArguments; without it args is null and the reads below
        // throw.
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.folder_slide, container, false);
        ((TextView) view.findViewById(R.id.folderSlideTitle)).setText(args.getInt(ARG_TITLE));
        ((TextView) view.findViewById(R.id.folderSlideDescription)).setText(args.getInt(ARG_DESCRIPTION));
        ((ImageView) view.findViewById(R.id.folderSlideImage)).setImageResource(args.getInt(ARG_IMAGE));
        // Looked up even when the folder group is hidden, so updateFolder still has a view to
        // write to.
        folderView = view.findViewById(R.id.folderSlideFolder);
        if (args.getBoolean(ARG_SHOW_FOLDER)) {
            folderView.setText(getCurrentFolder());
            view.findViewById(R.id.folderSlideChoose).setOnClickListener(v -> {
                // Each press replaces the listener kept before, so only the chooser opened last
                // hears of a later permission grant.
                chooserListener = createFolderChooserListener();
                FolderChooserDialog.show(getContext(), chooserListener);
            });
            // The shown folder text changes only through updateFolder; this click does not touch
            // it.
            view.findViewById(R.id.folderSlideReset).setOnClickListener(v -> resetToDefaultFolder());
        } else {
            // Hides the folder text along with both buttons, whose click listeners are then never
            // set.
            view.findViewById(R.id.folderSlideFolderGroup).setVisibility(View.GONE);
        }
        return view;
    }

    public void updateFolder(String folder) {
        // Valid only after onCreateView has run; before that folderView is null.
        folderView.setText(folder);
    }

    /**
     * Asks for the storage permission on behalf of this slide; the answer reaches
     * onRequestPermissionsResult.
     */
    public StoragePermissionRequester getDialogOwner() {
        // The request goes through the fragment's host, so run the requester only while the
        // fragment is attached.
        return () -> requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked because only one permission is asked for. A denial, an
        // empty result from a cancelled request, or no kept listener does nothing.
        if (requestCode == STORAGE_PERMISSION_REQUEST && chooserListener != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            chooserListener.onPermissionGranted();
        }
    }
}
