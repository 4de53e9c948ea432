/*
 * Tag flow layout that ignores all touches: dispatchTouchEvent returns false, so neither it nor
 * its tags receive events, and the touch stays unconsumed for the parent.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zhy.view.flowlayout.TagFlowLayout;

public class TagFlowLayoutNoEvent extends TagFlowLayout {

    public TagFlowLayoutNoEvent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagFlowLayoutNoEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayoutNoEvent(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
