/*
 * Builds the VIP center screen from two ViewPager2s linked to each other: a carousel of rights
 * cards on top and a main pager holding the scenic and privilege fragments. Scrolling the outer
 * NestedScrollView records the offset for the current main page, and selecting a page restores
 * that page's offset. Pull-to-refresh reloads whichever fragment is showing, and that fragment
 * ends the refresh through finishRefresh. The page-change callbacks registered in initView are
 * unregistered in onDestroy.
 */
package com.robot.module_main;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.adapter.FragmentListAdapter;
import com.robot.common.entity.RightsType;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.utils.ReflectUtils;
import com.robot.common.view.CarouselPageTransformer;
import com.robot.common.view.LinkedPageChangeCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class VipCenterActivity extends BaseActivity {

    private ViewPager2 cardPager;
    /**
     * Filled in initView with two fixed entries that feed the card carousel.
     */
    private List<RightsType> rightsList = new ArrayList<>();

    private VipScenicFragment scenicFragment;
    private VipCenterFragment privilegeFragment;
    private ViewPager2 mainPager;
    private LinkedPageChangeCallback cardPageCallback;
    private LinkedPageChangeCallback mainPageCallback;
    private RefreshLayout refreshLayout;
    /**
     * One saved vertical scroll offset per main-pager page; the size of 2 matches the two
     * fragments added below, so the main pager's current item must stay 0 or 1.
     */
    private int[] scrollOffsets = new int[2];
    private NestedScrollView vipScrollView;

    @Override
    protected void initView() {
        cardPager = findViewById(R.id.m_vp_vip_center_card);
        mainPager = findViewById(R.id.m_vp_vip_center);

        vipScrollView = findViewById(R.id.m_nsv_vip_center);
        vipScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int currentItem = mainPager.getCurrentItem();
            // Example: scrolling to 300 while page 1 is shown stores 300 in scrollOffsets[1] and
            // leaves page 0's offset untouched.
            scrollOffsets[currentItem] = scrollY;
        });

        rightsList.add(new RightsType("https://pic2.zhimg.com/50/v2-69d3681a5f39967fa2df3bf2bb44663f_hd.jpg", "会员1"));
        rightsList.add(new RightsType("https://pic2.zhimg.com/50/v2-76ec4d6ea5fc68847e5e569be390f5e5_hd.jpg", "会员2"));


        CardAdapter cardAdapter = new CardAdapter(rightsList);
        cardPager.setAdapter(cardAdapter);
        cardPager.setCurrentItem(0);
        // 关联 ViewPager
        cardPageCallback = new LinkedPageChangeCallback(cardPager, mainPager, CarouselPageTransformer.PAGE_SPACING, 0);
        // Built with the card pager as source and the main pager as target; mainPageCallback below
        // is built with the two swapped, using the same PAGE_SPACING.
        cardPager.registerOnPageChangeCallback(cardPageCallback);
        CarouselPageTransformer transformer = new CarouselPageTransformer();
        transformer.attach(cardPager);

        List<Fragment> fragments = new ArrayList<>();
        scenicFragment = VipScenicFragment.newInstance();
        privilegeFragment = VipCenterFragment.newInstance();

        fragments.add(scenicFragment);
        fragments.add(privilegeFragment);

        FragmentListAdapter adapter = new FragmentListAdapter(this, fragments);
        mainPager.setAdapter(adapter);
        mainPager.setCurrentItem(0);
        mainPageCallback = new LinkedPageChangeCallback(mainPager, cardPager, CarouselPageTransformer.PAGE_SPACING, 0) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // 恢复该页保存的滚动位置
                vipScrollView.scrollTo(0, scrollOffsets[position]);
            }
        };
        mainPager.registerOnPageChangeCallback(mainPageCallback);
        // ViewPager2 has no public accessor for its inner RecyclerView, so the field is read by
        // reflection; if the value is not a RecyclerView, overscroll is left unchanged.
        Object value = ReflectUtils.getFieldValue(mainPager, "mRecyclerView");
        if(value instanceof RecyclerView){
            RecyclerView recyclerView = (RecyclerView) value;
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        refreshLayout = findViewById(R.id.refreshLayout_vip_center);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            // Only the fragment on the current page reloads; loadData() runs in either case.
            if(mainPager.getCurrentItem() == 0){
                scenicFragment.showLoading(false);
            }
            if(mainPager.getCurrentItem() == 1){
                privilegeFragment.showLoading(false);
            }
            loadData();
        });

    }

    /**
     * Called by VipScenicFragment when its request completes, which ends the refresh animation.
     */
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here drops the callbacks, which reference both pagers and, for
        // mainPageCallback, the scroll view.
        cardPager.unregisterOnPageChangeCallback(cardPageCallback);
        mainPager.unregisterOnPageChangeCallback(mainPageCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_vip_center;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }


    private static class CardAdapter extends BaseQuickAdapter<RightsType, BaseViewHolder> {

        CardAdapter(@Nullable List<RightsType> data) {
            super(R.layout.m_banner_item_vip_center,data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, RightsType rightsType) {
            RoundedImageView view = holder.getView(R.id.m_iv_vip_center_card);
            GlideUtil.load(rightsType.url, view);
            holder.setText(R.id.m_tv_vip_center_card_name, rightsType.name);
            // Each card view is tagged with its adapter position.
            holder.itemView.setTag(holder.getLayoutPosition());
        }
    }
}
