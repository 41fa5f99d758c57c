package valnonix.apps.libcommon.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

/**
 * A dialog builder whose dialog can open the soft keyboard when it shows, for dialogs with input
 * fields.
 */
public final class AppDialogBuilder extends AlertDialog.Builder {

    public boolean showKeyboard;

    public AppDialogBuilder(Context context) {
        super(context);
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        if (showKeyboard && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }
}
