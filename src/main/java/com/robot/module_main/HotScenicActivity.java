/*
 * Shows a paged, pull-to-refresh list of hot scenic spots under a collapsing header, fetched
 * PAGE_SIZE records at a time from getHotScenics. initView wires the refresh layout: its refresh
 * and load-more callbacks set pageIndex and isRefresh, then call loadData. The response callbacks
 * read isRefresh and the server's first and last flags to replace the list, append to it, or mark
 * its end. An app-bar offset listener fades the immersive title bar from transparent to solid as
 * the header collapses. Item taps open the spot's detail page and log a tracking event.
 */
package com.robot.module_main;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.entity.ScenicInfoHot;
import com.robot.common.frame.BaseActivity;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.HotScenicResp;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.AutoShowToTopRecyclerView;
import com.robot.common.view.PullStretchListener;
import com.robot.module_main.view.HotScenicImagesView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import retrofit2.Call;

@ActivityConfig(isNeedTitle = false)
public class HotScenicActivity extends BaseActivity {

    /**
     * Number of records asked for per page; it is sent with pageIndex on every request.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Page requested by loadData, starting at 1. It is reset to 1 on refresh and advanced before
     * each load-more.
     */
    private int pageIndex = 1;
    /**
     * Tells handleResponse what an empty success means: on the first page it shows the empty view,
     * and on a later page it shows the no-more footer.
     */
    private boolean isRefresh = true;
    private RefreshLayout refreshLayout;
    private HotScenicAdapter adapter;
    private AutoShowToTopRecyclerView recyclerView;
    private View footerView;

