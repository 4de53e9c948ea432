/*
 * Shows the user's travel summary (member days, verify count, saved amount) above a paged list of
 * visited scenic spots. loadData sends two requests: one for the summary and one for page
 * pageIndex of the list. Load-more raises pageIndex and fetches only the list; refresh resets it
 * to 1 and reloads both. The list callback replaces or appends rows, attaches a shared "no more"
 * footer on the last page, and falls back to an empty view. The empty view is built once and sized
 * to fill the space below the header.
 */
package com.robot.module_main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.MineTravel;
import com.robot.common.entity.MineTravelScenic;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.AutoShowToTopRecyclerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.Call;

public class MineTravelActivity extends BaseActivity {

    private ScenicAdapter scenicAdapter;
    private RefreshLayout refreshLayout;
    private AutoShowToTopRecyclerView recyclerView;
    private int pageIndex = 1;

    private TextView userText;
    private TextView daysText;
    private TextView verifyCountText;
    private TextView savedMoneyText;
    private View footerView;
    private View emptyView;

    @Override
    protected String getPageTitle() {
        return "我去过的";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_mine_travel;
    }

    @Override
    protected void initView() {

        titleBar.setLineVisible(false);

        recyclerView = findViewById(R.id.m_rv_give_record);
        recyclerView.setTopViewLimitPosition(1);
        scenicAdapter = new ScenicAdapter(null);
        scenicAdapter.bindToRecyclerView(recyclerView.getRecyclerView());
        // Opens the detail page for the clicked row's item, taken from the adapter by the clicked
        // position.
        scenicAdapter.setOnItemClickListener((adapter, view, position) ->
                ScenicDetailActivity.openDetail(MineTravelActivity.this, scenicAdapter.getItem(position)));

        refreshLayout = findViewById(R.id.refreshLayout_mine_travel);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // 加载更多
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Only the list is fetched here; the summary is reloaded only through loadData.
                scenicAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
                pageIndex++;
                loadScenicList();
            }

