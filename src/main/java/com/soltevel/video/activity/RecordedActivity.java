/*
 * Records a video in segments from the camera preview, then joins the segments into one MP4 and
 * opens the editor on it. Permission checks gate startCamera, which starts the preview; the
 * progress view's start, pause and finish callbacks drive startRecording, stopRecording and
 * exportRecordedVideo. While recordingActive is set, each preview frame goes to the encoder's
 * frame callback, and a 100 ms timer advances elapsedMillis, the countdown text and the progress
 * bar. Each stop appends the segment's H.264 and PCM paths to lists that the export concatenates,
 * encodes and muxes on a background thread; resetRecordingState clears them.
 */
package com.soltevel.video.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.libyuv.LibyuvUtil;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseActivity;
import com.robot.common.manager.ActivityStack;
import com.robot.common.manager.ThreadPoolManager;
import com.soltevel.video.R;
import com.soltevel.video.cache.VideoLibrary;
import com.soltevel.video.camera.CameraController;
import com.soltevel.video.camera.ImageUtils;
import com.soltevel.video.camera.VideoCompressor;
import com.soltevel.video.camera.VideoEncoder;
import com.soltevel.video.view.RecordProgressView;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@ActivityConfig(isNeedTitle = false)
public class RecordedActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final int REQUEST_STORAGE_PERMISSION = 2;
    /**
     * 1000 * 60 * 3 is 180000 ms; progress values are elapsed milliseconds divided by this, so
     * they run from 0 to 1.
     */
    public static final float MAX_RECORD_DURATION_MS = 1000 * 60 * 3;// 视频最大录制时长
    public static final float MIN_RECORD_DURATION_MS = 5000;// 视频最小录制时长

    private SurfaceView surfaceView;
    private RecordProgressView progressView;
    private TextView hintView;
    private TextView countdownView;
    private LinearLayout permissionLayout;
    private TextView cameraPermissionText;
    private TextView micPermissionText;
    private View cameraPermissionIcon;
    private View micPermissionIcon;
    private ImageView localVideoThumbnail;

    // 录制视频部分
    private VideoEncoder recorder;
    /**
     * Paths of the segment being recorded now, set on the worker thread in startRecording and
     * appended to the lists by stopRecording.
     */
    private String h264Path;
    private String pcmPath;
    /**
     * Kept in recording order; index i of h264Paths and pcmPaths comes from the same segment,
     * because stopRecording appends to both together.
     */
    private ArrayList<String> h264Paths = new ArrayList<>();// 已录制的h264列表
    private ArrayList<String> pcmPaths = new ArrayList<>();// 已录制的pcm列表
    /**
     * Holds elapsedMillis at each stop; elapsedMillis is not reset between segments, so each entry
     * is the running total rather than that segment's own length.
     */
    private ArrayList<Long> segmentDurations = new ArrayList<>(); // 视频片段的录制时长
    /**
     * Atomic because it is written on the UI thread and read in the camera preview callback.
     */
    private AtomicBoolean recordingActive = new AtomicBoolean(false);
    /**
     * Advanced in steps of 100 by the timer, so it counts ticks rather than measuring wall-clock
     * time.
     */
    private long elapsedMillis;// 当前录制的进度
    private ScheduledFuture<?> countdownTask;// 定时任务句柄，可用于取消定时任务
    /**
     * Assigned on the worker thread only after recorder.start() returns, and null before that.
     */
    private VideoEncoder.FrameCallback frameListener;
    /**
     * Null until surfaceCreated stores the holder.
     */
    private SurfaceHolder surfaceHolder;

    // 相机部分
    private CameraController cameraController;
    private boolean cameraGranted;
    private boolean micGranted;
    private boolean storageGranted;

    // 音视频处理
    private VideoCompressor audioEditor;

    public RecordedActivity() {
        cameraController = new CameraController();
        audioEditor = new VideoCompressor();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v_activity_recorded;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected void initView() {
        // Permissions are checked before the views are wired, and checkPermissions may call
        // startCamera at once; the surface callback added last by setupCallbacks calls
        // startPreview again once the surface exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        checkPermissions();
        setupViews();
        setupProgressListener();
        refreshLocalThumbnail();
        setupCallbacks();
    }

    private void setupViews() {
        setTopPadding(findViewById(R.id.v_ll_record_top));
        findViewById(R.id.iv_flash_video).setOnClickListener(this);
        localVideoThumbnail = findViewById(R.id.v_iv_select_from_local);
        findViewById(R.id.v_ll_select_from_local).setOnClickListener(this);
        surfaceView = findViewById(R.id.surfaceView);
        progressView = findViewById(R.id.recordProgressView);
        findViewById(R.id.iv_camera_mode).setOnClickListener(this);
        hintView = findViewById(R.id.tv_hint);
        countdownView = findViewById(R.id.v_tv_countdown);
        countdownView.setVisibility(View.GONE);
        // Runs after layout, so the view's size is known. For a 1080x2160 view the ratio is 0.5,
        // which is not above 9/16 (0.5625), so width becomes (int)(2160 * 0.5) = 1080 and height
        // stays 2160.
        surfaceView.post(() -> {
            int width = surfaceView.getWidth();
            int height = surfaceView.getHeight();
            float aspectRatio = 1f * width / height;
            float defaultAspectRatio = 9f / 16;
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            if (aspectRatio > defaultAspectRatio) {
                params.width = width;
                params.height = (int) (width / aspectRatio);
            } else {
                params.width = (int) (height * aspectRatio);
                params.height = height;
            }
            surfaceView.setLayoutParams(params);
        });
    }

    private void checkPermissions() {
        permissionLayout = findViewById(R.id.v_ll_video_permission);
        // An empty click listener makes the overlay consume taps, so they do not reach the preview
        // beneath it.
        permissionLayout.setOnClickListener(v -> {
        });
        cameraPermissionText = findViewById(R.id.v_tv_camera_permission);
        micPermissionText = findViewById(R.id.v_tv_mic_permission);
        cameraPermissionIcon = findViewById(R.id.v_iv_camera_permission);
        micPermissionIcon = findViewById(R.id.v_iv_mic_permission);
        cameraPermissionText.setOnClickListener(v -> {
            requestPermission(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        });
        micPermissionText.setOnClickListener(v -> {
            // The microphone request shares REQUEST_CAMERA_PERMISSION, so its result takes the
            // camera branch of the listener below.
            requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CAMERA_PERMISSION);
        });
        updatePermissionViews();

        // Each granted permission sets its flag, and a denied one leaves its flag unchanged; a
        // storage grant also reloads the thumbnail. The request code then picks the follow-up:
        // storage opens the local video list or shows a warning, and any other code refreshes the
        // indicators and starts the camera only when both camera and microphone are granted.
        setOnPermissionResultListener((permissionCode, permissions, grantResults) -> {
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    switch (permission) {
                        case Manifest.permission.CAMERA:
                            cameraGranted = true;
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            micGranted = true;
                            break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            storageGranted = true;
                            refreshLocalThumbnail();
                            break;
                    }
                } else {
                    Logger.i("已允许permission：" + permission);
                }
            }
            if (permissionCode == REQUEST_STORAGE_PERMISSION) {
                if (storageGranted) {
                    openActivity(LocalVideoListActivity.class);
                } else {
                    showToast("需要获取手机存储权限才能展示本地视频~");
                }
            } else {
                updatePermissionViews();
                if (cameraGranted && micGranted) {
                    startCamera();
                } else {
                    showToast("请先允许相关权限再操作~");
                }
            }
        });

        // From API 23 permissions are checked at runtime. The camera starts at once only when
        // camera and microphone are both already granted; otherwise the overlay is shown and both
        // are requested together.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            needCheckPermission = false;
            cameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
            micGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
            storageGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            if (cameraGranted && micGranted) {
                startCamera();
            } else {
                permissionLayout.setVisibility(View.VISIBLE);
                updatePermissionViews();
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                        REQUEST_CAMERA_PERMISSION);
            }
        } else {
            // 版本过低，默认授权
            cameraGranted = true;
            micGranted = true;
            storageGranted = true;
            startCamera();
        }
    }

    /**
     * Takes the first valid path from VideoLibrary and shows its frame at time 0, using the
     * nearest sync frame; with no path, the bitmap is cleared and a placeholder background is set.
     */
    private void refreshLocalThumbnail() {
        VideoLibrary videoLibrary = new VideoLibrary(this);
        String firstValidVideoPath = videoLibrary.getFirstValidVideoPath();
        if (!TextUtils.isEmpty(firstValidVideoPath)) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(firstValidVideoPath);
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            localVideoThumbnail.setImageBitmap(bitmap);
        } else {
            localVideoThumbnail.setImageBitmap(null);
            localVideoThumbnail.setBackgroundResource(R.mipmap.ic_video_select_from_local);
        }
    }

    private void updatePermissionViews() {
        // Granted items show their icon and white text and are disabled so they cannot be
        // requested again; ungranted ones stay tappable in the other color.
        cameraPermissionIcon.setVisibility(cameraGranted ? View.VISIBLE : View.GONE);
        micPermissionIcon.setVisibility(micGranted ? View.VISIBLE : View.GONE);
        cameraPermissionText.setTextColor(cameraGranted ? Color.WHITE : 0xffb48bed);
        micPermissionText.setTextColor(micGranted ? Color.WHITE : 0xffb48bed);
        cameraPermissionText.setEnabled(!cameraGranted);
        micPermissionText.setEnabled(!micGranted);
    }

    private void startCamera() {
        permissionLayout.setVisibility(View.GONE);

        // Each camera start gets a fresh timestamped directory, set before initSDK; the segment
        // and output paths built later start from LanSongFileUtil.DEFAULT_DIR.
        LanSongFileUtil.setFileDir(AppConstants.VIDEO_DIR + "/record/" + System.currentTimeMillis() + "/");
        LanSoEditor.initSDK(this, null);
        LibyuvUtil.loadLibrary();
        // Camera 0 is used first. surfaceHolder is still null if the surface has not been created
        // yet, and in that case surfaceCreated calls startPreview again with the holder.
        cameraController.startPreview(this, 0, surfaceHolder);
    }

    private void setupProgressListener() {
        // 5000 / 180000 gives about 0.028, passed to the bar as its minimum progress.
        progressView.setMinProgress(MIN_RECORD_DURATION_MS/MAX_RECORD_DURATION_MS);
        progressView.setOnRecordStatusListener(new RecordProgressView.RecordStatusListener() {

            @Override
            public void onPause() {
                // This path closes the current segment with stopRecording and then discards every
                // segment recorded so far, not only the current one.
                showToast("视频长度需超过5.0s，请重新录制");
                recordingActive.set(false);
                stopRecording();
                resetRecordingState();
            }

            @Override
            public void onFinish() {
                // The flag check lets only the first finish callback export; a finish that arrives
                // after a pause or after an earlier finish does nothing.
                if (recordingActive.get()) {
                    recordingActive.set(false);
                    // 导出视频
                    exportRecordedVideo();
                }
            }

            @Override
            public void onStart() {
                // The flag is set before the worker thread creates the encoder; frames that arrive
                // in between are dropped by the null check on frameListener.
                recordingActive.set(true);
                startRecording();
                hideHint();
            }

        });
    }

    private void showHint() {
        hintView.setVisibility(View.VISIBLE);
    }

    private void hideHint() {
        hintView.setVisibility(View.INVISIBLE);
    }

    private void startRecording() {
        // Makes the countdown visible straight away, before the worker thread starts the timer.
        updateCountdownText();
        // 在子线程中初始化录制
        ThreadPoolManager.getInstance().getExecutor().execute(() -> {
            h264Path = LanSongFileUtil.DEFAULT_DIR +
                    System.currentTimeMillis() + ".h264";
            pcmPath = LanSongFileUtil.DEFAULT_DIR
                    + System.currentTimeMillis() + ".pcm";
            // Camera id 1 is treated as the front camera and given orientation 270; any other id
            // uses 90.
            boolean frontCamera = cameraController.getCameraId() == 1;
            int orientation = frontCamera ? 270 : 90;
            // 初始化视频录制
            recorder = new VideoEncoder(h264Path, pcmPath,
                    cameraController.getPreviewWidth(), cameraController.getPreviewHeight(),
                    orientation, frontCamera);

            frameListener = recorder.start();

            // 定时刷新录制进度
            countdownTask = ThreadPoolManager.getInstance().getExecutor().scheduleWithFixedDelay(() -> {
                runOnUiThread(() -> {
                    elapsedMillis = elapsedMillis + 100;
                    updateCountdownText();
                    progressView.setProgress(elapsedMillis / MAX_RECORD_DURATION_MS);
                });
            }, 0, 100, TimeUnit.MILLISECONDS);
        });
    }

    private void stopRecording() {
        // The timer is cancelled first so it stops adding ticks once the segment ends.
        if (countdownTask != null && !countdownTask.isCancelled()) {
            countdownTask.cancel(true);
        }
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        // The two path lists and segmentDurations each grow by one entry per stop, which keeps
        // their indices aligned.
        h264Paths.add(h264Path);
        pcmPaths.add(pcmPath);
        segmentDurations.add(elapsedMillis);
        showHint();
    }

    // 视频录制完成
    private void exportRecordedVideo() {
        // stopRecording runs first so the last segment is in the lists before they are joined.
        showLoading();
        stopRecording();

        // Each step uses the previous step's output: the H.264 segments are joined and wrapped as
        // MP4, the PCM segments are joined and encoded to AAC at VideoEncoder.SAMPLE_RATE with one
        // channel, and then video and audio are muxed.
        new Thread(() -> {
            // 将所有的h264片段合并
            String h264Path = LanSongFileUtil.DEFAULT_DIR+ System.currentTimeMillis() + ".h264";
            ImageUtils.concatFiles(h264Paths.toArray(new String[0]), h264Path);
            // 视频转为mp4格式
            String mp4Path = LanSongFileUtil.DEFAULT_DIR + System.currentTimeMillis() + ".mp4";
            audioEditor.encodeH264ToMp4(h264Path, mp4Path);
            // 将pcm片段合成一段音频
            String pcmPath = mergePcmFiles();
            String aacPath = audioEditor.executePcmEncodeAac(pcmPath, VideoEncoder.SAMPLE_RATE, 1);
            // 将视频和音频合成
            String outputMp4 = audioEditor.executeVideoMergeAudio(mp4Path, aacPath);
            // The editor is launched with the muxed file before the lists are cleared for the next
            // recording.
            runOnUiThread(() -> {
                hideLoading();
                EditVideoActivity.launch(RecordedActivity.this, outputMp4);
                resetRecordingState();
                showHint();
            });
        }).start();
    }

    // 预览帧回调、Surface回调及点击屏幕对焦
    private void setupCallbacks() {
        cameraController.setPreviewCallback((yuvData, camera) -> {
            // Frames reach the encoder only while recording. frameListener is read once into a
            // local, because the recording thread assigns it and it can be null until start()
            // returns.
            if (recordingActive.get()) {
                VideoEncoder.FrameCallback callback = frameListener;
                if (callback != null) {
                    callback.onFrame(yuvData);
                }
            }
        });

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Storing the holder lets later startPreview calls, including the camera switch in
                // onClick, draw to this surface; the preview starts again with the current camera
                // id each time the surface is created.
                surfaceHolder = holder;
                if (cameraGranted) {
                    cameraController.startPreview(RecordedActivity.this,
                            cameraController.getCameraId(), surfaceHolder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // ignore
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The camera is released whenever the surface goes away, and surfaceCreated starts
                // it again.
                cameraController.release();
            }
        });

        surfaceView.setOnClickListener((v) -> {
            cameraController.triggerAutoFocus();
        });

        // Every progress report from the processing shows the loading view, which hideLoading at
        // the end of exportRecordedVideo removes.
        audioEditor.setOnProgessListener((editor, percent) -> {
            showLoading();
        });
    }

    /**
     * Concatenates the PCM segments in recording order into one new file; raw PCM has no header,
     * so the joined bytes form one continuous stream. An I/O error is only printed, and the output
     * path is still returned.
     */
    private String mergePcmFiles() {
        String outputPath = LanSongFileUtil.DEFAULT_DIR
                + System.currentTimeMillis() + ".pcm";
        File outputFile = new File(outputPath);
        try {
            outputFile.createNewFile();
            FileInputStream fis;
            FileOutputStream fos = new FileOutputStream(outputFile);
            for (int i = 0; i < pcmPaths.size(); i++) {
                fis = new FileInputStream(pcmPaths.get(i));
                byte[] buffer = new byte[4096];
                int byteSize;
                // read returns -1 at the end of the stream, which ends the loop for that segment.
                while ((byteSize = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, byteSize);
                    fos.flush();
                }
                fis.close();
            }
            fos.close();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return outputPath;
    }

    private void resetRecordingState() {
        // Stops any encoder left running, then zeroes the tick count and clears all three lists so
        // the next recording starts from an empty bar.
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        elapsedMillis = 0;
        h264Paths.clear();
        pcmPaths.clear();
        segmentDurations.clear();
        progressView.reset();
        countdownView.setVisibility(View.GONE);
    }

    private void updateCountdownText() {
        countdownView.setVisibility(View.VISIBLE);
        // The text changes only on whole seconds, since each tick adds 100 ms. At 65000 ms, 65 s
        // gives minute 1 and second 5, padded to "01:05".
        if (elapsedMillis % 1000 != 0) return;
        long elapsedTime = elapsedMillis / 1000;
        String min = String.valueOf((elapsedTime % 3600)/60);
        String sec = String.valueOf(elapsedTime % 60);
        if (min.length() < 2) {
            min = "0" + min;
        }
        if (sec.length() < 2) {
            sec = "0" + sec;
        }
        countdownView.setText(min + ":" + sec);
    }

    private void openLocalVideos() {
        // Without storage permission this only makes the request; the listener's storage branch
        // opens the list once access is granted.
        if (storageGranted) {
            openActivity(LocalVideoListActivity.class);
        } else {
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes every stacked instance of this activity, then this one.
        ActivityStack.getInstance().finishActivitiesOf(RecordedActivity.class);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The iv_flash_video view acts as the close button here.
        if (id == R.id.iv_flash_video) {
            onBackPressed();
        } else if (id == R.id.iv_camera_mode) {
            // Toggles between camera ids 0 and 1 on the same surface; startRecording later reads
            // the id to choose the orientation.
            if (cameraController.getCameraId() == 0) {
                cameraController.startPreview(this, 1, surfaceHolder);
            } else {
                cameraController.startPreview(this, 0, surfaceHolder);
            }
        } else if (id == R.id.v_ll_select_from_local) {
            openLocalVideos();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // resetRecordingState stops any encoder still running before the camera is released.
        resetRecordingState();
        if (cameraController != null) {
            cameraController.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while recording closes the current segment but keeps the earlier ones
        // and elapsedMillis, so a later start adds a new segment and the count continues from
        // there.
        if (recordingActive.get()) {
            progressView.setState(RecordProgressView.RecordState.PAUSE);
            recordingActive.set(false);
            stopRecording();
        }
    }

}
