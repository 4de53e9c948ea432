/*
 * Shows the user's orders in three tabs: all, VIP and ticket orders. Each tab is an OrderFragment
 * in a ViewPager, and a MagicIndicator title strip is bound to that pager. tabFragments is shared
 * by the pager adapter and the EventBus handler. The handler makes every fragment reload its first
 * page after activation, card-sharing or VIP-purchase events.
 */
package com.robot.module_main;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.robot.common.adapter.FragmentAdapter;
import com.robot.common.annotation.ActivityFeature;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.LoginAction;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LoginManager;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.module_main.adapter.TabTitleAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的订单列表页面
 */
@ActivityFeature(useEventBus = true)
public class OrderActivity extends BaseActivity {
    /**
     * Titles are shown by TabTitleAdapter in this order, which initTabs must mirror.
     */
    private static final String[] tabTitles = {"全部订单", "会员订单", "门票订单"};

    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Index of the selected page, updated by the page-change listener.
     */
    private int currentPage;

    /**
     * Fragments in tab order; the same list is given to the adapter and walked by the event
     * handler.
     */
    private List<OrderFragment> tabFragments = new ArrayList<>();
    private FragmentAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_order;
    }

    @Override
    protected String getPageTitle() {
        return "我的订单";
    }

    /**
     * Users who are not logged in are sent to login with the ACTION_TO_OPEN_VIP action instead of
     * opening the page.
     */
    public static void launch(@NonNull Activity activity) {
        if (BaseApp.getInstance().isLogin()) {
            Intent intent = new Intent(activity, OrderActivity.class);
            activity.startActivity(intent);
        } else {
            LoginManager.toLogin(activity, new LoginAction(LoginAction.ACTION_TO_OPEN_VIP));
        }
    }

    @Override
    protected void initView() {
        setBackClickLog(LogParam.T.My_order, LogParam.CT.OrderPage_back_click);
        titleBar.setLineVisible(false);

        initTabs();
    }

    private void initTabs() {
        // Fragment order must match tabTitles: all, VIP and ticket orders.
        tabFragments.add(OrderFragment.newInstance(OrderFragment.TYPE_ALL_ORDERS));
        tabFragments.add(OrderFragment.newInstance(OrderFragment.TYPE_VIP_ORDER));
        tabFragments.add(OrderFragment.newInstance(OrderFragment.TYPE_TICKET_ORDER));

        viewPager = findViewById(R.id.m_vp_order);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), tabFragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 exceeds the two pages beside any selected page, so all three fragments stay
        // alive once created and can all be reloaded.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        indicator = findViewById(R.id.indicator_order);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the three titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TabTitleAdapter(tabTitles, viewPager));
        indicator.setNavigator(commonNavigator);
        // Highlights the first title before binding, matching the pager's starting page 0.
        indicator.onPageSelected(0);
        // Keeps indicator selection and pager position in sync in both directions.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage msg) {
        if (msg != null) {
            switch (msg.getAction()) {
                // Activation, a shared card and a VIP purchase can all change orders. Every tab,
                // including the hidden ones, is therefore asked to reload its first page.
                case ACTION_ACTIVE_SUCCESS:
                case ACTION_SHARE_CARD_SUCCESS:
                case ACTION_OPEN_VIP_SUCCESS:
                    for (OrderFragment fragment : tabFragments) {
                        fragment.reloadFirstPage();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
