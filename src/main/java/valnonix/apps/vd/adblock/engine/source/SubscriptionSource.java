package valnonix.apps.vd.adblock.engine.source;

/**
 * Where a blocker's subscriptions come from. It has no members: nothing reads subscriptions
 * through it, the list updaters fetch and store them in the blocker's config.
 */
public class SubscriptionSource {
}
