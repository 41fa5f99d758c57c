/*
 * Runs when the add-download dialog appears and replaces its positive and neutral button handlers,
 * so that a failed URL check leaves the dialog open. It keeps the dialog's fields and callback
 * package-visible, so that DownloadButtonClickListener can read the entered file name and URL and
 * report acceptance.
 */
package valnonix.apps.vd.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import valnonix.apps.libcommon.dialog.DialogUtils;
import valnonix.apps.libcommon.validation.InputValidator;
import valnonix.apps.libcommon.intent.IntentUtils;
import valnonix.apps.vd.R;
import valnonix.apps.vd.util.FileNames;

final class AddDownloadShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final EditText fileNameField;
    final Activity activity;
    final EditText urlField;
    final TextInputLayout urlInputLayout;
    final DialogUtils.DialogListener callback;

    AddDownloadShowListener(AlertDialog dialog, EditText fileNameField, Activity activity, EditText urlField, TextInputLayout urlInputLayout, DialogUtils.DialogListener callback) {
        this.dialog = dialog;
        this.fileNameField = fileNameField;
        this.activity = activity;
        this.urlField = urlField;
        this.urlInputLayout = urlInputLayout;
        this.callback = callback;
    }

    @Override
    public void onShow(DialogInterface d) {
        // getButton returns the button only once the dialog has been shown, which is why this
        // happens in onShow.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new DownloadButtonClickListener(this, d));

        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means the required-URL check failed. The handler returns without
                // closing the dialog.
                String url = InputValidator.getRequiredText(activity, urlField, urlInputLayout, R.string.addDownloadDialogNoUrlErrorMsg);
                if (url == null) {
                    return;
                }
                if (!url.isEmpty()) {
                    // URLs that FileNames treats as media are handed to openMedia and all others
                    // to openUrl. In both cases the dialog stays open.
                    if (FileNames.isMediaFile(url)) {
                        IntentUtils.openMedia(activity, url);
                    } else {
                        IntentUtils.openUrl(activity, url);
                    }
                }
            }
        });
    }
}
