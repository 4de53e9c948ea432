/*
 * Turns a ViewPager2 into a carousel in which the neighbouring pages show at the sides. attach()
 * sets up the pager and installs this transformer followed by a MarginPageTransformer. It must run
 * before any page is transformed, because transformPage reads the pager it stores. While pages
 * move, each is squashed vertically the farther it is from the centre, and the padding is swapped
 * so the first item has more room on its right and later items more room on their left.
 */
package com.robot.common.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ReflectUtils;

import com.orhanobut.logger.Logger;

public class CarouselPageTransformer implements ViewPager2.PageTransformer {

    public static final int PAGE_SPACING = DensityUtil.dp2px(20);
    public static final int PAGE_PADDING = DensityUtil.dp2px(50);
    /**
     * Smallest vertical scale; pages one page width or more from the centre stay at this size.
     */
    private static final float MIN_SCALE = .8f;
    private ViewPager2 viewPager;

    public void attach(ViewPager2 pager){
        viewPager = pager;
        viewPager.setClipChildren(false);
        viewPager.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        viewPager.setOffscreenPageLimit(2);
        // The inner RecyclerView is read by reflection; when the value is not a RecyclerView, only
        // the pager's own overscroll setting is applied.
        Object recyclerView = ReflectUtils.getFieldValue(viewPager,"mRecyclerView");
        if(recyclerView instanceof RecyclerView){
            ((RecyclerView)recyclerView).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        }

        CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
        compositePageTransformer.addTransformer(this);
        compositePageTransformer.addTransformer(new MarginPageTransformer(PAGE_SPACING));
        viewPager.setPageTransformer(compositePageTransformer);

        viewPager.setClipToPadding(false);
        viewPager.setPadding(PAGE_PADDING / 3,0,PAGE_PADDING,0);
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        Logger.w(">>>>position:"+position+" page:"+page);
        if (position < -1) {
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            // For example, position 0.1 gives scale 0.9, while 0.3 or beyond gives 0.7 or less, so
            // the 0.8 floor applies.
            page.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
            if(!viewPager.isFakeDragging() && (position < 0.01f || position > 0.98f)){// 页面接近停靠位置时修正左右内边距
                if(viewPager.getCurrentItem() == 0){
                    viewPager.setPadding(PAGE_PADDING / 3,0,PAGE_PADDING,0);
                }else{
                    viewPager.setPadding(PAGE_PADDING,0,PAGE_PADDING / 3,0);
                }
            }
        } else {
            page.setScaleY(MIN_SCALE);
        }
    }
}
