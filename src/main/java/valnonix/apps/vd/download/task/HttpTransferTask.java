package valnonix.apps.vd.download.task;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import valnonix.apps.vd.dm.data.DownloadInfo;
import valnonix.apps.vd.util.ConnectivityChecker;

/**
 * What the HTTP tasks share: a run waits for the previous run of the same download to let go of
 * the file, copies response bodies into it chunk by chunk, stops when the worker is interrupted
 * (pause or abort), and ends with broadcastChange whatever the outcome.
 */
abstract class HttpTransferTask extends DownloadTask {

    // the server's answer cannot be used: an HTTP error, or no media playlist
    static final int ERROR_BAD_RESPONSE = 2001;
    // reading or writing failed while the device had a connection
    static final int ERROR_TRANSFER = 2002;

    private static final int TIMEOUT_MILLIS = 30000;

    private final DownloadTask previous;

    HttpTransferTask(DownloadInfo info, DownloadTask previous) {
        super(info.id, info.url, info.getFilePath());
        this.previous = previous;
    }

    /**
     * Fetches into the file; returns when done, failed or stopped.
     */
    abstract void transfer() throws IOException;

    /**
     * False when the task was stopped while waiting for the previous run to end.
     */
    @Override
    public final boolean prepare() {
        if (previous != null) {
            try {
                previous.worker.join();
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void execute() {
        try {
            if (prepare()) {
                transfer();
            }
        } catch (BadResponseException e) {
            failUnlessFinished(ERROR_BAD_RESPONSE);
        } catch (IOException e) {
            // A transfer broken by the loss of the connection waits for it like one started without.
            failUnlessFinished(ConnectivityChecker.isConnected() ? ERROR_TRANSFER : 2004);
        } finally {
            broadcastChange();
        }
    }

    /**
     * A GET of the url, from byte offset "from" when it is above 0. Throws BadResponseException
     * unless the server answers 200 or 206.
     */
    final HttpURLConnection open(String url, long from) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        if (from > 0) {
            connection.setRequestProperty("Range", "bytes=" + from + "-");
        }
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new BadResponseException();
        }
        return connection;
    }

    /**
     * Copies in to out, counting each chunk with addProgress. Returns false when the worker was
     * interrupted; the chunk read then is not written.
     */
    final boolean copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            if (Thread.currentThread().isInterrupted()) {
                return false;
            }
            out.write(buffer, 0, count);
            addProgress(count);
        }
        return true;
    }

    static final class BadResponseException extends IOException {
    }
}
