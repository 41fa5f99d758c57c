/*
 * Hosts the ad-block preference screen and reacts to the ad-block and miner-block switches. The
 * URL handed to createIntent is copied into the fragment's arguments, where the whitelist listener
 * reads it. While the activity exists it is registered for preference changes. Turning a feature
 * on schedules a list update if its config is not loaded, and a miner-block change may show a
 * one-time warning.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.MenuItem;

import valnonix.apps.libcommon.activity.ActivityHelper;
import valnonix.apps.libcommon.dialog.Dialogs;
import valnonix.apps.libcommon.log.Log;
import valnonix.apps.vd.R;
import valnonix.apps.vd.adblock.AdBlockManager;
import valnonix.apps.vd.adblock.Filters;
import valnonix.apps.vd.adblock.MinerBlockPrefs;
import valnonix.apps.vd.adblock.update.AdBlockListUpdater;
import valnonix.apps.vd.adblock.update.MinerBlockListUpdater;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.dialogs.MinerBlockDialogState;

public class AdBlockSettingsActivity extends AppCompatActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The URL travels as extras so the screen can later prefill the whitelist host from it.
     */
    public static Intent createIntent(Context context, String url) {
        Intent requestIntent = new Intent(context, AdBlockSettingsActivity.class);
        requestIntent.putExtras(AdBlockArguments.createBundle(url));
        return requestIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdBlockSettingsFragment fragment = new AdBlockSettingsFragment();
        // The URL is rebuilt into a fresh bundle so the fragment's arguments hold it even though
        // the fragment is created here rather than from the intent.
        fragment.setArguments(AdBlockArguments.createBundle(
                AdBlockArguments.getUrl(getIntent().getExtras())));
        ActivityHelper.setContentFragment(this, fragment);
        // Paired with the unregister in onDestroy; without it the preferences would keep notifying
        // a destroyed activity.
        MyApplication.getInstance().getPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return ActivityHelper.onHomeSelected(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("adBlockEnable")) {
            AdBlockManager manager = new AdBlockManager();
            // An update is scheduled only when the switch leaves the feature enabled and no config
            // is loaded yet, so turning it off or on again with lists present does nothing.
            if (manager.stateProvider.isEnabled() && !manager.config.isLoaded()) {
                Log.info(AdBlockManager.SOURCE_NAME);
                AdBlockListUpdater.scheduleUpdate();
            }
        } else if (key.equals("minerBlockEnable")) {
            Filters filters = new Filters();
            if (filters.stateProvider.isEnabled() && !filters.config.isLoaded()) {
                Log.info(Filters.TAG);
                MinerBlockListUpdater.scheduleUpdate();
            }
            // isDestroyed exists only from API 17, so older devices check only isFinishing; a
            // dialog must not be shown on an activity that is going away.
            if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                // The warning appears when miner blocking has just been turned off and the shown
                // flag is unset; MinerWarningClickListener sets that flag when the dialog is
                // clicked.
                if (!MinerBlockPrefs.isMinerBlockEnabled() &&
                    !MinerBlockDialogState.isMinerBlockDisableDialogShown()) {
                    Dialogs.createWarningDialog(this, R.string.minerBlockDisableWarningDialogTitle,
                            R.string.minerBlockDisableWarningDialogSummary,
                            new MinerWarningClickListener(this)).show();
                }
            }
        }
    }

    /**
     * Each of the three preferences opens its own action through a listener that holds this
     * fragment, so they can reach its activity and arguments.
     */
    public static final class AdBlockSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.settings_adblock);

            findPreference("adBlockFilterListUpdate")
                    .setOnPreferenceClickListener(new FilterListUpdateClickListener(this));

            findPreference("adBlockWhiteList")
                    .setOnPreferenceClickListener(new WhiteListClickListener(this));

            findPreference("adBlockFilterListManage")
                    .setOnPreferenceClickListener(new ManageFiltersClickListener(this));
        }
    }
}
