/*
 * Drives the scenic home screen. The screen holds a banner, hot scenic, city and theme sections, a
 * self-sale section and a paged, filterable scenic list inside a collapsing app bar. showLoading
 * fetches the header sections and also asks ScenicListView for the list, using the shared
 * scenicParams. The list reports back through onDataLoaded or onLoadState, which stop the refresh
 * indicators and toggle the filter bars. Pull-to-refresh, load-more and both FilterViews rewrite
 * scenicParams and firstPage before requesting again. The app bar offset listener shrinks the
 * search box, fades in the title bar and shows a sticky copy of the filter once the inline one
 * scrolls under the title.
 */
package com.robot.module_main.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.AdBanner;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.BaseFragment;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.HomeScenicResp;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.AddressSelectView;
import com.robot.common.view.BetterMZBannerView;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.OrderActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicAllActivity;
import com.robot.module_main.ScenicDetailActivity;
import com.robot.module_main.ScenicPreSearchActivity;
import com.robot.module_main.adapter.ScenicAdapter;
import com.robot.module_main.view.FilterView;
import com.robot.module_main.view.HotCityView;
import com.robot.module_main.view.HotScenicView;
import com.robot.module_main.view.HotThemeView;
import com.robot.module_main.view.ScenicListView;
import com.robot.module_main.view.SelfSaleView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.List;

import retrofit2.Call;

/**
 * <p>
 * 带滑动的Frament
 */
@LoadSirConfig(useLoadSir = true)
public class ScenicHomeFragment extends BaseFragment implements ScenicListView.OnDataCallBack, FilterView.FilterResultListener {
    /**
     * Page size sent as scenicParams.pageCount, and also the list length at which onDataLoaded
     * ends load-more.
     */
    private static final int PAGE_COUNT = 20;
    /**
     * True while the pending list request is for page 1. onLoadState uses it to choose between
     * clearing the list and ending paging.
     */
    private boolean firstPage = true;
    private BetterMZBannerView<AdBanner> bannerView;
    private RefreshLayout refreshLayout;
    private HotScenicView hotScenicView;
    private HotCityView hotCityView;
    private HotThemeView hotThemeView;
    private ScenicParams scenicParams;
    private ScenicListView scenicListView;
    private ScenicAdapter scenicAdapter;
    /**
     * Last banner list from the home response. updateBanner renders it and the click listener
     * indexes into it by page position.
     */
    private List<AdBanner> banners;
    private BannerViewHolder bannerHolder;
    private View footerView;
    private LinearLayout searchLayout;
    private LinearLayout titleLayout;
    private AppBarLayout appBarLayout;
    private FilterView filterView;
    private View titleHolderView;
    /**
     * Second FilterView shown over the list once the inline one scrolls under the title.
     * onFilterChanged keeps the two in the same state.
     */
    private FilterView stickyFilterView;
    private LinearLayout locationLayout;//定位的
    private TextView titleTextView;
    private TextView searchTextView;
    private AddressSelectView addressSelectView;
    private MainActivity mainActivity;
    private SelfSaleView selfSaleView;//自营

    public static ScenicHomeFragment newInstance() {
        return new ScenicHomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment must be hosted by MainActivity, since any other host makes this cast throw
        // ClassCastException. mainActivity is then used as the Context for launches and banner
        // image views.
        mainActivity = (MainActivity) context;
    }

    private void updateFilterVisibility() {
        // The inline filter and its title appear only when the list has at least one item, so an
        // empty result hides both.
        if (scenicAdapter.getData().size() > 0) {
            titleHolderView.setVisibility(View.VISIBLE);
            filterView.setVisibility(View.VISIBLE);
        } else {
            filterView.setVisibility(View.GONE);
            titleHolderView.setVisibility(View.GONE);
        }
    }

