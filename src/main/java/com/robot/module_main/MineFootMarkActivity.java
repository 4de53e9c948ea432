/*
 * Shows the user's browsed scenic spots as a paged, pull-to-refresh list whose rows swipe open to
 * a delete area, with a title-bar button that clears everything. Load-more raises pageIndex and
 * refresh resets it to 1; both then call loadData. loadData replaces the adapter's rows on the
 * first page and appends them on later pages. A row's confirm dialog stores deletePosition before
 * calling deleteFootMark, whose success callback reads that field. After each list response, the
 * clear button is shown only while the adapter holds rows.
 */
package com.robot.module_main;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.api.SuccessCallback;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.AutoShowToTopRecyclerView;
import com.robot.common.view.emptystate.EmptyAttentionCallback;
import com.robot.module_main.dialog.ConfirmDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import cn.we.swipe.helper.WeSwipe;
import retrofit2.Call;

@LoadSirConfig(
        useLoadSir = true
)
public class MineFootMarkActivity extends BaseActivity {

    private ScenicAdapter scenicAdapter;
    private View footerView;
    private RefreshLayout refreshLayout;
    private AutoShowToTopRecyclerView recyclerView;
    private int pageIndex = 1;

    /**
     * Row position of the pending single delete. The row's confirm dialog writes it just before
     * the request, and deleteFootMark's success callback reads it to know which row to remove.
     */
    private int deletePosition;

    /**
     * 按列表是否有数据设置清空按钮
     */
    private void updateClearButton() {
        // Runs after every list response. Both response paths can leave the list empty, so the
        // button has to be re-checked each time.
        if (scenicAdapter.getData().size() > 0) {
            titleBar.setRightVisible(true);
        } else {
            titleBar.setRightVisible(false);
        }
    }

    @Override
    protected String getPageTitle() {
        return "我的足迹";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_mine_foot_mark;
    }

    @Override
    protected void initView() {
        titleBar.setRightBtnText("清空");
        // Clearing passes a null id. On success, deleteFootMark treats an empty id as a full
        // reset: it scrolls to the top and refreshes, and removes no single row.
        titleBar.setOnRightClickListener(() -> new ConfirmDialog(MineFootMarkActivity.this, view -> {
            //删除全部
            deleteFootMark(null);
        }).setMessage("确认清空浏览足迹？清空后无法恢复。").setCancelText("我再想想").show());
        refreshLayout = findViewById(R.id.refreshLayout_mine_travel);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // 加载更多
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is raised before the request, so loadData asks for the next
                // page, which onData then appends.
                scenicAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                pageIndex++;
                loadData(false);
            }

