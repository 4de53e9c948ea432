/*
 * Gives every item spacing on the left and right, so side-by-side items end twice the spacing
 * apart. Each item gets a top gap of twice the spacing, except positions 0 and 1, which are
 * treated as the first row and get a single spacing.
 */
package com.robot.common.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = spacing;
        outRect.right = spacing;
        if (position == 0 || position == 1) {
            outRect.top = spacing;
        } else {
            outRect.top = spacing * 2;
        }

    }

}
