/*
 * Backs the whitelist screen with host names from AdBlockWhiteList. The list read at construction
 * is kept as originalHosts for the activity's change detection, while hosts is replaced by a fresh
 * read after every add or remove. Removal writes to the store right away, then reloads.
 */
package valnonix.apps.vd.activity.adblock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.db.AdBlockWhiteList;

public final class HostAdapter extends BaseAdapter {
    /**
     * Set once in the constructor and never reassigned, so the activity can diff against the
     * starting state.
     */
    List<String> originalHosts;
    /**
     * Starts as the same list object as originalHosts; reload points it at a new list instead of
     * changing that one.
     */
    List<String> hosts;
    private LayoutInflater inflater;
    private RemoveHostClickListener removeClickListener = new RemoveHostClickListener();

    public HostAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        originalHosts = AdBlockWhiteList.getWhiteList().getHosts();
        hosts = originalHosts;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.adblock_settings_for_whitelist_item, null);
            HostViewHolder viewHolder = new HostViewHolder();
            viewHolder.hostnameView = view.findViewById(R.id.hostname);
            viewHolder.removeButton = view.findViewById(R.id.removeButton);
            viewHolder.removeButton.setOnClickListener(removeClickListener);
            view.setTag(viewHolder);
        }

        String host = getHost(position);
        HostViewHolder viewHolder = (HostViewHolder) view.getTag();
        viewHolder.hostnameView.setText(host);
        // The tag is reset on every bind so a recycled button removes the host now shown.
        viewHolder.removeButton.setTag(host);

        return view;
    }

    @Override
    public final Object getItem(int position) {
        return getHost(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getCount() {
        return hosts.size();
    }

    private String getHost(int position) {
        return hosts.get(position);
    }

    /**
     * Also called by the activity after adding a host, so the list reflects the store.
     */
    public final void reload() {
        hosts = AdBlockWhiteList.getWhiteList().getHosts();
        notifyDataSetChanged();
    }

    final class RemoveHostClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            // The host comes from the button tag set in getView.
            String host = (String) v.getTag();
            AdBlockWhiteList.getWhiteList().removeHost(host);
            reload();
        }
    }

    static final class HostViewHolder {
        public TextView hostnameView;
        public ImageButton removeButton;
    }
}
