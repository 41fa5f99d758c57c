/*
 * Forwards a platform dialog's dismiss event, whatever closed the dialog, to the held callback's
 * onDismiss.
 */
package valnonix.apps.vd.adblock;

import android.content.DialogInterface;

import valnonix.apps.libcommon.dialog.DialogListeners;

public final class AdBlockErrorDismissListener implements DialogInterface.OnDismissListener {

    final DialogListeners.Callback callback;

    public AdBlockErrorDismissListener(DialogListeners.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        callback.onDismiss();
    }
}
