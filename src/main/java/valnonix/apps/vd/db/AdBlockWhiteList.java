package valnonix.apps.vd.db;

import valnonix.apps.vd.storage.store.DownloadStore;

/**
 * Holds the app's stored data: the ad block filter lists, the whitelist and the downloads.
 */
public final class AdBlockWhiteList {

    private static final FilterLists filterLists = new FilterLists();
    private static final WhiteList whiteList = new WhiteList();
    private static DownloadStore downloadStore;

    private AdBlockWhiteList() {
    }

    public static FilterLists getFilterLists() {
        return filterLists;
    }

    public static WhiteList getWhiteList() {
        return whiteList;
    }

    /**
     * Created on the first call, one per process.
     */
    public static synchronized DownloadStore getDownloadStore() {
        if (downloadStore == null) {
            downloadStore = new DownloadStore();
        }
        return downloadStore;
    }
}
