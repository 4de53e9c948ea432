/*
 * Shows the user's followed scenic spots in a paged list with pull-to-refresh and load-more. It
 * also has an edit mode for selecting several spots and cancelling them after a confirm dialog.
 * The page field drives loadData. A response with the first flag replaces the list, and any later
 * page is appended. Selection lives in checkedAttentions, which the item click, the row checkbox
 * and markCheckedItems all write. updateEditMode clears it on leaving edit mode, and the confirm
 * callback sends its scenic ids.
 */
package com.robot.module_main;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.ScenicAttention;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.AutoShowToTopRecyclerView;
import com.robot.common.view.emptystate.EmptyAttentionCallback;
import com.robot.module_main.dialog.ConfirmDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 我的关注
 */
@LoadSirConfig(useLoadSir = true)
public class MineAttentionActivity extends BaseActivity {

    private AutoShowToTopRecyclerView recyclerView;
    ScenicAdapter adapter;
    RefreshLayout refreshLayout;
    private View footerView;
    /**
     * One-based page number sent to getAttentions.
     */
    private int page = 1;
    private TextView cancelButton;
    /**
     * Controls checkbox visibility in rows and what a row tap does.
     */
    boolean editMode = false;
    /**
     * Keys are the selected row objects and values their scenicId; only the values are sent when
     * cancelling.
     */
    Map<ScenicAttention, String> checkedAttentions = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_mine_attention;
    }

    @Override
    protected String getPageTitle() {
        return "我的关注";
    }

    private void cancelSelectedAttention() {
        // With nothing selected no dialog is shown.
        if (checkedAttentions.size() <= 0) {
            return;
        }
        new ConfirmDialog(MineAttentionActivity.this, v -> {
            // The request runs only after the dialog is confirmed; ids are copied out in the map's
            // iteration order.
            String[] attentionIds = new String[checkedAttentions.size()];
            checkedAttentions.values().toArray(attentionIds);
            Call<BaseResponse> call = ApiManager.getService().cancelAttentions(attentionIds);
            callList.add(call);
            call.enqueue(new DeleteAttentionCallback(this));
        })
                .setMessage("确认要取消关注吗？")
                .setCancelText("我再想想")
                .show();
    }

    final void updateEditMode() {
        // Leaving edit mode clears both the map and each row's isChecked, so the next edit starts
        // with no selection.
        if (editMode) {
            titleBar.setRightBtnText("退出");
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            checkedAttentions.clear();
            adapter.clearChecked();
            titleBar.setRightBtnText("编辑");
            cancelButton.setVisibility(View.GONE);
        }
        // The edit button is shown only while the list has rows; this method runs after every load
        // so it follows the data.
        if (adapter.getData().size() > 0) {
            titleBar.setRightVisible(true);
        } else {
            titleBar.setRightVisible(false);
        }
    }

    private void updateCancelButtonText() {
        // Example: three selected rows give "取消关注(3)"; zero drops the count.
        if (checkedAttentions.size() > 0) {
            cancelButton.setText("取消关注(" + checkedAttentions.size() + ")");
        } else {
            cancelButton.setText("取消关注");
        }
    }

    @Override
    protected void initView() {
        titleBar.setRightBtnText("编辑");
        // Toggling redraws every row, because convert sets checkbox visibility from editMode.
        titleBar.setOnRightClickListener(() -> {
            editMode = !editMode;
            updateEditMode();
            adapter.notifyDataSetChanged();
        });
        recyclerView = findViewById(R.id.m_rv_give_record);
        recyclerView.setTopViewLimitPosition(1);
        // The adapter starts with no data; rows arrive from the first loadData.
        adapter = new ScenicAdapter(null);
        adapter.bindToRecyclerView(recyclerView.getRecyclerView());
        adapter.setOnItemClickListener((adapter1, view, index) -> {
            ScenicAttention attention = adapter.getItem(index);
            if (null != attention) {
                if (editMode) {
                    // In edit mode a row tap toggles its selection and redraws only that row;
                    // outside edit mode it opens the spot's detail page.
                    attention.isChecked = !attention.isChecked;
                    if (attention.isChecked) {
                        checkedAttentions.put(attention, attention.scenicId);
                    } else {
                        checkedAttentions.remove(attention);
                    }
                    updateCancelButtonText();
                    adapter.notifyItemChanged(index);
                } else {
                    ScenicDetailActivity.openDetail(this, attention);
                }
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout_mine_travel);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                adapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
                // Load-more advances page before loading and refresh resets it to 1, so page
                // always names the page just requested.
                MineAttentionActivity.this.page++;
                loadData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh turns off the row animation and resets page to 1, so the response
                // carries the first flag and replaces the list.
                adapter.closeLoadAnimation();
                MineAttentionActivity.this.page = 1;
                loadData(false);
            }
        });
        // The no-more footer is inflated once and reused; finishRefresh removes it at the start of
        // each response.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more, null);
        cancelButton = findViewById(R.id.m_tv_mine_cancel_attention);
        cancelButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        cancelButton.setOnClickListener(view -> cancelSelectedAttention());
        // Called last because it needs adapter and cancelButton to be set.
        updateEditMode();
    }

    @Override
    public void loadData(boolean showLoading) {
        super.loadData(showLoading);
        Call<BaseResponse<BasePagingResp<ScenicAttention>>> call = ApiManager.getService().getAttentions(page);
        callList.add(call);
        call.enqueue(new ResultCallback<BaseResponse<BasePagingResp<ScenicAttention>>>(this, null) {
            @Override
            public void onData(@NonNull BaseResponse<BasePagingResp<ScenicAttention>> response) {
                finishRefresh();
                BasePagingResp<ScenicAttention> attentionResp = response.data;
                List<ScenicAttention> records = attentionResp.records;
                // An empty page clears the list and shows the empty state only when it is the
                // first page; a later empty page leaves the loaded rows alone.
                if (null == records || records.isEmpty()) {
                    // 第一页没数就空了
                    if (attentionResp.first) {
                        loadService.showCallback(EmptyAttentionCallback.class);
                        adapter.setNewData(null);
                    }
                } else {
                    // Marking runs before the rows are shown, so re-fetched rows whose scenicId
                    // was already selected appear checked.
                    markCheckedItems(records);
                    if (attentionResp.first) {
                        adapter.setNewData(records);
                    } else {
                        adapter.addData(records);
                    }
                }
                // On the last page the footer is added and load-more is told there is nothing
                // further.
                if (attentionResp.last) {
                    adapter.setFooterView(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                updateEditMode();
            }

            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                super.handleResponse(response);
                finishRefresh();
                // A success with no data shows the no-more footer only when rows already exist;
                // any other outcome just stops load-more. The empty state follows whenever the
                // list ends up empty.
                if (response.isSuccessWithNoData()) {
                    if (adapter.getItemCount() > 0) {
                        adapter.setFooterView(footerView);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                if (adapter.getItemCount() == 0) {
                    loadService.showCallback(EmptyAttentionCallback.class);
                }
                updateEditMode();
            }
        });
    }

    /**
     * For each selected scenicId, skipping empty ids, every row with that id is marked checked;
     * this matches by id, not by object, so new row objects from a reload keep their state.
     */
    private void markCheckedItems(Collection<? extends ScenicAttention> its) {
        for (String id : checkedAttentions.values()) {
            if (TextUtils.isEmpty(id)) continue;
            for (ScenicAttention it : its) {
                if (it != null && id.equals(it.scenicId)) {
                    it.isChecked = true;
                }
            }
        }
    }

    protected void finishRefresh() {
        // The footer is removed on every response; it returns only when the last page is reached.
        adapter.removeAllFooterView();
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        hideLoading();
    }

    public class ScenicAdapter extends BaseQuickAdapter<ScenicAttention, BaseViewHolder> {

        ScenicAdapter(@Nullable List<ScenicAttention> data) {
            super(R.layout.m_item_scenic_mine_attention, data);
        }

        int indexOfAttention(ScenicAttention attention) {
            // Returns the first index whose row equals the argument, or -1 when none matches.
            List<ScenicAttention> attentions = getData();
            for (int i = 0; i < attentions.size(); i++) {
                ScenicAttention oldAttention = attentions.get(i);
                if (oldAttention != null && oldAttention.equals(attention)) {
                    return i;
                }
            }
            return -1;
        }

        void clearChecked() {
            // Resets every row's flag; the selection map is cleared separately in updateEditMode.
            for (ScenicAttention it : getData()) {
                it.isChecked = false;
            }
        }

        @Override
        protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, ScenicAttention scenic) {
            RoundedImageView imageView = helper.getView(R.id.m_iv_item_scenic_img);
            GlideUtil.load4Scenic(scenic.img, imageView);
            helper.setText(R.id.m_tv_item_jq_name, scenic.sname);
            // Self-sale spots show their current price with no member label; others show the
            // member discount under the "会员" label.
            helper.setText(R.id.m_tv_item_jq_vip_price_temp, scenic.isSelfSale() ? "" : "会员");
            helper.setText(R.id.m_tv_item_jq_vip_price, scenic.isSelfSale() ? scenic.currentPriceDescribe : scenic.discountsMember);
            helper.setText(R.id.m_tv_item_jq_vip_location, scenic.province + scenic.city);
            helper.setText(R.id.m_tv_item_jq_vip_price_origin, "原价:" + scenic.price);
            CheckBox checkBox = helper.getView(R.id.m_cb_item_attention);
            // The listener is attached before setChecked, so a recycled checkbox drops the
            // previous row's listener first; setChecked then fires it with this row's own state,
            // which leaves the map unchanged.
            checkBox.setOnCheckedChangeListener((view1, isChecked) -> {
                // 列表项选择，保存到一个map
                scenic.isChecked = isChecked;
                if (isChecked) {
                    checkedAttentions.put(scenic, scenic.scenicId);
                } else {
                    checkedAttentions.remove(scenic);
                }
                updateCancelButtonText();
            });
            checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            checkBox.setChecked(scenic.isChecked);
        }
    }
}
