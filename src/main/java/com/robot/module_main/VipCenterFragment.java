/*
 * Shows the member center's recommended scenic spots as a two-column grid and opens a spot's
 * detail page when a cell is tapped. initView builds the grid and binds an empty adapter. Each
 * showLoading call then requests the recommendation list, fills the adapter from the response and
 * tells the host activity to end its refresh. The host activity is captured in onAttach and is
 * used both for navigation and for finishing the refresh.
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

import java.util.List;

import retrofit2.Call;

public class VipCenterFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ExcellentScenicAdapter adapter;
    /**
     * Set in onAttach. The response callbacks check it for null before ending the refresh.
     */
    private VipCenterActivity vipCenterActivity;

    public static VipCenterFragment newInstance() {
        return new VipCenterFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_fragment_vip_center2;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException under any other host, so this fragment can only be
        // attached to a VipCenterActivity.
        vipCenterActivity = (VipCenterActivity) context;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        recyclerView = root.findViewById(R.id.m_rv_vip_center2);
        int spanCount = 2;
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(manager);
        // Puts 8dp of spacing between grid cells, converted to pixels for the current screen
        // density.
        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(DensityUtil.dp2px(8.0F));
        recyclerView.addItemDecoration(itemDecoration);
        // Starts with no data; the grid is filled only when the request in showLoading returns.
        adapter = new ExcellentScenicAdapter(null);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // getData() is the adapter's current list, so the position indexes the same ScenicInfo
            // that was drawn in that cell.
            ScenicInfo itemInfo = (ScenicInfo) adapter.getData().get(position);
            ScenicDetailActivity.openDetail(vipCenterActivity, itemInfo);
        });
        adapter.bindToRecyclerView(recyclerView);
    }

    @Override
    public void showLoading(boolean showLoading) {
        super.showLoading(showLoading);
        // Besides the base loading behaviour, every showLoading call sends a new recommendation
        // request and adds the call to the base class's requestCalls list.
        Call<BaseResponse<GoodRecommResp>> call = ApiManager.getService().getGoodRecommend();
        requestCalls.add(call);
        call.enqueue(new ResultCallback<BaseResponse<GoodRecommResp>>() {
            @Override
            public void onData(@NonNull BaseResponse<GoodRecommResp> response) {
                GoodRecommResp data = response.data;
                List<ScenicInfo> goodScenicDtoList = data.goodScenicDtoList;
                // setNewData replaces the whole list, so a repeated load shows only the latest
                // result instead of appending to it.
                adapter.setNewData(goodScenicDtoList);
                if (vipCenterActivity != null) {
                    vipCenterActivity.finishRefresh();
                }
            }

            @Override
            public void handleResponse(@NonNull BaseResponse serverResponse) {
                super.handleResponse(serverResponse);
                // A response that succeeded but carries no data keeps the current list; any other
                // outcome handled here empties the grid.
                if (!serverResponse.isSuccessWithNoData()) {
                    adapter.setNewData(null);
                }
                // The host's refresh is ended on this path too, so the refresh state stops whether
                // or not data arrived.
                if (vipCenterActivity != null) {
                    vipCenterActivity.finishRefresh();
                }
            }
        });
    }

    /**
     * Binds one ScenicInfo to a grid cell: a rounded image, the name, the original price, and the
     * member price and discount fields.
     */
    private class ExcellentScenicAdapter extends BaseQuickAdapter<ScenicInfo, BaseViewHolder> {

        ExcellentScenicAdapter(@Nullable List<ScenicInfo> data) {
            super(R.layout.m_item_vip_excellent_scenic, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, ScenicInfo item) {
            RoundedImageView picView = helper.getView(R.id.m_iv_item_vip_qy_icon);
            // The corner radius is read from a dimension resource on every bind, so all cells
            // share the same rounding.
            picView.setCornerRadius(getResources().getDimension(R.dimen.scenic_pic_radius));
            GlideUtil.loadNoPlaceholder(item.img, picView);
            helper.setText(R.id.m_iv_item_vip_scenic_name, item.sname);
            TextView oldPrice = helper.getView(R.id.m_iv_item_vip_origin);
            // Prefixes the original price with a fixed label; for example, a price of "120" shows
            // as "原价：120".
            oldPrice.setText(String.format("原价：%s", item.price));
            helper.setText(R.id.m_iv_item_vip_fee, item.discountsMember);
            helper.setText(R.id.m_iv_item_vip_dis, item.discounts);
        }
    }
}
