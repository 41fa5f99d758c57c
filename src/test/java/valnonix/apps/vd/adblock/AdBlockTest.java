/*
 * Exercises ad blocking and miner blocking end to end. A local TestServer serves a minimal filter
 * list under four paths plus a page that is not a list, and the preferences point both list
 * addresses at it. Tests flip preferences, open the settings screen, schedule or force list
 * updates, then poll the config singletons or check the server's request log. Preference writes
 * use commit, so each change is stored before the next step, and await keeps idling the main
 * looper while background downloads finish. tearDown destroys any opened screen and removes the
 * five keys the tests touch, so later tests start from defaults.
 */
package valnonix.apps.vd.adblock;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static valnonix.apps.vd.adblock.AdBlockPrefs.FilterUpdatePolicy.AUTOMATIC_ONLY_WIFI;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.*;
import android.widget.*;
import java.util.*;
import java.util.function.Supplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import valnonix.apps.vd.R;
import valnonix.apps.vd.TestServer;
import valnonix.apps.vd.activity.adblock.*;
import valnonix.apps.vd.adblock.engine.config.*;
import valnonix.apps.vd.adblock.error.AdBlockErrors;
import valnonix.apps.vd.adblock.update.*;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.db.AdBlockWhiteList;
import valnonix.apps.vd.model.FilterListEntry;

