/*
 * Resizes an activity's root content view to match the visible window area, so the soft keyboard
 * shrinks the layout instead of covering it. install attaches a global layout listener to the
 * first child of the content frame, and each layout pass compares the visible frame bottom with
 * the last value it handled before changing that view's height.
 */
package com.robot.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutFixer {
    private View contentView;
    private int lastVisibleBottom;
    private FrameLayout.LayoutParams contentLayoutParams;


    private KeyboardLayoutFixer(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener
                () {
            @Override
            public void onGlobalLayout() {
                onLayoutChanged();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * The listener registered on the view tree keeps the instance reachable, so the caller need
     * not hold it; the content frame must already have a child, so call this after the layout is
     * set.
     */
    public static void install(Activity activity) {
        new KeyboardLayoutFixer(activity);
    }

    // Shrinks the content view when more than a quarter of the screen is covered (e.g. by the soft keyboard)
    private void onLayoutChanged() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int visibleBottom = rect.bottom;
        // Skipping an unchanged bottom stops requestLayout from looping, since it fires another
        // global layout pass; lastVisibleBottom starts at 0, so the first pass always applies.
        if (visibleBottom != lastVisibleBottom) {
            int displayHeight = ScreenUtil.getScreenHeight();
            int hiddenHeight = displayHeight - visibleBottom;
            // E.g. screen 1920 and visible bottom 1200: hidden is 720, which exceeds 480, so the
            // height becomes 1920 - 720 = 1200.
            if (hiddenHeight > displayHeight / 4) {
                contentLayoutParams.height = displayHeight - hiddenHeight;
            } else {
                contentLayoutParams.height = visibleBottom;
            }
            contentView.requestLayout();
            lastVisibleBottom = visibleBottom;
        }
    }
}
