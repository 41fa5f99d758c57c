package valnonix.apps.vd.adblock;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import valnonix.apps.libcommon.dialog.AppDialogBuilder;
import valnonix.apps.libcommon.dialog.DialogListeners;
import valnonix.apps.libcommon.validation.ErrorClearingWatcher;
import valnonix.apps.libcommon.validation.InputValidator;
import valnonix.apps.vd.R;

/**
 * A dialog to enter subscription data.
 */
public final class SubscribeDialog {

    /**
     * Creates a dialog with two editors: name and address.
     * The positive button performs some simple validation like: no empty fields.
     * The negative button just dismiss the dialog.
     *
     * @param context       The context.
     * @param title         A default value to add in name editor
     * @param location      A default value to add in address editor.
     * @param oldTitle      Title of a subscription added first, if it and oldLocation are not empty.
     * @param oldLocation   Address of a subscription added first, if it and oldTitle are not empty.
     * @return A show-ready dialog.
     */
    public static AlertDialog createSubscribeDialog(final Activity context, final String title,
                                                    final String location, final String oldTitle, final String oldLocation) {

        final AppDialogBuilder builder = new AppDialogBuilder(context);
        // The view is inflated without a parent because the dialog supplies the container.
        final View view = LayoutInflater.from(context).inflate(R.layout.adblock_dialog_subscribe, null);

        final TextInputLayout nameInputLayout = view.findViewById(R.id.nameInputLayout);
        final TextInputLayout locationInputLayout = view.findViewById(R.id.urlInputLayout);
        final EditText nameEdit = nameInputLayout.findViewById(R.id.name);
        final EditText locationEdit = locationInputLayout.findViewById(R.id.url);

        nameEdit.setText(title);
        nameEdit.addTextChangedListener(new ErrorClearingWatcher(nameInputLayout));
        locationEdit.setText(location);
        locationEdit.addTextChangedListener(new ErrorClearingWatcher(locationInputLayout));

        builder.setTitle(R.string.adBlockSubscribeDialogTitle);
        builder.showKeyboard = true;
        builder.setView(view);
        // These no-op listeners only make the buttons appear. The positive click is replaced in
        // onShow, because the default AlertDialog button handling would dismiss the dialog even
        // when validation fails.
        builder.setPositiveButton(R.string.adBlockSubscribeDialogPositiveButton, new DialogListeners.NoOpClickListener());
        builder.setNegativeButton(R.string.adBlockSubscribeDialogNegativeButton, new DialogListeners.NoOpClickListener());

        final AlertDialog dialog = builder.create();
        // getButton returns the buttons only once the dialog is shown, so the listener is attached
        // here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Both fields are validated before the check, so both can show their error
                        // at once. A null result means that field failed.
                        final String newSubscriptionTitle = InputValidator.getRequiredText(context, nameEdit, nameInputLayout,
                                R.string.adBlockSubscribeDialogNoNameMsg);
                        final String newSubscriptionLocation = InputValidator.getRequiredText(context, locationEdit, locationInputLayout,
                                R.string.adBlockSubscribeDialogNoAddressMsg);

                        if (newSubscriptionTitle == null || newSubscriptionLocation == null) {
                            return;
                        }

                        // oldTitle and oldLocation must not be null. If either is empty, the old
                        // subscription is skipped. Otherwise it is added before the new one.
                        if (!oldTitle.isEmpty() && !oldLocation.isEmpty()) {
                            AdBlockManager.addSubscription(oldTitle, oldLocation);
                        }

                        AdBlockManager.addSubscription(newSubscriptionTitle, newSubscriptionLocation);
                        // The dialog closes only after the subscriptions have been added. On a
                        // validation failure it stays open.
                        dialogInterface.dismiss();
                    }
                });

            }
        });

        return dialog;
    }
}
