/*
 * Shows scenic search results for the keyword and filters passed in as ScenicParams, with the
 * search box and filter bar able to rerun the search. Each search goes through loadData, which
 * hands the shared searchParams (keyword, filters, page) to ScenicListView.requestScenics; this
 * activity is registered as that view's OnDataCallBack, and results come back into onDataLoaded or
 * onLoadState. Both of those close any refresh in progress and, when the last page is reached or
 * nothing was loaded, append a cached recommendation list after the results. initView must run
 * first, since every other method uses the adapter, list and params it creates.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.Location;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.SearchRecommResp;
import com.robot.module_main.adapter.SearchResultAdapter;
import com.robot.module_main.view.FilterView;
import com.robot.module_main.view.ScenicListView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.jetbrains.annotations.NotNull;

import java.util.List;

@ActivityConfig(isNeedTitle = false)
public class ScenicSearchResultActivity extends BaseActivity implements ScenicListView.OnDataCallBack, View.OnClickListener {

    private EditText searchEditText;
    private ImageView clearButton;
    private AppBarLayout appBarLayout;

    private List<ScenicInfo> recommendList;
    private ScenicListView scenicListView;
    private RefreshLayout refreshLayout;
    private ScenicParams searchParams;
    private SearchResultAdapter resultAdapter;
    private View footerView;

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_scenic_search_result;
    }

    /**
     * Fetches recommendations for the current province and city only once; later calls reuse the
     * cached recommendList. Both callbacks install the empty view. handleResponse also attaches
     * the "到底了" footer, while onData leaves the footer to showRecommendList.
     */
    public void requestRecommend() {
        if (recommendList != null && !recommendList.isEmpty()) {
            showRecommendList();
            return;
        }
        Location location = BaseApp.getInstance().getLocation();
        ApiManager.getService().getSearchRecommend(location.getProvince(), location.getCity())
                .enqueue(new ResultCallback<BaseResponse<SearchRecommResp>>() {
                    @Override
                    public void handleResponse(@NonNull BaseResponse response) {
                        resultAdapter.setEmptyView(R.layout.m_scenic_empty_more, scenicListView);
                        resultAdapter.setFooterView(footerView);
                    }

                    @Override
                    public void onData(@NonNull BaseResponse<SearchRecommResp> response) {
                        resultAdapter.setEmptyView(R.layout.m_scenic_empty_more, scenicListView);
                        SearchRecommResp data = response.data;
                        recommendList = data.recommendList;
                        showRecommendList();
                    }
                });
    }

    /**
     * Appends a marker row and then the recommendations to whatever results are already in the
     * adapter. For example, with 10 result rows the adapter ends up with 10 results, 1 divider and
     * the recommendations. The footer is attached even when there are no recommendations.
     */
    private void showRecommendList() {
        if (recommendList != null && !recommendList.isEmpty()) {
            // row ahead of the recommendations: the empty header when there are no results, a divider after results
            ScenicInfo type = new ScenicInfo();
            if (resultAdapter.getData().isEmpty()) {
                type.itemType = SearchResultAdapter.TYPE_EMPTY_HEADER;
                resultAdapter.addData(type);
            } else {
                type.itemType = SearchResultAdapter.TYPE_DIVIDER;
                resultAdapter.addData(type);
            }
            resultAdapter.addData(recommendList);
        }
        resultAdapter.setFooterView(footerView);
    }

    /**
     * A refresh restarts at page 1 and turns off the load animation. A load-more has already
     * bumped page before calling with false, so after two load-mores the request carries page 3.
     */
    public void loadData(boolean refresh) {
        if (refresh) {
            resultAdapter.closeLoadAnimation();
            searchParams.page = 1;
        }
        scenicListView.requestScenics(searchParams);
    }

    @Override
    protected void initView() {
        setTopPadding(findViewById(R.id.ll_search_scenic));
        // Without the extra, the search starts from default params with no keyword or filters.
        searchParams = getIntent().getParcelableExtra("scenicParams");
        if (searchParams == null) {
            searchParams = new ScenicParams();
        }

        setBackClickLog(LogParam.T.Scenic_index, LogParam.CT.SearchPage_back_click);

        clearButton = findViewById(R.id.m_iv_search_clear);
        clearButton.setVisibility(View.GONE);

        clearButton.setOnClickListener(this);
        findViewById(R.id.m_iv_search_back).setOnClickListener(this);
        findViewById(R.id.m_tv_search).setOnClickListener(this);

        searchEditText = findViewById(R.id.m_et_search);
        if (!TextUtils.isEmpty(searchParams.keyword)) {
            searchEditText.setText(searchParams.keyword);
            searchEditText.setSelection(searchEditText.length());
        }
        // The text watcher is attached further down, so this prefill sets the clear button
        // directly and does not trigger a search.
        clearButton.setVisibility(searchEditText.length() > 0 ? View.VISIBLE : View.GONE);

        searchEditText.setCursorVisible(false);

        // Returning false leaves the action unconsumed, so the keyboard's own handling still runs
        // after the search starts.
        searchEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                showLoading();
                loadData(true);
            }
            return false;
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the search from page 1, including the clear button's
                // setText(""), which searches with an empty keyword.
                clearButton.setVisibility(searchEditText.length() > 0 ? View.VISIBLE : View.GONE);
                searchParams.keyword = searchEditText.getText().toString();
                loadData(true);
            }
        });

        appBarLayout = findViewById(R.id.appbar_layout);
        scenicListView = findViewById(R.id.rv_scenic_more);
        scenicListView.setOnTopViewClickListener(view -> {
            appBarLayout.setExpanded(true);
        });
        scenicListView.setOnDataCallBack(this);
        scenicListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // hide the keyboard once the list scrolls down noticeably
                if (dy > 200) {
                    hideKeyboard();
                }
            }
        });
        resultAdapter = new SearchResultAdapter(null);
        scenicListView.setAdapter(resultAdapter);


        refreshLayout = findViewById(R.id.refreshLayout_jq);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more turns the slide-in animation on so appended rows animate, and a
                // refresh turns it off again in loadData.
                resultAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
                searchParams.page++;
                loadData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                hideKeyboard();
                loadData(true);
            }
        });


        // Because a root is given, inflate attaches the layout to the new FrameLayout and returns
        // that FrameLayout, so footerView is the wrapper and the text view is looked up inside it.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more, new FrameLayout(this));
        ((TextView) footerView.findViewById(R.id.m_tv_footer_no_more)).setText("到底了");

        FilterView filterGroup = findViewById(R.id.m_search_filter_group);
        filterGroup.setVisibility(View.VISIBLE);
        // An empty province is shown as "全国", and onFilterChanged maps "全国" back to null.
        filterGroup.setProvince(!TextUtils.isEmpty(searchParams.province) ? searchParams.province : "全国");
        filterGroup.setHot(searchParams.clockSort);
        filterGroup.setNearby(searchParams.localQuery);
        filterGroup.setOnFilterResult(new FilterView.FilterResultListener() {
            @Override
            public void onPickerRequested() {
                hideKeyboard();
            }

            @Override
            public void onFilterChanged(@NotNull FilterView view, String province, boolean clockSort, boolean localQuery) {
                hideKeyboard();
                showLoading();
                if ("全国".equals(province)) {
                    province = null;
                }
                searchParams.province = province;
                searchParams.clockSort = clockSort;
                searchParams.localQuery = localQuery;
                // The nearby option replaces the chosen province with the device location's
                // province and city. Otherwise the city is cleared, so only a province filter
                // remains.
                if (localQuery) {
                    searchParams.province = BaseApp.getInstance().getLocation().getProvince();
                    searchParams.city = BaseApp.getInstance().getLocation().getCity();
                } else {
                    searchParams.city = null;
                }
                loadData(true);
            }
        });

    }

    /**
     * Removes the footer before new data is shown, so "到底了" only comes back through the
     * recommendation path.
     */
    protected void finishRefresh() {
        resultAdapter.removeAllFooterView();

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            refreshLayout.resetNoMoreData();
        }
        hideLoading();
    }

    public void onNetworkStateChanged(boolean isConnected) {
        // After a connectivity change the list is requested again from page 1.
        showLoading();
        loadData(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_iv_search_clear) {
            searchEditText.setText("");
        } else if (id == R.id.m_iv_search_back) { //返回
            finish();
        } else if (id == R.id.m_tv_search) {
            // The search button does nothing while the box is empty. Unlike the keyboard action,
            // it shows no loading indicator.
            if (searchEditText.length() > 0) {
                hideKeyboard();

                loadData(true);
            }
        }
    }

    /**
     * True drops focus and hides the cursor. False focuses the box, shows the cursor and asks the
     * input method to show the keyboard.
     */
    public void setSearchFocus(boolean clearFocus) {
        if (searchEditText == null) {
            return;
        }
        if (clearFocus) {
            searchEditText.clearFocus();
            searchEditText.setCursorVisible(false);
        } else {
            //获取焦点
            searchEditText.requestFocus();
            searchEditText.setFocusable(true);
            searchEditText.setCursorVisible(true);
            resultAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
            InputMethodManager imm = (InputMethodManager) searchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(searchEditText, 0);// 显示
            }
        }
    }

    public static void start(@NonNull Context context, ScenicParams searchParams) {
        Intent intent = new Intent(context, ScenicSearchResultActivity.class);
        intent.putExtra("scenicParams", searchParams);
        context.startActivity(intent);
    }

    @Override
    public void onDataLoaded(@NotNull BasePagingResp<ScenicInfo> response) {
        finishRefresh();
        List<ScenicInfo> list = response.records;
        if (list != null && !list.isEmpty()) {
            if (response.first) {
                resultAdapter.setNewData(list);
                scenicListView.smoothScrollToPosition(0);
            } else {
                resultAdapter.addData(list);
            }
        } else {
            if (response.first) {
                resultAdapter.setNewData(null);
            } else {
                resultAdapter.notifyDataSetChanged();
            }
        }

        if (response.last) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            requestRecommend();
        }
    }

    @Override
    public void onLoadState(boolean successWithNoData) {
        finishRefresh();
        if (successWithNoData) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            resultAdapter.setNewData(null);
        }
        requestRecommend();
    }
}
