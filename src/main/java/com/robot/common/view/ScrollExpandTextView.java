/*
 * Each click toggles between the two line limits. ScrollingMovementMethod lets the expanded text
 * scroll once it passes eight lines. Every toggle and every new text scrolls back to the top.
 */
package com.robot.common.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可展开的文字：默认最多显示两行，点击展开（最多八行，超出可滚动），再点收起
 */
public class ScrollExpandTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 2;
    private static final int EXPANDED_LINES = 8;
    private boolean expanded;

    public ScrollExpandTextView(Context context) {
        this(context, null);
    }

    public ScrollExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        setMovementMethod(new ScrollingMovementMethod());
        setOnClickListener(v -> setExpanded(!expanded));
    }

    /**
     * Only this String overload collapses the view first; other setText overloads, such as the
     * CharSequence one, keep the current state.
     */
    public void setText(String text) {
        setExpanded(false);
        super.setText(text);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setMaxLines(expanded ? EXPANDED_LINES : COLLAPSED_LINES);
        // Without this reset, a collapsed view could show lines from the middle of the text.
        scrollTo(0, 0);
    }
}
