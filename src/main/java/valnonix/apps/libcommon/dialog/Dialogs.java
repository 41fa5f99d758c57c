/*
 * Builds two stock AlertDialogs from string resources: a warning with a single OK button, and a
 * question with positive and negative buttons. Both are returned created but not shown, so the
 * caller decides when to show them. Callback folds the confirm and dismiss outcomes of
 * DialogListeners.Callback into one onClosed.
 */
package valnonix.apps.libcommon.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Ready-made dialogs.
 */
public final class Dialogs {

    private Dialogs() {
    }

    /**
     * A warning with one OK button.
     */
    public static AlertDialog createWarningDialog(Activity activity, int titleRes, int summaryRes,
                                                  DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(summaryRes)
                .setPositiveButton(android.R.string.ok, okListener)
                .create();
    }

    /**
     * A question; positiveListener hears the positive button, the negative one only closes it.
     */
    public static AlertDialog createConfirmDialog(Activity activity, int titleRes, int summaryRes, int positiveRes,
                                                  int negativeRes, DialogInterface.OnClickListener positiveListener) {
        // The negative button gets a listener that does nothing, so pressing it only triggers the
        // dialog's normal closing.
        return new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(summaryRes)
                .setPositiveButton(positiveRes, positiveListener)
                .setNegativeButton(negativeRes, new DialogListeners.NoOpClickListener())
                .create();
    }

    /**
     * Confirming and dismissing both close.
     */
    public abstract static class Callback implements DialogListeners.Callback {
        /**
         * Runs once for each onConfirm and once for each onDismiss, so a caller that reports both
         * for one dialog gets it twice.
         */
        public abstract void onClosed();

        /**
         * Final, so subclasses cannot split the two outcomes apart again.
         */
        @Override
        public final void onConfirm() {
            onClosed();
        }

        @Override
        public final void onDismiss() {
            onClosed();
        }
    }
}
