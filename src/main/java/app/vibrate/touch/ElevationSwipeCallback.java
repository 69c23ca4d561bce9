package app.vibrate.touch;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import b.i.j.o;
import b.v.b.n;

import com.fenlato.calculatorvault.R;

/**
 * Item touch callback that fades items on swipe and lifts dragged items above their siblings.
 */
public class ElevationSwipeCallback extends n.d_2 {

    public final SwipeTouchListener listener;

    @Override
    public void a(RecyclerView recyclerView, RecyclerView.b0 viewHolder) {
        View itemView = viewHolder.itemView;

        if (Build.VERSION.SDK_INT >= /*L*/Build.VERSION_CODES.LOLLIPOP) {
            Object tag = itemView.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                o.x(itemView, (Float) tag);
            }
            itemView.setTag(R.id.item_touch_helper_previous_elevation, null);
        }

        // Translation and alpha are reset because the list reuses this view for other items.
        itemView.setTranslationX(0f);
        itemView.setTranslationY(0f);
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof ItemSwipeStateListener) {
            ((ItemSwipeStateListener) viewHolder).onItemClear();
        }
    }

    @Override
    public void f(Canvas c, RecyclerView recyclerView, RecyclerView.b0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // action state 1 is a swipe: fade the item out as it moves sideways
        if (actionState == 1) {
            // Alpha falls linearly with distance: on a 400-wide item, dX of 100 gives 0.75, and dX
            // of 400 gives 0.
            float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            View itemView = viewHolder.itemView;

            if (Build.VERSION.SDK_INT >= /*L*/Build.VERSION_CODES.LOLLIPOP) {
                if (isCurrentlyActive) {
                    Object originalElevation = itemView.getTag(R.id.item_touch_helper_previous_elevation);
                    // Only the first active frame saves and lifts; later frames find the tag set
                    // and skip the scan.
                    if (originalElevation == null) {
                        // lift the dragged item above its siblings and remember its own elevation
                        originalElevation = o.k(itemView);

                        float maxElevation = 0f;
                        int childCount = recyclerView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = recyclerView.getChildAt(i);
                            if (child == itemView) continue;
                            float elevation = o.k(child);
                            if (elevation > maxElevation) maxElevation = elevation;
                        }

                        // One above the highest sibling, e.g. siblings at 2 and 4 put the dragged
                        // item at 5.
                        o.x(itemView, maxElevation + 1f);
                        itemView.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                    }
                }

            }

            // The drag path moves on both axes, unlike the swipe path.
            itemView.setTranslationX(dX);
            itemView.setTranslationY(dY);
        }
    }

    public ElevationSwipeCallback(SwipeTouchListener listener) {
        this.listener = listener;
    }
}
