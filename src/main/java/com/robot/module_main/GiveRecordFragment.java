/*
 * Pages through gift records of one type, given or received, chosen by the "type" argument of
 * newInstance. Pull-to-refresh resets pageNum to 1 and load-more increments it; both call
 * showLoading, which requests that page and registers the call in requestCalls. The response
 * either replaces the list on the first page or appends to it, adds a no-more footer on the last
 * page, and shows the empty-state view when there are no records.
 */
package com.robot.module_main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.GiftRecord;
import com.robot.common.frame.BaseFragment;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.emptystate.EmptyGiveRecordCallback;
import com.robot.module_main.adapter.GiveRecordAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import retrofit2.Call;

@LoadSirConfig(useLoadSir = true)
public class GiveRecordFragment extends BaseFragment {

    /**
     * Values sent as the record type in the request and passed to GiveRecordAdapter.
     */
    public static final int TYPE_GIVEN = 1;
    public static final int TYPE_RECEIVED = 2;

    private RefreshLayout refreshLayout;
    private GiveRecordAdapter recordAdapter;
    private View footerView;
    private int pageNum = 1;
    private int recordType = TYPE_GIVEN;

    /**
     * Clears the footer and the no-more-data flag and ends both refresh animations, so each
     * response decides those afresh.
     */
    private void resetLoadState() {
        recordAdapter.removeAllFooterView();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();
    }

    public static GiveRecordFragment newInstance(int type) {
        GiveRecordFragment recordFragment = new GiveRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        recordFragment.setArguments(bundle);
        return recordFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_give_record;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        if (getArguments() != null){
            // Without arguments the default TYPE_GIVEN stays.
            recordType = getArguments().getInt("type");
        }

        RecyclerView recyclerView = view.findViewById(R.id.m_rv_give_record);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with no data; the first page fills it through setNewData.
        recordAdapter = new GiveRecordAdapter(null,recordType);
        recordAdapter.bindToRecyclerView(recyclerView);

        refreshLayout = view.findViewById(R.id.refreshLayout_give_record);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                showLoading(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after page 1 a load-more requests page 2, whose records are appended
                // because page.first is false.
                pageNum++;
                showLoading(false);
            }
        });

        // Inflated once and reused each time the last page is reached; setFooterView runs only
        // after resetLoadState has removed any earlier footer.
        footerView = inflater.inflate(R.layout.footer_no_more, null);
    }

    @Override
    public void showLoading(boolean isReload) {
        super.showLoading(isReload);

        Call<BaseResponse<BasePagingResp<GiftRecord>>> giveRecords = ApiManager.getService().getGiveRecords(pageNum, recordType);
        requestCalls.add(giveRecords);
        giveRecords.enqueue(new ResultCallback<BaseResponse<BasePagingResp<GiftRecord>>>(this,null) {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                super.handleResponse(response);

                resetLoadState();

                // A successful response without data ends paging: an empty list shows the
                // empty-state view, while a list that already has rows keeps them and gets the
                // footer.
                if (response.isSuccessWithNoData()) {
                    if (recordAdapter.getData().isEmpty()) {
                        loadService.showCallback(EmptyGiveRecordCallback.class);
                    } else {
                        recordAdapter.setFooterView(footerView);
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onData(@NonNull BaseResponse<BasePagingResp<GiftRecord>> data) {
                resetLoadState();
                BasePagingResp<GiftRecord> page = data.data;
                // total decides emptiness: a total of 0 shows the empty-state view, otherwise
                // page.first chooses replace versus append.
                if (page.total > 0){
                    List<GiftRecord> records = page.records;
                    if (page.first){
                        recordAdapter.setNewData(records);
                    }else {
                        recordAdapter.addData(records);
                    }
                    if (page.last) {
                        recordAdapter.setFooterView(footerView);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }else {
                    loadService.showCallback(EmptyGiveRecordCallback.class);
                }
            }
        });
    }
}
