/*
 * Gives every RecyclerView item the same fixed offsets on its four sides, set once in the
 * constructor. Neighbouring offsets add up, so the gap between two rows is bottom plus top.
 */
package com.syvara.core.weight;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView Decoration
 *
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int right;
    private int top;
    private int bottom;

    public SpaceItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        // The base call zeroes outRect, and all four sides are then overwritten whatever the
        // item's position, so the first and last items get the same spacing in pixels.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        outRect.top = top;
    }
}
