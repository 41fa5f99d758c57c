/*
 * Shows an error dialog for an ad-block failure passed in through an intent, or closes at once if
 * the error is not recognized. createIntent copies the source intent's action into an extra and
 * carries over its extras, and onCreate reads that extra back to decide what to show. The dialog's
 * OK button and dismiss listener both receive one callback, whose onClosed finishes the activity.
 */
package valnonix.apps.vd.activity.adblock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import valnonix.apps.libcommon.dialog.Dialogs;
import valnonix.apps.libcommon.log.Log;
import valnonix.apps.vd.R;
import valnonix.apps.vd.adblock.AdBlockErrorDismissListener;
import valnonix.apps.vd.adblock.AdBlockErrorPositiveListener;
import valnonix.apps.vd.adblock.error.AdBlockErrors;

public class AdBlockErrorActivity extends Activity {
    private static final String TAG = "AdBlockErrorActivity";

    /**
     * The action goes in first and the source extras are merged after it, so a source extra under
     * the same key would replace the action.
     */
    public static Intent createIntent(Context context, Intent sourceIntent) {
        Intent requestIntent = new Intent(context, AdBlockErrorActivity.class);
        requestIntent.putExtra("ADBLOCK_ERROR_ACTIVITY_ERROR_MSG_PARAM", sourceIntent.getAction());
        requestIntent.putExtras(sourceIntent.getExtras());
        return requestIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extras bundle gives an empty message, which is then checked like any other
        // value.
        String msg = getErrorMessage();
        if (AdBlockErrors.isKnownError(msg)) {
            Bundle args = getIntent().getExtras();
            // The filter list name fills the placeholder in the summary string; when it is
            // missing, an empty name is used.
            String filterListName = args != null ? args.getString("ADBLOCK_PARSING_ERROR_MSG_FILTER_NAME_PARAM", "") : "";
            ErrorDialogCallback callback = new ErrorDialogCallback();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.adBlockSubscribeErrorDialogTitle);
            builder.setMessage(getString(R.string.adBlockSubscribeErrorDialogSummary, filterListName));
            builder.setPositiveButton(R.string.okButton, new AdBlockErrorPositiveListener(callback));
            builder.setOnDismissListener(new AdBlockErrorDismissListener(callback));
            builder.create().show();
        } else {
            // Unknown errors show no dialog, and the activity ends right after being created.
            Log.warning(TAG, "Unknown adblock error message: " + msg);
            finish();
        }
    }

    private String getErrorMessage() {
        Bundle args = getIntent().getExtras();
        return args != null ? args.getString("ADBLOCK_ERROR_ACTIVITY_ERROR_MSG_PARAM", "") : "";
    }

    /**
     * Passed to both dialog listeners so that either path closes the activity.
     */
    final class ErrorDialogCallback extends Dialogs.Callback {
        @Override
        public final void onClosed() {
            AdBlockErrorActivity.this.finish();
        }
    }
}
