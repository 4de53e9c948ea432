/*
 * CoordinatorLayout behavior for a RelativeLayout that accepts any nested scroll whose axes
 * include vertical and rejects horizontal-only ones; later scroll callbacks keep their defaults.
 */
package com.robot.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class TitleBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout
            , RelativeLayout child, View directTargetChild, View target
            , int axes, int type) {
        return (axes & ViewGroup.SCROLL_AXIS_VERTICAL) != 0;
    }

}
