package valnonix.apps.libcommon.dialog;

/**
 * Dialog callbacks.
 */
public final class DialogListeners {

    private DialogListeners() {
    }

    /**
     * Hears the confirm button and the dismissal of a dialog.
     */
    public interface Callback {
        void onConfirm();

        void onDismiss();
    }

    /**
     * A button that only closes the dialog.
     */
    public static final class NoOpClickListener extends DialogUtils.DefaultClickListener {
    }
}
