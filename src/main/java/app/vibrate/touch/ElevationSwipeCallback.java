package app.vibrate.touch;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item touch callback that fades items on swipe and lifts dragged items above their siblings.
 */
public class ElevationSwipeCallback extends ItemTouchHelper.Callback {

    public final SwipeTouchListener listener;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe only, in either direction; rows are not dragged.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Alpha is reset because the list reuses this view for other items.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof ItemSwipeStateListener) {
            ((ItemSwipeStateListener) viewHolder).onItemClear();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A swipe fades the item out as it moves sideways
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with distance: on a 400-wide item, dX of 100 gives 0.75, and dX
            // of 400 gives 0.
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // The drag path moves on both axes and is lifted above its siblings, unlike the swipe
            // path.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    public ElevationSwipeCallback(SwipeTouchListener listener) {
        this.listener = listener;
    }
}
