/*
 * Renders address search results with a separate layout for each of four item kinds. The
 * constructor maps each kind to its layout. convert then fills the views according to the row's
 * view type, which BaseMultiItemQuickAdapter takes from each VideoAddress.
 */
package com.soltevel.video.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.entity.VideoAddress;
import com.soltevel.video.R;

import java.util.List;

/**
 * Each address type has its own row layout.
 */
public class AddressSearchAdapter extends BaseMultiItemQuickAdapter<VideoAddress, BaseViewHolder> {

    public AddressSearchAdapter(List<VideoAddress> data) {
        super(data);
        addItemType(VideoAddress.TYPE_ADDRESS, R.layout.v_item_search_type_address);
        addItemType(VideoAddress.TYPE_SCENIC, R.layout.v_item_search_type_scenic);
        addItemType(VideoAddress.TYPE_NOTE, R.layout.v_item_search_type_note);
        addItemType(VideoAddress.TYPE_NO_LOCATION, R.layout.v_item_search_type_address_no_permission);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VideoAddress item) {
        switch (helper.getItemViewType()) {
            case VideoAddress.TYPE_ADDRESS:
                // An empty city shows the province alone; otherwise the row reads city•province,
                // for example "杭州•浙江".
                if (TextUtils.isEmpty(item.city)) {
                    helper.setText(R.id.m_item_tv_address, item.province);
                } else {
                    String text = item.city + "•" + item.province;
                    helper.setText(R.id.m_item_tv_address, text);
                }
                break;
            case VideoAddress.TYPE_SCENIC:
                helper.setText(R.id.m_item_tv_address, item.scenicName);
                helper.setText(R.id.m_item_tv_address_detail, item.scenicAddr);
                // With this library's setGone, true means visible. The name block and the detail
                // line each show only when their text is non-empty.
                helper.setGone(R.id.m_item_ll_address, !TextUtils.isEmpty(item.scenicName));
                helper.setGone(R.id.m_item_tv_address_detail, !TextUtils.isEmpty(item.scenicAddr));
                break;
            case VideoAddress.TYPE_NOTE:
                helper.setText(R.id.m_item_tv_address, item.shareMsg);
                break;
            case VideoAddress.TYPE_NO_LOCATION:
                // Taps on the locate button go to the adapter's item-child click listener, not to
                // the row click listener.
                helper.addOnClickListener(R.id.v_item_tv_address_to_location);
                break;
            // Unknown types get their layout but no data.
            default:
                break;
        }
    }
}
