/*
 * Binds each of the user's own video notes to a row: cover, title, upload time, a composed
 * location line, a "more" button that reports child clicks, and an icon that depends on deletion
 * status.
 */
package com.soltevel.video.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.entity.VideoNoteInfo;
import com.robot.common.glide.GlideUtil;
import com.soltevel.video.R;

import java.util.List;

public class MineVideoAdapter extends BaseQuickAdapter<VideoNoteInfo, BaseViewHolder> {

    public MineVideoAdapter(@Nullable List<VideoNoteInfo> data) {super(R.layout.v_item_mine_video, data);}

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VideoNoteInfo entity) {
        // 视频封面
        ImageView coverView = helper.getView(R.id.v_iv_item_mine_video_cover);
        GlideUtil.loadNoPlaceholder(entity.coverUrl, coverView);
        // 标题
        helper.setText(R.id.v_tv_item_video_title, entity.shareMsg);
        // 上传时间
        helper.setText(R.id.v_tv_item_video_time, entity.uploadTime);

        String address;
        // With both city and scenic name, the text is "city·scenic". With only one, that one
        // alone; with neither, null. For example, city "杭州" with an empty scenic name gives "杭州".
        if (!TextUtils.isEmpty(entity.city) && !TextUtils.isEmpty(entity.scenicName)) {
            address = entity.city + "·" + entity.scenicName;
        } else {
            address = !TextUtils.isEmpty(entity.city) ? entity.city : null;
            if (!TextUtils.isEmpty(entity.scenicName)) {
                address = entity.scenicName;
            }
        }
        // 位置
        helper.setText(R.id.v_tv_item_video_address, address);
        // 更多
        helper.addOnClickListener(R.id.v_tv_item_mine_video_operate);
        // 如果视频已经删除，那么就不展示小图标
        helper.setGone(R.id.v_ll_item_mine_video_has_delete, entity.showStatus == VideoNoteInfo.STATUS_DELETE);
        // With this library's setGone, true means visible. The deleted badge shows only for
        // STATUS_DELETE and the play icon for every other status, so exactly one of them appears.
        helper.setGone(R.id.v_iv_item_mine_video_play, entity.showStatus != VideoNoteInfo.STATUS_DELETE);
    }
}
