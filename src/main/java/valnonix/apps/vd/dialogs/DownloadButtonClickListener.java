/*
 * Handles the add-download dialog's positive button. Once the URL check passes, a plain URL is
 * queued at once, while a playlist URL is loaded first and handed to M3u8ResultCallback, which
 * decides what to download. The dialog is closed straight away in both cases, so that result
 * arrives after the dialog is gone.
 */
package valnonix.apps.vd.dialogs;

import android.content.DialogInterface;
import android.view.View;

import valnonix.apps.libcommon.validation.InputValidator;
import valnonix.apps.vd.R;
import valnonix.apps.vd.download.DownloadController;
import valnonix.apps.vd.m3u8.M3u8Loader;
import valnonix.apps.vd.util.FileNames;

final class DownloadButtonClickListener implements View.OnClickListener {
    final AddDownloadShowListener showListener;
    final DialogInterface dialog;

    DownloadButtonClickListener(AddDownloadShowListener showListener, DialogInterface dialog) {
        this.showListener = showListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        final String fileName = showListener.fileNameField.getText().toString();
        // A null URL means the required-field check failed. Returning here skips the dismiss, so
        // the user can correct the input.
        final String url = InputValidator.getRequiredText(showListener.activity, showListener.urlField, showListener.urlInputLayout, R.string.addDownloadDialogNoUrlErrorMsg);
        if (url == null) {
            return;
        }
        // The playlist load passes no caller info; M3u8ResultCallback carries the file name
        // instead.
        if (!FileNames.isM3u8Url(url)) {
            downloadTo(fileName, url);
        } else {
            // A playlist is loaded first so that one of its streams can be chosen.
            M3u8Loader.load(url, new M3u8ResultCallback(this, fileName), null);
        }
        // This is reported before dismiss, so the callback sees onAccepted ahead of the dismiss
        // listener's onDismissed.
        showListener.callback.onAccepted();
        dialog.dismiss();
    }

    /**
     * An empty file name, e.g. a cleared field, queues the URL without a name, and any other text
     * is passed to downloadAs.
     */
    static void downloadTo(String fileName, String url) {
        DownloadController downloadController = new DownloadController();
        if (fileName.length() > 0) {
            downloadController.downloadAs(fileName, url);
        } else {
            downloadController.download(url);
        }
    }
}
