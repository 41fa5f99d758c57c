/*
 * Handles the manual update preference for filter lists. Without a network connection it shows a
 * message and stops. Otherwise it starts an immediate update for each of the ad-block and
 * miner-block lists whose feature is enabled, then confirms with a short toast.
 */
package valnonix.apps.vd.activity.adblock;

import android.support.v7.preference.Preference;
import android.widget.Toast;

import valnonix.apps.vd.R;
import valnonix.apps.vd.adblock.AdBlockManager;
import valnonix.apps.vd.adblock.Filters;
import valnonix.apps.vd.adblock.update.AdBlockListUpdater;
import valnonix.apps.vd.adblock.update.MinerBlockListUpdater;
import valnonix.apps.vd.util.ConnectivityChecker;

final class FilterListUpdateClickListener implements Preference.OnPreferenceClickListener {
    final AdBlockSettingsActivity.AdBlockSettingsFragment fragment;

    FilterListUpdateClickListener(AdBlockSettingsActivity.AdBlockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (!ConnectivityChecker.isConnected()) {
            Toast.makeText(fragment.getActivity(),
                    R.string.adBlockFilterListManualUpdateNoConnectionMsg, Toast.LENGTH_LONG).show();
            // Returning true marks the click as handled in both paths.
            return true;
        }

        AdBlockManager manager = new AdBlockManager();
        if (manager.stateProvider.isEnabled()) {
            AdBlockListUpdater.updateNow();
        }
        // Each list is checked on its own, so one feature can be updated while the other is off.
        Filters filters = new Filters();
        if (filters.stateProvider.isEnabled()) {
            MinerBlockListUpdater.updateNow();
        }

        // The toast appears even when neither feature is enabled and nothing was started.
        Toast.makeText(fragment.getActivity(),
                R.string.adBlockFilterListManualUpdateScheduledUpdateMsg, Toast.LENGTH_SHORT).show();
        return true;
    }
}
