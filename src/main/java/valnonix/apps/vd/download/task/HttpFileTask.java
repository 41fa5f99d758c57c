package valnonix.apps.vd.download.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import valnonix.apps.vd.dm.data.DownloadInfo;

/**
 * A plain file fetched over HTTP into the download's path.
 */
final class HttpFileTask extends HttpTransferTask {

    private final boolean fromStart;

    /**
     * Unless fromStart, the bytes already in the file are kept when the server answers the range
     * request for the rest with 206.
     */
    HttpFileTask(DownloadInfo info, DownloadTask previous, boolean fromStart) {
        super(info, previous);
        this.fromStart = fromStart;
    }

    @Override
    void transfer() throws IOException {
        File file = new File(getFilePath());
        long existing = fromStart ? 0 : file.length();
        HttpURLConnection connection = open(getUrl(), existing);
        try {
            // A server that ignores the range answers 200 with the whole file, which replaces
            // what is there.
            boolean append = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            long offset = append ? existing : 0;
            // read as text: getContentLength stops at 2 GB, getContentLengthLong needs API 24
            String length = connection.getHeaderField("Content-Length");
            setFileSize(length == null ? -1 : offset + Long.parseLong(length));
            setDownloadedBytes(offset);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                if (!copy(in, out)) {
                    return;
                }
            }
            if (!isSizeUnknown() && getDownloadedBytes() < getFileSize()) {
                throw new IOException("The body ended early");
            }
            setStatus(4);
        } finally {
            connection.disconnect();
        }
    }
}
