package valnonix.apps.vd.adblock.engine.source;

/**
 * The subscriptions a blocker takes its filters from: the filter lists of its config, which the
 * list updaters fetch and store.
 */
public class SubscriptionSource {
}
