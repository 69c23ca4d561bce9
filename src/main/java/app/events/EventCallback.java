/*
 * Callback contract with an enable switch and hooks for being shown and hidden.
 */
package app.events;

public interface EventCallback {
    void setEnabled(boolean enabled);

    void onShown();

    void onHidden();
}
