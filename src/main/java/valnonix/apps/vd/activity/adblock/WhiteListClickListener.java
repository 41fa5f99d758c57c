/*
 * Opens the whitelist editor when its preference is clicked, passing along the URL stored in the
 * fragment's arguments.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.Context;
import android.support.v7.preference.Preference;

final class WhiteListClickListener implements Preference.OnPreferenceClickListener {
    final AdBlockSettingsActivity.AdBlockSettingsFragment fragment;

    WhiteListClickListener(AdBlockSettingsActivity.AdBlockSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Context context = fragment.getActivity();
        // The URL lets the editor prefill the host field.
        context.startActivity(AdBlockSettingsForWhiteListActivity.createIntent(
                context, AdBlockArguments.getUrl(fragment.getArguments())));
        return true;
    }
}