            // 下拉刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resets to page 1. The response for that page comes back with first set, so
                // onData replaces the rows instead of appending.
                scenicAdapter.closeLoadAnimation();
                pageIndex = 1;
                loadData(false);
            }
        });

        footerView = findViewById(R.id.footer_foot_mark);
        recyclerView = findViewById(R.id.m_rv_give_record);
        // The adapter and WeSwipe both attach to the inner RecyclerView, because swiping works
        // through the rows' FootMarkViewHolder callbacks.
        RecyclerView swipeRecyclerView = recyclerView.getRecyclerView();
        scenicAdapter = new ScenicAdapter(null);
        scenicAdapter.bindToRecyclerView(swipeRecyclerView);

        WeSwipe.attach(swipeRecyclerView)
                .setType(2);
    }

    private void deleteFootMark(final String scenicId) {
        ApiManager.getService()
                .deleteFootMark(scenicId)
                .enqueue(new SuccessCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(@NonNull BaseResponse response) {
                        // An empty id means everything was cleared. With one row or fewer left,
                        // removing it would leave an empty list, so a refresh is triggered
                        // instead. autoRefresh calls onRefresh, which reloads page 1 and lets
                        // loadData show the empty state. For example, if size is 1, the list
                        // refreshes rather than removing the row.
                        if (TextUtils.isEmpty(scenicId) || scenicAdapter.getData().size() <= 1) {
                            recyclerView.scrollToTop();
                            refreshLayout.autoRefresh();
                        } else {
                            //移除当前删除项
                            scenicAdapter.remove(deletePosition);
                        }
                    }
                });
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        Call<BaseResponse<BasePagingResp<ScenicInfo>>> call = ApiManager.getService()
                .getFootMarkList(pageIndex);
        callList.add(call);
        call
                .enqueue(new ResultCallback<BaseResponse<BasePagingResp<ScenicInfo>>>(this, null) {
                    @Override
                    public void handleResponse(@NonNull BaseResponse response) {
                        super.handleResponse(response);
                        // finishRefresh hides the footer first, so the footer is visible only when
                        // this response shows it again.
                        finishRefresh();
                        // A success without data means no further page. The footer is shown only
                        // if rows are already listed. Any other result also stops load-more, but
                        // without the footer.
                        if (response.isSuccessWithNoData()) {
                            if (scenicAdapter.getItemCount() > 0) {
                                footerView.setVisibility(View.VISIBLE);
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        // With no rows left after the response, the empty-attention state is shown
                        // over the page.
                        if (scenicAdapter.getItemCount() == 0) {
                            loadService.showCallback(EmptyAttentionCallback.class);
                        }
                        updateClearButton();
                    }

                    @Override
                    public void onData(@NonNull BaseResponse<BasePagingResp<ScenicInfo>> response) {
                        // Stops the refresh and load-more indicators and hides the footer before
                        // the new page is applied.
                        finishRefresh();
                        BasePagingResp<ScenicInfo> data = response.data;
                        List<ScenicInfo> records = data.records;
                        if (records != null && !records.isEmpty()) {
                            // first marks page 1, which replaces the rows; later pages are
                            // appended. An empty later page changes nothing.
                            if (data.first) {
                                scenicAdapter.setNewData(records);
                            } else {
                                scenicAdapter.addData(records);
                            }
                        } else if (data.first) {
                            loadService.showCallback(EmptyAttentionCallback.class);
                            scenicAdapter.setNewData(null);
                        }
                        // On the last page, the footer appears and load-more is disabled, so
                        // pageIndex is not raised again.
                        if (data.last) {
                            footerView.setVisibility(View.VISIBLE);
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        updateClearButton();
                    }
                });
    }

    /**
     * Called at the start of both response paths. It resets the footer and both indicators, and
     * hides the loading view. refreshLayout is null-checked because it is assigned only in
     * initView.
     */
    protected void finishRefresh() {
        footerView.setVisibility(View.GONE);
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        hideLoading();
    }

    /**
     * Row holder for the swipe helper: needSwipeLayout() is the sliding view, onScreenView() the content area, and getSwipeWidth() the
     * width of the delete area.
     */
    private static class FootMarkViewHolder extends BaseViewHolder
            implements cn.we.swipe.helper.WeSwipeHelper.SwipeLayoutTypeCallBack {
        View slideItemView;
        RelativeLayout contentLayout;
        FrameLayout deleteLayout;

        FootMarkViewHolder(View itemView) {
            super(itemView);
            slideItemView = itemView.findViewById(R.id.slide_itemView);
            contentLayout = itemView.findViewById(R.id.m_rl_item_foot);
            deleteLayout = itemView.findViewById(R.id.m_fl_item_foot_delete);
        }

        @Override
        public View needSwipeLayout() {
            return slideItemView;
        }

        @Override
        public View onScreenView() {
            return contentLayout;
        }

        /**
         * Example: on a 1080 px wide screen this returns 259.2f. convert truncates that to 259 for
         * the delete area, so the swipe distance and the area width match.
         */
        @Override
        public float getSwipeWidth() {
            // 侧滑删除区域宽度为屏幕宽度的24%
            return ScreenUtil.getScreenWidth() * 0.24f;
        }
    }

    /**
     * Inner, non-static class: rows read and write the activity's scenicAdapter and
     * deletePosition, and open dialogs on this activity.
     */
    public class ScenicAdapter extends BaseQuickAdapter<ScenicInfo, FootMarkViewHolder> {

        int itemHeight;
        int imageWidth;
        int imageHeight;

        ScenicAdapter(@Nullable List<ScenicInfo> data) {
            super(data);
            // The sizes are computed once from screen width. Example: at 1080 px, itemHeight is
            // (int) 356.4 = 356. If dp2px(12) gives 36, imageHeight is 356 − 72 = 284, and
            // imageWidth is (int) 397.6 = 397.
            itemHeight = (int) (ScreenUtil.getScreenWidth() * 0.33);
            imageHeight = itemHeight - DensityUtil.dp2px(12.0F) * 2;
            imageWidth = (int) (imageHeight * 1.4);
        }

        @NonNull
        @Override
        public FootMarkViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The view holder is created by hand so that each row is a FootMarkViewHolder, which
            // supplies the swipe callbacks WeSwipe needs.
            View view = LayoutInflater.from(MineFootMarkActivity.this).inflate(R.layout.m_item_scenic_mine_footmark, viewGroup, false);
            return new FootMarkViewHolder(view);
        }

        @Override
        protected void convert(@NotNull FootMarkViewHolder holder, ScenicInfo scenicInfo) {
            RoundedImageView imageView = holder.getView(R.id.m_iv_item_scenic_img);
            GlideUtil.load4Scenic(scenicInfo.img, imageView);

            holder.setText(R.id.m_tv_item_jq_name, scenicInfo.sname);
            // Self-sold spots show their current price description with an empty label. All others
            // show the member discount labelled "会员".
            holder.setText(R.id.m_tv_item_jq_vip_price_temp, scenicInfo.isSelfSale() ? "" : "会员");
            holder.setText(R.id.m_tv_item_jq_vip_price, scenicInfo.isSelfSale() ? scenicInfo.currentPriceDescribe : scenicInfo.discountsMember);
            holder.setText(R.id.m_tv_item_jq_vip_location, scenicInfo.province + scenicInfo.city);
            holder.setText(R.id.m_tv_item_jq_vip_price_origin, "原价:" + scenicInfo.price);

            View itemView = holder.itemView;
            // Applies the screen-derived sizes to each bound row. The delete area uses the same
            // width the swipe helper gets from getSwipeWidth().
            itemView.getLayoutParams().height = itemHeight;
            holder.deleteLayout.getLayoutParams().width = (int) holder.getSwipeWidth();
            imageView.getLayoutParams().width = imageWidth;
            imageView.getLayoutParams().height = imageHeight;
            // The position is captured at bind time. The click opens the detail page for the item
            // at that position. The delete confirm stores the same position in deletePosition, so
            // a successful delete removes that row.
            int adapterPosition = holder.getAdapterPosition();
            holder.contentLayout.setOnClickListener(v -> {
                ScenicInfo item = scenicAdapter.getItem(adapterPosition);
                ScenicDetailActivity.openDetail(MineFootMarkActivity.this, item);
            });
            holder.deleteLayout.setOnClickListener(v -> new ConfirmDialog(MineFootMarkActivity.this, view -> {
                deletePosition = adapterPosition;
                deleteFootMark(scenicInfo.scenicId);
            }).setMessage("确认删除该足迹？删除后无法恢复。").setCancelText("我再想想").show());
        }
    }
}