@RunWith(RobolectricTestRunner.class)
public class AdBlockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager is used to remove, restore or replace the active network.
     */
    private final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    private final TestServer server = new TestServer();
    private ActivityController<AdBlockSettingsActivity> screen;

    public AdBlockTest() throws Exception {
        // One list body, a header and a single rule, is served for every list path, so any fetch
        // can load it; /page returns markup instead.
        byte[] list = "[Adblock Plus 2.0]\n||ad.a^".getBytes();
        for (String p : new String[] {"/easy", "/miner", "/req", "/new"}) server.put(p, list);
        server.put("/page", "<p>".getBytes());
        put("adBlockEasyListAddress", server.url("/easy"));
        put("minerBlockListAddress", server.url("/miner"));
    }

    @After
    public void tearDown() {
        if (screen != null) screen.destroy();
        server.close();
        for (String k : new String[] {"adBlockEnable", "minerBlockEnable", "adBlockFilterListUpdatePolicy",
                "adBlockEasyListAddress", "minerBlockListAddress"}) MyApplication.getPreferences().edit().remove(k).commit();
    }

    /**
     * Boolean values are stored as booleans; anything else is cast to String, so another type
     * would throw a ClassCastException.
     */
    private static void put(String k, Object v) {
        SharedPreferences.Editor e = MyApplication.getPreferences().edit();
        (v instanceof Boolean ? e.putBoolean(k, (Boolean) v) : e.putString(k, (String) v)).commit();
    }

    /**
     * Polls until the supplier gives something other than null or Boolean.FALSE. It idles the main
     * looper and sleeps 20 ms between tries, and fails once 9 seconds have passed. Returning the
     * value lets it wait for an object such as an Intent as well as for a flag.
     */
    private static <T> T await(Supplier<T> s) throws Exception {
        long end = System.currentTimeMillis() + 9000;
        T v;
        while ((v = s.get()) == null || Boolean.FALSE.equals(v)) {
            assertTrue(System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
        return v;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdBlockSettingsActivity open() {
        // The controller is kept in screen so that tearDown can destroy it.
        return (screen = Robolectric.buildActivity(AdBlockSettingsActivity.class).setup()).get();
    }

    @Test
    public void switchesFetchAndWarnOnce() throws Exception {
        put("adBlockFilterListUpdatePolicy", "AUTOMATIC_ANY");
        open();
        // Turning ad blocking off and on with the screen open, under the AUTOMATIC_ANY policy, is
        // expected to fetch the list, which the wait for a loaded ad config confirms.
        put("adBlockEnable", false);
        put("adBlockEnable", true);
        await(AdBlockConfig.getInstance()::isLoaded);
        put("minerBlockEnable", false);
        // Disabling miner blocking shows a warning dialog, and it is confirmed here.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(BUTTON_POSITIVE).performClick();
        put("minerBlockEnable", true);
        await(MinerBlockConfig.getInstance()::isLoaded);
        put("minerBlockEnable", false);
        // The second disable opens no new dialog, so the latest one is still the first warning.
        assertSame(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateClickFetchesEnabledLists() throws Exception {
        put("minerBlockEnable", false);
        // The live network is saved so it can be restored after no connection has been simulated.
        NetworkInfo on = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Preference update = ((PreferenceFragmentCompat) open().getSupportFragmentManager().getFragments().get(0))
                .findPreference("adBlockFilterListUpdate");
        // With no active network, the click only shows the no-connection toast.
        update.performClick();
        assertEquals(app.getString(R.string.adBlockFilterListManualUpdateNoConnectionMsg), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(on);
        update.performClick();
        assertEquals(app.getString(R.string.adBlockFilterListManualUpdateScheduledUpdateMsg), ShadowToast.getTextOfLatestToast());
        await(AdBlockConfig.getInstance()::isLoaded);
        // Miner blocking is off, so only the ad list was requested.
        assertEquals(asList("/easy"), server.requests);
    }

    @Test
    public void notAFilterListShowsError() throws Exception {
        put("minerBlockListAddress", server.url("/page"));
        MinerBlockListUpdater.updateNow();
        // The failed parse of the page starts the error activity; await returns that Intent, which
        // is then used to build the activity.
        Intent error = await(shadowOf(app)::getNextStartedActivity);
        assertFalse(MinerBlockConfig.getInstance().isLoaded());
        Activity a = Robolectric.buildActivity(AdBlockErrorActivity.class, error).setup().get();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the summary string formatted with the list name NoCoin.
        assertEquals(app.getString(R.string.adBlockSubscribeErrorDialogSummary, "NoCoin"),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void subscribeAddsRequiredFirst() throws Exception {
        // The parser decodes %20, so the title becomes "New list".
        SubscriptionParser.Subscription s = SubscriptionParser.parse("abp:subscribe?location=" + server.url("/new")
                + "&title=New%20list&requiresLocation=" + server.url("/req") + "&requiresTitle=Req");
        // Every stored list is removed, so the order checked later comes only from this
        // subscription.
        AdBlockListUpdater.removeFilterLists(AdBlockWhiteList.getFilterLists().getAll());
        // The dialog gets a blank name and URL plus the required list's title and location.
        AlertDialog d = SubscribeDialog.createSubscribeDialog(open(), "", "", s.requiresTitle, s.requiresLocation);
        d.show();
        idle();
        // Confirming with blank fields puts an error on both inputs and leaves the dialog open.
        d.getButton(BUTTON_POSITIVE).performClick();
        for (int id : new int[] {R.id.nameInputLayout, R.id.urlInputLayout}) {
            assertNotNull(((TextInputLayout) d.findViewById(id)).getError());
        }
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.name)).setText(s.title);
        ((EditText) d.findViewById(R.id.url)).setText(s.location);
        d.getButton(BUTTON_POSITIVE).performClick();
        assertFalse(d.isShowing());
        List<FilterListEntry> all = AdBlockWhiteList.getFilterLists().getAll();
        // The required list is stored ahead of the list that needs it.
        assertEquals(asList("Req", "New list"), asList(all.get(0).name, all.get(1).name));
        await(AdBlockConfig.getInstance()::isLoaded);
    }

    @Test
    public void policyAndEngineState() throws Exception {
        // With no stored value the policy is AUTOMATIC_ONLY_WIFI; the lowercase value manual is
        // not accepted, so the default stays.
        assertEquals(AUTOMATIC_ONLY_WIFI, AdBlockPrefs.getFilterUpdatePolicy());
        put("adBlockFilterListUpdatePolicy", "manual");
        assertEquals(AUTOMATIC_ONLY_WIFI, AdBlockPrefs.getFilterUpdatePolicy());
        AdBlockListUpdater.scheduleUpdate(); // mobile connection: not on Wi-Fi
        put("adBlockFilterListUpdatePolicy", "MANUAL");
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Under MANUAL the ad list is not fetched, even on Wi-Fi.
        AdBlockListUpdater.scheduleUpdate();
        put("adBlockFilterListUpdatePolicy", "AUTOMATIC_ONLY_WIFI");
        MinerBlockListUpdater.scheduleUpdate();
        await(MinerBlockConfig.getInstance()::isLoaded);
        // Only the miner fetch, made under AUTOMATIC_ONLY_WIFI on Wi-Fi, reached the server, so
        // neither ad scheduling call fetched anything.
        assertEquals(asList("/miner"), server.requests);
        // Unset: R.bool default
        assertTrue(new AdBlockManager().engine.stateProvider.isEnabled());
        put("minerBlockEnable", false);
        // After minerBlockEnable is set false, a new Filters reports its engine as disabled.
        assertTrue(new Filters().engine.stateProvider.isDisabled());
    }

    @Test
    public void errorsAndParserRules() {
        assertTrue(AdBlockErrors.isKnownError(AdBlockErrors.PARSING_ERROR));
        Intent unknown = AdBlockErrorActivity.createIntent(app, new Intent("other").putExtra("k", 1));
        // An error intent that wraps an unknown action makes the activity finish right away.
        assertTrue(Robolectric.buildActivity(AdBlockErrorActivity.class, unknown).setup().get().isFinishing());
        SubscriptionParser.Subscription s = SubscriptionParser.parse("abp:subscribe?requiresTitle=T&requiresLocation=L");
        // A missing title and location come back as empty strings, not null.
        assertEquals(asList("", "", "T", "L"), asList(s.title, s.location, s.requiresTitle, s.requiresLocation));
        assertTrue(s.hasRequirement());
        // A requirement needs both the required title and the required location; the title alone
        // is not enough.
        assertFalse(SubscriptionParser.parse("abp:subscribe?requiresTitle=T").hasRequirement());
    }
}