    private void openAllScenics() {
        // Passes the current scenicParams, so the full list opens with the same province, sort and
        // nearby settings.
        ScenicAllActivity.launch(mainActivity, scenicParams, true);
        AddressTracker.getInstance().logEvent(LogParam.T.Scenic_index, LogParam.CT.Recommend_scenic_click, null, LogParam.MN.recommend, LogParam.Pg.scenic);
    }

    private int totalScrollY;
    private int lastScrollOffset;
    private int titleHeight;

    private void resetPaging() {
        firstPage = true;
        // Re-enables load-more after an earlier finishLoadMoreWithNoMoreData.
        refreshLayout.resetNoMoreData();
        scenicParams.page = 1;
        // onLoadMore turns on the slide-in animation; closing it here keeps a fresh first page
        // from animating.
        scenicAdapter.closeLoadAnimation();
    }

    private void updateBanner() {
        // onResume also calls this, so the null check covers a banner view that has not been found
        // yet.
        if (bannerView != null) {
            if (banners != null && !banners.isEmpty()) {
                // For example, a 1080 px wide screen gives (int)(0.44 * 1080) = 475 px.
                bannerView.setViewPagerHeight((int) (0.44 * ScreenUtil.getScreenWidth()));//设置高度 宽度为0.44 屏幕宽度
                bannerView.setVisibility(View.VISIBLE);
                // With a single banner there is no indicator, no looping and autoplay is paused;
                // two or more banners enable all three.
                boolean indicator = banners.size() > 1;
                bannerView.setIndicatorVisible(indicator);
                bannerView.setCanLoop(indicator);
                bannerHolder = new BannerViewHolder();
                // A fresh holder is created on each update, and the provider returns that one
                // instance.
                bannerView.setPages(banners, () -> bannerHolder);
                if (indicator) {
                    bannerView.start();
                } else {
                    bannerView.pause();
                }
            } else {
                // INVISIBLE rather than GONE keeps a 50 dp strip under the title. The title gets a
                // solid white background because no image sits behind it.
                bannerView.setVisibility(View.INVISIBLE);
                titleLayout.setBackgroundColor(Color.WHITE);
                bannerView.setViewPagerHeight(DensityUtil.dp2px(50));
            }
        }
    }

    protected void scrollToTop() {
        if (scenicListView != null) {
            // The list scrolls back to its first item and the app bar expands, so the banner and
            // header sections are visible again.
            scenicListView.smoothScrollToPosition(0);
        }
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }

    /**
     * 缩小临界点
     */
    private int minSearchWidth = DensityUtil.dp2px(28);
    /**
     * Full width of the search box, measured on the first offset callback because it is zero
     * before layout. The shrinking width is clamped at minSearchWidth.
     */
    private int searchLayoutWidth;

    @Override
    public void onResume() {
        super.onResume();
        // Re-running updateBanner restarts autoplay after onStop paused it, provided there are two
        // or more banners.
        updateBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops banner autoplay while the fragment is not visible.
        bannerView.pause();
    }

    /**
     * 获取控件的window y
     *
     * @param v v
     * @return y坐标
     */
    private int getWindowY(View v) {
        int[] location = new int[2];
        // getLocationInWindow fills [x, y] in window coordinates; the offset listener compares the
        // y value with titleHeight.
        v.getLocationInWindow(location);
        return location[1];
    }

    /**
     * Builds each banner page as a stretched ImageView and loads the ad image into it with
     * GlideUtil.
     */
    private class BannerViewHolder implements MZViewHolder<AdBanner> {
        private ImageView bannerImageView;

        public ImageView getImageView() {
            return bannerImageView;
        }

        @Override
        public View createView(Context context) {
            // Uses the host activity rather than the passed context. FIT_XY stretches the image to
            // the pager height set in updateBanner.
            bannerImageView = new ImageView(mainActivity);
            bannerImageView.setAdjustViewBounds(true);
            bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return bannerImageView;
        }

        @Override
        public void onBind(Context context, int position, AdBanner ad) {
            GlideUtil.load(ad.img, bannerImageView);
        }
    }

