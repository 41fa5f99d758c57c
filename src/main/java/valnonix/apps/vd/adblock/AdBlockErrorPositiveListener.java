package valnonix.apps.vd.adblock;

import android.content.DialogInterface;

import valnonix.apps.libcommon.dialog.DialogListeners;

/**
 * Forwards a click on the dialog to the callback's onConfirm, whichever button index is passed.
 */
public final class AdBlockErrorPositiveListener implements DialogInterface.OnClickListener {

    final DialogListeners.Callback callback;

    /**
     * Creates a new listener with the given callback.
     *
     * @param callback The callback to notify on click.
     */
    public AdBlockErrorPositiveListener(DialogListeners.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        callback.onConfirm();
    }
}
