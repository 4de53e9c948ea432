/*
 * Supplies a MagicIndicator tab strip for a ViewPager, with one scaling title per string in titles
 * and one fixed-width line under the selected tab. Tapping a title moves the pager to that index.
 * Unselected titles use black_text1, and selected titles and the line use main_color.
 */
package com.robot.module_main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.robot.common.utils.DensityUtil;
import com.robot.common.view.ScaleTransitionPagerTitleView;
import com.robot.module_main.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * tab 指示器
 */
public class TabTitleAdapter extends CommonNavigatorAdapter {
    /**
     * Its length is the tab count that getCount returns.
     */
    private String[] titles;
    private ViewPager viewPager;

    public TabTitleAdapter(@NonNull String[] titles, ViewPager viewPager) {
        this.titles = titles;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        simplePagerTitleView.setMinScale(0.83f);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.black_text1));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.main_color));
        simplePagerTitleView.setTextSize(16);
        simplePagerTitleView.setGravity(Gravity.CENTER);
        // index comes from the navigator and runs from 0 to getCount() minus 1.
        simplePagerTitleView.setText(titles[index]);
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // index is final, so each listener keeps its own tab's position; a tap on the
                // third title calls setCurrentItem(2).
                viewPager.setCurrentItem(index);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY makes the line use the width set below, 28dp converted to pixels, instead
        // of the title's width; its height is 2dp.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
        indicator.setLineWidth(DensityUtil.dp2px(28));
        indicator.setLineHeight(DensityUtil.dp2px(2));
        return indicator;
    }
}
