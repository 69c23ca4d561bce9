/*
 * Callback reporting that an item moved from one position to another.
 */
package gallery.selection;

public interface ItemMoveListener {

    void onItemMoved(int from, int to);
}
