package valnonix.apps.libcommon.validation;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

/**
 * Checks the fields of a form.
 */
public final class InputValidator {

    private InputValidator() {
    }

    /**
     * Returns the trimmed text of a required field, or null with the error shown on its layout when
     * the field is empty.
     */
    public static String getRequiredText(Context context, EditText field, TextInputLayout inputLayout, int errorRes) {
        String text = field.getText().toString().trim();
        if (text.isEmpty()) {
            inputLayout.setError(context.getString(errorRes));
            return null;
        }
        return text;
    }
}
