/*
 * Binds video search results to grid cells: the cover, the author's avatar with a placeholder, the
 * title, the author's name and a single location line.
 */
package com.soltevel.video.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.entity.VideoNoteInfo;
import com.robot.common.glide.GlideUtil;
import com.soltevel.video.R;

import java.util.List;

public class VideoSearchAdapter extends BaseQuickAdapter<VideoNoteInfo, BaseViewHolder> {

    public VideoSearchAdapter(@Nullable List<VideoNoteInfo> data) {
        super(R.layout.v_item_video_search_result, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VideoNoteInfo item) {
        RoundedImageView coverView = helper.getView(R.id.m_iv_item_video_cover);
        RoundedImageView userIcon = helper.getView(R.id.v_iv_item_video_usr_icon);
        GlideUtil.loadNoPlaceholder(item.coverUrl, coverView);
        GlideUtil.loadWithPlaceholder(item.avatar, userIcon, R.mipmap.ic_mine_logined);
        helper.setText(R.id.v_tv_item_video_search_title, item.shareMsg);
        // A missing account name shows as an empty string rather than a stale value from a
        // recycled cell.
        String accountName = item.accountName != null ? item.accountName.val : "";
        helper.setText(R.id.v_tv_item_video_usr_id, accountName);
        // City takes precedence over scenic name. With this library's setGone, true means visible,
        // so the location line is hidden only when both are empty.
        helper.setText(R.id.v_tv_item_video_address, TextUtils.isEmpty(item.city) ? item.scenicName : item.city);
        helper.setGone(R.id.v_tv_item_video_address, !TextUtils.isEmpty(item.city) || !TextUtils.isEmpty(item.scenicName));
    }
}
