package valnonix.apps.vd.adblock;

import java.util.List;

import valnonix.apps.vd.adblock.update.AdBlockListUpdater;
import valnonix.apps.vd.adblock.engine.FilterEngine;
import valnonix.apps.vd.adblock.engine.config.AdBlockConfig;
import valnonix.apps.vd.adblock.engine.source.FilterSource;
import valnonix.apps.vd.adblock.engine.source.StateProvider;
import valnonix.apps.vd.adblock.engine.source.SubscriptionSource;
import valnonix.apps.vd.model.FilterListEntry;

/**
 * Builds the adblock filter engine from a config, filter and subscription sources, and an
 * enabled-state provider.
 */
public class AdBlockManager {

    public static final String SOURCE_NAME = "a";

    public FilterEngine engine;
    public AdBlockConfig config;
    public StateProvider stateProvider;

    /**
     * Creates a new adblock filter manager with the default configuration.
     */
    public AdBlockManager() {
        // The default setup uses the shared AdBlockConfig instance. The state is read from
        // AdBlockPrefs.
        this(AdBlockConfig.getInstance(), new FilterSource(), new SubscriptionSource(), new AdBlockState());
    }

    /**
     * Creates a new adblock filter manager with a customized configuration.
     *
     * @param config          The adblock configuration.
     * @param filterSource    The source for filters.
     * @param subscribeSource The source for subscriptions.
     * @param stateProvider   Provides access to current state (enabled or disabled).
     */
    private AdBlockManager(AdBlockConfig config, FilterSource filterSource, SubscriptionSource subscribeSource, StateProvider stateProvider) {
        this.config = config;
        this.stateProvider = stateProvider;
        // The engine holds the same config and state provider that this manager exposes.
        this.engine = new FilterEngine(SOURCE_NAME, config, filterSource, subscribeSource, stateProvider);
    }

    /**
     * Adds a subscription.
     *
     * @param title    The subscription title.
     * @param location The subscription URL.
     */
    public static void addSubscription(final String title, final String location) {
        AdBlockListUpdater.addSubscription(title, location);
    }

    /**
     * Removes a list of filter lists.
     *
     * @param filters The list of filters.
     */
    public static void removeFilters(final List<FilterListEntry> filters) {
        AdBlockListUpdater.removeFilterLists(filters);
    }

    /**
     * Describes adblock current state, enabled/disabled.
     */
    static final class AdBlockState implements StateProvider {
        @Override
        public final boolean isEnabled() {
            // Read from preferences on every call, so a changed setting takes effect without
            // rebuilding the engine.
            return AdBlockPrefs.isAdBlockEnabled();
        }

        @Override
        public final boolean isDisabled() {
            return AdBlockPrefs.isAdBlockDisabled();
        }
    }
}
