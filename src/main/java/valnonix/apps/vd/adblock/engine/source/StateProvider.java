package valnonix.apps.vd.adblock.engine.source;

/**
 * Tells whether a blocker is switched on.
 */
public interface StateProvider {

    boolean isEnabled();

    /**
     * Opposite to {@link #isEnabled()}.
     */
    boolean isDisabled();
}
