/*
 * Shows a paged list of scenic spots. ScenicListView runs each request with the shared
 * ScenicParams and reports back through onDataLoaded or onLoadState. Pull-to-refresh resets the
 * page to 1, load-more increments it, and the optional FilterView rewrites province, city, sort
 * and nearby before a fresh reload. The search box is not editable; tapping it or its row opens
 * ScenicPreSearchActivity. finishRefresh runs first in every result callback, so footer and
 * no-more state are rebuilt from each response.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.module_main.adapter.ScenicAdapter;
import com.robot.module_main.view.FilterView;
import com.robot.module_main.view.ScenicListView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class ScenicAllActivity extends BaseActivity implements ScenicListView.OnDataCallBack {
    private ScenicListView listView;
    //显示刷新控件
    private RefreshLayout refreshLayout;
    private ScenicAdapter adapter;
    private View footerView;
    /**
     * Pages are numbered from 1.
     */
    private static final int firstPageIndex = 1;
    /**
     * Shared request state that load-more, refresh and filter changes modify before each request.
     */
    private ScenicParams params;
    private AppBarLayout appBarLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_scenic_more;
    }

    @Override
    protected String getPageTitle() {
        return "全部景区";
    }

    public static void launch(@NonNull Context context, ScenicParams params, boolean isNeedFilterView) {
        Intent intent = new Intent(context, ScenicAllActivity.class);
        intent.putExtra("scenicParams", params);
        intent.putExtra("isNeedFilterView", isNeedFilterView);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Missing params fall back to a default ScenicParams, and the filter view is shown unless
        // the caller passed false.
        params = getIntent().getParcelableExtra("scenicParams");
        if (params == null) {
            params = new ScenicParams();
        }
        boolean isNeedFilterView = getIntent().getBooleanExtra("isNeedFilterView", true);
        setBackClickLog(LogParam.T.Scenic_index, LogParam.CT.SearchPage_back_click);
        titleBar.setLineVisible(false);

        findViewById(R.id.m_iv_search_clear).setVisibility(View.GONE);
        findViewById(R.id.m_iv_search_back).setVisibility(View.GONE);
        EditText edittext = findViewById(R.id.m_et_search);
        edittext.setCursorVisible(false);
        // Without focus or cursor the field acts as a button that opens the pre-search page.
        edittext.setFocusable(false);

        edittext.setOnClickListener(view -> openActivity(ScenicPreSearchActivity.class));
        findViewById(R.id.m_ll_scenic_search).setOnClickListener(view -> openActivity(ScenicPreSearchActivity.class));

        appBarLayout = findViewById(R.id.appbar_layout);
        listView = findViewById(R.id.rv_scenic_more);
        listView.setOnDataCallBack(this);
        // Tapping the list's top view expands the app bar again.
        listView.setOnTopViewClickListener(v -> appBarLayout.setExpanded(true));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a downward scroll step of more than 200 px hides the keyboard; smaller or
                // upward steps leave it open.
                if (dy > 200) {
                    hideKeyboard();
                }
            }
        });

        adapter = listView.getAdapter();

        //获取引用
        refreshLayout = findViewById(R.id.refreshLayout_jq);
        //获取刷新动作事件
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
                // The page advances before the request, for example from 1 to 2, and
                // reloadList(false) keeps it.
                params.page++;
                reloadList(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                hideKeyboard();
                reloadList(true);
            }
        });
        //创建页脚
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more, new LinearLayout(this));
        FilterView filterView = findViewById(R.id.m_search_filter_group);
        if (isNeedFilterView) {
            filterView.setVisibility(View.VISIBLE);
            filterView.setProvince("全国");
            // The filter starts from the incoming hot-sort and nearby flags, with the province
            // shown as nationwide.
            filterView.setHot(params.clockSort);
            filterView.setNearby(params.localQuery);
            filterView.setOnFilterResult(new FilterView.FilterResultListener() {
                @Override
                public void onPickerRequested() {
                    hideKeyboard();
                }

                @Override
                public void onFilterChanged(@NotNull FilterView filterView, String province, boolean hot, boolean nearby) {
                    hideKeyboard();
                    showLoading();
                    // The nationwide label "全国" is sent as an empty province.
                    params.province = "全国".equals(province) ? "" : province;
                    params.clockSort = hot;
                    params.localQuery = nearby;
                    // Nearby overrides province and city with the current location; otherwise the
                    // city is cleared and the picked province is kept.
                    if (nearby) {
                        params.province = BaseApp.getInstance().getLocation().getProvince();
                        params.city = BaseApp.getInstance().getLocation().getCity();
                    } else {
                        params.city = null;
                    }
                    reloadList(true);
                }
            });
        } else {
            filterView.setVisibility(View.GONE);
        }

        // A hot city name in the params replaces the default title.
        if (!TextUtils.isEmpty(params.hotPopularCityName)) {
            titleBar.setTitleText(params.hotPopularCityName);
        }
    }

    /**
     * A refresh drops the slide-in animation and resets to page 1; otherwise the current page is
     * requested as it is.
     */
    private void reloadList(boolean isRefresh) {
        if (isRefresh) {
            adapter.closeLoadAnimation();
            params.page = firstPageIndex;
        }
        listView.requestScenics(params);
    }

    @Override
    public void onDataLoaded(@NotNull BasePagingResp<ScenicInfo> dataResponse) {
        finishRefresh();
        List<ScenicInfo> models = dataResponse.records;
        if (models == null || models.isEmpty()) {
            if (dataResponse.first) {
                adapter.setNewData(models);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            if (dataResponse.first) {
                adapter.setNewData(models);
                listView.smoothScrollToPosition(0);
            } else {
                adapter.addData(models);
            }
        }
        if (dataResponse.last) {
            adapter.setFooterView(footerView);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        showLoading();
        reloadList(false);
    }

    @Override
    public void onLoadState(boolean successWithNoData) {
        finishRefresh();
        if (successWithNoData) {
            adapter.setFooterView(footerView);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Sets the empty view and clears footers. It stops both refresh animations and re-allows
     * load-more before the caller decides whether this is the last page, then shows the content.
     */
    protected void finishRefresh() {
        adapter.setEmptyView(R.layout.m_scenic_empty_more1, listView);
        adapter.removeAllFooterView();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            refreshLayout.resetNoMoreData();
        }
        showContent();
    }
}
