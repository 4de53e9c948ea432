/*
 * Shows popular themes in a swipeable banner and, under a collapsing header, a paged list of
 * scenic spots for whichever theme is selected. The theme passed in the launching intent seeds the
 * query params. loadData then fetches all themes, fills the banner and moves to that theme's page.
 * Selecting a banner page resets paging and, after a delay, points params at the new theme and
 * calls loadScenics; pull-to-refresh and load-more reuse the same params. An app-bar offset
 * listener fades the immersive title bar in as the header collapses.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.PopularTheme;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.AutoShowToTopRecyclerView;
import com.robot.common.view.HorRecyclerView;
import com.robot.common.view.PullStretchListener;
import com.robot.common.view.emptystate.EmptyCallback;
import com.robot.module_main.adapter.ScenicAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@ActivityConfig(isNeedTitle = false)
@LoadSirConfig(useLoadSir = true)
public class HotThemeActivity extends BaseActivity {

    /**
     * Theme whose spots are listed. It starts as the intent extra and is replaced on each banner
     * selection.
     */
    private PopularTheme selectedTheme;
    private AppBarLayout appBarLayout;
    private int scrollOffset;
    private int lastAbsOffset;
    /**
     * Query sent by loadScenics. Refresh, load-more and banner selection all change its page and
     * popularThemeIds in place.
     */
    private ScenicParams params;
    private ScenicAdapter adapter;
    private AutoShowToTopRecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private View footerView;
    /**
     * Collapse distance over which the title bar becomes fully opaque: a quarter of the screen
     * height.
     */
    private final int maxScrollHeight = ScreenUtil.getScreenHeight() / 4;
    /**
     * Latest theme list from loadData. The banner's page callback indexes into it, so it must be
     * set before a page is selected.
     */
    private List<PopularTheme> themes;
    private MZBannerView<PopularTheme> bannerView;
    /**
     * Kept for BannerViewHolder, which inflates each banner page with it.
     */
    private LayoutInflater inflater;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_hot_theme;
    }

    @Override
    protected String getPageTitle() {
        return "人气主题";
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.top_title);
        titleBar.setTitleText(getPageTitle());
        titleBar.setOnLeftClickListener(this::finish);
        titleBar.setImmersive(true);
        titleBar.setLineColor(getResources().getColor(R.color.transparent));
        titleBar.setTitleTextColor(getResources().getColor(R.color.transparent));
        titleBar.setTitleBackground(getResources().getColor(R.color.transparent));
        titleBar.setSolidStyle(false);

        Intent intent = getIntent();
        // Uses the same key that start stores the theme under.
        selectedTheme = intent.getParcelableExtra("selPopularTheme");
        if (params == null) {
            params = new ScenicParams();
        }
        if (selectedTheme != null) {
            // Without the extra, the query carries no theme filter until a banner page is
            // selected.
            params.popularThemeIds = selectedTheme.id;
        }

        recyclerView = findViewById(R.id.m_rv_hot_theme_detail);
        recyclerView.setTopViewLimitPosition(1);
        recyclerView.setOnTopViewClickListener(view -> appBarLayout.setExpanded(true, true));
        adapter = new ScenicAdapter(null);
        adapter.bindToRecyclerView(recyclerView.getRecyclerView());
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ScenicInfo item = this.adapter.getItem(position);
            ScenicDetailActivity.openDetail(this, item);
            AddressTracker.getInstance().logEvent(LogParam.T.Theme_index, LogParam.CT.PopularTheme_index_click,
                    item != null ? item.scenicId : null, selectedTheme.name, LogParam.Pg.popularTheme);
        });

        refreshLayout = findViewById(R.id.refreshLayout_hot_theme);
        refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(ScreenUtil.getStatusBarHeight()) + 5);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);//底部刷新动画
                // Advances the shared page before the request; the theme filter stays at whatever
                // the banner last set.
                params.page++;
                loadScenics();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                adapter.closeLoadAnimation();
                // Refresh re-enables load-more and returns to page 1 before reloading the current
                // theme.
                showLoading();
                resetPage();
                loadScenics();
            }
        });

        ImageView headerView = findViewById(R.id.m_iv_hot_theme_header);
        PullStretchListener pullStretchListener = new PullStretchListener(refreshLayout, headerView).setIgnoreState(true);
        pullStretchListener.register();
        // Inflated once and reused as the no-more footer. finishLoading removes it before each
        // response is handled.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more, null);

        appBarLayout = findViewById(R.id.appbar_layout_hot_theme);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int absOffset = Math.abs(verticalOffset);
            int addHeight = absOffset - lastAbsOffset;
            scrollOffset += addHeight;
            // Example: with maxScrollHeight 500, an offset of 200 gives 200*1.1/500 = 0.44. The
            // bar is partly tinted but not yet in solid style; any offset of 455 or more clamps to
            // 1.
            double percent = (scrollOffset * 1.1) / maxScrollHeight;
            percent = percent > 1 ? 1 : percent;
            percent = percent < 0 ? 0 : percent;
            //根据滚动距离渐变标题栏
            titleBar.setSolidStyle(percent > 0.5);
            int lineColorInt = Color.parseColor(ColorUtil.getAlphaColor("#E0E1E1", percent));
            titleBar.setLineColor(lineColorInt);

            int titleColorInt = Color.parseColor(ColorUtil.getAlphaColor("#333333", percent));
            titleBar.setTitleTextColor(titleColorInt);

            int backGroundColorInt = Color.parseColor(ColorUtil.getAlphaColor("#ffffff", percent));
            titleBar.setTitleBackground(backGroundColorInt);
            lastAbsOffset = absOffset;
        });

        inflater = LayoutInflater.from(this);
        // Runs after the inflater is assigned, because the banner holders inflate their pages with
        // it.
        initBanner();

        View backView = findViewById(R.id.m_iv_jq_detail_back);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) backView.getLayoutParams();
        // Places the back button below the status bar: 12dp plus the status bar height.
        params.topMargin = DensityUtil.dp2px(12.0F) + ScreenUtil.getStatusBarHeight();
        backView.setOnClickListener(v -> finish());
    }

    protected void finishLoading() {
        adapter.removeAllFooterView();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }

        hideLoading();
    }

    @Override
    public void loadData(boolean isShowProgress) {
        super.loadData(isShowProgress);
        Call<BaseResponse<List<PopularTheme>>> call = ApiManager.getService().getPopularThemes();
        callList.add(call);
        call.enqueue(new ResultCallback<BaseResponse<List<PopularTheme>>>(this, null) {
            @Override
            public void onData(@NonNull BaseResponse<List<PopularTheme>> response) {
                themes = response.data;
                if (themes == null || themes.isEmpty()) {
                    // With no themes, the whole page switches to the empty state and no spot list
                    // is requested.
                    loadService.showCallback(EmptyCallback.class);
                    return;
                }

                int selectedIndex = findSelectedIndex(themes);
                bannerView.setPages(themes, BannerViewHolder::new);
                // Stops autoplay, so the banner changes only on user swipes;
                // onPageScrollStateChanged pauses it again on every scroll state change.
                bannerView.pause();
                // Moves to the theme the caller chose, or to index 0 when no id matched.
                bannerView.getViewPager().setCurrentItem(selectedIndex);
            }
        });
    }

    /**
     * Launch helper. The theme is attached as a parcelable extra, which initView reads back.
     */
    public static void start(@NonNull Context context, @NonNull PopularTheme theme) {
        Intent starter = new Intent(context, HotThemeActivity.class);
        starter.putExtra("selPopularTheme", theme);
        context.startActivity(starter);
    }

    /**
     * Fetches one page of spots for the current params. Unlike loadData, it registers the call in
     * callList after enqueueing it.
     */
    private void loadScenics() {
        Call<BaseResponse<BasePagingResp<ScenicInfo>>> call = ApiManager.getService().getScenics(params);
        call.enqueue(new ResultCallback<BaseResponse<BasePagingResp<ScenicInfo>>>(this, null) {

            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                finishLoading();
                if (response.isSuccessWithNoData()) {
                    adapter.setFooterView(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    adapter.setEmptyView(R.layout.m_scenic_empty_search, new LinearLayout(HotThemeActivity.this));
                }
            }

            @Override
            public void onData(@org.jetbrains.annotations.NotNull BaseResponse<BasePagingResp<ScenicInfo>> data) {
                finishLoading();
                BasePagingResp pagingResp = data.data;
                List<ScenicInfo> newScenicsList = pagingResp.records;
                // An empty first page clears the list and shows the empty-search layout. An empty
                // later page leaves the existing items in place.
                if (newScenicsList == null || newScenicsList.isEmpty()) {
                    if (pagingResp.first) {
                        adapter.setEmptyView(R.layout.m_scenic_empty_search, new LinearLayout(HotThemeActivity.this));
                        adapter.setNewData(null);
                    }
                } else {
                    if (pagingResp.first) {
                        adapter.setNewData(newScenicsList);
                        // A new first page, for example after switching theme, scrolls the list
                        // back to the top.
                        recyclerView.smoothScrollToPosition(0);
                    } else {
                        adapter.addData(newScenicsList);
                    }
                }
                // The last flag ends load-more even when this page had records.
                if (pagingResp.last) {
                    adapter.setFooterView(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        callList.add(call);
    }

    /**
     * Returns the index of the first theme whose id equals the selected theme's id, skipping null
     * entries. It returns 0 when nothing is selected or no id matches. Example: a selected id of 7
     * in themes with ids 3, null, 7 gives 2.
     */
    private int findSelectedIndex(@NonNull List<PopularTheme> themes) {
        int selectedIndex = 0;
        for (int i = 0; i < themes.size(); i++) {
            PopularTheme theme = themes.get(i);
            if (theme == null) {
                continue;
            }
            if (selectedTheme != null && theme.id == selectedTheme.id) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    private void initBanner() {
        bannerView = findViewById(R.id.m_banner_hot_theme);
        bannerView.setIndicatorVisible(false);
        bannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Any scroll state change, including the start of a user drag, pauses autoplay.
                bannerView.pause();
            }

            @Override
            public void onPageSelected(int position) {
                // The loading overlay and page reset happen at once; the request itself waits 400
                // ms.
                showLoading();
                resetPage();
                getHandler().postDelayed(() -> {
                    // The position is reduced modulo the list size because the banner can report
                    // positions past the end of the theme list. For example, position 7 with 5
                    // themes selects index 2.
                    PopularTheme theme = themes.get(position % themes.size());
                    // A null theme leaves the previous selection and params as they were, and no
                    // request is sent.
                    if (theme == null) {
                        return;
                    }
                    selectedTheme = theme;
                    params.popularThemeIds = selectedTheme.id;
                    loadScenics();
                }, 400);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    /**
     * Clears the no-more-data state left by an earlier last page, so load-more works again, and
     * restarts paging at page 1.
     */
    private void resetPage() {
        refreshLayout.resetNoMoreData();
        params.page = 1;
    }

    /**
     * Inner class, so it can use the activity's inflater and resources. createView stores the
     * inflated root and onBind looks up children inside it, so onBind must follow createView on
     * the same holder.
     */
    private class BannerViewHolder implements MZViewHolder<PopularTheme> {

        private View rootView;

        @Override
        public View createView(Context context) {
            rootView = inflater.inflate(R.layout.m_hot_theme_banner_tag, null);
            return rootView;
        }

        @Override
        public void onBind(Context context, int position, PopularTheme theme) {
            RoundedImageView imageView = rootView.findViewById(R.id.m_iv_hot_theme_banner);
            imageView.setCornerRadius(getResources().getDimension(R.dimen.scenic_pic_radius));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            TextView numTv = rootView.findViewById(R.id.m_tv_hot_theme_banner_num);
            HorRecyclerView titleHor = rootView.findViewById(R.id.m_rv_hot_theme_banner);
            // The title strip shows each character of the theme name as its own item.
            titleHor.bindAdapter(R.layout.m_hot_thme_banner_title_item, new HorRecyclerView.ItemBinder<String>() {
                @Override
                public void bind(@NonNull BaseViewHolder helper, String s) {
                    helper.setText(R.id.m_tv_hot_theme_banner_item_title, s);
                }
            }, null);
            List<String> stringList = splitChars(theme.name);
            titleHor.setData(stringList);

            GlideUtil.load(theme.img, imageView);
            // Shows the number of linked spots between slashes, with a text label.
            numTv.setText("/ " + theme.linkScenicNum + "个推荐景区 /");
        }

        /**
         * Splits a string into one-character strings; for example, "ab" gives ["a", "b"]. A null
         * input returns null, not an empty list.
         */
        private List<String> splitChars(String str) {
            List<String> charsList = null;
            if (str != null) {
                charsList = new ArrayList<>(str.length());
                for (int i = 0; i < str.length(); i++) {
                    charsList.add(String.valueOf(str.charAt(i)));
                }
            }
            return charsList;
        }
    }

}
