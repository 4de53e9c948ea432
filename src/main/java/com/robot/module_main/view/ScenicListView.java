/*
 * Wraps a list of scenic spots inside AutoShowToTopRecyclerView, loads pages and routes item
 * clicks. requestScenics starts a network call, records it in calls and reports the outcome
 * through OnDataCallBack. Any recorded call not yet cancelled is cancelled when the view leaves
 * the window. Unless the isProvideAdapter attribute is false, the constructor builds a
 * ScenicAdapter with the layout from item_layout, and setAdapter lets a caller bind another
 * adapter. Either way, item clicks come back to onItemClick.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.reqEntity.ScenicParams;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.AutoShowToTopRecyclerView;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;
import com.robot.module_main.adapter.ScenicAdapter;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class ScenicListView extends AutoShowToTopRecyclerView implements BaseQuickAdapter.OnItemClickListener {
    private OnDataCallBack dataCallBack;
    /**
     * Every call started by requestScenics is kept here so it can be cancelled on detach. Entries
     * are not removed once a call finishes.
     */
    private List<Call> calls = new ArrayList<>();
    private RecyclerView recyclerView;
    private ScenicAdapter adapter;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    public ScenicListView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Skips null entries and calls that are already cancelled.
     */
    private void cancelRequests() {
        for (Call call : calls) {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    /**
     * Returns the adapter built in the constructor; an adapter passed to setAdapter does not
     * replace this field.
     */
    @NonNull
    public ScenicAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRequests();
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail page opens only for an item with a non-empty scenicId. The listener step
        // below runs in every case.
        ScenicInfo info = (ScenicInfo) adapter.getItem(position);
        if (info != null && !TextUtils.isEmpty(info.scenicId)) {
            ScenicDetailActivity.openDetail(getContext(), info);
        }

        // A listener set by the caller takes the place of the default click log rather than adding
        // to it.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(adapter, view, position);
        } else {
            AddressTracker.getInstance().logEvent(LogParam.T.Scenic_click, LogParam.CT.Scenic_click, info != null ? info.scenicId : null, null, LogParam.Pg.list);
        }
    }

    /**
     * Binds the given adapter to the inner list and sends its clicks through onItemClick.
     */
    public void setAdapter(@NonNull BaseQuickAdapter adapter) {
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    public void setOnDataCallBack(OnDataCallBack callBack) {
        this.dataCallBack = callBack;
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the results of requestScenics: onLoadState gets the response's success flag, and
     * onDataLoaded gets the page data.
     */
    public interface OnDataCallBack {
        void onLoadState(boolean success);

        void onDataLoaded(@NotNull BasePagingResp<ScenicInfo> response);
    }

    public ScenicListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void requestScenics(@NonNull  ScenicParams params) {
        // Earlier requests are not cancelled here, so overlapping calls may each report to
        // dataCallBack.
        Call<BaseResponse<BasePagingResp<ScenicInfo>>> call = ApiManager.getService().getScenicList(params);
        call.enqueue(new ResultCallback<BaseResponse<BasePagingResp<ScenicInfo>>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse resp) {
                if (dataCallBack != null) {
                    dataCallBack.onLoadState(resp.isSuccessWithNoData());
                }
            }

            @Override
            public void onData(@NotNull BaseResponse<BasePagingResp<ScenicInfo>> response) {
                if (dataCallBack != null) {
                    dataCallBack.onDataLoaded(response.data);
                }
            }
        });
        calls.add(call);
    }

    public ScenicListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // isProvideAdapter defaults to true and item_layout to m_item_scenic. The typed array is
        // recycled only after both values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScenicListView);
        boolean isProvideAdapter = typedArray.getBoolean(R.styleable.ScenicListView_isProvideAdapter, true);

        // The inner RecyclerView comes from the parent view. setHasFixedSize tells it that item
        // changes do not resize the list itself.
        recyclerView = getRecyclerView();
        recyclerView.setHasFixedSize(true);
        if (isProvideAdapter) {
            int layoutId = typedArray.getResourceId(R.styleable.ScenicListView_item_layout, R.layout.m_item_scenic);
            adapter = new ScenicAdapter(layoutId, null);
            adapter.bindToRecyclerView(recyclerView);
            adapter.setOnItemClickListener(this);
        }
        typedArray.recycle();
    }

}
