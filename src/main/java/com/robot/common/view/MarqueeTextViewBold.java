/*
 * Applies the same always-focused behaviour on top of BoldTextView: isFocused always returns true,
 * and every focus change reaches the superclass as focus gained, so focus-driven effects such as
 * marquee scrolling keep running.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class MarqueeTextViewBold extends BoldTextView {
    public MarqueeTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueeTextViewBold(Context context) {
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
