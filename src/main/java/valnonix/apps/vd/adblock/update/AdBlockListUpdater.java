package valnonix.apps.vd.adblock.update;

import java.util.Collections;
import java.util.List;

import valnonix.apps.vd.adblock.engine.config.AdBlockConfig;
import valnonix.apps.vd.db.AdBlockWhiteList;
import valnonix.apps.vd.model.FilterListEntry;

/**
 * Keeps the ad blocker's stored filter lists: adds and removes them, and fetches them.
 */
public final class AdBlockListUpdater {

    /**
     * Adds the list to the stored filter lists and fetches it.
     */
    public static void addSubscription(String title, String location) {
        FilterListEntry list = AdBlockWhiteList.getFilterLists().add(title, location);
        FilterListFetcher.fetch(AdBlockConfig.getInstance(), Collections.singletonList(list));
    }

    /**
     * The stored filter lists lose these lists, and their fetched text is deleted.
     */
    public static void removeFilterLists(List<FilterListEntry> lists) {
        AdBlockWhiteList.getFilterLists().remove(lists);
        for (FilterListEntry list : lists) {
            AdBlockConfig.getInstance().getListFile(list).delete();
        }
    }

    /**
     * Fetches the lists now if the filter update policy allows it on the current connection.
     */
    public static void scheduleUpdate() {
        if (FilterListFetcher.isUpdateAllowed()) {
            updateNow();
        }
    }

    public static void updateNow() {
        AdBlockConfig config = AdBlockConfig.getInstance();
        FilterListFetcher.fetch(config, config.getFilterLists());
    }
}
