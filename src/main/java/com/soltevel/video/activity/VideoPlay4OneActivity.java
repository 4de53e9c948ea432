/*
 * Plays one video note full screen. start() rejects null, deleted or URL-less notes and passes the
 * note as a Parcelable extra. initView loads that note into the player, plays from index 0 and
 * toasts its status text, keeping the screen on. Pause, resume and destroy are forwarded to the
 * player.
 */
package com.soltevel.video.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.robot.common.annotation.ActivityConfig;
import com.robot.common.entity.VideoNoteInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.utils.ToastUtils;
import com.soltevel.video.R;
import com.soltevel.video.view.VerticalVideoPlayView;

@ActivityConfig(isNeedTitle = false)
public class VideoPlay4OneActivity extends BaseActivity {

    private VerticalVideoPlayView videoView;
    private VideoNoteInfo videoNoteInfo;

    public static void start(@NonNull Context context, VideoNoteInfo videoNoteInfo) {
        // Invalid notes return silently, so callers can pass any adapter item without checks.
        if (videoNoteInfo == null || videoNoteInfo.showStatus == VideoNoteInfo.STATUS_DELETE || TextUtils.isEmpty(videoNoteInfo.materialUrl)) {
            return;
        }
        Intent intent = new Intent(context, VideoPlay4OneActivity.class);
        // This key must match the one read in initView.
        intent.putExtra("videoNoteInfo", videoNoteInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v_activity_video_publish_preview_activity;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected void initView() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setFloatViewVisible(false);

        videoNoteInfo = getIntent().getParcelableExtra("videoNoteInfo");
        videoView = findViewById(R.id.video_view);
        videoView.setOneVideo(videoNoteInfo);
        videoView.playVideoAt(0);
        ToastUtils.show(videoNoteInfo.getVideoStatusText());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released after the activity's own teardown, on every destroy.
        videoView.releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resumePlayback();
    }
}
