/*
 * Implemented by row holders; the swipe callback calls onItemClear once an interaction ends.
 */
package app.vibrate.touch;

public interface ItemSwipeStateListener {

    void onItemSelected();

    void onItemClear();

}
