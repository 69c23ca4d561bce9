package app.vibrate.touch;

/**
 * Marker type held by the swipe callback; it declares no methods.
 */
public interface SwipeTouchListener  {
}
