/*
 * Queues the download of a stream picked from a master playlist, resolving the variant's URI
 * against the playlist URL.
 */
package valnonix.apps.vd.dialogs;

import valnonix.apps.libcommon.net.UrlUtils;
import valnonix.apps.vd.download.DownloadController;
import valnonix.apps.vd.m3u8.MediaLabelFormatter.MediaItem;

final class MediaChoiceCallback implements AddDownloadDialog.OnMediaSelectedListener {
    final String playlistUrl;

    MediaChoiceCallback(String playlistUrl) {
        this.playlistUrl = playlistUrl;
    }

    @Override
    public void onMediaSelected(MediaItem mediaItem) {
        DownloadController downloadController = new DownloadController();
        // Unlike a direct download, no file name is passed here, so the one typed in the add
        // dialog is not used.
        downloadController.download(UrlUtils.resolve(playlistUrl, mediaItem.url));
    }
}
