package valnonix.apps.vd.adblock.engine.source;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters a blocker has on its own, beside its subscriptions. Subclasses give other ones.
 */
public class FilterSource {

    /**
     * The app has no filters of its own, so this base source gives an empty list.
     */
    public List<String> getFilters() {
        return new ArrayList<String>();
    }
}
