package valnonix.apps.libcommon.storage;

/**
 * The app's settings holder, as the shared screens receive it.
 */
public interface SettingsManager {
}
