/*
 * Receives the result of loading a playlist URL from the add-download dialog. A master playlist
 * opens a stream picker, and a media playlist is downloaded directly under the entered file name.
 * A failure is logged and shown as a toast chosen by the error kind.
 */
package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.hls.model.MasterPlaylist;
import valnonix.apps.vd.hls.model.MediaPlaylist;
import valnonix.apps.vd.m3u8.M3u8Loader;
import valnonix.apps.vd.util.LogUtils;

final class M3u8ResultCallback implements M3u8Loader.Callback {
    final DownloadButtonClickListener clickListener;
    final String fileName;

    M3u8ResultCallback(DownloadButtonClickListener clickListener, String fileName) {
        this.clickListener = clickListener;
        this.fileName = fileName;
    }

    @Override
    public void onMasterPlaylistLoaded(String url, MasterPlaylist mediaInfo, Object callerInfo) {
        // The load finishes after the add dialog has closed, and the activity may be finishing by
        // then. Showing a dialog on it could fail, so the picker is skipped.
        if (!clickListener.showListener.activity.isFinishing()) {
            // The playlist URL is kept so that a variant URI relative to it can be resolved when a
            // stream is picked.
            AlertDialog dialog = AddDownloadDialog.createMediaSelectionDialog(clickListener.showListener.activity, mediaInfo, new MediaChoiceCallback(url));
            dialog.show();
        }
    }

    @Override
    public void onMediaPlaylistLoaded(String url, MediaPlaylist simpleMediaInfo) {
        DownloadButtonClickListener.downloadTo(fileName, url);
    }

    @Override
    public void onError(String url, M3u8Loader.LoadError error) {
        Activity activity = clickListener.showListener.activity;
        LogUtils.logError(AddDownloadDialog.TAG, url, error);
        // Any error other than the two below is shown as a corrupted file.
        int reasonId = R.string.m3u8FileCorrupted;
        switch (error) {
            case FILE_NOT_FOUND:
                reasonId = R.string.m3u8FileNotFound;
                break;
            case CANT_CONNECT:
                reasonId = R.string.m3u8ConnectionLost;
                break;
        }
        Toast.makeText(activity, reasonId, Toast.LENGTH_LONG).show();
    }
}
