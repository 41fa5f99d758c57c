package valnonix.apps.vd.adblock.engine.config;

import java.io.File;
import java.util.List;

import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.model.FilterListEntry;

/**
 * A blocker's filter lists and where their fetched text is stored: one file per list, named by
 * its id, in the config's own folder of the app's files.
 */
public abstract class FilterConfig {

    private final String folderName;

    FilterConfig(String folderName) {
        this.folderName = folderName;
    }

    /**
     * The filter lists of this blocker, as the settings hold them now.
     */
    public abstract List<FilterListEntry> getFilterLists();

    /**
     * Where the fetched text of the list is stored.
     */
    public final File getListFile(FilterListEntry list) {
        File folder = new File(MyApplication.getInstance().getFilesDir(), folderName);
        return new File(folder, list.id + ".txt");
    }

    /**
     * Indicates if the filter lists have been fetched and stored: each list has its file.
     */
    public final boolean isLoaded() {
        for (FilterListEntry list : getFilterLists()) {
            if (!getListFile(list).isFile()) {
                return false;
            }
        }
        return true;
    }
}
