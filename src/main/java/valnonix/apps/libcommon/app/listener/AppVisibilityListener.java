package valnonix.apps.libcommon.app.listener;

/**
 * Hears when the app comes to the screen and when it leaves it.
 */
public interface AppVisibilityListener {

    void onAppVisible();

    void onAppHidden();
}
