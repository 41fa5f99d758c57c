/*
 * Records that the miner-block disable warning has been seen when the user clicks a button on that
 * dialog.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.DialogInterface;

import valnonix.apps.vd.dialogs.MinerBlockDialogState;

final class MinerWarningClickListener implements DialogInterface.OnClickListener {
    final AdBlockSettingsActivity settingsActivity;

    MinerWarningClickListener(AdBlockSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Once this flag is set, AdBlockSettingsActivity stops showing the warning.
        MinerBlockDialogState.markMinerBlockDisableDialogShown();
    }
}
