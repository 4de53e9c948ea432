/*
 * Shows give records in two tabs, sent and received, each a GiveRecordFragment in a ViewPager
 * under a MagicIndicator strip. initView() hides the title line and builds the pager. The tab
 * titles and the fragment list must line up index for index, because TabTitleAdapter gets the
 * titles and the pager while FragmentAdapter gets the fragments.
 */
package com.robot.module_main;

import androidx.viewpager.widget.ViewPager;

import com.robot.common.adapter.FragmentAdapter;
import com.robot.common.frame.BaseActivity;
import com.robot.module_main.adapter.TabTitleAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 说明：服务会员赠送记录
 */

public class GiveRecordActivity extends BaseActivity {
    /**
     * Index 0 pairs with the TYPE_GIVEN fragment and index 1 with TYPE_RECEIVED.
     */
    private static final String[] tabTitles = new String[]{"我送出的", "我收到的"};

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private FragmentAdapter adapter;
    private List<GiveRecordFragment> fragments = new ArrayList<>();
    /**
     * Updated on each page selection; nothing else in this class reads it.
     */
    private int currentPosition;

    private void initViewPager() {

        // 1：我送出的，2：我收到的
        fragments.add(GiveRecordFragment.newInstance(GiveRecordFragment.TYPE_GIVEN));
        fragments.add(GiveRecordFragment.newInstance(GiveRecordFragment.TYPE_RECEIVED));

        viewPager = findViewById(R.id.m_vp_give_record);

        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With a limit of 2 and only two pages, both fragments stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }
        });

        indicator = findViewById(R.id.indicator_give_record);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TabTitleAdapter(tabTitles, viewPager));
        indicator.setNavigator(commonNavigator);
        // Marks the first tab selected before binding, matching the pager's initial page 0.
        indicator.onPageSelected(0);
        // Binding keeps the indicator in step as the pager is swiped.
        ViewPagerHelper.bind(indicator, viewPager);

    }

    @Override
    protected String getPageTitle() {
        return "买赠记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_give_record;
    }

    @Override
    protected void initView() {


        titleBar.setLineVisible(false);

        initViewPager();
    }
}
