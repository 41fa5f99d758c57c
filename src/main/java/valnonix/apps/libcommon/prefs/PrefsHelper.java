/*
 * Wraps one SharedPreferences, reading booleans and strings with caller-given defaults and writing
 * booleans.
 */
package valnonix.apps.libcommon.prefs;

import android.content.SharedPreferences;

/**
 * Reads and writes one preferences file.
 */
public final class PrefsHelper {

    private final SharedPreferences preferences;

    public PrefsHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and disk in the background, so a read right after sees the
        // new value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