    private void initBanner(View rootView) {
        bannerView = rootView.findViewById(R.id.m_banner_hot_theme);
        bannerView.setVisibility(View.INVISIBLE);
        bannerView.setIndicatorRes(R.drawable.banner_unselected_point, R.drawable.banner_selected_point);
        // Autoplay waits 3000 ms on each page.
        bannerView.setDelayedTime(3000);
        bannerView.setBannerPageClickListener((banner, pos) -> {
            // Checks pos against the current list, because banners can be replaced by a newer home
            // response.
            if (banners != null && banners.size() > pos) {
                AdBanner ad = banners.get(pos);
                if (null != ad) {
                    // linkType 1 opens ad.link in the in-app web page, 2 maps a page code in
                    // ad.link to a native screen, and 3 treats ad.link as a scenic id. Other
                    // values only log the click.
                    switch (ad.linkType) {
                        case 1://内链  web
                            CommWebActivity.startWeb(getContext(), ad.link);
                            break;
                        case 2://app 独立页面 特殊处理
                            // A switch on a String needs a non-null link, and unknown codes do
                            // nothing. Code 10004 opens no screen here; it posts an EventBus
                            // action instead.
                            switch (ad.link) {
                                case "10001":
                                    OrderActivity.launch(mainActivity);
                                    break;
                                case "10004"://我的vip
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(EventAction.ACTION_HOME_VIP));
                                    break;
                                case "10005"://开通vip页
                                    OpenUpVipActivity.launch(mainActivity);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 3://详情
                            ScenicDetailActivity.openDetailById(mainActivity, String.valueOf(ad.link));
                            break;
                        default://过
                            break;
                    }
                    // Both trackers log every click on a non-null ad, whatever its link type. For
                    // example, position 2 sends the Umeng event "Banner(2_click".
                    AddressTracker.getInstance().logEvent(LogParam.T.Scenic_index, LogParam.CT.Banner_click, ad.title, LogParam.MN.banner, LogParam.Pg.scenic);
                    MobclickAgent.onEvent(getContext(), "Banner(" + pos + "_click");
                }
            }
        });
    }

