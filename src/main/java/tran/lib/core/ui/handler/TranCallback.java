package tran.lib.core.ui.handler;

/**
 * Told when a pay flow that a screen started begins and ends.
 */
public interface TranCallback {
    /**
     * Both do nothing by default, so a screen overrides only what it needs.
     */
    default void onStart() {
    }

    default void onEnd() {
    }
}
