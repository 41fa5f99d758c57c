/*
 * Opens the filter list management screen when its preference is clicked, using the fragment's
 * activity as the context.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.support.v7.preference.Preference;

final class ManageFiltersClickListener implements Preference.OnPreferenceClickListener {
    final AdBlockSettingsActivity.AdBlockSettingsFragment fragment;

    ManageFiltersClickListener(AdBlockSettingsActivity.AdBlockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Context context = fragment.getActivity();
        context.startActivity(AdBlockSettingsForFiltersActivity.createIntent(context));
        // Returning true marks the click as handled.
        return true;
    }
}
