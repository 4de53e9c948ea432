/*
 * Scaling indicator title that also swaps the typeface, using a medium or bold face when its page
 * is selected and the default face when it is deselected.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 带有scale+color渐变功能的指示器标题，选中的文字加粗；
 */
public class ScaleTransitionPagerTitleViewBold extends ScaleTransitionPagerTitleView {

    public ScaleTransitionPagerTitleViewBold(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setBoldTypeface();
    }

    private void setBoldTypeface() {
        Typeface typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        // Uses the medium family only when the created face reports a non-normal style; otherwise,
        // including a null result, it falls back to the platform bold face.
        if (typeface != null && typeface.getStyle() != Typeface.NORMAL) {
            setTypeface(typeface);
        } else {
            setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
