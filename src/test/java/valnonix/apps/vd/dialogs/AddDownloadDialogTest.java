/*
 * Drives AddDownloadDialog against a local TestServer that serves a master playlist with two
 * variants, a media playlist and an HTML page. Tests fill the filename and URL fields and press
 * the dialog buttons. They then check the started download service Intent, a follow-up variant
 * selection dialog, a started view activity or an error toast. The test class is itself the dialog
 * listener and counts accepted and dismissed callbacks. Playlist loading ends on the main thread,
 * so waitFor keeps idling the main looper until a result shows or 10 seconds pass.
 */
package valnonix.apps.vd.dialogs;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import valnonix.apps.libcommon.dialog.DialogUtils;
import valnonix.apps.vd.R;
import valnonix.apps.vd.TestServer;
import valnonix.apps.vd.activity.MainActivity;
import valnonix.apps.vd.config.Settings;
import valnonix.apps.vd.m3u8.M3u8Parser;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDownloadDialogTest implements DialogUtils.DialogListener {
    private TestServer server;
    private MainActivity activity;
    private ShadowApplication app;
    /**
     * Callback counters, compared as the string "accepted dismissed".
     */
    private int accepted, dismissed;

    public void onAccepted() {
        accepted++;
    }

    public void onDismissed() {
        dismissed++;
    }

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // The low variant has only a bandwidth, while hd has both a bandwidth and a 720-line
        // resolution; their relative URIs resolve against /v/.
        server.put("/v/all.m3u8", ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=200000\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2560000,RESOLUTION=1280x720\nhd.m3u8\n").getBytes());
        server.put("/v/720.m3u8", "#EXTM3U\n#EXTINF:9,\ns0.ts\n".getBytes());
        server.put("/v/bad.m3u8", "<html>".getBytes());
        activity = Robolectric.setupActivity(MainActivity.class);
        // The started-service queue is drained just below, so assertDownload only sees starts made
        // by the test.
        app = shadowOf(activity.getApplication());
        while (app.getNextStartedService() != null) ;
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void factories() throws Exception {
        activity.findViewById(R.id.addDownloadButton).performClick();
        AlertDialog d = show((AlertDialog) ShadowDialog.getLatestDialog());
        // Both fields start empty.
        assertEquals("", text(d, R.id.filename) + text(d, R.id.url));
        assertEquals(View.GONE, d.findViewById(android.R.id.icon).getVisibility());
        String url = server.url("/v/a%20b.mp4");
        // The filename comes from the URL's last path segment, with %20 decoded to a space.
        assertEquals("a b.mp4", text(show(AddDownloadDialog.createAddDownloadDialog(activity, url)), R.id.filename));
        assertEquals("my.mp4", text(show(AddDownloadDialog.createAddDownloadDialogWithUrl(activity, "my.mp4", url)), R.id.filename));
        d = show(AddDownloadDialog.createAddDownloadDialogWithCallback(activity, url, this));
        assertEquals("a b.mp4", text(d, R.id.filename));
        // Only the dialog built with a callback shows the icon.
        assertEquals(View.VISIBLE, d.findViewById(android.R.id.icon).getVisibility());
        click(d, BUTTON_POSITIVE);
        // Accepting fires both callbacks, once each.
        assertEquals("1 1", accepted + " " + dismissed);
        assertDownload("a b.mp4", url);
    }

    @Test
    public void download() throws Exception {
        AlertDialog d = show(AddDownloadDialog.createEmptyAddDownloadDialog(activity));
        click(d, BUTTON_POSITIVE);
        // Without a URL the dialog sets the no-URL error and stays open.
        assertEquals(activity.getString(R.string.addDownloadDialogNoUrlErrorMsg), ((TextInputLayout) d.findViewById(R.id.urlInputLayout)).getError());
        assertTrue(d.isShowing());
        String url = server.url("/v/a.mp4");
        fill(d, "x.mp4", url);
        assertFalse(d.isShowing());
        assertDownload("x.mp4", url);
        // A blank filename falls back to the name taken from the URL.
        fill(show(AddDownloadDialog.createAddDownloadDialog(activity, url)), "", url);
        assertDownload("a.mp4", url);
    }

    @Test
    public void playlists() throws Exception {
        AlertDialog d = show(AddDownloadDialog.createEmptyAddDownloadDialog(activity));
        fill(d, "", server.url("/v/all.m3u8"));
        // The master playlist loads off the main thread; the load is done once a different dialog,
        // the variant chooser, is the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != d);
        AlertDialog c = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first row is preselected.
        assertEquals(0, c.getListView().getCheckedItemPosition());
        // Resolution rows come first, so row 1 is the bandwidth-only low variant; the file name
        // and URL come from its relative URI.
        c.getListView().performItemClick(null, 1, 1);
        click(c, BUTTON_POSITIVE);
        assertDownload("low.m3u8", server.url("/v/low.m3u8"));
        String media = server.url("/v/720.m3u8");
        // A media playlist has segments, not variants, so it downloads straight away under the
        // typed name, with no chooser.
        fill(show(AddDownloadDialog.createEmptyAddDownloadDialog(activity)), "m.ts", media);
        assertDownload("m.ts", media);
    }

    @Test
    public void open() {
        AlertDialog d = show(AddDownloadDialog.createEmptyAddDownloadDialog(activity));
        // An empty URL starts no activity and sets an error instead.
        assertNull(open(d, ""));
        assertNotNull(((TextInputLayout) d.findViewById(R.id.urlInputLayout)).getError());
        assertEquals("android.intent.action.VIEW video/* http://h/a.MP4", open(d, "http://h/a.MP4"));
        assertEquals("android.intent.action.VIEW null http://h/page", open(d, "http://h/page"));
    }

    private String open(AlertDialog d, String url) {
        ((EditText) d.findViewById(R.id.url)).setText(url);
        click(d, BUTTON_NEUTRAL);
        Intent i = shadowOf(activity).getNextStartedActivity();
        // The started Intent is summarized as action, type and data, or null when nothing started.
        return i == null ? null : i.getAction() + " " + i.getType() + " " + i.getData();
    }

    @Test
    public void cancel() {
        AlertDialog d = show(AddDownloadDialog.createAddDownloadDialogWithCallback(activity, "", this));
        click(d, BUTTON_NEGATIVE);
        assertFalse(d.isShowing());
        // Cancel reports only a dismissal.
        assertEquals("0 1", accepted + " " + dismissed);
    }

    @Test
    public void labelsAndOrder() throws Exception {
        // Five variants give four rows, because the CODECS-only variant gets none. Resolution rows
        // come first, by height, then bandwidth rows in ascending order. Bandwidth uses steps of
        // 1024: 1048576 bps is 1024 kbps, 2560000 / 1048576 ≈ 2.44 Mbps, and 1000 stays in bps.
        // 1280x720 shows as 720p, with its bandwidth appended.
        AlertDialog d = show(AddDownloadDialog.createMediaSelectionDialog(activity, M3u8Parser.parseMasterPlaylist("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=1048576\nc\n#EXT-X-STREAM-INF:BANDWIDTH=1000\nb\n"
                + "#EXT-X-STREAM-INF:CODECS=\"a,b\"\nnone\n#EXT-X-STREAM-INF:BANDWIDTH=2560000,RESOLUTION=1280x720\nhd\n"
                + "#EXT-X-STREAM-INF:RESOLUTION=640x360\nsd\n"), null));
        ListAdapter a = d.getListView().getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            s.append(a.getItem(i)).append(';');
        }
        assertEquals("360p;720p, 2.44 Mbps;1000 bps;1024 kbps;", s.toString());
    }

    @Test
    public void loadErrors() throws Exception {
        TestServer gone = new TestServer();
        // A server closed before its URL is used makes the connection fail.
        gone.close();
        // A missing path maps to not found, and the HTML page maps to corrupted.
        toast(server.url("/v/none.m3u8"), R.string.m3u8FileNotFound);
        toast(gone.url("/v/all.m3u8"), R.string.m3u8ConnectionLost);
        toast(server.url("/v/bad.m3u8"), R.string.m3u8FileCorrupted);
    }

    private void toast(String url, int message) throws Exception {
        fill(show(AddDownloadDialog.createEmptyAddDownloadDialog(activity)), "", url);
        String want = activity.getString(message);
        // Waits until the latest toast shows exactly the expected message.
        waitFor(() -> want.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void assertDownload(String name, String url) throws Exception {
        waitFor(() -> app.peekNextStartedService() != null);
        Intent i = app.getNextStartedService();
        // The expected path is the download folder joined with the name, made absolute; the URL is
        // passed through unchanged.
        assertEquals("DOWNLOAD_START_REQ " + new File(Settings.getDownloadFolder(), name).getAbsolutePath() + " " + url,
                i.getAction() + " " + i.getStringExtra("FILEPATH_PARAM") + " " + i.getStringExtra("URL_PARAM"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round checks the condition, fails once 10 seconds have passed, idles the main
        // looper and sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
        }
    }

    private static AlertDialog show(AlertDialog d) {
        // Showing is followed by idling, so the dialog's views exist before callers look them up.
        d.show();
        idle();
        return d;
    }

    private static void fill(AlertDialog d, String name, String url) {
        ((EditText) d.findViewById(R.id.filename)).setText(name);
        ((EditText) d.findViewById(R.id.url)).setText(url);
        click(d, BUTTON_POSITIVE);
    }

    private static void click(AlertDialog d, int button) {
        // Idling after the click lets posted work, such as opening another dialog or a toast, run
        // first.
        d.getButton(button).performClick();
        idle();
    }

    private static String text(AlertDialog d, int id) {
        return ((EditText) d.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
