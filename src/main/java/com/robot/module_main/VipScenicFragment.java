/*
 * Shows recommended scenic spots twice from one request: a horizontal list and a two-column grid
 * bound with the same item layout and fields. showLoading fetches the recommendation, registers
 * the call in requestCalls, fills both lists from goodScenicDtoList, and tells the host
 * VipCenterActivity to end its pull-to-refresh. Tapping an item in either list opens
 * ScenicDetailActivity for that spot. The host reference comes from onAttach, so the fragment must
 * be attached to a VipCenterActivity.
 */
package com.robot.module_main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.frame.BaseFragment;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.GoodRecommResp;
import com.robot.common.utils.DensityUtil;
import com.robot.common.view.GridSpacingItemDecoration;
import com.robot.common.view.HorRecyclerView;

import java.util.List;

import retrofit2.Call;

public class VipScenicFragment extends BaseFragment {

    private HorRecyclerView<ScenicInfo> scenicHorList;
    private RecyclerView scenicRecycler;
    private ScenicGridAdapter scenicAdapter;
    /**
     * Set in onAttach; the null checks in the callbacks guard calls to finishRefresh.
     */
    private VipCenterActivity vipActivity;

    public static VipScenicFragment newInstance() {
        return new VipScenicFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_fragment_vip_center1;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if any other context hosts this fragment.
        vipActivity = (VipCenterActivity) context;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        scenicHorList = view.findViewById(R.id.m_rv_vip_center1_hor);
        scenicRecycler = view.findViewById(R.id.m_rv_vip_center1);
        scenicHorList.bindAdapter(R.layout.m_item_vip_excellent_scenic, (holder, scenicInfo) -> {
            // Margins come from list_lr_margin and depend on the position, so they are applied on
            // every bind rather than once per view.
            scenicHorList.setItemMargins(holder.itemView, holder.getLayoutPosition(), (int) (getResources().getDimension(R.dimen.list_lr_margin)));
            RoundedImageView icon = holder.getView(R.id.m_iv_item_vip_qy_icon);
            icon.setCornerRadius(getResources().getDimension(R.dimen.scenic_pic_radius));
            GlideUtil.loadNoPlaceholder(scenicInfo.img, icon);
            holder.setText(R.id.m_iv_item_vip_scenic_name, scenicInfo.sname);
            TextView textView = holder.getView(R.id.m_iv_item_vip_origin);
            // The price is formatted into the original-price label with %s, so a null price prints
            // as "null".
            textView.setText(String.format("原价：%s", scenicInfo.price));
            holder.setText(R.id.m_iv_item_vip_fee, scenicInfo.discountsMember);
            holder.setText(R.id.m_iv_item_vip_dis, scenicInfo.discounts);

        }, (adapter, view1, position) -> {
            List<ScenicInfo> data = scenicHorList.getData();
            ScenicInfo scenicInfo;
            // Guards against a null list and a position beyond the data before opening the detail.
            if (data != null && data.size() > position) {
                scenicInfo = data.get(position);
                ScenicDetailActivity.openDetail(vipActivity, scenicInfo);
            }
        });

        // Two columns; the spacing below is 8 dp converted to pixels.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        scenicRecycler.setLayoutManager(gridLayoutManager);

        GridSpacingItemDecoration decor = new GridSpacingItemDecoration(DensityUtil.dp2px(8.0F));
        scenicRecycler.addItemDecoration(decor);

        scenicAdapter = new ScenicGridAdapter(null);
        // Reads the item straight from the adapter data at the clicked position.
        scenicAdapter.setOnItemClickListener((adapter, view1, position) -> {
            ScenicInfo scenic = scenicAdapter.getData().get(position);
            ScenicDetailActivity.openDetail(vipActivity, scenic);
        });
        scenicAdapter.bindToRecyclerView(scenicRecycler);

    }


    @Override
    public void showLoading(boolean isReload) {
        super.showLoading(isReload);

        // Unlike the paged fragments, this request takes no page number; each call reloads the
        // whole recommendation.
        Call<BaseResponse<GoodRecommResp>> goodRecommend = ApiManager.getService().getGoodRecommend();
        requestCalls.add(goodRecommend);
        goodRecommend.enqueue(new ResultCallback<BaseResponse<GoodRecommResp>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                super.handleResponse(response);

                // Both lists are cleared whenever the response is not the success-with-no-data
                // case, and the host's refresh is finished on this path too.
                if (!response.isSuccessWithNoData()) {
                    scenicHorList.setData(null);
                    scenicAdapter.setNewData(null);
                }
                if (vipActivity != null) {
                    vipActivity.finishRefresh();
                }
            }

            @Override
            public void onData(@NonNull BaseResponse<GoodRecommResp> data) {
                GoodRecommResp recommResp = data.data;
                List<ScenicInfo> goodScenicDtoList = recommResp.goodScenicDtoList;
                // The same goodScenicDtoList is passed to both the horizontal list and the grid.
                scenicHorList.setData(goodScenicDtoList);
                scenicAdapter.setNewData(goodScenicDtoList);
                if (vipActivity != null) {
                    vipActivity.finishRefresh();
                }
            }
        });
    }

    /**
     * Binds the same layout and fields as the horizontal list's binder, without the per-position
     * margins.
     */
    private class ScenicGridAdapter extends BaseQuickAdapter<ScenicInfo, BaseViewHolder> {

        ScenicGridAdapter(@Nullable List<ScenicInfo> data) {
            super(R.layout.m_item_vip_excellent_scenic, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, ScenicInfo scenicInfo) {
            RoundedImageView icon = holder.getView(R.id.m_iv_item_vip_qy_icon);
            icon.setCornerRadius(getResources().getDimension(R.dimen.scenic_pic_radius));
            GlideUtil.loadNoPlaceholder(scenicInfo.img, icon);
            holder.setText(R.id.m_iv_item_vip_scenic_name, scenicInfo.sname);
            TextView textView = holder.getView(R.id.m_iv_item_vip_origin);
            textView.setText(String.format("原价：%s", scenicInfo.price));
            holder.setText(R.id.m_iv_item_vip_fee, scenicInfo.discountsMember);
            holder.setText(R.id.m_iv_item_vip_dis, scenicInfo.discounts);

        }
    }
}
