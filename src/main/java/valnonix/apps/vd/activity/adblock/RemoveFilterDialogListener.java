/*
 * Confirms removal of the EasyList filter: a click on the dialog hides the entry through the
 * adapter's click listener.
 */
package valnonix.apps.vd.activity.adblock;

import android.content.DialogInterface;

import valnonix.apps.vd.model.FilterListEntry;

final class RemoveFilterDialogListener implements DialogInterface.OnClickListener {
    final FilterAdapter.RemoveFilterClickListener clickListener;
    final FilterListEntry entry;

    RemoveFilterDialogListener(FilterAdapter.RemoveFilterClickListener clickListener, FilterListEntry entry) {
        this.clickListener = clickListener;
        this.entry = entry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The same path as a direct removal, so the filter is deleted when the activity stops.
        clickListener.removeFilter(entry);
    }
}
