/*
 * Previews one video file in a loop on a TextureView sized to the video's aspect ratio, then
 * either hands the file to PublishVideoActivity or discards it. launch checks the path and passes
 * it as the videoPath extra; initView reads it, wires the buttons and sizes the view. Playback
 * begins once the surface texture is available. onPause releases the player and onResume builds a
 * fresh one on the kept surfaceTexture.
 */
package com.soltevel.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.manager.ActivityStack;
import com.robot.common.utils.BitmapUtil;
import com.robot.common.utils.ToastUtils;
import com.soltevel.video.R;
import com.soltevel.video.camera.ImageUtils;

import java.io.File;

public class EditVideoActivity extends BaseActivity {

    private MediaPlayer mediaPlayer;
    private String videoPath;
    private TextureView textureView;
    private MediaInfo mediaInfo;
    private SurfaceTexture surfaceTexture;
    private int screenWidth;

    /**
     * Stops playback before leaving. For a non-empty path it closes any open
     * LocalVideoListActivity screens and opens publishing; otherwise it shows an edit-failed toast
     * and stays.
     */
    private void onPublishClicked() {
        mediaPlayer.stop();
        if (!TextUtils.isEmpty(videoPath)) {
            ActivityStack.getInstance().finishActivitiesOf(LocalVideoListActivity.class);
            PublishVideoActivity.startWithVideo(this, videoPath);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "视频编辑失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        textureView = findViewById(R.id.textureView);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceTexture = surface;
                startPreview(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning false means the view does not release the SurfaceTexture, so the
                // instance kept in surfaceTexture can be reused by onResume.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        findViewById(R.id.v_iv_record_ok).setOnClickListener(v -> onPublishClicked());
        findViewById(R.id.v_iv_record_cancel).setOnClickListener(v -> {
            // The parent directory is deleted only when the path contains
            // LanSongFileUtil.DEFAULT_DIR, so videos picked from elsewhere are left in place.
            if (videoPath != null && videoPath.contains(LanSongFileUtil.DEFAULT_DIR)) {
                BitmapUtil.deleteFile(new File(videoPath).getParentFile());
            }
            finish();
        });
    }

    /**
     * 根据当前视频的宽高比例设置textureView的宽高
     */
    private void adjustTextureAspect() {
        mediaInfo = new MediaInfo(videoPath);
        mediaInfo.prepare();
        float vw = mediaInfo.getWidth();
        float vh = mediaInfo.getHeight();
        // Worked example: a 1920×1080 video gives vRatio 1.78, so on a 1080-px-wide screen the
        // view becomes 1080×607; a 1080×1920 video gives 1080×1920.
        float vRatio = 1f * vw / vh;

        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        params.width = screenWidth;
        params.height = (int) (params.width / vRatio);
        textureView.setLayoutParams(params);
    }

    @Override
    protected void initView() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is set here directly, while getLayoutId returns 0.
        setContentView(R.layout.v_activity_edit_video);
        screenWidth = ImageUtils.getScreenWidth(this);
        videoPath = getIntent().getStringExtra("videoPath");
        initViews();
        adjustTextureAspect();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
           mediaPlayer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null player means the first surface callback already ran, so the stored texture
        // exists. The first start comes from onSurfaceTextureAvailable instead.
        if (mediaPlayer != null) {
            startPreview(surfaceTexture);
            adjustTextureAspect();
        }
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    public static void launch(@NonNull Context cxt, String videoPath) {
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            ToastUtils.show("视频文件不存在");
            return;
        }
        Intent intent = new Intent(cxt, EditVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        cxt.startActivity(intent);
    }


    //开始播放预览
    private void startPreview(SurfaceTexture surface) {
        try {
            // A new player is created on each call. Failures from setDataSource or setSurface are
            // only printed, which leaves the preview blank.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.setSurface(new Surface(surface));
            mediaPlayer.setLooping(true);
            // prepareAsync returns at once, and playback starts in this listener when preparation
            // finishes.
            mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
