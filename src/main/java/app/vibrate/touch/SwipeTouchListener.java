package app.vibrate.touch;

/**
 * Held by the swipe callback; told the adapter position of a row swiped out of the list.
 */
public interface SwipeTouchListener  {
    void onItemDismiss(int position);
}
