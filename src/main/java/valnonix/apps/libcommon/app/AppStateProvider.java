package valnonix.apps.libcommon.app;

/**
 * Tells the shared framework whether the app is visible and ready.
 */
public interface AppStateProvider {

    boolean isAppVisible();

    boolean isAppReady();
}
