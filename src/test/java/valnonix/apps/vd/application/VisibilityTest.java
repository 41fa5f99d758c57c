/*
 * Checks that the application tracks visibility by counting started activities. The app becomes
 * visible with the first start, stays visible while any activity is still started, and hides only
 * after the last one stops. ForegroundTasks runs exactly when the app is visible at each check
 * here.
 */
package valnonix.apps.vd.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import valnonix.apps.libcommon.foreground.ForegroundTasks;
import valnonix.apps.vd.activity.MainActivity;
import valnonix.apps.vd.download.DownloadActions;

/**
 * Its own class: activity tracking is registered once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class VisibilityTest {

    @Test
    public void firstStartShowsTheAppAndLastStopHidesIt() {
        MyApplication app = MyApplication.getInstance();
        ShadowApplication shadowApp = shadowOf(app);
        // Clearing earlier starts leaves only those caused by the two activities.
        shadowApp.clearStartedServices();

        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(app.isAppVisible());
        assertTrue(ForegroundTasks.isRunning());
        assertEquals(DownloadActions.ACTION_APPLICATION_ENTER_FOREGROUND, shadowApp.getNextStartedService().getAction());
        // Only one enter-foreground start was sent, although two activities started.
        assertEquals(null, shadowApp.getNextStartedService());

        first.pause().stop();
        // One activity is still started, which keeps the app visible.
        assertTrue(app.isAppVisible());
        second.pause().stop();
        assertFalse(app.isAppVisible());
        assertFalse(ForegroundTasks.isRunning());
    }
}
