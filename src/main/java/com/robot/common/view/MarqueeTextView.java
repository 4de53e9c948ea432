/*
 * Makes a text view that always reports itself focused and forwards every focus change to the
 * framework as a gain of focus. As a result, TextView behaviour that waits for focus, such as
 * marquee scrolling, runs without the view holding real focus.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends androidx.appcompat.widget.AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueeTextView(Context context) {
        super(context);

    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,Rect previouslyFocusedRect) {
        super.onFocusChanged(true, direction, previouslyFocusedRect);

    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
