/*
 * Fetches the playlist text, parses it, then streams each segment in playlist order into one
 * output file opened without append. A parse failure becomes BadResponseException. When copy
 * returns false, the run ends without being marked finished.
 */
package valnonix.apps.vd.download.task;

import com.google.common.io.ByteStreams;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;

import valnonix.apps.libcommon.net.UrlUtils;
import valnonix.apps.vd.dm.data.DownloadInfo;
import valnonix.apps.vd.hls.model.MediaPlaylist;
import valnonix.apps.vd.m3u8.M3u8Parser;

/**
 * An HLS media playlist: its segments, each resolved against the playlist's URL, appended in
 * order into one file. A run always starts the file over; the size stays unknown.
 */
final class HlsDownloadTask extends HttpTransferTask {

    HlsDownloadTask(DownloadInfo info, DownloadTask previous) {
        super(info, previous);
    }

    @Override
    void transfer() throws IOException {
        MediaPlaylist playlist;
        try {
            playlist = M3u8Parser.parseMediaPlaylist(fetchText(getUrl()));
        } catch (ParseException e) {
            throw new BadResponseException();
        }
        // Progress starts at zero because the file is written over from its start.
        setDownloadedBytes(0);
        try (OutputStream out = new FileOutputStream(getFilePath())) {
            for (String segment : playlist.segments) {
                // A segment may be a relative path, so it is resolved against the playlist URL;
                // offset 0 asks for the whole segment.
                HttpURLConnection connection = open(UrlUtils.resolve(getUrl(), segment), 0);
                try (InputStream in = connection.getInputStream()) {
                    // Returning here skips setStatus(4), and the file keeps only the segments
                    // copied so far.
                    if (!copy(in, out)) {
                        return;
                    }
                } finally {
                    connection.disconnect();
                }
            }
        }
        // Status 4 means finished, and it is reached only after every segment has been copied.
        setStatus(4);
    }

    private String fetchText(String url) throws IOException {
        HttpURLConnection connection = open(url, 0);
        try (InputStream in = connection.getInputStream()) {
            return new String(ByteStreams.toByteArray(in), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
