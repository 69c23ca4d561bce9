package core.vault.app.utils;

/**
 * Receives the screen events ScreenReceiverRegistrar's receiver picks up. Every callback does
 * nothing unless overridden, so a listener overrides only the events it cares about.
 */
public interface ScreenListener {

    /** The screen was turned on. */
    default void onScreenOn() {
    }

    /** The screen was turned off. */
    default void onScreenOff() {
    }
}
