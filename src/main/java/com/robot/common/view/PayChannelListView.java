/*
 * Shows payment channels fetched from the server as a single-choice list with a checkbox per row.
 * loadChannels stores the request, fills the adapter with the returned list and selects the first
 * entry. Row clicks also go through selectChannel, which marks exactly one channel checked,
 * redraws the list and reports the choice. The adapter and mChannels share one list object, so
 * flags set in selectChannel appear on the next bind. Detaching the view cancels the latest
 * request.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.R;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.PayChannel;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BaseResponse;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;

/**
 * 支付通道 列表
 */

public class PayChannelListView extends RecyclerView {
    private ChannelAdapter mAdapter;
    private List<PayChannel> mChannels;
    /**
     * Holds only the latest request. Each loadChannels call overwrites it, so onDetachedFromWindow
     * cancels just that one.
     */
    private Call<BaseResponse<List<PayChannel>>> mCall;
    private OnPaySelectedListener mListener;

    //可控制是否显示最后一行(分隔线)
    private boolean mShowLastLine = true;

    public interface OnPaySelectedListener {
        void onPaySelected(@NonNull PayChannel channel);
    }

    public PayChannelListView(@NonNull Context context) {
        this(context, null);
    }

    public PayChannelListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PayChannelListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCall != null) {
            mCall.cancel();
        }
    }

    public void setOnPaySelectedListener(OnPaySelectedListener listener) {
        mListener = listener;
    }

    private void initView() {
        setOverScrollMode(OVER_SCROLL_NEVER); // no glow at the end of the scrolling area
        setLayoutManager(new LinearLayoutManager(getContext()));
        // Turns off nested scrolling so the list does not dispatch nested scroll events to an
        // enclosing scroll container.
        setNestedScrollingEnabled(false);
        mAdapter = new ChannelAdapter();
        // Row clicks and the default choice after loading both go through selectChannel.
        mAdapter.setOnItemClickListener((adapter, view, position) -> selectChannel(position));
        mAdapter.bindToRecyclerView(PayChannelListView.this);
    }

    private void selectChannel(int position) {
        if (mChannels == null) {
            return;
        }
        // Sets isChecked on every non-null entry, true only at position, so any earlier selection
        // is cleared.
        for (int i = 0; i < mChannels.size(); i++) {
            PayChannel info = mChannels.get(i);
            if (info != null) {
                info.isChecked = (i == position);
            }
        }
        // Refreshes all rows so both the old and the new checkbox redraw.
        mAdapter.notifyDataSetChanged();
        // An empty list still refreshes but skips the listener. For example, selectChannel(0) on
        // size 0 fails the check 0 < 0.
        if (mListener != null && position < mChannels.size()) {
            mListener.onPaySelected(mChannels.get(position));
        }
    }

    /**
     * 请求后台渠道列表
     */
    public void loadChannels() {
        mCall = ApiManager.getService().getPayChannels();
        mCall.enqueue(new ResultCallback<BaseResponse<List<PayChannel>>>() {
            @Override
            public void onData(@NonNull BaseResponse<List<PayChannel>> data) {
                // The adapter receives this same list object, so later isChecked changes made in
                // selectChannel reach it.
                mChannels = data.data;
                // Null entries are dropped here: the list may not change while a row is bound.
                mChannels.removeAll(Collections.singleton(null));
                mAdapter.setNewData(mChannels);
                // Selecting the first row here also fires onPaySelected, so the listener hears a
                // default choice without any click.
                selectChannel(0);
            }
        });
    }

    private class ChannelAdapter extends BaseQuickAdapter<PayChannel, BaseViewHolder> {
        ChannelAdapter() {
            super(R.layout.item_pay_way);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, PayChannel info) {
            if (info == null) {
                remove(helper.getAdapterPosition());
                return;
            }
            ImageView ivPay = helper.getView(R.id.iv_item_pay_way_icon);
            GlideUtil.loadNoPlaceholder(info.icon, ivPay);
            helper.setText(R.id.tv_item_pay_way_name, info.name);

            CheckBox checkBox = helper.getView(R.id.cb_item_pay_way);
            // The row's adapter position is kept as the checkbox tag.
            checkBox.setTag(helper.getAdapterPosition());
            checkBox.setChecked(info.isChecked);
            // Only the last row consults mShowLastLine; every other row always shows its divider.
            if (helper.getAdapterPosition() == getItemCount() - 1) { // 最后一条
                helper.setVisible(R.id.pay_item_line, mShowLastLine);
            } else {
                helper.setVisible(R.id.pay_item_line, true);
            }
        }
    }

    /**
     * Takes effect the next time rows are bound; no refresh is triggered here.
     */
    public void setShowLastLine(boolean show) {
        mShowLastLine = show;
    }
}
