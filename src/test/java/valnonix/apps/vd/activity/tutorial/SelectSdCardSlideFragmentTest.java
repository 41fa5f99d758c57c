/*
 * Drives the download-folder slide of the tutorial through MainActivity under Robolectric. Each
 * test starts from cleared preferences with the slide already opened, then clicks the slide's
 * buttons, answers the storage permission request by hand, and inspects the folder chooser dialog,
 * the saved settings and files under external storage. Every click is followed by idling the main
 * looper, so work the slide posts has run before the asserts. The chooser tests build a small tree
 * of folders a/b and c under the external storage root and walk it through the dialog's list.
 */
package valnonix.apps.vd.activity.tutorial;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static valnonix.apps.libcommon.storage.VideoListBackupManager.VIDEO_LIST_FILE_NAME;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MainActivity;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.config.Settings;
import valnonix.apps.vd.util.StoragePathResolver;

@RunWith(RobolectricTestRunner.class)
public class SelectSdCardSlideFragmentTest {
    private final File root = Environment.getExternalStorageDirectory();
    private MainActivity activity;

    @Before
    public void openSlide() {
        // MyApplication keeps the first test's preferences object.
        MyApplication.getPreferences().edit().clear().commit();
        activity = Robolectric.setupActivity(MainActivity.class);
        // The slide is opened through the same button a user presses, so each test begins with the
        // fragment attached and its views findable from the activity.
        click(R.id.downloadFolderButton);
    }

    @Test
    public void showsTitleDescriptionImageAndFolder() {
        assertEquals(activity.getString(R.string.tutorialSlideSelectSdCardTitle), text(R.id.folderSlideTitle));
        assertEquals(activity.getString(R.string.tutorialSlideSelectSdCardDescription), text(R.id.folderSlideDescription));
        ImageView image = activity.findViewById(R.id.folderSlideImage);
        assertEquals(R.drawable.tutorial_select_sdcard, shadowOf(image.getDrawable()).getCreatedFromResId());
        // With preferences cleared, the slide shows the resolver's default path.
        assertEquals(StoragePathResolver.getDefaultPath(), text(R.id.folderSlideFolder));
    }

    @Test
    public void chooseAsksForPermissionAndGoesOnOnceGranted() {
        // The permission is not granted yet, so the click may only request it: no dialog appears,
        // and the request names only WRITE_EXTERNAL_STORAGE.
        click(R.id.folderSlideChoose);
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Granting resumes the waiting choose action, which opens exactly one chooser dialog.
        grant();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void chooserGoesInAndUpAndSavesThePick() {
        // Trace of the picks: the root lists a and c. Item 0 (a) enters a, which shows .. and its
        // child b. Item 0 (..) goes back up to a and c. The last item 0 enters a again.
        ListView list = openChooser();
        assertEquals(asList("a", "c"), items(list));
        assertEquals(asList("..", "b"), pick(list, 0));
        assertEquals(asList("a", "c"), pick(list, 0));
        pick(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved folder is the app's directory name inside the picked folder a, not a itself.
        String chosen = new File(root, "a/" + StoragePathResolver.getAppDirName()).getAbsolutePath();
        assertEquals(chosen, Settings.getDownloadFolder());
        assertEquals(chosen, text(R.id.folderSlideFolder));
    }

    @Test
    public void unreadableFolderIsReported() {
        ListView list = openChooser();
        File c = new File(root, "c");
        // c is empty, so delete removes it, yet the open list still holds it; picking item 1 must
        // then leave the list as it was and report the path in a toast.
        c.delete();
        assertEquals(asList("a", "c"), pick(list, 1));
        assertEquals(activity.getString(R.string.folderChooserCannotRead, c.getPath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetSavesShowsDefaultAndMovesVideoList() throws Exception {
        File old = new File(root, "a");
        // A video list file in the old folder gives reset something to move.
        File oldList = write(new File(old, VIDEO_LIST_FILE_NAME));
        Settings.setDownloadFolder(old.getPath());
        click(R.id.folderSlideReset);
        String def = StoragePathResolver.getDefaultPath();
        assertEquals(def, Settings.getDownloadFolder());
        assertEquals(def, text(R.id.folderSlideFolder));
        // The moved file keeps its "[1]" content at the default folder, and the old copy is gone.
        assertEquals("[1]", read(new File(def, VIDEO_LIST_FILE_NAME)));
        assertFalse(oldList.exists());
    }

    @Test
    public void grantWithNothingWaitingAndResetAtDefaultChangeNothing() throws Exception {
        click(R.id.folderSlideChoose);
        // The first grant uses up the waiting choose action, so the second one arrives with
        // nothing pending and must not raise the shown-dialog count above one.
        grant();
        grant();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        File list = write(new File(StoragePathResolver.getDefaultPath(), VIDEO_LIST_FILE_NAME));
        // Reset while the folder already is the default must leave the list file there untouched,
        // which its unchanged content shows.
        click(R.id.folderSlideReset);
        assertEquals("[1]", read(list));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs what the click posted to the main thread, such as fragment transactions,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user grants the permission asked for. */
    private void grant() {
        // The app-level grant comes first so that a permission check made while the result is
        // handled passes; the request code and permissions are echoed from the last recorded
        // request, which a second call reuses.
        allow();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PERMISSION_GRANTED});
    }

    private static void allow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the chooser on a storage holding a/b and c. */
    private ListView openChooser() {
        new File(root, "a/b").mkdirs();
        new File(root, "c").mkdirs();
        // Granting before the click lets the chooser open directly, with no permission request in
        // between.
        allow();
        click(R.id.folderSlideChoose);
        return ShadowDialog.getLatestDialog().findViewById(R.id.folderChooserList);
    }

    private static List<Object> pick(ListView list, int position) {
        // The list's click handling works here without a row view; the position doubles as the row
        // id, and the items are read back after the click.
        list.performItemClick(null, position, position);
        return items(list);
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Items come through the list's adapter rather than from laid-out rows, so every entry
            // counts even without a layout pass.
            items.add(list.getItemAtPosition(i));
        }
        return items;
    }

    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Parent folders are made first, so a file can be written into a folder that does not
        // exist yet; the text [1] is what read compares against.
        return Files.write(file.toPath(), "[1]".getBytes()).toFile();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
