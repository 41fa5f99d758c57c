/*
 * Starts the whole app from its manifest under Robolectric and checks the launch. MyApplication
 * must be the application class and must start a service with the start action. MainActivity's
 * three buttons must lead to the add-download dialog, the ad-block settings screen and the folder
 * slide, and a printout lists the launcher's visible texts. Two smaller tests check how the
 * premium flag and the adsEnabled preference combine to allow ads, and read the remote-config
 * interstitial flag.
 */
package valnonix.apps.vd.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MainActivity;
import valnonix.apps.vd.activity.adblock.AdBlockSettingsActivity;
import valnonix.apps.vd.activity.tutorial.SelectSdCardSlideFragment;
import valnonix.apps.vd.download.DownloadActions;
import valnonix.apps.vd.premium.PremiumStatus;
import valnonix.apps.vd.remoteconfig.RemoteConfigHelper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Starts the app from its manifest, prints what the launcher shows and opens its three ways in.
     */
    @Test
    public void launcherStartsAndOpensWhatTheAppOffers() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // The start action was sent to a service by the application itself, before any activity
        // was built.
        assertEquals(DownloadActions.ACTION_APPLICATION_START, shadowOf(app).getNextStartedService().getAction());

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Launcher \"" + launcher.getTitle() + "\" shows:");
        print(launcher.findViewById(android.R.id.content), "  ");

        launcher.findViewById(R.id.addDownloadButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        launcher.findViewById(R.id.adBlockButton).performClick();
        // The ad-block button only starts an activity; the shadow records it rather than launching
        // it.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AdBlockSettingsActivity.class.getName(), next.getComponent().getClassName());

        launcher.findViewById(R.id.downloadFolderButton).performClick();
        // The slide is added through the fragment manager, so the looper is idled before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        SelectSdCardSlideFragment slide = (SelectSdCardSlideFragment)
                launcher.getSupportFragmentManager().findFragmentById(R.id.slideContainer);
        assertNotNull(slide.getView());
    }

    /**
     * Walks the view tree depth first, in child order, printing each visible TextView, buttons
     * included since they extend TextView. Children of a hidden group are still visited, and every
     * line uses the same indent.
     */
    private static void print(View view, String indent) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    @Test
    public void adsAreAllowedOnlyWhenEnabledAndUnpaid() {
        MyApplication app = MyApplication.getInstance();
        // With defaults and no premium, ads are allowed.
        assertTrue(app.getSettingsManager().areAdsAllowed());

        PremiumStatus.setPremiumForTest(true);
        assertFalse(app.getSettingsManager().areAdsAllowed());

        PremiumStatus.setPremiumForTest(false);
        MyApplication.getPreferences().edit().putBoolean("adsEnabled", false).commit();
        // Even without premium, setting adsEnabled to false turns ads off; the key is removed
        // afterwards, so later tests see the default again.
        assertFalse(app.getSettingsManager().areAdsAllowed());
        MyApplication.getPreferences().edit().remove("adsEnabled").commit();
    }

    @Test
    public void remoteConfigAnswersTheXmlDefaultAfterTheFetch() {
        assertTrue(RemoteConfigHelper.isInterstitialLayerEnabled());
    }
}
