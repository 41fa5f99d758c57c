package valnonix.apps.vd.adblock.engine;

import valnonix.apps.vd.adblock.engine.config.FilterConfig;
import valnonix.apps.vd.adblock.engine.source.FilterSource;
import valnonix.apps.vd.adblock.engine.source.StateProvider;
import valnonix.apps.vd.adblock.engine.source.SubscriptionSource;

/**
 * A blocker's filter engine: the config with its stored filter lists, the sources of its filters
 * and subscriptions, and the provider of its enabled state.
 */
public final class FilterEngine {

    public final String sourceName;
    public final FilterConfig config;
    public final FilterSource filterSource;
    public final SubscriptionSource subscriptionSource;
    public final StateProvider stateProvider;

    public FilterEngine(String sourceName, FilterConfig config, FilterSource filterSource,
                        SubscriptionSource subscriptionSource, StateProvider stateProvider) {
        this.sourceName = sourceName;
        this.config = config;
        this.filterSource = filterSource;
        this.subscriptionSource = subscriptionSource;
        this.stateProvider = stateProvider;
    }
}