            // 下拉刷新
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 plus loadData reloads both the summary and the list. The first-page
                // response replaces the old rows.
                scenicAdapter.closeLoadAnimation();
                pageIndex = 1;
                loadData(false);
            }
        });

        userText = findViewById(R.id.m_tv_mine_travel_user);
        daysText = findViewById(R.id.m_tv_mine_travel_days);
        verifyCountText = findViewById(R.id.m_ll_mine_travel_num);
        savedMoneyText = findViewById(R.id.m_tv_mine_travel_save_money);

        User user = BaseApp.getInstance().getCurrentUser();
        userText.setText(user.getPhoneByFormat());

        // Inflated once without a parent and reused every time the last page is reached. Its text
        // is the no-more string followed by a note that savings are estimates.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more, null);
        TextView tv_no_more = footerView.findViewById(R.id.m_tv_footer_no_more);
        tv_no_more.setText(getResString(R.string.no_more) + "\n\n*本页面预计省多少元为预估费用，实际优惠费用根据同行人数不同会有所不同，请以实际购票金额为准。");

        // The list callbacks hide this loading view through finishRefresh.
        showLoading();
    }

    private void setupEmptyView() {
        // The view is built and measured once. Later calls reuse it and its cached height from the
        // tag.
        if (emptyView == null) {
            View mineTravelHeader = findViewById(R.id.m_mine_travel_header);
            // Inflating with a non-null root attaches the layout to that new LinearLayout and
            // returns it, so emptyView is the wrapper.
            emptyView = LayoutInflater.from(this).inflate(R.layout.m_mine_travel_empty, new LinearLayout(this));
            View tv_open_vip = emptyView.findViewById(R.id.m_tv_mine_travel_empty);
            tv_open_vip.setOnClickListener(v -> openActivity(OpenUpVipActivity.class));
            // The open-VIP button is visible only for non-VIP users. The check runs only when the
            // view is first built.
            tv_open_vip.setVisibility(BaseApp.getInstance().getCurrentUser().isVip() ? View.GONE : View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mineTravelHeader.getLayoutParams();
            //设置emptyView的高度
            int height = rootView.getMeasuredHeight() - mineTravelHeader.getMeasuredHeight() - layoutParams.topMargin - titleBar.getMeasuredHeight();
            int minimumHeight = emptyView.getMinimumHeight();
            emptyView.setTag(Math.max(height, minimumHeight));
        }
        // The cached height is applied after the view is handed to the adapter, on every call.
        scenicAdapter.setEmptyView(emptyView);
        ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
        layoutParams.height = (int) emptyView.getTag();
    }

    protected void finishRefresh() {
        // Every response first drops the no-more footer, so it returns only when a response marks
        // the end of the list.
        scenicAdapter.removeAllFooterView();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        hideLoading();
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        Call<BaseResponse<MineTravel>> call = ApiManager.getService().getMineTravel();
        callList.add(call);
        // Only fills the summary texts. Refresh indicators are stopped by the list callback, not
        // here.
        call.enqueue(new ResultCallback<BaseResponse<MineTravel>>() {
            @Override
            public void onData(@NotNull BaseResponse<MineTravel> response) {
                MineTravel data = response.data;
                daysText.setText(String.valueOf(data.cumulativeMemberDay));
                verifyCountText.setText(String.valueOf(data.cumulativeVerifyCount));
                savedMoneyText.setText(data.cumulativeSaved);
            }
        });

        loadScenicList();
    }

    private void loadScenicList() {
        Call<BaseResponse<BasePagingResp<MineTravelScenic>>> responseCall = ApiManager.getService().getMineTravelScenicList(pageIndex);
        callList.add(responseCall);
        responseCall.enqueue(new ResultCallback<BaseResponse<BasePagingResp<MineTravelScenic>>>() {
            @Override
            public void onData(@NonNull BaseResponse<BasePagingResp<MineTravelScenic>> response) {
                finishRefresh();
                BasePagingResp<MineTravelScenic> data = response.data;
                List<MineTravelScenic> records = data.records;
                // An empty first page clears old rows and installs the empty view. An empty later
                // page keeps the rows already listed.
                if (records == null || records.isEmpty()) {
                    if (data.first) {
                        setupEmptyView();
                        scenicAdapter.setNewData(null);
                    }
                } else {
                    if (data.first) {
                        scenicAdapter.setNewData(records);
                    } else {
                        scenicAdapter.addData(records);
                    }
                }
                // On the last page, the shared footer is attached and load-more stops, so
                // pageIndex is not raised past it.
                if (data.last) {
                    scenicAdapter.setFooterView(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                finishRefresh();
                // A success without data ends paging, with the footer shown only if rows exist.
                // Any other result installs the empty view and also stops load-more.
                if (response.isSuccessWithNoData()) {
                    if (scenicAdapter.getItemCount() > 0) {
                        scenicAdapter.setFooterView(footerView);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } else {
                    setupEmptyView();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * Plain rows from a fixed layout, with no swipe. Clicks are handled by the activity's
     * item-click listener.
     */
    public static class ScenicAdapter extends BaseQuickAdapter<MineTravelScenic, BaseViewHolder> {

        ScenicAdapter(@Nullable List<MineTravelScenic> data) {
            super(R.layout.m_item_scenic_mine_travel, data);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, MineTravelScenic scenicInfo) {
            RoundedImageView imageView = holder.getView(R.id.m_iv_item_scenic_img);
            GlideUtil.load4Scenic(scenicInfo.img, imageView);

            holder.setText(R.id.m_tv_item_jq_name, scenicInfo.sname);
            // Self-sold spots show their current price description with an empty label; others
            // show the member discount labelled "会员".
            holder.setText(R.id.m_tv_item_jq_vip_price_temp, scenicInfo.isSelfSale() ? "" : "会员");
            holder.setText(R.id.m_tv_item_jq_vip_price, scenicInfo.isSelfSale() ? scenicInfo.currentPriceDescribe : scenicInfo.discountsMember);
            holder.setText(R.id.m_tv_item_jq_vip_location, scenicInfo.province + scenicInfo.city);
            holder.setText(R.id.m_tv_item_jq_vip_price_origin, "原价:" + scenicInfo.price);

            // Visit-specific fields: verify date, the verify-or-explain text, and the amount saved
            // for this spot.
            holder.setText(R.id.m_tv_item_mine_travel_time, scenicInfo.verifyDate);
            holder.setText(R.id.m_tv_item_mine_travel_count, scenicInfo.verifyOrExplainStr);
            holder.setText(R.id.m_tv_item_mine_travel_dis, scenicInfo.saved);
        }
    }
}
