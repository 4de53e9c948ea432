/*
 * Runs a two-stage search. Typed text queries addresses, which show as a list, and tapping an
 * address loads that place's videos into a paged two-column grid with pull-to-refresh and
 * load-more. Both stages share one RecyclerView, so showAddressList and showVideoGrid swap its
 * layout manager, decoration, padding and adapter each time the view changes. Every request is
 * added to callList. Address replies count only if they belong to the latest address call. pageNo
 * and selectedAddress together define which video page the next request asks for.
 */
package com.soltevel.video.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.entity.VideoAddress;
import com.robot.common.entity.VideoNoteInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.VideoAddressResp;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.GridSpacingItemDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.soltevel.video.R;
import com.soltevel.video.adapter.AddressSearchAdapter;
import com.soltevel.video.adapter.VideoSearchAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@ActivityConfig(isNeedTitle = false)
public class SearchVideoActivity extends BaseActivity {

    private EditText searchInput;
    private ImageView clearButton;
    private TextView cancelButton;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private AddressSearchAdapter addressAdapter;
    private VideoSearchAdapter videoAdapter;
    /**
     * Reused for every address reply: it is cleared, refilled and then handed to the adapter
     * again.
     */
    private List<VideoAddress> addressList = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private GridSpacingItemDecoration gridSpacingDecoration;
    private LinearLayoutManager linearLayoutManager;
    private View footerView, emptyView;
    /**
     * One-based video page. It is reset to 1 on a new address or on refresh, and advanced on
     * load-more.
     */
    private int pageNo = 1;
    /**
     * Last text sent to the address search; the search button compares against it to skip a repeat
     * request.
     */
    private String keyword;
    private VideoAddress selectedAddress;
    /**
     * Newest address request. Replies from any older call are ignored by comparing references.
     */
    private Call<?> lastAddressSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.v_activity_v_search_video;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected void initView() {
        setTopPadding(rootView);

        searchInput = findViewById(R.id.m_et_search);
        searchInput.setHint("搜搜想去的地方");

        clearButton = findViewById(R.id.m_iv_search_clear);
        clearButton.setOnClickListener(view -> searchInput.setText(""));
        clearButton.setVisibility(View.GONE);

        cancelButton = findViewById(R.id.m_tv_search_cancel);
        cancelButton.setOnClickListener(view -> {
            // With an empty input the button reads "取消" and closes the screen; otherwise it reads
            // "搜索" and runs the search.
            if (!(searchInput.length() > 0)) {
                finish();
                return;
            }
            hideKeyboard();
            // 如果关键字没有改变，则不发请求
            if (keyword != null && keyword.equals(searchInput.getText().toString())) {
                return;
            }
            showLoading();
            searchAddresses();
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchInput.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("搜索");
                } else {
                    clearButton.setVisibility(View.GONE);
                    cancelButton.setText("取消");
                }
                // Typing searches addresses on each change only while the video grid has no items.
                // Once videos are loaded, typing only updates the buttons, and a new search waits
                // for the search button.
                List<VideoNoteInfo> data = videoAdapter.getData();
                if (data.isEmpty()) {
                    searchAddresses();
                }
            }
        });

        recyclerView = findViewById(R.id.v_rv_search_address);

        refreshLayout = findViewById(R.id.refreshLayout_video_search);
        refreshLayout.closeHeaderOrFooter();

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page advances before the request, so the reply is for the new pageNo.
                pageNo++;
                loadVideoNotes();
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh clears the no-more state so load-more works again, then restarts from
                // page 1.
                resetNoMoreData();
                cancelCalls();
                pageNo = 1;
                loadVideoNotes();
            }
        });

        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more_video, null);
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_video_search, null);

        addressAdapter = new AddressSearchAdapter(null);
        // Choosing an address resets to page 1, so its videos replace the grid instead of
        // extending it.
        addressAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedAddress = addressAdapter.getItem(position);
            pageNo = 1;
            loadVideoNotes();
        });

        videoAdapter = new VideoSearchAdapter(null);
        // start ignores null, deleted or URL-less notes, so tapping such an item does nothing.
        videoAdapter.setOnItemClickListener((adapter, view, position) -> VideoPlay4OneActivity.start(SearchVideoActivity.this, videoAdapter.getItem(position)));
        videoAdapter.setEmptyView(emptyView);
    }

    private void resetNoMoreData() {
        refreshLayout.resetNoMoreData();
    }

    /**
     * 根据关键字搜索地址
     */
    private void searchAddresses() {
        keyword = searchInput.getText().toString();
        // The call is stored in callList and in lastAddressSearch before it is enqueued, so its
        // callbacks can identify it as current.
        Call<BaseResponse<List<VideoAddressResp>>> call = ApiManager.getService().searchVideoAddress(keyword, 2);
        callList.add(call);
        lastAddressSearch = call;
        call.enqueue(new ResultCallback<BaseResponse<List<VideoAddressResp>>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse resp) {
                // Drops stale replies. If "上" is typed and then "上海", a late reply for "上" is
                // ignored here because lastAddressSearch already points to the "上海" call.
                if (call != lastAddressSearch) return;
                hideLoading();
                // A reply without address data empties the list. Unlike onData, this path does not
                // switch the RecyclerView back to the list layout.
                addressList.clear();
                addressAdapter.setNewData(addressList);
            }

            @Override
            public void onData(@NonNull BaseResponse<List<VideoAddressResp>> resp) {
                if (call != lastAddressSearch) return;
                // Flattens the groups into one list. Each group's linkType is copied onto each of
                // its items, and null groups, empty groups and null items are skipped: groups of 2
                // and 3 items give 5 rows.
                List<VideoAddressResp> addressRespList = resp.data;
                addressList.clear();
                if (addressRespList != null && !addressRespList.isEmpty()) {
                    for (VideoAddressResp addressResp : addressRespList) {
                        if (addressResp == null) continue;
                        List<VideoAddress> linkInfoList = addressResp.getLinkInfoList();
                        if (linkInfoList == null || linkInfoList.isEmpty()) continue;
                        int linkType = addressResp.getLinkType();
                        for (VideoAddress linkInfo : linkInfoList) {
                            if (linkInfo == null) continue;
                            linkInfo.linkType = linkType;
                            addressList.add(linkInfo);
                        }
                    }
                }
                // The view switches to list mode before the new data is set, so the address
                // adapter is the one attached when it refreshes.
                showAddressList();
                addressAdapter.setNewData(addressList);
                hideLoading();
            }
        });
    }

    /**
     * 获取所选地址的视频列表
     */
    private void loadVideoNotes() {
        hideKeyboard();
        // Without a chosen address there is nothing to query, so a toast shows and no request is
        // sent.
        if (selectedAddress == null) {
            ToastUtils.show("数据不存在~");
            return;
        }
        Call<BaseResponse<BasePagingResp<VideoNoteInfo>>> call = ApiManager.getService().searchVideoNotes(pageNo, selectedAddress.scenicId, selectedAddress.province, selectedAddress.city, selectedAddress.shareMsg);
        callList.add(call);
        call.enqueue(new ResultCallback<BaseResponse<BasePagingResp<VideoNoteInfo>>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse resp) {
                // Both refresh and load-more may have started this request, so both states are
                // ended.
                finishRefreshing();
                showVideoGrid();
                // A success with no data on a later page keeps the loaded videos, adding the
                // no-more footer only when there is at least one item. A first page with no data,
                // or any failure, clears the grid so the empty view shows.
                if (resp.isSuccessWithNoData() && pageNo > 1) {
                    if (videoAdapter.getItemCount() > 0) {
                        videoAdapter.setFooterView(footerView);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    videoAdapter.setNewData(null);
                }
            }

            @Override
            public void onData(@NonNull BaseResponse<BasePagingResp<VideoNoteInfo>> resp) {
                finishRefreshing();
                showVideoGrid();
                BasePagingResp<VideoNoteInfo> data = resp.data;
                // Empty records clear the grid even on a later page. Otherwise, data.first decides
                // whether to replace the list or append to it.
                List<VideoNoteInfo> list = data.records;
                if (list == null || list.isEmpty()) {
                    videoAdapter.setNewData(null);
                } else {
                    if (data.first) {
                        videoAdapter.setNewData(list);
                    } else {
                        videoAdapter.addData(list);
                    }
                }
                // The footer is removed on every reply and re-added only when data.last is set, so
                // it appears only after the final page.
                videoAdapter.removeAllFooterView();
                if (data.last) {
                    videoAdapter.setFooterView(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    protected void finishRefreshing() {
        // Ending both states also hides the loading dialog; the null check lets this run even if
        // the refresh layout was never found.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        hideLoading();
    }

    private void showAddressList() {
        // Address mode has no paging, so load-more is turned off and any running refresh is ended
        // as failed.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.finishRefresh(false);
        // The grid spacing and padding are removed so list rows sit flush.
        recyclerView.removeItemDecoration(gridSpacingDecoration);
        recyclerView.setPadding(0, 0, 0, 0);
        // Layout managers are created once, on first use, and reused on each switch.
        if (linearLayoutManager == null) {
            linearLayoutManager = new LinearLayoutManager(this);
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        addressAdapter.setEmptyView(R.layout.v_scenic_empty_search, new FrameLayout(this));
        recyclerView.setAdapter(addressAdapter);
    }

    private void showVideoGrid() {
        refreshLayout.setEnableLoadMore(true);
        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(this, 2);
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        if (gridSpacingDecoration == null) {
            gridSpacingDecoration = new GridSpacingItemDecoration(DensityUtil.dp2px(8.0f));
        }
        // The decoration is removed before it is added, so repeated switches to the grid do not
        // stack it and double the spacing.
        recyclerView.removeItemDecoration(gridSpacingDecoration);
        recyclerView.addItemDecoration(gridSpacingDecoration);
        recyclerView.setAdapter(videoAdapter);
        int padding = (int) getResources().getDimension(R.dimen.list_lr_margin);
        recyclerView.setPadding(padding, DensityUtil.dp2px(10.0f), padding, 0);
    }
}
