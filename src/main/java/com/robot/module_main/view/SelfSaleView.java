/*
 * Home section that fetches the first page of scenic spots with default params, keeps only those
 * flagged self-sale, and lists them; tapping a row opens that spot's detail screen. The view
 * starts hidden and is shown only when the filtered list has items. Only one request is kept:
 * loadData cancels the previous call before issuing a new one, and detaching cancels the current
 * one.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;
import com.robot.module_main.adapter.ScenicAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 首页"推荐自营"：第一页景区中的自营景区，没有时整块隐藏
 */
public class SelfSaleView extends LinearLayout {
    private ScenicAdapter adapter;
    /**
     * The last request issued, kept so it can be cancelled on reload or detach.
     */
    private Call<BaseResponse<BasePagingResp<ScenicInfo>>> call;

    public SelfSaleView(Context context) {
        this(context, null);
    }

    public SelfSaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.m_layout_self_sale, this);
        RecyclerView recyclerView = findViewById(R.id.m_rv_self_sale);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Nested scrolling is off so the list moves with the enclosing page.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ScenicAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((quickAdapter, view, position) ->
                ScenicDetailActivity.openDetail(getContext(), adapter.getItem(position)));
        // Hidden until a load yields at least one self-sale spot.
        setVisibility(GONE);
    }

    public void loadData() {
        if (call != null) {
            call.cancel();
        }
        call = ApiManager.getService().getScenicList(new ScenicParams());
        call.enqueue(new ResultCallback<BaseResponse<BasePagingResp<ScenicInfo>>>(false) {
            @Override
            public void onData(@NonNull BaseResponse<BasePagingResp<ScenicInfo>> response) {
                List<ScenicInfo> selfSales = new ArrayList<>();
                // Null records and null entries are skipped; e.g. records [A self-sale, null, B
                // not self-sale] give [A].
                if (response.data.records != null) {
                    for (ScenicInfo info : response.data.records) {
                        if (info != null && info.isSelfSale()) {
                            selfSales.add(info);
                        }
                    }
                }
                adapter.setNewData(selfSales);
                // An empty result hides the whole block again, even if an earlier load had shown
                // it.
                setVisibility(selfSales.isEmpty() ? GONE : VISIBLE);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops a late response from updating a view no longer on screen.
        if (call != null) {
            call.cancel();
        }
    }
}
