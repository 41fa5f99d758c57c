/*
 * Keeps a flag in a private preferences file recording whether the miner-block disable dialog has
 * been shown, defaulting to false until it is marked.
 */
package valnonix.apps.vd.dialogs;

import android.content.Context;

import valnonix.apps.libcommon.prefs.PrefsHelper;
import valnonix.apps.vd.application.MyApplication;

public final class MinerBlockDialogState {
    /**
     * This is created when the class loads, so MyApplication.getInstance() must already return the
     * application by then.
     */
    private static final PrefsHelper prefs = new PrefsHelper(MyApplication.getInstance().getSharedPreferences("dialogStateSettings", Context.MODE_PRIVATE));

    public static boolean isMinerBlockDisableDialogShown() {
        return prefs.getBoolean("wasMinerBlockDisableDialogShown", false);
    }

    public static void markMinerBlockDisableDialogShown() {
        prefs.putBoolean("wasMinerBlockDisableDialogShown", true);
    }
}
