/*
 * Pages through orders of one type selected by the "type" argument, reusing the gift-record layout
 * and its RecyclerView and refresh-layout ids. Refresh, reloadFirstPage and load-more all go
 * through showLoading with pageNum set to 1 or incremented, and the response replaces or appends
 * to the adapter, adds a footer on the last page, or shows the type-specific empty view. Tapping
 * an order with an order number loads its self-sale ticket behind a loading dialog and opens the
 * exchange-result screen with it.
 */
package com.robot.module_main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.OrderInfo;
import com.robot.common.entity.SelfSaleTicketInfo;
import com.robot.common.frame.BaseFragment;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.emptystate.EmptyOrderCallback;
import com.robot.common.view.emptystate.EmptyOrderOneCallback;
import com.robot.module_main.adapter.OrderAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import retrofit2.Call;

/**
 * Paged order list. The "type" argument selects VIP, ticket or all orders, and all orders is
 * the default.
 */
@SuppressWarnings("unchecked")
@LoadSirConfig(useLoadSir = true)
public class OrderFragment extends BaseFragment {
    public static final int TYPE_VIP_ORDER = 1;
    public static final int TYPE_TICKET_ORDER = 2;
    public static final int TYPE_ALL_ORDERS = 3;


    private RefreshLayout refreshLayout;
    private OrderAdapter orderAdapter;
    private View footerView;
    private int pageNum = 1;
    /**
     * Default used when no arguments are given.
     */
    private int orderType = TYPE_ALL_ORDERS;

    /**
     * Called at the start of both response paths so the footer and no-more flag reflect only the
     * latest page.
     */
    private void resetLoadState() {
        orderAdapter.removeAllFooterView();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        refreshLayout.resetNoMoreData();
    }

    /**
     * VIP orders get their own empty view. Ticket and all-order lists share the other one.
     */
    private void showEmptyState() {
        if(orderType == TYPE_VIP_ORDER){
            loadService.showCallback(EmptyOrderCallback.class);

        }else {
            loadService.showCallback(EmptyOrderOneCallback.class);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_give_record;
    }

    /**
     * 获取订单
     */
    public void reloadFirstPage(){
        // Public, so code holding the fragment can restart paging at page 1 without a pull
        // gesture.
        pageNum = 1;
        showLoading(false);
    }

    private void loadTicketDetail(String orderNo) {
        // The dialog listener passed below is this fragment, matching the loading dialog shown
        // here rather than the page-level loading view.
        showLoadingDialog();
        Call<BaseResponse<SelfSaleTicketInfo>> resp = ApiManager.getService().getSelfSaleTicket(orderNo);
        requestCalls.add(resp);
        resp.enqueue(new ResultCallback<BaseResponse<SelfSaleTicketInfo>>(null, this) {
            @Override
            public void onData(@NonNull BaseResponse<SelfSaleTicketInfo> data) {
                SelfSaleTicketInfo ticketInfo = data.data;
                SelfSaleExchangeTicketResultActivity.launch(activity, ticketInfo);
            }
        });
    }

    public static OrderFragment newInstance(int type) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        if (getArguments() != null) {
            orderType = getArguments().getInt("type");
        }

        RecyclerView recyclerView = view.findViewById(R.id.m_rv_give_record);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        orderAdapter = new OrderAdapter(null);
        orderAdapter.bindToRecyclerView(recyclerView);
        orderAdapter.setOnItemClickListener((adapter, view1, position) -> {
            OrderInfo item = orderAdapter.getItem(position);
            // Null items and items whose orderType is 1 are ignored; the rest need a non-empty
            // orderNo, or a loading-failure toast is shown instead of a request.
            if (item == null || item.orderType == 1) return;
            if (!TextUtils.isEmpty(item.orderNo)) {
                loadTicketDetail(item.orderNo);
            } else {
                showToast(R.string.toast_loading_fail);
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout_give_record);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                showLoading(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: pageNum 1 becomes 2 and page 2 is requested; if that page is marked
                // last, the footer is shown and further load-more is disabled.
                pageNum++;
                showLoading(false);
            }
        });

        // Inflated once and reused as the no-more footer.
        footerView = inflater.inflate(R.layout.footer_no_more, null);
    }

    @Override
    public void showLoading(boolean isReload) {
        super.showLoading(isReload);

        // Argument order is type first, then page number, the reverse of the gift-record request.
        Call<BaseResponse<BasePagingResp<OrderInfo>>> orders = ApiManager.getService().getOrders(orderType, pageNum);
        orders.enqueue(new ResultCallback<BaseResponse<BasePagingResp<OrderInfo>>>(this, null) {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                resetLoadState();
                // A successful response without data ends paging: an empty adapter gets
                // showEmptyState's view, otherwise the rows stay and the footer is added.
                if (response.isSuccessWithNoData()) {
                    if (orderAdapter.getData().isEmpty()) {
                        showEmptyState();
                    } else {
                        orderAdapter.setFooterView(footerView);
                    }
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onData(@NonNull BaseResponse<BasePagingResp<OrderInfo>> data) {
                resetLoadState();
                BasePagingResp<OrderInfo> pagingResp = data.data;
                // A total of 0 shows the empty view; otherwise pagingResp.first chooses replace
                // versus append.
                if (pagingResp.total > 0){
                    List<OrderInfo> orderInfos = pagingResp.records;
                    if (pagingResp.first){
                        orderAdapter.setNewData(orderInfos);
                    }else {
                        orderAdapter.addData(orderInfos);
                    }
                    if (pagingResp.last) {
                        orderAdapter.setFooterView(footerView);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }else {
                    showEmptyState();
                }
            }
        });
    }
}
