/*
 * Builds a filter engine under the tag "e" that starts with no built-in filters and draws only on
 * subscriptions. Its on/off state comes from MinerBlockPrefs through MinerBlockState, so each
 * state check re-reads the preference.
 */
package valnonix.apps.vd.adblock;

import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.adblock.engine.FilterEngine;
import valnonix.apps.vd.adblock.engine.config.MinerBlockConfig;
import valnonix.apps.vd.adblock.engine.source.FilterSource;
import valnonix.apps.vd.adblock.engine.source.StateProvider;
import valnonix.apps.vd.adblock.engine.source.SubscriptionSource;

public class Filters {

    public static final String TAG = "e";

    public FilterEngine engine;
    public MinerBlockConfig config;
    public StateProvider stateProvider;

    public Filters() {
        config = MinerBlockConfig.getInstance();
        stateProvider = new MinerBlockState();
        // The engine receives the same stateProvider instance that is stored in the field, so both
        // see one preference-backed state.
        engine = new FilterEngine(TAG, config, new EmptyFilterSource(), new SubscriptionSource(), stateProvider);
    }

    /**
     * Dummy filter source, that provide no filters.
     */
    static final class EmptyFilterSource extends FilterSource {

        private static List<String> EMPTY_LIST = new ArrayList<String>();

        @Override
        public final List<String> getFilters() {
            // Returns the same empty list instance on each call.
            return EMPTY_LIST;
        }
    }

    /**
     * Describes blockminer current state, enabled/disabled.
     */
    static final class MinerBlockState implements StateProvider {

        @Override
        public final boolean isEnabled() {
            return MinerBlockPrefs.isMinerBlockEnabled();
        }

        @Override
        public final boolean isDisabled() {
            // MinerBlockPrefs derives this as the negation of isMinerBlockEnabled, so the two
            // methods always report opposite values.
            return MinerBlockPrefs.isMinerBlockDisabled();
        }
    }

}
