/*
 * Shows a horizontal ranked list of scenic spots with a fixed title, a "more" link, a trailing
 * footer and a refresh action. Data arrives in one of two ways. setData hands in a list and hides
 * the whole view when it is null or empty. The change button fetches the rank list and pushes the
 * result straight into the inner HorRecyclerView. All constructors funnel into the three-argument
 * one, which runs initView, so recyclerView and adapter exist before any setData call. Clicks on
 * items, the "more" link and the footer open activities, and item and "more" clicks also log a
 * tracking event.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.DensityUtil;
import com.robot.common.view.HorRecyclerView;
import com.robot.common.view.ScreenRatioRoundedImageView;
import com.robot.module_main.HotScenicActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;

import java.util.List;

public class HotScenicView extends LinearLayout {
    private HotScenicAdapter adapter;
    private HorRecyclerView<ScenicInfo> recyclerView;
    private View footerView;

    public HotScenicView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Fetches a fresh rank list. The result replaces the list contents but, unlike setData, leaves
     * this view's visibility as it is.
     */
    private void getRankList() {
        ApiManager.getService().getRankList().enqueue(new ResultCallback<BaseResponse<List<ScenicInfo>>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse resp) {
                super.handleResponse(resp);
                // After the base handling, any response that is not a success clears the list to
                // null, so old items do not stay on screen after a failed refresh.
                if (!resp.isSuccessWithNoData()) {
                    recyclerView.setData(null);
                }
            }

            @Override
            public void onData(@NonNull BaseResponse<List<ScenicInfo>> response) {
                List<ScenicInfo> data = response.data;
                recyclerView.setData(data);
            }
        });
    }

    public void setData(List<ScenicInfo> data) {
        // Example: an empty list sets GONE, while a list of one item sets VISIBLE; either way the
        // list is passed on to the inner view.
        setVisibility(data != null && !data.isEmpty() ? VISIBLE : GONE);
        recyclerView.setData(data);
    }

    public HotScenicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.m_layout_hot_scenic, this);
        recyclerView = findViewById(R.id.m_rv_hot_scenic_hor);

        findViewById(R.id.m_tv_change_scenic).setOnClickListener(v -> {
            getRankList();
        });

        findViewById(R.id.m_tv_scenic_more).setOnClickListener((v) -> {
            getContext().startActivity(new Intent(getContext(), HotScenicActivity.class));
            AddressTracker.getInstance().logEvent(LogParam.T.Scenic_index, LogParam.CT.HotScenes_click, null, LogParam.MN.hotScenes, LogParam.Pg.scenic);
        });
        ((TextView) findViewById(R.id.m_tv_scenic_more_title)).setText("网红爆点");

        adapter = new HotScenicAdapter();
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The lambda parameter named adapter shadows the field, so the field is read
            // explicitly. The size check skips any position past the end of the data.
            List<ScenicInfo> data = this.adapter.getData();
            if (data.size() > position) {
                ScenicInfo scenicInfo = data.get(position);
                ScenicDetailActivity.openDetail(getContext(), scenicInfo);
                AddressTracker.getInstance().logEvent(LogParam.T.Scenic_index, LogParam.CT.HotScenes_click, scenicInfo.scenicId, LogParam.MN.hotScenes, LogParam.Pg.scenic);
            }
        });
        recyclerView.setAdapter(adapter);

        // Inflated without a parent so the adapter can place it in its own footer container. Its
        // click opens the same list activity as the "more" link, without logging.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.m_hot_scenic_footer_more, null);
        footerView.setOnClickListener((v) -> getContext().startActivity(new Intent(getContext(), HotScenicActivity.class)));
        adapter.setFooterView(footerView);

        // The parent is the container the adapter put the footer into during setFooterView, so
        // this lookup must come after that call. The container stacks its content vertically,
        // centred, with 4dp pulled in on the left and footerMarginR on the right. It wraps its
        // width and fills the row height.
        LinearLayout more = (LinearLayout) footerView.getParent();
        more.setOrientation(LinearLayout.VERTICAL);
        more.setGravity(Gravity.CENTER);
        footerMarginR = DensityUtil.dp2px(10.0F);

        more.setPadding(-DensityUtil.dp2px(4.0F), 0,  footerMarginR, 0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) more.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Right padding of the footer container in pixels (10dp converted); it is only set and read
     * inside initView.
     */
    private int footerMarginR;

    public HotScenicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private class HotScenicAdapter extends BaseQuickAdapter<ScenicInfo, BaseViewHolder> {

        HotScenicAdapter() {
            super(R.layout.m_item_home_hot_scenic);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, ScenicInfo info) {
            ScreenRatioRoundedImageView icon = holder.getView(R.id.m_iv_item_vip_qy_icon);
            GlideUtil.load4Scenic(info.img, icon);
            holder.setText(R.id.m_iv_item_vip_scenic_name, info.sname);
            holder.setText(R.id.m_iv_item_hot_scenic_mark_num, info.getHotValue());
            // Self-sale items show no prefix and their currentPriceDescribe. Other items show the
            // member label and discountsMember.
            holder.setText(R.id.m_tv_item_jq_vip_price_temp, info.isSelfSale() ? "" : "会员");
            holder.setText(R.id.m_tv_item_jq_vip_price, info.isSelfSale() ? info.currentPriceDescribe : info.discountsMember);
            holder.setText(R.id.m_tv_item_jq_vip_price_origin, "原价:" + info.price);
            // The adapter position doubles as the rank. Positions 0, 1 and 2 show "NO.1" to "NO.3"
            // (position 2 gives "NO.3"), and later items hide the badge.
            int ranking = holder.getAdapterPosition();
            recyclerView.setItemMargins(holder.itemView, ranking, DensityUtil.dp2px(13.0F));
            TextView levelView = holder.getView(R.id.m_tv_item_jq_level);
            if (ranking < 3) {
                levelView.setText("NO." + (ranking + 1));
                levelView.setVisibility(VISIBLE);
            } else {
                levelView.setVisibility(GONE);
            }

            // 最佳图片显示尺寸
            LinearLayout itemRoot = (LinearLayout) icon.getParent().getParent();
            // The icon's grandparent is the item root. Its width is set to the value the image
            // view reports from getViewW, so the card matches the image.
            ViewGroup.LayoutParams layoutParams = itemRoot.getLayoutParams();
            layoutParams.width = icon.getViewW();
        }
    }
}
