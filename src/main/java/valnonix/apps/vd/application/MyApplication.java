/*
 * Holds the single application object and runs process-wide startup. It sets shared globals and
 * activity tracking, initializes Firebase, ad config, the ads SDK, remote config and premium
 * status, then sends the download service an application-start action. Visibility changes arrive
 * through onAppVisible and onAppHidden, which start or stop foreground tasks and, on entering the
 * foreground, notify the download service again. Other components read the visibility and ready
 * flags through the AppStateProvider methods. Ads are allowed only when settings enable them and
 * the user is not premium.
 */
package valnonix.apps.vd.application;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;

import valnonix.apps.libcommon.adconfig.AdConfig;
import valnonix.apps.libcommon.ads.AdsManager;
import valnonix.apps.libcommon.app.ActivityTracker;
import valnonix.apps.libcommon.app.AppGlobals;
import valnonix.apps.libcommon.app.AppStateProvider;
import valnonix.apps.libcommon.app.listener.AppVisibilityListener;
import valnonix.apps.libcommon.foreground.ForegroundTasks;
import valnonix.apps.libcommon.log.Log;
import valnonix.apps.vd.download.DownloadActions;
import valnonix.apps.vd.download.DownloadController;
import valnonix.apps.vd.download.DownloadService;
import valnonix.apps.vd.premium.PremiumStatus;
import valnonix.apps.vd.remoteconfig.RemoteConfigHelper;
import valnonix.apps.vd.config.Settings;

public class MyApplication extends Application implements AppVisibilityListener, AppStateProvider {

    private static final String TAG = MyApplication.class.getSimpleName();

    /**
     * Set in the constructor, so getInstance works as soon as the framework has created the
     * application, before onCreate runs.
     */
    private static MyApplication instance;

    private boolean appVisible = true;

    public boolean isReady = false;

    /**
     * Framework's activity tracking class
     */
    public ActivityTracker activityTracker;

    public MyApplication() {
        instance = this;
    }

    /**
     * Throws rather than returning null, so preference classes whose static initializers call this
     * fail at once if they load before the application exists.
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            throw new RuntimeException("Application instance is null");
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        System.setProperty("http.keepAlive", "false");

        Log.setTagPrefix("VD_");

        //initialize framework settings
        if (AppGlobals.context == null) {
            // Only the first initialization sets the shared context and default preferences, and
            // getPreferences returns null until this has run.
            AppGlobals.context = this;
            AppGlobals.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        // The static field guards registration, so the lifecycle callbacks are registered at most
        // once per process.
        if (ActivityTracker.activityCallbacks == null) {
            ActivityTracker.activityCallbacks = new ActivityTracker.ActivityCallbacks();
            registerActivityLifecycleCallbacks(ActivityTracker.activityCallbacks);
        }
        activityTracker = new ActivityTracker();
        ActivityTracker.setListener(this);

        appVisible = true;
        // isAppReady returns this public field as it stands, so it stays false until something
        // assigns it.
        isReady = false;
        FirebaseApp.initializeApp(this);
        AdConfig.init();
        // init runs before getAppId is read, and that id is passed to the ads SDK.
        MobileAds.initialize(this, AdConfig.getAppId());

        RemoteConfigHelper.fetchRemoteConfig();
        PremiumStatus.init();

        DownloadController downloadController = new DownloadController();
        // An explicit intent carries the application-start action to DownloadService on the
        // controller's context.
        downloadController.startService(new Intent(DownloadActions.ACTION_APPLICATION_START, null,
                downloadController.context, DownloadService.class));
    }

    /**
     * Application became visible.
     */
    @Override
    public final void onAppVisible() {
        Log.trace(TAG);
        ForegroundTasks.start(this);

        DownloadController downloadController = new DownloadController();
        downloadController.startService(new Intent(DownloadActions.ACTION_APPLICATION_ENTER_FOREGROUND,
                null, downloadController.context, DownloadService.class));

        appVisible = true;
    }

    /**
     * Application stopped being visible.
     */
    @Override
    public final void onAppHidden() {
        Log.trace(TAG);
        ForegroundTasks.stop(this);

        appVisible = false;
    }

    /**
     * Is application visible or not.
     *
     * @return true if visible
     */
    @Override
    public final boolean isAppVisible() {
        return appVisible;
    }

    /**
     * Is application initialized and ready to provide data or not.
     *
     * @return true if ready
     */
    @Override
    public final boolean isAppReady() {
        return isReady;
    }

    private AdsManager adsManager;

    /**
     * Creates the ads manager on the first call and returns that same instance afterwards.
     */
    public final AdsManager getSettingsManager() {
        if (adsManager == null) {
            adsManager = new AdsManager(this, new AdsAllowedChecker());
        }
        return adsManager;
    }

    public static SharedPreferences getPreferences() {
        return AppGlobals.preferences;
    }

    /**
     * Decides whether ads may be shown.
     */
    static final class AdsAllowedChecker implements AdsManager.AdsAllowedProvider {
        private AdsAllowedChecker() {
        }

        @Override
        public final boolean areAdsAllowed() {
            // Both checks run on every call, so a change to the settings or to premium status
            // applies from the next check.
            return Settings.isAdsEnabled() && !PremiumStatus.isPremium();
        }
    }
}
