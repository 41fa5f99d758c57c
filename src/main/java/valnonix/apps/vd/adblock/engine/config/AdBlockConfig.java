/*
 * Gives the ad blocker its filter lists straight from the stored lists, through one shared
 * instance whose fetched files go in the "adblock" folder.
 */
package valnonix.apps.vd.adblock.engine.config;

import java.util.List;

import valnonix.apps.vd.db.AdBlockWhiteList;
import valnonix.apps.vd.model.FilterListEntry;

/**
 * The ad blocker's config: the stored filter lists (EasyList and the subscriptions).
 */
public final class AdBlockConfig extends FilterConfig {

    private static final AdBlockConfig instance = new AdBlockConfig();

    private AdBlockConfig() {
        super("adblock");
    }

    public static AdBlockConfig getInstance() {
        return instance;
    }

    @Override
    public final List<FilterListEntry> getFilterLists() {
        // getAll builds a new list on each call, so lists the updater adds or removes show up on
        // the next call.
        return AdBlockWhiteList.getFilterLists().getAll();
    }
}
