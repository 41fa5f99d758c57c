/*
 * Robolectric tests that drive the ad block white list, filter list and settings screens through
 * their views and then check the stored lists and the broadcasts sent. listen collects the host of
 * every refresh-page broadcast into sent; open and filters build and resume the screens; add types
 * into the host field and presses add; rows reads list rows and can press a row's remove button;
 * idle runs the work posted to the main looper, which the broadcasts on stop and the dialog's
 * effects need before they can be checked.
 */
package valnonix.apps.vd.activity.adblock;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import valnonix.apps.vd.R;
import valnonix.apps.vd.db.*;

@RunWith(RobolectricTestRunner.class)
public class AdBlockListsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A TreeSet keeps the hosts sorted and without duplicates, so its toString can be compared
     * with a fixed string.
     */
    private final Set<String> sent = new TreeSet<>();
    private final WhiteList white = AdBlockWhiteList.getWhiteList();

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                // Records the host name carried by each refresh-page broadcast.
                sent.add(i.getStringExtra("webBrowserRefreshPageCommandHostNameParam"));
            }
        }, new IntentFilter("webBrowserRefreshPageCommand"));
    }

    /**
     * setup takes the screen through create, start and resume; a null url leaves the host field
     * empty.
     */
    private ActivityController<?> open(String url) {
        return Robolectric.buildActivity(AdBlockSettingsForWhiteListActivity.class,
                AdBlockSettingsForWhiteListActivity.createIntent(app, url)).setup();
    }

    private static ActivityController<?> filters() {
        return Robolectric.buildActivity(AdBlockSettingsForFiltersActivity.class).setup();
    }

    private static TextView field(Activity a) {
        return a.findViewById(R.id.hostnameEdit);
    }

    /**
     * Returns the input layout's error: null means the host was accepted, which also clears the
     * field, while a rejected text stays in the field.
     */
    private static CharSequence add(Activity a, String text) {
        field(a).setText(text);
        a.findViewById(R.id.addButton).performClick();
        return ((TextInputLayout) a.findViewById(R.id.hostnameEditInputLayout)).getError();
    }

    /** Row texts; presses remove on row click. */
    private static List<String> rows(Activity a, int list, int textId, int click) {
        // Each row view is made anew from the adapter, and the texts are taken before any click,
        // so the returned list shows the rows as they were before a removal; a click of -1 only
        // reads.
        ListView l = a.findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) {
            rows.add(((TextView) l.getAdapter().getView(i, null, l).findViewById(textId)).getText().toString());
        }
        if (click >= 0) l.getAdapter().getView(click, null, l).findViewById(R.id.removeButton).performClick();
        return rows;
    }

    private static List<String> hosts(Activity a, int click) {
        return rows(a, R.id.hostList, R.id.hostname, click);
    }

    /**
     * Runs the tasks waiting on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void whiteListKeepsHosts() {
        assertEquals("", field(open(null).get()).getText().toString());
        white.addHost("old.com");
        ActivityController<?> c = open("http://www.a.org/b");
        Activity a = c.get();
        // The host of the url passed in is put into the field in advance.
        assertEquals("www.a.org", field(a).getText().toString());
        assertNull(add(a, "HTTP://Sub.Example.com:8080/x"));
        assertEquals("", field(a).getText().toString());
        // The scheme, port and path are dropped and the host is lowered to sub.example.com;
        // removing row 0 then removes old.com.
        assertEquals(asList("old.com", "sub.example.com"), hosts(a, 0));
        assertEquals(asList("sub.example.com"), hosts(a, -1));
        c.pause().stop();
        idle();
        // Both the removed old.com and the added sub.example.com are broadcast, only once the
        // screen is stopped.
        assertEquals("[old.com, sub.example.com]", sent.toString());
        assertEquals(asList("sub.example.com"), hosts(open(null).get(), -1));
        // as after a restart
        assertEquals(asList("sub.example.com"), new WhiteList().getHosts());
    }

    @Test
    public void hostRule() {
        Activity a = open(null).get();
        // A single label, a leading or trailing dot and an empty text are each rejected.
        for (String bad : new String[] {"com", ".a.com", "a.com.", ""}) {
            assertNotNull(bad, add(a, bad));
            assertEquals(bad, field(a).getText().toString());
        }
        // Spaces, upper case, a path, a query, another scheme, a port and a colon in the path all
        // reduce to a.b.com; adding it again gives no error and no second entry.
        for (String ok : new String[] {" A.b.COM/x?y ", "ftp://a.b.com:21", "a.b.com/p:1"}) {
            assertNull(ok, add(a, ok));
        }
        assertEquals(asList("a.b.com"), white.getHosts());
    }

    @Test
    public void onlyChangedHostsAreSent() {
        white.addHost("a.com");
        ActivityController<?> c = open(null);
        Activity a = c.get();
        // Trace: a.com is removed and added back, b.com is added then removed as row 1, and c.com
        // is added; only c.com differs from the list the screen opened with, so only it is
        // broadcast.
        hosts(a, 0);
        add(a, "a.com");
        add(a, "b.com");
        hosts(a, 1);
        add(a, "c.com");
        c.pause().stop();
        idle();
        assertEquals("[c.com]", sent.toString());
    }

    @Test
    public void filterScreenRemovesLists() {
        AdBlockWhiteList.getFilterLists().add("Extra", "http://h/x");
        ActivityController<?> c = filters();
        Activity a = c.get();
        int list = R.id.activeFilterList;
        // The attribution rows show the default list's address and the added one's; row 1, the
        // added list, is removed by the same call.
        assertEquals(asList(app.getString(R.string.adBlockEasyListAddressDefault), "http://h/x"),
                rows(a, list, R.id.filterAttribution, 1));
        assertEquals(asList("EasyList"), rows(a, list, R.id.filterName, 0));
        // The added list went at once, but removing the default list keeps its row until the
        // dialog's positive button is pressed.
        assertEquals(1, ((ListView) a.findViewById(list)).getCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.activeFilterListEmptyView).getVisibility());
        c.pause().stop();
        // After the stop neither list remains stored, and a newly opened screen shows no rows.
        assertEquals(0, AdBlockWhiteList.getFilterLists().getAll().size());
        assertEquals(0, ((ListView) filters().get().findViewById(list)).getCount());
    }

    @Test
    public void settingsOpenBothScreens() {
        AdBlockSettingsActivity a = Robolectric.buildActivity(AdBlockSettingsActivity.class,
                AdBlockSettingsActivity.createIntent(app, "http://a.com/v")).setup().get();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) a.getSupportFragmentManager().getFragments().get(0);
        f.findPreference("adBlockWhiteList").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // filterEquals ignores extras, so the url passed to the white list screen is checked on
        // its own below.
        assertTrue(next.filterEquals(AdBlockSettingsForWhiteListActivity.createIntent(a, null)));
        assertEquals("http://a.com/v", AdBlockArguments.getUrl(next.getExtras()));
        f.findPreference("adBlockFilterListManage").performClick();
        Intent manage = shadowOf(a).getNextStartedActivity();
        assertTrue(manage.filterEquals(AdBlockSettingsForFiltersActivity.createIntent(a)));
    }
}
