/*
 * Removes a TextInputLayout's error message as soon as the watched text changes, so an error shown
 * by validation goes away on the next edit.
 */
package valnonix.apps.libcommon.validation;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error of a TextInputLayout as soon as its text changes.
 */
public final class ErrorClearingWatcher implements TextWatcher {

    private final TextInputLayout inputLayout;

    public ErrorClearingWatcher(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null error clears the message; this runs on every change, including ones made in code.
        inputLayout.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