    /**
     * Running sum of offset deltas. Each delta is measured against lastAbsOffset, which starts at
     * 0, so the sum always equals the current absolute app-bar offset.
     */
    private int scrollOffset;
    /**
     * Collapse distance over which the title bar becomes fully opaque: a quarter of the screen
     * height, computed once when the activity is constructed.
     */
    private final int maxScrollHeight = ScreenUtil.getScreenHeight() / 4;
    private int lastAbsOffset;
    private AppBarLayout appBarLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_hot_scenic;
    }

    @Override
    protected String getPageTitle() {
        return "网红爆点";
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

        refreshLayout = findViewById(R.id.refreshLayout_hot_scenic);
        recyclerView = findViewById(R.id.m_rv_hot_scenic);
        recyclerView.setTopViewLimitPosition(1);
        // Tapping the back-to-top control expands the app bar with animation, so the header shows
        // again along with the top of the list.
        recyclerView.setOnTopViewClickListener(view -> appBarLayout.setExpanded(true, true));
        adapter = new HotScenicAdapter(null);
        adapter.bindToRecyclerView(recyclerView.getRecyclerView());
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads from the field rather than the lambda parameter, because the parameter shadows
            // it with the base adapter type.
            ScenicInfo item = this.adapter.getItem(position);
            ScenicDetailActivity.openDetail(this, item);
            AddressTracker.getInstance().logEvent(LogParam.T.Theme_index, LogParam.CT.HotScenes_index_click,
                    item != null ? item.scenicId : null, null, LogParam.Pg.hotScenes);
        });
        // Inflated once and reused as the no-more footer. finishLoading removes it before each
        // response is handled, so it stays only when the latest response adds it again.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more, null);

        refreshLayout.autoRefresh();
        // Offsets the refresh header by the status bar height converted to dp, plus 5, so the
        // header is not hidden under the immersive title bar.
        refreshLayout.setHeaderInsetStart(DensityUtil.px2dp(ScreenUtil.getStatusBarHeight()) + 5);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);//底部刷新动画
                isRefresh = false;
                pageIndex++;
                loadData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                adapter.closeLoadAnimation();
                pageIndex = 1;
                isRefresh = true;
                showLoading();
                loadData(false);
            }
        });

        ImageView headerView = findViewById(R.id.m_iv_hot_theme_header);
        PullStretchListener pullStretchListener = new PullStretchListener(refreshLayout, headerView).setIgnoreState(true);
        pullStretchListener.register();

        appBarLayout = findViewById(R.id.appbar_layout_hot_theme);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int absOffset = Math.abs(verticalOffset);
            int addHeight = absOffset - lastAbsOffset;
            scrollOffset += addHeight;
            // Example: on a 2000 px tall screen maxScrollHeight is 500. An offset of 250 gives
            // 250*1.1/500 = 0.55, which switches the bar to solid style; any offset of 455 or more
            // clamps to 1.
            double percent = (scrollOffset * 1.1) / maxScrollHeight;
            percent = percent > 1 ? 1 : percent;
            percent = percent < 0 ? 0 : percent;
            //根据滚动距离渐变标题栏
            titleBar.setSolidStyle(percent > 0.5);
            // Each color is rebuilt from its base hex value and the clamped percent, so the
            // divider line, title text and background fade together.
            int lineColorInt = Color.parseColor(ColorUtil.getAlphaColor("#E0E1E1", percent));
            titleBar.setLineColor(lineColorInt);

            int titleColorInt = Color.parseColor(ColorUtil.getAlphaColor("#333333", percent));
            titleBar.setTitleTextColor(titleColorInt);

            int backGroundColorInt = Color.parseColor(ColorUtil.getAlphaColor("#ffffff", percent));
            titleBar.setTitleBackground(backGroundColorInt);
            // Saved so the next callback measures its delta from this offset.
            lastAbsOffset = absOffset;
        });


        View backView = findViewById(R.id.m_iv_jq_detail_back);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) backView.getLayoutParams();
        // Pushes the floating back button below the status bar: 12dp plus the status bar height in
        // pixels, because the page draws under the status bar.
        params.topMargin = DensityUtil.dp2px(12.0F) + ScreenUtil.getStatusBarHeight();
        backView.setOnClickListener(v -> finish());
    }

    @Override
    public void loadData(boolean isShowProgress) {
        super.loadData(isShowProgress);
        Call<BaseResponse<HotScenicResp>> call = ApiManager.getService().getHotScenics(pageIndex, PAGE_SIZE);
        // Registered in the callList held by BaseActivity, alongside the other pending requests.
        callList.add(call);
        call.enqueue(new ResultCallback<BaseResponse<HotScenicResp>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                // Handles responses that carry no usable payload. Only a success with no data
                // changes the list; every other case just ends the spinners.
                finishLoading();
                if (response.isSuccessWithNoData()) {
                    if (isRefresh) {
                        // An empty first page replaces the list area with the empty layout.
                        adapter.setEmptyView(R.layout.m_scenic_empty, new LinearLayout(HotScenicActivity.this));
                    } else {
                        adapter.setFooterView(footerView);
                    }
                    // In both branches, further load-more is turned off because the server
                    // returned nothing more.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onData(@NonNull BaseResponse<HotScenicResp> response) {
                finishLoading();
                HotScenicResp hotScenicResp = response.data;
                List<ScenicInfoHot> newScenicsList = hotScenicResp.records;
                // An empty later page leaves the current items untouched. Only an empty first page
                // clears the list and shows the empty view.
                if (newScenicsList == null || newScenicsList.isEmpty()) {
                    if (hotScenicResp.first) {
                        adapter.setEmptyView(R.layout.m_scenic_empty, new LinearLayout(HotScenicActivity.this));
                        adapter.setNewData(newScenicsList);
                    }
                } else {
                    // The server's first flag, not pageIndex, decides whether the records replace
                    // the list or are appended to it.
                    if (hotScenicResp.first) {
                        adapter.setNewData(newScenicsList);
                    } else {
                        adapter.addData(newScenicsList);
                    }
                }
                // The last flag ends load-more even when this page had records, so no further
                // empty page is requested.
                if (hotScenicResp.last) {
                    adapter.setFooterView(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * Shared by both response callbacks: removes the footer, ends the refresh and load-more
     * animations, and hides the loading overlay that onRefresh shows.
     */
    protected void finishLoading() {
        adapter.removeAllFooterView();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        hideLoading();
    }

    /**
     * Static nested adapter that binds each ScenicInfoHot to the hot-spot item layout; it holds no
     * reference to the activity.
     */
    private static class HotScenicAdapter extends BaseQuickAdapter<ScenicInfoHot, BaseViewHolder> {

        HotScenicAdapter(@Nullable List<ScenicInfoHot> data) {
            super(R.layout.m_item_hot_scenic, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ScenicInfoHot item) {
            //景区图片
            HotScenicImagesView scenicImages = helper.getView(R.id.m_hot_scenic_images);
            scenicImages.setImages(item.detailImgList);
            //景区名称
            helper.setText(R.id.m_iv_item_vip_scenic_name, item.sname);
            //vip价、门市价
            helper.setText(R.id.m_tv_item_jq_vip_price, item.discountsMember);
            // The original price is shown after a text label; the member price is set as received.
            helper.setText(R.id.m_tv_item_jq_vip_price_origin, "原价:" + item.price);
            //热值
            helper.setText(R.id.m_iv_item_hot_scenic_mark_num, item.getHotValue());
            //排名
            int position = helper.getAdapterPosition();
            // Adapter positions 0, 1 and 2 show ranks "1", "2" and "3", and every later row hides
            // the badge. Rows are recycled, so the GONE branch is needed to clear a badge left
            // over from a top-three row.
            TextView rankView = helper.getView(R.id.m_iv_item_hot_scenic_rank);
            if (position < 3) {
                rankView.setText("" + (position + 1));
                rankView.setVisibility(View.VISIBLE);
            } else {
                rankView.setVisibility(View.GONE);
            }
        }
    }

}
