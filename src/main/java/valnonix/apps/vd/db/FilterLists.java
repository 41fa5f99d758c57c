/*
 * Stores the ad block filter lists as one JSON array string in a private preferences file. Each
 * change reads the whole array, edits it in memory and writes it back. The public methods are
 * synchronized on the instance, so an add and a remove on it run one at a time.
 */
package valnonix.apps.vd.db;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.model.FilterListEntry;

/**
 * The ad block filter lists, kept in the app's preferences. Until the first change they are
 * EasyList alone, at the address its setting gives.
 */
public final class FilterLists {

    private static final String LISTS = "lists";

    /**
     * A new list on each call.
     */
    public synchronized List<FilterListEntry> getAll() {
        String json = prefs().getString(LISTS, null);
        List<FilterListEntry> entries = new ArrayList<>();
        // Nothing is saved yet, so the default list is built from the setting and not stored; it
        // follows that setting until the first add or remove saves it.
        if (json == null) {
            String address = MyApplication.getPreferences().getString("adBlockEasyListAddress",
                    MyApplication.getInstance().getString(R.string.adBlockEasyListAddressDefault));
            entries.add(new FilterListEntry(0, "EasyList", null, address));
            return entries;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // On save, put drops a null attribution, so optString turns the missing key back
                // into null.
                entries.add(new FilterListEntry(o.getLong("id"), o.getString("name"),
                        o.optString("attribution", null), o.getString("address")));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return entries;
    }

    /**
     * Adds a list; a list already stored at that address is returned as it is.
     */
    public synchronized FilterListEntry add(String name, String address) {
        List<FilterListEntry> entries = getAll();
        // The new id is one past the highest stored id: with ids 0 and 3 the new list gets 4, and
        // with no lists it gets 0.
        long id = -1;
        for (FilterListEntry entry : entries) {
            // The address must match exactly, and the check runs before any id is chosen, so a
            // repeated add saves nothing.
            if (entry.address.equals(address)) {
                return entry;
            }
            id = Math.max(id, entry.id);
        }
        FilterListEntry entry = new FilterListEntry(id + 1, name, null, address);
        entries.add(entry);
        save(entries);
        return entry;
    }

    public synchronized void remove(Collection<FilterListEntry> removed) {
        List<FilterListEntry> entries = getAll();
        entries.removeAll(removed);
        save(entries);
    }

    private void save(List<FilterListEntry> entries) {
        JSONArray array = new JSONArray();
        try {
            for (FilterListEntry entry : entries) {
                array.put(new JSONObject().put("id", entry.id).put("name", entry.name)
                        .put("attribution", entry.attribution).put("address", entry.address));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply writes the file in the background, but the in-memory preferences already hold the
        // new array, so the next getAll sees it.
        prefs().edit().putString(LISTS, array.toString()).apply();
    }

    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("adBlockFilterLists", Context.MODE_PRIVATE);
    }
}
