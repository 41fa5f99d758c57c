/*
 * load hands the work to ThreadPools.infoResolveExecutor, where loadNow calls fetch for the text,
 * picks the master or media parser and wraps the matching Callback call in a Runnable. If fetch or
 * the parser throws, the Runnable calls onError with a LoadError chosen by exception type instead.
 * load then posts that Runnable through a Handler on the main looper, so callback methods run on
 * the main thread whichever thread called load.
 */
package valnonix.apps.vd.m3u8;

import android.os.Handler;
import android.os.Looper;

import com.google.common.io.ByteStreams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.ParseException;

import valnonix.apps.vd.application.ThreadPools;
import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.hls.model.MediaPlaylist;

/**
 * Fetches and parses an HLS playlist on the info pool and answers on the main thread.
 */
public final class M3u8Loader {

    /**
     * Used for both the connect and the read timeout; when either runs out, the
     * SocketTimeoutException becomes CANT_CONNECT in loadNow.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    public enum LoadError {
        /** HTTP 404. */
        FILE_NOT_FOUND,
        /** The host cannot be reached or the connection broke. */
        CANT_CONNECT,
        /** Another HTTP status or read failure. */
        IO_ERROR,
        /** The text is no playlist. */
        PARSE_ERROR
    }

    public interface Callback {
        /**
         * callerInfo is passed back untouched and only with a master playlist.
         */
        void onMasterPlaylistLoaded(String url, MasterPlaylist playlist, Object callerInfo);

        void onMediaPlaylistLoaded(String url, MediaPlaylist playlist);

        void onError(String url, LoadError error);
    }

    /**
     * The callback is given the URL as passed here.
     */
    public static void load(final String url, final Callback callback, final Object callerInfo) {
        // The Handler is bound to the main looper, not the caller's, so load may be called from a
        // thread without a looper.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ThreadPools.infoResolveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // loadNow runs here on the pool; only the callback call it returns runs on the
                // main thread.
                mainHandler.post(loadNow(url, callback, callerInfo));
            }
        });
    }

    /**
     * Runs on the pool; returns the callback call to make on the main thread.
     */
    private static Runnable loadNow(final String url, final Callback callback, final Object callerInfo) {
        LoadError error;
        try {
            String text = fetch(url);
            // The choice rests only on the text containing #EXT-X-STREAM-INF anywhere; any other
            // text goes to the media parser, which throws ParseException if it is no playlist.
            if (M3u8Parser.isMasterPlaylist(text)) {
                final MasterPlaylist master = M3u8Parser.parseMasterPlaylist(text);
                return new Runnable() {
                    @Override
                    public void run() {
                        callback.onMasterPlaylistLoaded(url, master, callerInfo);
                    }
                };
            }
            final MediaPlaylist media = M3u8Parser.parseMediaPlaylist(text);
            return new Runnable() {
                @Override
                public void run() {
                    callback.onMediaPlaylistLoaded(url, media);
                }
            };
        } catch (FileNotFoundException e) {
            // FileNotFoundException, UnknownHostException and the socket exceptions are
            // IOExceptions, so they are caught before the general IOException below.
            error = LoadError.FILE_NOT_FOUND;
        } catch (UnknownHostException | SocketException | SocketTimeoutException e) {
            error = LoadError.CANT_CONNECT;
        } catch (IOException e) {
            // A non-HTTP URL or any status other than 200 and 404 from fetch ends here.
            error = LoadError.IO_ERROR;
        } catch (ParseException e) {
            error = LoadError.PARSE_ERROR;
        }
        // The anonymous Runnable can only capture a final variable.
        final LoadError loadError = error;
        return new Runnable() {
            @Override
            public void run() {
                callback.onError(url, loadError);
            }
        };
    }

    private static String fetch(String url) throws IOException {
        URLConnection urlConnection = new URL(url).openConnection();
        // Typed text such as ftp://host/a.m3u8 is no HTTP URL.
        if (!(urlConnection instanceof HttpURLConnection)) {
            throw new IOException("Not an HTTP URL");
        }
        HttpURLConnection connection = (HttpURLConnection) urlConnection;
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            int status = connection.getResponseCode();
            // 404 is thrown as FileNotFoundException so that loadNow reports FILE_NOT_FOUND.
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException();
            }
            if (status != HttpURLConnection.HTTP_OK) {
                // Any other status than 200, for example 206 or 500, becomes IO_ERROR.
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                // The whole body is read into memory and decoded as UTF-8 whatever charset the
                // server names.
                return new String(ByteStreams.toByteArray(in), "UTF-8");
            }
        } finally {
            // Runs on every path, also when a status check above throws.
            connection.disconnect();
        }
    }
}
