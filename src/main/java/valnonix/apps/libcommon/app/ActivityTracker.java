package valnonix.apps.libcommon.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import valnonix.apps.libcommon.app.listener.AppVisibilityListener;

/**
 * Counts the started activities: the app is visible while at least one of them is started.
 */
public final class ActivityTracker {

    public static ActivityCallbacks activityCallbacks;

    private static AppVisibilityListener listener;

    public static void setListener(AppVisibilityListener visibilityListener) {
        listener = visibilityListener;
    }

    public static final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        private int startedActivities;

        @Override
        public void onActivityStarted(Activity activity) {
            // The first started activity brings the app to the screen.
            if (startedActivities++ == 0 && listener != null) {
                listener.onAppVisible();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The last stopped activity hides the app.
            if (--startedActivities == 0 && listener != null) {
                listener.onAppHidden();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
