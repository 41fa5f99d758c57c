/*
 * Looks up strings by resource id through the context given at construction. An unknown id makes
 * the context throw Resources.NotFoundException.
 */
package valnonix.apps.libcommon.resources;

import android.content.Context;

/**
 * Reads the app's resources.
 */
public final class ResourceProvider {

    private final Context context;

    public ResourceProvider(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}
