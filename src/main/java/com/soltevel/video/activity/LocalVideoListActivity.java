/*
 * Lists the device's videos in a four-column grid with thumbnail and duration. It opens
 * EditVideoActivity for a tapped video only when its length is within 5–180 seconds. loadData
 * queries VideoLibrary on a background thread and posts the result to the UI thread, where it
 * replaces the adapter data and switches the LoadSir state to success.
 */
package com.soltevel.video.activity;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.frame.BaseActivity;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.GridSpacingItemDecoration;
import com.soltevel.video.R;
import com.soltevel.video.cache.VideoEntry;
import com.soltevel.video.cache.VideoLibrary;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * 限制视频时长5S~3分钟(180s)
 */
@LoadSirConfig(useLoadSir = true)
public class LocalVideoListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LocalVideoAdapter adapter;

    private static final int MIN_DURATION_SECONDS = 5;
    private static final int MAX_DURATION_SECONDS = 180;
    private static final int MAX_FILE_SIZE = 100 * 1024 * 1024;

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_local_video);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        GridSpacingItemDecoration spacingItemDecoration = new GridSpacingItemDecoration(DensityUtil.dp2px(1f));
        recyclerView.removeItemDecoration(spacingItemDecoration);
        recyclerView.addItemDecoration(spacingItemDecoration);
        adapter = new LocalVideoAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            VideoEntry entry = this.adapter.getItem(position);
            if (entry != null) {
                long duration = entry.duration;
                // duration is in milliseconds, so 5,000 to 180,000 passes; 4,999 or 180,001 shows
                // the rule toast instead of opening the editor.
                if (duration < 1000 * MIN_DURATION_SECONDS || duration > 1000 * MAX_DURATION_SECONDS) {
                    showToast("您选择的视频不符合上传规则，上传的视频需在" + MIN_DURATION_SECONDS + "S~" + MAX_DURATION_SECONDS + "S内");
                } else {
                    EditVideoActivity.launch(this, entry.path);
                }
            } else {
                showToast("视频文件不存在");
            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.v_activity_v_local_video_list;
    }

    @Override
    protected String getPageTitle() {
        return "所有视频";
    }

    @Override
    public void loadData() {
        super.loadData();
        // The library query runs off the main thread; adapter and loadService are touched only
        // inside runOnUiThread.
        new Thread(() -> {
            VideoLibrary videoLibrary = new VideoLibrary(this);
            List<VideoEntry> videoList = videoLibrary.getAllVideos();
            runOnUiThread(() -> {
                // An empty or null list still reaches setNewData and showSuccess, after a toast
                // saying there are no local videos.
                if (videoList == null || videoList.isEmpty()) {
                    showToast("本地竟然没有视频~");
                }
                adapter.setNewData(videoList);
                loadService.showSuccess();
            });
        }).start();
    }

    private static class LocalVideoAdapter extends BaseQuickAdapter<VideoEntry, BaseViewHolder> {
        private int itemSize;

        public LocalVideoAdapter(@Nullable List<VideoEntry> data) {
            super(R.layout.v_item_local_video, data);
            // Three 1-dp gaps separate four columns; e.g. a 1080-px screen at density 3 gives
            // (1080 − 9) / 4 = 267 px per square cell, truncated to an integer.
            itemSize = (ScreenUtil.getScreenWidth() - DensityUtil.dp2px(3f)) / 4;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, VideoEntry item) {

            // Builds a time label with each part padded to two digits and an hour part only when
            // it is non-zero: 3,725,000 ms → 3725 s → "01:02:05", while 95,000 ms → "01:35".
            long totalSeconds = item.duration / 1000;
            String min = String.valueOf((totalSeconds % 3600) / 60);
            String sec = String.valueOf(totalSeconds % 60);
            String hour = "";
            // Hours are taken modulo a day, so whole days are dropped from the label.
            long hourValue = totalSeconds % 86400 / 3600;
            if (hourValue > 0) {
                hour = String.valueOf(hourValue);
                if (hour.length() < 2) {
                    hour = "0" + hour;
                }
                hour = hour + ":";
            }
            if (min.length() < 2) {
                min = "0" + min;
            }
            if (sec.length() < 2) {
                sec = "0" + sec;
            }
            helper.setText(R.id.v_tv_local_video_duration, hour + min + ":" + sec);
            ImageView iv = helper.getView(R.id.v_iv_local_video);
            // Glide loads the video file itself, through a file Uri, into the thumbnail view.
            Glide.with(mContext).load(Uri.fromFile(new File(item.path))).into(iv);
            ViewGroup.LayoutParams params = helper.<RelativeLayout>getView(R.id.v_rl_local_video).getLayoutParams();
            // The cell container is made square at itemSize by changing its existing layout params
            // in place.
            params.width = params.height = itemSize;
        }
    }
}
