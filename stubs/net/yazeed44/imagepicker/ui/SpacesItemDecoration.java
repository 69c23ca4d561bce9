/*
 * Stand-in for the net.yazeed44.imagepicker fork: a RecyclerView decoration that keeps the given space
 * between grid items.
 */
package net.yazeed44.imagepicker.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the space on each side, so neighbouring items end up one full space apart.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
