package valnonix.apps.vd.dm.data;

/**
 * One download as the DownloadStore keeps it. The fields are read and changed under
 * StoreLock.LOCK.
 */
public final class DownloadInfo {

    public final long id;

    public final String url;

    private String filePath;

    // -1 while the size is unknown
    public long fileSize = -1;

    public long downloadedBytes;

    // bytes per second
    public long speed;

    // the codes of DownloadTask: 1 new, 4 finished, 16 stopped; error 1000 none
    public int status = 1;

    public int errorCode = 1000;

    public DownloadInfo(long id, String url, String filePath) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
