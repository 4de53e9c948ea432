/*
 * Builds, in code, a footer shown under search results: a no-more-data row, a bold title and a
 * horizontal list of recommended scenic spots, stacked vertically. showRecommend(true) shows the
 * row and requests recommendations for the current province and city. The response then decides
 * whether the row and list show, and sets the title, falling back to fixed text. A failed request
 * clears the list and hides the title. Tapping a recommendation opens its detail page.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.Location;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseApp;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.SearchRecommResp;
import com.robot.common.view.BoldTextView;
import com.robot.common.view.HorRecyclerView;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;

import java.util.List;

public class ScenicSearchFooterView extends LinearLayout {

    private View noMoreView;
    private HorRecyclerView<ScenicInfo> recommendView;
    private BoldTextView titleView;
    private View tipsView;

    public ScenicSearchFooterView(Context context) {
        this(context, null);
    }


    public ScenicSearchFooterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // One value, the list side margin in pixels, is reused for this view's top and bottom
        // padding, the title's left and bottom padding, and the item margins.
        int margin = (int) getResources().getDimension(R.dimen.list_lr_margin);
        setPadding(0, margin, 0, margin);
        setOrientation(VERTICAL);
        // Inflated without a parent and added later as the first child, in the order row, title,
        // list.
        noMoreView= inflate(getContext(), R.layout.footer_no_more_data_search, null);
        tipsView = noMoreView.findViewById(R.id.tv_search_footer_tips);

        titleView = new BoldTextView(getContext());
        titleView.setTextSize(18);
        titleView.setTextColor(0xFF222627);
        titleView.setPadding(margin, 0, 0, margin);

        recommendView = new HorRecyclerView<>(getContext());
        // The recommendation list starts as GONE and shows once recommendations come back.
        recommendView.setVisibility(GONE);
        recommendView.bindAdapter(R.layout.m_item_search_footer, (helper, item) -> {
            // Passes the item view, its layout position and the side margin to the list's
            // setItemMargins; the dimension is read again on each bind.
            recommendView.setItemMargins(helper.itemView, helper.getLayoutPosition(), (int) getResources().getDimension(R.dimen.list_lr_margin));
            RoundedImageView icon = helper.getView(R.id.m_iv_item_scenic_img);
            GlideUtil.load(item.img, icon);
            helper.setText(R.id.m_tv_item_jq_level, item.getHotValue());
            helper.setText(R.id.m_tv_item_jq_name, item.sname);
            helper.setText(R.id.m_tv_item_jq_vip_price, item.discountsMember);
            helper.setText(R.id.m_tv_item_jq_vip_price_origin, "原价:" + item.price);
        }, (adapter, view, position) -> {
            // Reads the list's current data and checks the position against its size before
            // opening details.
            List<ScenicInfo> data = recommendView.getData();
            if (data != null && data.size() > position) {
                ScenicInfo info = data.get(position);
                ScenicDetailActivity.openDetail(getContext(), info);
            }
        });

        addView(noMoreView);
        addView(titleView);
        addView(recommendView);
    }

    public ScenicSearchFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void showRecommend(boolean show) {
        // Passing false only hides the no-more row. The title and list keep whatever state they
        // had, and no request is made.
        noMoreView.setVisibility(show ? VISIBLE : GONE);

        if (!show) {
            return;
        }

        // The recommendation request is keyed by the province and city of the app's stored
        // location.
        Location location = BaseApp.getInstance().getLocation();
        ApiManager.getService().getSearchRecommend(location.getProvince(), location.getCity()).enqueue(new ResultCallback<BaseResponse<SearchRecommResp>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse resp) {
                // Any non-success clears the list and hides the title. Nothing in this class makes
                // the title visible again afterward.
                if (!resp.isSuccessWithNoData()) {
                    recommendView.setData(null);
                    hideTitle();
                }
            }

            @Override
            public void onData(@NonNull BaseResponse<SearchRecommResp> response) {
                SearchRecommResp searchRecommResp = response.data;
                // recommendList may be null; the check below treats that the same as an empty
                // list.
                List<ScenicInfo> list = searchRecommResp.recommendList;
                recommendView.setData(list);
                // The no-more-data row and the list follow whether any recommendations came back,
                // overriding the visibility set at the start of showRecommend.
                if (list == null || list.isEmpty()) {
                    noMoreView.setVisibility(GONE);
                    recommendView.setVisibility(GONE);
                } else {
                    noMoreView.setVisibility(VISIBLE);
                    recommendView.setVisibility(VISIBLE);
                }
                String title = searchRecommResp.title;
                // A null or empty title falls back to the fixed default text.
                titleView.setText(TextUtils.isEmpty(title) ? "周边必玩" : title);
            }
        });
    }

    public void hideTitle() {
        titleView.setVisibility(GONE);
    }
}
