/*
 * Scales the side pages of a ViewPager down to minScale and shifts them toward the center, so the
 * current page shows at full size while its neighbours peek in from the padding. The padding ratio
 * and page width are measured lazily on the first call. Position is then shifted by that ratio, so
 * 0 means the padded center slot.
 */
package com.zhouwei.mzbanner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleTransformer implements ViewPager.PageTransformer {
    // 界面切换效果
    private ViewPager viewPager;
    private float translationScale = 0;//由于缩放原因，两边padding区域留下的距离
    private float pageWidth = 0;// viewPager每一个页面宽
    private float paddingRatio = 0;//viewpager的默认paddingRatio
    private float maxScale = 1;
    private float minScale = 0.9f;
    private int translationOffset; //两边页面露出屏幕的宽

    public ScaleTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(View page, float position) {
        // 界面切换效果
        if (paddingRatio == 0) {
            float paddingLeft = viewPager.getPaddingLeft();
            float paddingRight = viewPager.getPaddingRight();
            // Left padding as a fraction of content width: paddings of 100 px on a 1080-px pager
            // give 100 / 880 ≈ 0.114.
            paddingRatio = paddingLeft / (viewPager.getMeasuredWidth() - paddingLeft - paddingRight);
        }
        position = position - paddingRatio;
        if (pageWidth == 0) {
            pageWidth = page.getWidth();
            // Half the width lost when scaling to minScale: 880 × (2 − 1 − 0.9) / 2 = 44 px.
            translationScale = pageWidth * (2 - maxScale - minScale) / 2;
        }
        if (position <= -1) {
            //最左侧位置
            page.setTranslationX(translationScale + translationOffset);
            page.setScaleX(minScale);
            page.setScaleY(minScale);
        } else if (position <= 1) {
            // Scale grows linearly toward the center: position 0 gives 0.9 + 0.1 = 1, and position
            // 0.5 gives 0.95 with an offset of −22 px for a 44-px translationScale.
            float scaleFactor = (maxScale - minScale) * (Math.abs(1 - Math.abs(position)));
            float offset = -translationScale * position;
            if (position <= -0.5) {
                //左侧区域
                offset = offset + translationOffset * (Math.abs(Math.abs(position) - 0.5f) / 0.5f);
            } else if (position <= 0) {
                //左侧区域
                offset = offset;
            } else if (position >= 0.5) {
                //右侧区域
                offset = offset - translationOffset * (Math.abs(Math.abs(position) - 0.5f) / 0.5f);
            } else {
                //右侧区域
                offset = offset;
            }
            page.setTranslationX(offset);
            page.setScaleX(minScale + scaleFactor);
            page.setScaleY(minScale + scaleFactor);
        } else {
            //最右侧位置
            page.setScaleX(minScale);
            page.setScaleY(minScale);
            page.setTranslationX(-translationScale - translationOffset);
        }
    }
}
