/*
 * Animates a view's height to hide or show it, through static helpers with no shared state.
 * collapse shrinks the view from its measured height towards 0 and then hides it. expand measures
 * the height the view needs, starts it at 0, grows it and ends at WRAP_CONTENT. Both request a new
 * layout on each frame and run one millisecond per dp of height.
 */
package com.robot.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewHeightAnimator {

    public static void collapse(final View view) {
        final int originHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // On the last frame the view is hidden instead of being set to height 0.
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        animation.setDuration((int) (originHeight / view.getContext().getResources().getDisplayMetrics().density));
        // Example: 300 px at density 3 is 100 dp, so the animation runs 100 ms; a height of 0
        // gives zero duration.
        view.startAnimation(animation);
    }

    public static void expand(final View view) {
        // Measured at the parent's inner width with a free height, so wrapped lines count.
        View parent = (View) view.getParent();
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();

        // Setting height 0 before making the view visible keeps it from showing at full height
        // before the first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Switching to WRAP_CONTENT at the end lets the view follow later content changes
                // instead of keeping the measured number.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        animation.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }
}
