/*
 * These tests drive the download service end to end under Robolectric. Requests that the
 * controller starts are taken from the shadow application by deliver and fed to one lazily built
 * service with rising start ids. Downloads fetch from a TestServer or from a local HttpServer into
 * a temporary download folder. The polling helpers read status and byte counts under
 * StoreLock.LOCK and fail after 500 rounds of 20 ms. The cases cover a whole file and an HLS
 * stream, pause, resume and remove, a lost network, store persistence, and the progress rules of a
 * task.
 */
package valnonix.apps.vd.download;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import valnonix.apps.vd.TestServer;
import valnonix.apps.vd.config.Settings;
import valnonix.apps.vd.db.AdBlockWhiteList;
import valnonix.apps.vd.dm.data.DownloadInfo;
import valnonix.apps.vd.download.task.DownloadTask;
import valnonix.apps.vd.storage.store.DownloadStore;
import valnonix.apps.vd.storage.store.sync.StoreLock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadController controller = new DownloadController();
    /**
     * Built on the first delivered intent and kept for the whole test, so every later start
     * command reaches the same service instance.
     */
    private ServiceController<DownloadService> service;
    /**
     * Counts the startCommand calls, so the pause case can check that the service stopped itself
     * with the latest id.
     */
    private int startId;
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Points downloads at the temporary folder, so read(name) finds each finished file by its
        // bare name.
        Settings.setDownloadFolder(tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void fileAndHlsStreamLandWhole() throws Exception {
        byte[] file = bytes(100000), s0 = bytes(3000), s1 = bytes(5000);
        server.put("/a.mp4", file);
        server.put("/v/s0.ts", s0);
        server.put("/v/x/s1.ts", s1);
        // The playlist names its segments relative to /v/, one of them in a subfolder, so both
        // must resolve against the playlist URL.
        server.put("/v/p.m3u8", "#EXTM3U\n#EXTINF:1,\ns0.ts\n#EXTINF:1,\nx/s1.ts\n#EXT-X-ENDLIST".getBytes());
        controller.download(server.url("/a.mp4"));
        DownloadInfo a = deliver();
        controller.downloadAs("v.ts", server.url("/v/p.m3u8"));
        DownloadInfo v = deliver();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        await(a, 4);
        await(v, 4);
        assertArrayEquals(file, read("a.mp4"));
        assertEquals(100000, a.fileSize);
        // The expected stream is s0 followed by s1: 3000 + 5000 = 8000 bytes.
        byte[] stream = Arrays.copyOf(s0, 8000);
        System.arraycopy(s1, 0, stream, 3000, 5000);
        assertArrayEquals(stream, read("v.ts"));
    }

    @Test
    public void pauseResumeAndRemove() throws Exception {
        byte[] body = bytes(20000);
        Semaphore gate = new Semaphore(0);
        List<String> ranges = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port; the cached pool lets a second request be served while the
        // first one is blocked on the gate.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        // Sends the first half, and the second once the gate opens; "Range: bytes=10000-" gets it at once.
        slow.createContext("/", x -> {
            String range = x.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Stripping the non-digits turns "bytes=10000-" into 10000; a request without Range
            // starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The declared length is what is left: 20000 for a full request, or 10000 with status
            // 206 for a resumed one.
            x.sendResponseHeaders(from == 0 ? 200 : 206, 20000 - from);
            OutputStream out = x.getResponseBody();
            // A request from 0 writes bytes 0 to 9999 here; a request from 10000 writes nothing
            // here and goes straight to the second half.
            out.write(body, from, 10000 - from);
            out.flush();
            // Only a request from 0 waits for a permit; acquiring zero permits returns at once.
            gate.acquireUninterruptibly(from == 0 ? 1 : 0);
            out.write(body, 10000, 10000);
            x.close();
        });
        slow.start();
        String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/b.bin";
        controller.downloadAs("b.bin", url);
        DownloadInfo b = deliver();
        // Waits until the first half, 10000 bytes, is recorded, so the pause lands while the
        // server is holding the response.
        awaitBytes(b);
        assertTrue(DownloadController.hasActiveDownloads());
        send(DownloadActions.ACTION_PAUSE_REQ, b.id);
        assertEquals(16, b.status);
        assertFalse(DownloadController.hasActiveDownloads());
        assertEquals(startId, shadowOf(service.get()).getStopSelfId());
        // Lets the held first request send its second half; the paused download must not write it,
        // as the later Range check shows.
        gate.release();
        send(DownloadActions.ACTION_RESUME_REQ, b.id);
        await(b, 4);
        assertArrayEquals(body, read("b.bin"));
        // the paused run wrote no more: the resumed one asked for the rest of what was there
        assertEquals("[null, bytes=10000-]", ranges.toString());

        // The earlier release was used up by the first request, so this request from 0 blocks on
        // the gate again after its first half.
        controller.downloadAs("r.bin", url);
        DownloadInfo r = deliver();
        awaitBytes(r);
        send(DownloadActions.ACTION_REMOVE_REQ, r.id);
        assertFalse(DownloadController.getDownloads().contains(r));
        // Frees the removed download's request; after the wait the file still holds only the first
        // 10000 bytes.
        gate.release();
        Thread.sleep(300);
        assertEquals(10000, read("r.bin").length);
        slow.stop(0);
    }

    @Test
    public void connectionLostDownloadRestarts() throws Exception {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network the download ends at status 16 with error code 2004, and the real
        // network info is restored afterwards.
        shadowOf(manager).setActiveNetworkInfo(null);
        byte[] file = bytes(5000);
        server.put("/c.mp4", file);
        controller.download(server.url("/c.mp4"));
        DownloadInfo c = deliver();
        await(c, 16);
        assertEquals(2004, c.errorCode);
        shadowOf(manager).setActiveNetworkInfo(network);
        // The connectivity intent goes straight to the service, and deliver hands it over.
        app.startService(new Intent(DownloadActions.ACTION_CONNECTIVITY_CHANGE_IND, null, app, DownloadService.class));
        deliver();
        await(c, 4);
        assertArrayEquals(file, read("c.mp4"));
    }

    @Test
    public void storeSurvivesRestart() {
        DownloadStore store = new DownloadStore();
        DownloadInfo done = store.add("http://h/d.mp4", "/d/d.mp4");
        store.updateDownloadedBytes(done.id, 7);
        store.updateStatus(done.id, 4, 1000);
        DownloadInfo running = store.add("http://h/r.mp4", "/d/r.mp4");
        // A second store built in the same process shows what the first one saved.
        DownloadStore restarted = new DownloadStore();
        DownloadInfo copy = restarted.downloads.get(done.id);
        assertEquals("http://h/d.mp4 /d/d.mp4 7 4", copy.url + " " + copy.getFilePath() + " " + copy.downloadedBytes + " " + copy.status);
        // nothing runs in a new process
        assertEquals(16, restarted.downloads.get(running.id).status);
    }

    @Test
    public void taskRules() throws Exception {
        DownloadInfo info = AdBlockWhiteList.getDownloadStore().add("u", "p");
        new DownloadTask(info.id, "u", "p") {
            public boolean prepare() {
                return true;
            }

            public void execute() {
                setFileSize(100);
                addProgress(60);
                ShadowSystemClock.advanceBy(2, TimeUnit.SECONDS);
                addProgress(60);
                setStatus(4);
                failUnlessFinished(2002);
            }
        }.execute();
        // clamped to the size; 100 bytes in 2 s; a failure after the end changes nothing
        assertEquals("100 50 4 1000", info.downloadedBytes + " " + info.speed + " " + info.status + " " + info.errorCode);

        // Nothing was put at this path, so the download fails with error code 2001.
        controller.download(server.url("/missing.mp4"));
        DownloadInfo missing = deliver();
        await(missing, 16);
        assertEquals(2001, missing.errorCode);
    }

    /**
     * Hands the requests the app sent to the service; returns the newest download.
     */
    private DownloadInfo deliver() {
        // Drains every queued start request in order, then returns the last entry of getDownloads,
        // which is why it throws if that list is empty.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        List<DownloadInfo> downloads = DownloadController.getDownloads();
        return downloads.get(downloads.size() - 1);
    }

    private void send(String action, long id) {
        controller.startService(controller.buildDownloadIdIntent(action, id));
        deliver();
    }

    private void await(DownloadInfo info, int status) throws InterruptedException {
        // Idles the main looper in each round so that posted work runs; 500 rounds of 20 ms give
        // about ten seconds before the assertion fails.
        for (int i = 0; get(info, false) != status; ++i) {
            assertTrue(i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitBytes(DownloadInfo info) throws InterruptedException {
        // The target is fixed at 10000, the size of the half that the slow server sends before the
        // gate; unlike await, this loop does not idle the looper.
        for (int i = 0; get(info, true) != 10000; ++i) {
            assertTrue(i < 500);
            Thread.sleep(20);
        }
    }

    private static long get(DownloadInfo info, boolean bytes) {
        // Reading under the store lock keeps these reads consistent with writes from the download
        // threads.
        synchronized (StoreLock.LOCK) {
            return bytes ? info.downloadedBytes : info.status;
        }
    }

    private byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(tmp.getRoot(), name).toPath());
    }

    private static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content reproducible, and arrays of different sizes get
        // different bytes.
        new Random(size).nextBytes(bytes);
        return bytes;
    }
}
