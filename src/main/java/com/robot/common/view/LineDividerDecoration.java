/*
 * Draws thin dividers between RecyclerView items and reserves space for them. The constructor
 * loads the line thickness and the gray color into a Paint. getItemOffsets adds that thickness
 * below items, and onDraw paints horizontal lines under the children or vertical lines at their
 * right edges, depending on the orientation given at construction. Header and footer counts and an
 * inset, set through the setters, change which items get space and how long the lines are; they
 * are read on each layout and draw pass.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.R;

import org.jetbrains.annotations.NotNull;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerSize = 0;
    private int orientation;

    private Paint paint;
    private int headerCount,footerCount,insetStart;

    public LineDividerDecoration(@NonNull Context context) {
        // The default HORIZONTAL orientation draws horizontal lines under items, as for a
        // vertically scrolling list.
        this(context,LinearLayout.HORIZONTAL);
    }

    public LineDividerDecoration(@NonNull Context context,int orientation){
        this.orientation = orientation;
        dividerSize = (int) context.getResources().getDimension(R.dimen.gray_line_h);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.gray_line));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(@NotNull Canvas canvas, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        if (orientation == LinearLayout.VERTICAL) { //垂直方向绘制Divider
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(orientation == LinearLayout.HORIZONTAL){
            int position = parent.getChildAdapterPosition(view);
            // Index of the last item in the adapter's current data.
            int count = state.getItemCount() - 1;
            // Without headers or footers, only the last item gets no space below it.
            if (headerCount == 0 && footerCount == 0) {
                if (position == count) {
                    outRect.set(0, 0, 0, 0);
                    return;
                }
            } else {
                if (headerCount != 0 && position == headerCount - 1) {
                    outRect.set(0, 0, 0, 0);
                    return;
                }

                // The item just before the footers gets no space: with 10 items and 2 footers,
                // count is 9 and position 7 is skipped. In this branch the very last item is not
                // special-cased.
                if (footerCount != 0 && position == count - footerCount) {
                    outRect.set(0, 0, 0, 0);
                    return;
                }
            }

        }
        // Every other item, and every item when the orientation is not HORIZONTAL, reserves
        // dividerSize pixels at the bottom.
        outRect.set(0, 0, 0, dividerSize);
    }

    /**
     * 绘制水平方向Divider
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childSize = parent.getChildCount();
        // The inset trims both ends of the line, not only the start.
        if(insetStart > 0){
            left += insetStart;
            right -= insetStart;
        }
        // The last attached child is skipped, so no line is drawn under the lowest visible item.
        for (int i = 0; i < childSize-1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Lines start at the child's bottom margin edge, inside the space reserved by
            // getItemOffsets.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;
            // A drawable takes precedence; with no drawable, the gray paint fills the same
            // rectangle.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            } else if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 绘制垂直方向Divider
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Every child, the last one included, gets a line that starts past its right margin
            // and spans the parent's height inside its padding.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            } else if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    public int getInsetStart() {
        return insetStart;
    }

    public void setInsetStart(int insetStart) {
        this.insetStart = insetStart;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public int getFooterCount() {
        return footerCount;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }
}
