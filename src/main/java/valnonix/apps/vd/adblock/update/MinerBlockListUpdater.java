package valnonix.apps.vd.adblock.update;

import valnonix.apps.vd.adblock.engine.config.MinerBlockConfig;

/**
 * Fetches the miner blocker's filter list.
 */
public final class MinerBlockListUpdater {

    /**
     * Fetches the list now if the filter update policy allows it on the current connection.
     */
    public static void scheduleUpdate() {
        if (FilterListFetcher.isUpdateAllowed()) {
            updateNow();
        }
    }

    public static void updateNow() {
        MinerBlockConfig config = MinerBlockConfig.getInstance();
        FilterListFetcher.fetch(config, config.getFilterLists());
    }
}