    @Override
    protected void initView(View view) {
        // scenicParams is created here and then shared by refresh, load-more, the filters and the
        // all-scenics launch.
        scenicParams = new ScenicParams();
        scenicParams.pageCount = PAGE_COUNT;
        titleLayout = view.findViewById(R.id.m_ll_home_scenic_title);
        int statusH;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusH = ScreenUtil.getStatusBarHeight();
        } else {
            statusH = 0;
        }
        // Top padding moves the title content below the status bar; before KitKat the padding is
        // zero.
        titleLayout.setPadding(0, statusH, 0, 0);
        // Bottom padding keeps the content above the navigation bar.
        view.setPadding(0, 0, 0, mainActivity.getNavigationBarHeight());
        searchLayout = view.findViewById(R.id.m_ll_home_title_search);
        titleTextView = view.findViewById(R.id.m_tv_home_title);
        locationLayout = view.findViewById(R.id.m_ll_home_title_location);
        searchTextView = view.findViewById(R.id.m_tv_home_title_search);
        addressSelectView = view.findViewById(R.id.m_tv_home_title_location);
        searchTextView.setOnClickListener(v -> {
            openActivity(ScenicPreSearchActivity.class);
            AddressTracker.getInstance().logClick(LogParam.T.Scenic_index, LogParam.CT.Search_click);
        });
        addressSelectView.setLogParams(LogParam.T.Scenic_index, LogParam.CT.LocationScenicPage_click);
        addressSelectView.setSelectEnable(false);
        hotScenicView = view.findViewById(R.id.m_rv_hot_scenic);
        hotCityView = view.findViewById(R.id.m_rv_hot_city);
        hotThemeView = view.findViewById(R.id.m_rv_hot_theme);
        selfSaleView = view.findViewById(R.id.m_scenic_self_sale);//推荐自营
        scenicListView = view.findViewById(R.id.rv_home_scenic);
        scenicListView.setTopViewLimitPosition(1);
        scenicListView.setOnDataCallBack(this);
        // Tapping the list's top view expands the app bar, which brings the header sections back.
        scenicListView.setOnTopViewClickListener(v -> appBarLayout.setExpanded(true, true));
        // Item clicks only log here; id stays null when the item is not a ScenicInfo.
        scenicListView.setOnItemClickListener((adapter, view1, position) -> {
            Object item = adapter.getItem(position);
            String id = null;
            if (item instanceof ScenicInfo) {
                id = ((ScenicInfo) item).scenicId;
            }
            AddressTracker.getInstance().logEvent(LogParam.T.Scenic_index, LogParam.CT.Recommend_scenic_click, id, LogParam.MN.recommend, LogParam.Pg.scenic);
        });
        appBarLayout = view.findViewById(R.id.appbar_layout_home);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            /**
             * 推荐景区标题栏吸附顶部
             */
            if (titleHeight == 0) {
                // Measured on first use because the height is zero before layout. It then serves
                // as the window y at which the sticky filter appears.
                titleHeight = titleLayout.getMeasuredHeight();
            }
            /**
             * 缩放
             */
            double titleAlpha = 0D;
            double titleSearchAlpha = 0D;
            // Collapsing reports offsets of 0 or below, so the absolute value is the distance
            // scrolled.
            verticalOffset = Math.abs(verticalOffset);
            int dy = verticalOffset - lastScrollOffset;
            // lastScrollOffset starts at 0 and each dy is a difference, so totalScrollY always
            // equals the current absolute offset.
            totalScrollY += dy;
            if (searchLayoutWidth == 0) {
                searchLayoutWidth = searchLayout.getMeasuredWidth();
            }
            // The box shrinks two pixels per pixel scrolled; for example, a width of 600 and an
            // offset of 100 give 400.
            int searchWidth = searchLayoutWidth - totalScrollY * 2;
            // Below the 28 dp floor the width is clamped and the title becomes fully opaque.
            if (searchWidth < minSearchWidth) {
                searchWidth = minSearchWidth;
                titleSearchAlpha = 0;
                //完全不透明
                titleAlpha = 1;
            } else {
                // At offset 0 the widths match and titleAlpha stays 0, so the title starts
                // transparent. With 600 and 400, titleAlpha is 600 / 3 / 400 = 0.5 and
                // titleSearchAlpha is 400 * 0.8 / 600 ≈ 0.53.
                if (searchLayoutWidth != searchWidth) {
                    titleAlpha = searchLayoutWidth / 3D / searchWidth;
                }
                titleSearchAlpha = (searchWidth * 0.8) / searchLayoutWidth;
            }
            com.orhanobut.logger.Logger.w("mScrollY:" + totalScrollY + " dy:" + dy + " mSearchLayoutW:" + searchLayoutWidth + " titleSearchAlpha:" + titleSearchAlpha + " titleAlpha:" + titleAlpha + " filterVY:" + getWindowY(filterView) + " titleH:" + titleHeight);
            // titleAlpha drives both the #333333 title text and the white title background.
            titleTextView.setTextColor(Color.parseColor(ColorUtil.getAlphaColor("#333333", titleAlpha)));
            titleLayout.setBackgroundColor(Color.parseColor(ColorUtil.getAlphaColor("#ffffff", titleAlpha)));
            /**
             * 吸顶筛选栏
             */
            if (getWindowY(filterView) <= titleHeight && scenicAdapter.getData().size() > 0) {
                // Reached when the inline filter's top has moved up to the title bar height in
                // window coordinates and the list has items; otherwise the sticky copy is hidden.
                stickyFilterView.setVisibility(View.VISIBLE);
            } else {
                stickyFilterView.setVisibility(View.GONE);
            }
            // The search box is resized through its FrameLayout params on every offset change.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchLayout.getLayoutParams();
            params.width = searchWidth;
            searchLayout.setLayoutParams(params);
            //或者滑动的效果
            if (dy > 0) {
                // The location area hides while collapsing once the box is under four fifths of
                // its full width, and it reappears while expanding above that width. With a width
                // of 600 the threshold is 480, which is an offset of 60.
                if (searchWidth < searchLayoutWidth - searchLayoutWidth / 5) {
                    locationLayout.setVisibility(View.GONE);
                }
            } else {
                if (searchWidth > searchLayoutWidth - searchLayoutWidth / 5) {
                    locationLayout.setVisibility(View.VISIBLE);
                }
            }
            // Stored so that the next callback's dy is the change since this one.
            lastScrollOffset = verticalOffset;

        });
        titleHolderView = view.findViewById(R.id.m_scenic_title111);
        // Hidden until a list result arrives; updateFilterVisibility then decides.
        titleHolderView.setVisibility(View.GONE);
        //顶部筛选
        filterView = view.findViewById(R.id.m_home_filter_group);
        filterView.setOnFilterResult(this);//设置监听
        stickyFilterView = view.findViewById(R.id.m_home_filter_group1);
        // Both filter views report to onFilterChanged, which mirrors the new state onto the other
        // one.
        stickyFilterView.setOnFilterResult(this);
        //粘性筛选初始不显示
        stickyFilterView.setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.refreshLayout_home);
        refreshLayout.setHeaderInsetStart(65);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pages appended by load-more slide in from the bottom; resetPaging turns this off
                // again.
                scenicAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
                // The page number advances before the request. Setting firstPage to false makes an
                // empty result in onLoadState end paging instead of clearing the list.
                scenicParams.page++;
                firstPage = false;//设置为false
                scenicListView.requestScenics(scenicParams);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh goes back to page 1, cancels pending calls, makes sure the
                // province list is loaded and reloads every section through showLoading.
                resetPaging();
                // Paging is reset first because showLoading sends scenicParams as it stands for
                // the list request.
                cancelRequests();
                filterView.ensureProvincesLoaded();
                showLoading(false);
            }
        });

        // Inflated without a parent and set as the adapter footer below. It and the "more" text
        // both open the full list.
        footerView = inflater.inflate(R.layout.footer_more_scenic, null);
        footerView.setOnClickListener(v -> {
            openAllScenics();
        });
        view.findViewById(R.id.m_tv_scenic_more1).setOnClickListener(v -> {
            openAllScenics();
        });

        scenicAdapter = scenicListView.getAdapter();
        scenicAdapter.setFooterView(footerView);
        initBanner(view);
        // banners is still null here, so this shows the empty 50 dp banner state until the home
        // response arrives.
        updateBanner();
        // Each header section starts empty, and the response in showLoading fills them.
        hotScenicView.setData(null);
        hotThemeView.setData(null);
        hotCityView.setData(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_scenic;
    }

    protected void finishLoading() {
        if (refreshLayout != null) {
            // Both indicators are finished because the same callbacks serve refresh and load-more.
            // The dialog shown by onFilterChanged is dismissed as well.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        dismissLoadingDialog();
    }

    @Override
    public void onDataLoaded(@NonNull BasePagingResp<ScenicInfo> resp) {
        finishLoading();
        List<ScenicInfo> records = resp.records;
        if (null != records && !records.isEmpty()) {
            // A first page replaces the list and a later page appends to it. An empty later page
            // leaves the list unchanged, while an empty first page clears it.
            if (resp.first) {
                scenicAdapter.setNewData(records);
            } else {
                scenicAdapter.addData(records);
            }
        } else {
            if (resp.first) {
                scenicAdapter.setNewData(null);
            }
        }
        // Load-more ends on the last page or once the list holds 20 items. For example, a full
        // first page of 20 already reaches the limit, so further results are reached through the
        // footer's full list.
        if (scenicAdapter.getData().size() >= PAGE_COUNT || resp.last) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        updateFilterVisibility();
    }

    @Override
    public void showLoading(boolean showMask) {
        super.showLoading(showMask);
        Call<BaseResponse<HomeScenicResp>> call = ApiManager.getService().getHomeScenic();
        // Added to the base class's requestCalls list of pending calls.
        requestCalls.add(call);
        call.enqueue(new ResultCallback<BaseResponse<HomeScenicResp>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                super.handleResponse(response);
                // The content page is shown if any section is visible or the list has items, even
                // when this call failed. Only when everything is empty does the response choose
                // between the no-data page and the error page.
                if (hotCityView.getVisibility() == View.VISIBLE ||
                        hotScenicView.getVisibility() == View.VISIBLE ||
                        hotThemeView.getVisibility() == View.VISIBLE ||
                        bannerView.getVisibility() == View.VISIBLE ||
                        scenicAdapter.getData().size() > 0) {
                    ScenicHomeFragment.this.loadService.showSuccess();
                } else {
                    if (response.isSuccessWithNoData()) {
                        ScenicHomeFragment.this.onSuccessNoData();
                    } else {
                        ScenicHomeFragment.this.onError();
                    }
                }
            }

            @Override
            public void onData(@NonNull BaseResponse<HomeScenicResp> response) {
                HomeScenicResp data = response.data;
                // Replaces banners and re-renders them; the hot sections take their lists from the
                // same response.
                banners = data.banners;
                updateBanner();
                hotScenicView.setData(data.hotScenes);
                hotCityView.setData(data.hotCitys);
                hotThemeView.setData(data.popularThemes);
                ScenicHomeFragment.this.onSuccess();
            }
        });
        // The self-sale and list requests go out straight away, without waiting for the home call,
        // so their results can arrive in any order.
        selfSaleView.loadData();
        scenicListView.requestScenics(scenicParams);
    }

    @Override
    public void onLoadState(boolean loadSucceed) {
        finishLoading();
        if (loadSucceed) {
            // A successful empty first page clears the list, and a successful empty later page
            // ends load-more. A failed load only stops the indicators.
            if (firstPage) {
                scenicAdapter.setNewData(null);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        updateFilterVisibility();
    }

    @Override
    public void onPickerRequested() {
    }

    @Override
    public void onFilterChanged(FilterView filterView, String provinceName, boolean hotSort, boolean isNearby) {
        // equals tells which view changed. The other view copies its province, sort and nearby
        // flag so that the inline and sticky filters agree.
        if (filterView.equals(this.filterView)) {
            stickyFilterView.setProvince(provinceName);
            stickyFilterView.setHot(hotSort);
            stickyFilterView.setNearby(isNearby);
        } else {
            // Receives the raw name, before the nationwide mapping below.
            this.filterView.setProvince(provinceName);
            this.filterView.setHot(hotSort);
            this.filterView.setNearby(isNearby);
        }
        // A filter change always restarts at page 1 and shows the blocking dialog, which
        // finishLoading dismisses when the list reports back.
        resetPaging();
        showLoadingDialog();
        // "全国" (nationwide) is sent as an empty province.
        provinceName = !"全国".equals(provinceName) ? provinceName : "";
        scenicParams.province = provinceName;
        scenicParams.clockSort = hotSort;
        scenicParams.localQuery = isNearby;
        // The city is cleared on every change; only nearby mode sets it.
        scenicParams.city = null;
        // Nearby mode replaces the selected province with the province and city of the app's
        // current location.
        if (isNearby) {
            scenicParams.province = BaseApp.getInstance().getLocation().getProvince();
            scenicParams.city = BaseApp.getInstance().getLocation().getCity();
        }
        // Only the list is reloaded; the header sections keep their data.
        scenicListView.requestScenics(scenicParams);
    }
}
