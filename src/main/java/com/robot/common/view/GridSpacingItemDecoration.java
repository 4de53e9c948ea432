/*
 * Gives grid items equal gaps between neighbours while keeping the outer edges flush.
 * getItemOffsets reads the span count and orientation from the layout manager, then picks each
 * side's offset from the item's adapter position. Sides facing another item mostly get half the
 * spacing, so two neighbours together make one full spacing, and sides on the grid's border get
 * none.
 */
package com.robot.common.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.jetbrains.annotations.NotNull;

/**
 * GridLayoutManager、StaggeredGridLayoutManager 的间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // A null layout manager leaves column at 0 and the layout treated as vertical.
        int column = 0;
        boolean isHorizontal = false;
        if (manager instanceof StaggeredGridLayoutManager) {
            column = ((StaggeredGridLayoutManager) manager).getSpanCount();
            isHorizontal = ((StaggeredGridLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        } else {
            GridLayoutManager layoutManager = (GridLayoutManager) manager;
            if (layoutManager != null) {
                column = layoutManager.getSpanCount();
                isHorizontal = layoutManager.getOrientation() == RecyclerView.HORIZONTAL;
            }
        }
        // Integer division: a spacing of 5 gives halves of 2, so neighbours end 4 pixels apart.
        int halfSpacing = spacing / 2;
        int position = parent.getChildAdapterPosition(view);
        if (isHorizontal) {
            // With horizontal orientation, the first span-count positions form the leading line of
            // items, and they get no left offset.
            if (position < column) {//第一排
                if (position == 0) {
                    outRect.set(0, 0, halfSpacing, halfSpacing);
                } else if (position == column - 1) {
                    outRect.set(0, halfSpacing, halfSpacing, 0);
                } else {
                    outRect.set(0, halfSpacing, halfSpacing, halfSpacing);
                }
            } else if (position > manager.getItemCount() - column) {//最后一排
                if (position % column == 0) {
                    outRect.set(halfSpacing, 0, 0, halfSpacing);
                } else if (position == manager.getItemCount() - 1) {
                    outRect.set(halfSpacing, spacing, 0, 0);
                } else {
                    outRect.set(halfSpacing, spacing, 0, 0);
                }
            } else {//中间排
                if (position % column == 0) {//第一个元素
                    outRect.set(halfSpacing, 0, halfSpacing, 0);
                } else if (position % column == column - 1) {//最后一个元素
                    outRect.set(halfSpacing, spacing, halfSpacing, 0);
                } else {
                    outRect.set(halfSpacing, spacing, halfSpacing, 0);
                }
            }
        } else {
            // Vertical case, for example with 3 columns and spacing 20: position 4 gives 4 % 3 =
            // 1, a middle column below the first row, so it gets (10, 20, 10, 0).
            if (position < column) {//第一排
                if (position % column == 0) {//第一个元素
                    outRect.set(0, 0, halfSpacing, 0);
                } else if (position % column == column - 1) {//最后一个元素
                    outRect.set(halfSpacing, 0, 0, 0);
                } else {
                    outRect.set(halfSpacing, 0, halfSpacing, 0);
                }
            } else {//非第一排
                if (position % column == 0) {//第一个元素
                    outRect.set(0, spacing, halfSpacing, 0);
                } else if (position % column == column - 1) {//最后一个元素
                    outRect.set(halfSpacing, spacing, 0, 0);
                } else {
                    outRect.set(halfSpacing, spacing, halfSpacing, 0);
                }
            }
        }


    }


}
