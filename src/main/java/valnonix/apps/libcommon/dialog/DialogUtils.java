package valnonix.apps.libcommon.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Dialog listeners and helpers.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    /**
     * The icon is left out when iconResId is -1.
     */
    public static void setTitleAndIcon(AlertDialog.Builder builder, String title, int iconResId) {
        builder.setTitle(title);
        if (iconResId != -1) {
            builder.setIcon(iconResId);
        }
    }

    /**
     * Hears whether the user accepted the dialog and when it went away.
     */
    public interface DialogListener {
        void onAccepted();

        void onDismissed();
    }

    /**
     * For callers that don't need to hear of the dialog.
     */
    public static class DefaultDialogListener implements DialogListener {
        @Override
        public void onAccepted() {
        }

        @Override
        public void onDismissed() {
        }
    }

    /**
     * A button that only closes the dialog.
     */
    public static class DefaultClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
