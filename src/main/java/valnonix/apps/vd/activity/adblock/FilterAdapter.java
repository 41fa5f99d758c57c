/*
 * Backs the filter list screen with the stored filter lists minus the ones removed in this
 * session. A remove tap either hides the filter at once or, for the built-in EasyList entry, asks
 * for confirmation first. Hidden entries collect in removedFilters, which the owning activity
 * reads in onStop to delete them for good. Rows are recycled through a view holder, and one shared
 * click listener finds its filter through the button's tag.
 */
package valnonix.apps.vd.activity.adblock;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.libcommon.dialog.Dialogs;
import valnonix.apps.vd.R;
import valnonix.apps.vd.db.AdBlockWhiteList;
import valnonix.apps.vd.model.FilterListEntry;

public final class FilterAdapter extends BaseAdapter {
    /**
     * Package-private so the activity can read it; it only grows and is never cleared while the
     * adapter lives.
     */
    List<FilterListEntry> removedFilters = new ArrayList<FilterListEntry>();
    /**
     * Rebuilt by loadFilters after each removal rather than edited in place.
     */
    private List<FilterListEntry> filters;
    /**
     * One listener serves every row, which works because each button carries its filter as a tag.
     */
    private RemoveFilterClickListener removeClickListener = new RemoveFilterClickListener();
    private Activity activity;

    public FilterAdapter(Activity activity) {
        this.activity = activity;
        filters = loadFilters();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a fresh row is inflated and wired; a recycled row keeps its holder and listener
        // from before.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.adblock_settings_for_filters_item, null);
            FilterViewHolder viewHolder = new FilterViewHolder();
            viewHolder.nameView = view.findViewById(R.id.filterName);
            viewHolder.attributionView = view.findViewById(R.id.filterAttribution);
            viewHolder.removeButton = view.findViewById(R.id.removeButton);
            viewHolder.removeButton.setOnClickListener(removeClickListener);
            view.setTag(viewHolder);
        }

        FilterListEntry filter = getFilter(position);
        FilterViewHolder viewHolder = (FilterViewHolder) view.getTag();
        viewHolder.nameView.setText(filter.name);
        String attribution = filter.attribution;
        // When the attribution is missing or empty, the list's address is shown in its place.
        if (attribution == null || attribution.isEmpty()) {
            attribution = filter.address;
        }
        viewHolder.attributionView.setText(attribution);
        // The tag is set again on every bind because a recycled button may still hold a different
        // filter.
        viewHolder.removeButton.setTag(filter);

        return view;
    }

    @Override
    public final Object getItem(int position) {
        return getFilter(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, so ids shift when a filter above is removed.
        return position;
    }

    @Override
    public final int getCount() {
        return filters.size();
    }

    private FilterListEntry getFilter(int position) {
        return filters.get(position);
    }

    /**
     * The store is read again each time, and entries matching an already removed filter are
     * skipped, so hidden filters stay hidden.
     */
    private List<FilterListEntry> loadFilters() {
        List<FilterListEntry> filters = new ArrayList<>(16);
        for (FilterListEntry entry : AdBlockWhiteList.getFilterLists().getAll()) {
            if (!removedFilters.contains(entry)) {
                filters.add(entry);
            }
        }
        return filters;
    }

    final class RemoveFilterClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            FilterListEntry filter = (FilterListEntry) v.getTag();
            // Only the entry with id 0 named exactly EasyList asks for confirmation; every other
            // filter is hidden at once.
            boolean isEasyList = filter.id == 0L && filter.name.equals("EasyList");
            if (isEasyList) {
                // The dialog listener calls removeFilter on this listener when clicked.
                RemoveFilterDialogListener listener = new RemoveFilterDialogListener(this, filter);
                Dialogs.createConfirmDialog(activity,
                        R.string.adBlockFilterListManageEasyListRemoveDialogTitle,
                        R.string.adBlockFilterListManageEasyListRemoveDialogSummary,
                        R.string.removeButton, R.string.cancelButton,
                        listener).show();
            } else {
                removeFilter(filter);
            }
        }

        final void removeFilter(FilterListEntry filter) {
            // Removal here only hides the filter; the deletion happens when the activity stops.
            removedFilters.add(filter);
            filters = loadFilters();
            notifyDataSetChanged();
        }
    }

    static final class FilterViewHolder {
        public TextView nameView;
        public TextView attributionView;
        public ImageButton removeButton;
    }
}
