/*
 * Gives the miner blocker its single filter list, built anew on each call from the current
 * preference, so the next fetch uses a changed address at once; the shared instance keeps its
 * fetched file in the "minerblock" folder.
 */
package valnonix.apps.vd.adblock.engine.config;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.model.FilterListEntry;

/**
 * The miner blocker's config: one filter list, its address the setting "minerBlockListAddress".
 */
public final class MinerBlockConfig extends FilterConfig {

    private static final MinerBlockConfig instance = new MinerBlockConfig();

    private MinerBlockConfig() {
        super("minerblock");
    }

    public static MinerBlockConfig getInstance() {
        return instance;
    }

    @Override
    public final List<FilterListEntry> getFilterLists() {
        Context context = MyApplication.getInstance();
        String address = MyApplication.getPreferences().getString("minerBlockListAddress",
                context.getString(R.string.minerBlockListAddressDefault));
        // The id is always 0, so getListFile keeps the same file name when the address changes,
        // and the next fetch overwrites the old text.
        return Collections.singletonList(new FilterListEntry(0, context.getString(R.string.minerBlockListName), null, address));
    }
}
