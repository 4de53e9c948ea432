/*
 * Screen for publishing a new video note or editing an existing one, collecting a video with its
 * cover frame, a description, a location and protocol consent. initView reads the launch extras
 * and either fills the form from the note being edited or grabs a cover frame from the new video.
 * A publish tap runs validateInput, then prepareUpload, which shows the progress dialog, probes
 * the video and either compresses it on a background thread or goes straight to uploadNote.
 * uploadNote flattens videoAddress into multipart form fields and picks one of three endpoints.
 * Compression and upload callbacks share the volatile progress field, and the dialog's completion
 * callback opens the preview.
 */
package com.soltevel.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hw.videoprocessor.VideoProcessor;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lansosdk.videoeditor.MediaInfo;
import com.orhanobut.logger.Logger;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.api.upload.ProgressRequestBody;
import com.robot.common.entity.VideoAddress;
import com.robot.common.entity.VideoNoteInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.manager.ActivityStack;
import com.robot.common.manager.ThreadPoolManager;
import com.robot.common.net.reqEntity.CommParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.AppConfig;
import com.robot.common.utils.BitmapUtil;
import com.robot.common.web.CommWebActivity;
import com.soltevel.video.R;
import com.soltevel.video.camera.VideoCompressor;
import com.soltevel.video.view.PublishProgressDialog;

import okhttp3.MultipartBody;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public class PublishVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 15 MiB limit: larger files are always compressed, and prepareUpload derives the bitrate
     * ratio from this size.
     */
    private static final long MAX_UNCOMPRESSED_SIZE = 15 * 1024 * 1024;
    /**
     * Portrait target of 720x1280, used only when the source is at least this big in both
     * dimensions, so output is never upscaled.
     */
    private static final int TARGET_WIDTH = 720;
    private static final int TARGET_HEIGHT = 1280;
    /**
     * Bitrate multiplier used when a file is under the size limit but wider than TARGET_WIDTH, and
     * as the fallback when a derived ratio is zero.
     */
    private static final float DEFAULT_COMPRESS_RATIO = 0.3f;

    /**
     * Compression fills the dialog from 0 to 0.5, and the upload callbacks build on top of that
     * 0.5 base.
     */
    private static final float COMPRESS_PROGRESS_WEIGHT = 0.5f;
    private static final float UPLOAD_VIDEO_PROGRESS_WEIGHT = 0.45f;
    private static final float UPLOAD_COVER_PROGRESS_WEIGHT = 0.05f;

    /**
     * Matched in onActivityResult to accept the address returned by SearchAddressActivity.
     */
    private static final int REQUEST_SELECT_ADDRESS = 1;

    private ImageView coverImage, removeCoverButton;
    private EditText contentEdit;
    private LinearLayout locationLayout;
    private TextView locationText;
    private CheckBox protocolCheckBox;
    private TextView protocolText;
    private FrameLayout publishLayout;
    private TextView publishButton;

    private String videoPath;
    private String coverPath;
    private VideoAddress videoAddress;
    private PublishProgressDialog progressDialog;
    private VideoNoteInfo uploadedNoteInfo;
    /**
     * Non-null only when launched through startForEdit; it switches validation, button state and
     * the upload endpoint to edit mode.
     */
    private VideoNoteInfo editNoteInfo; // 编辑所用字段
    /**
     * Once set, edit mode needs a new video again and uploads through updateNoteWithVideo instead
     * of the metadata-only update.
     */
    private boolean videoRemoved;

    private VideoCompressor compressor;
    /**
     * Kept between attempts, so a later prepareUpload reuses the last computed ratio unless the
     * size rule recomputes it.
     */
    private float compressRatio = DEFAULT_COMPRESS_RATIO;
    private String compressedPath;
    /**
     * Set in compressVideo's finally block even when compression threw, so a repeated
     * prepareUpload skips compression; setCoverImage(null) clears it.
     */
    private boolean compressDone;
    private MediaInfo mediaInfo;

    private ScheduledFuture<?> progressTimer;
    /**
     * Volatile because the compression thread and the upload callbacks write it while UI-thread
     * tasks read it.
     */
    private volatile float progress;

    /**
     * Checks run in order and stop at the first failure with a toast. A video counts as present
     * when a new path exists, or when editing with the original video kept.
     */
    private void validateInput() {
        if (TextUtils.isEmpty(videoPath) && (!hasEditInfo() || videoRemoved)) {
            showToast("请先选择一个视频");
            return;
        }

        if (contentEdit.length() == 0) {
            showToast("请先输入要发布的内容");
            return;
        }

        if (videoAddress == null || TextUtils.isEmpty(videoAddress.getText())) {
            showToast("请先添加地点");
            return;
        }

        if (!protocolCheckBox.isChecked()) {
            showToast("请先勾选协议");
            return;
        }

        prepareUpload();
    }

    private void compressVideo() {
        new Thread(() -> {
            try {
                // API 21 and up uses VideoProcessor with an explicit output size; older devices
                // fall back to VideoCompressor with only a ratio.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    compressedPath = LanSongFileUtil.createMp4FileInBox();

                    int outWidth;
                    int outHeight;
                    // For 90 or 270 degree rotation the stored frame is landscape, so the target
                    // is swapped; for example, stored 1920x1080 rotated 90 gives 1280x720. A
                    // source smaller in either dimension keeps its own size.
                    if (mediaInfo.vRotateAngle == 90 || mediaInfo.vRotateAngle == 270) {
                        //此时，视频内容的宽度是矩形的高度。视频内容的高度是矩形的宽度
                        if (TARGET_HEIGHT <= mediaInfo.vWidth && TARGET_WIDTH <= mediaInfo.vHeight) {
                            // 不拉伸,直接缩小宽度和高度
                            outWidth = TARGET_HEIGHT;
                            outHeight = TARGET_WIDTH;
                        } else {
                            outWidth = mediaInfo.vWidth;
                            outHeight = mediaInfo.vHeight;
                        }
                    } else {
                        if (TARGET_WIDTH <= mediaInfo.vWidth && TARGET_HEIGHT <= mediaInfo.vHeight) {
                            // 不拉伸,直接缩小宽度和高度
                            outWidth = TARGET_WIDTH;
                            outHeight = TARGET_HEIGHT;
                        } else {
                            outWidth = mediaInfo.vWidth;
                            outHeight = mediaInfo.vHeight;
                        }
                    }

                    // Bitrate is the source bitrate times the ratio; for example, 8,000,000 bps at
                    // 0.3 gives 2,400,000.
                    VideoProcessor.processor(this)
                            .input(videoPath)
                            .output(compressedPath)
                            .outWidth(outWidth)
                            .outHeight(outHeight)
                            .bitrate((int) (mediaInfo.vBitRate * compressRatio))
                            .progressListener(p -> {
                                // Maps the processor's 0 to 1 progress onto the first half of the
                                // dialog.
                                progress = COMPRESS_PROGRESS_WEIGHT * p;
                                updateProgress();
                            })
                            .process();
                } else {
                    // Created once and reused by later compression runs on old devices.
                    if (compressor == null) {
                        compressor = new VideoCompressor();
                        compressor.setOnProgessListener((editor, percent) -> {
                            // This compressor reports 0 to 100, hence the division; 40 percent
                            // maps to 0.2.
                            progress = COMPRESS_PROGRESS_WEIGHT * percent / 100f;
                            updateProgress();
                        });
                    }

                    // setup new video file path
                    compressedPath = compressor.executeVideoCompress(videoPath, compressRatio);
                }
            } catch (Exception e) {
                Logger.e(">>>>>>>>>>" + e.getMessage());
            } finally {
                // Upload always follows, even after a failure, because uploadNote falls back to
                // the original file when the compressed one is empty or missing.
                compressDone = true;

                // uploadNote reads views and builds requests, so it is posted to the UI thread.
                runOnUiThread(this::uploadNote);
            }
        }).start();
    }

    // Advances the dialog slowly while no upload progress is reported
    private void startProgressTimer() {
        // Ticks every 20 ms, each tick posted to the UI thread. Adding 0.001 per tick takes the
        // bar from 0 to the 0.98 cap in about 20 seconds, and the cap keeps it short of full until
        // onData sets 1.
        progressTimer = ThreadPoolManager.getInstance().getExecutor().scheduleWithFixedDelay(() ->
                        runOnUiThread(() -> {
                            float progress = progressDialog.getProgress();
                            // The timer cancels itself once the dialog is hidden or a response has
                            // stored uploadedNoteInfo.
                            if (!progressDialog.isShowing() || uploadedNoteInfo != null) {
                                if (progressTimer != null) {
                                    progressTimer.cancel(true);
                                }
                                progressTimer = null;
                            } else {
                                progress += 0.001f;
                                if (progress > 0.98f) {
                                    progress = 0.98f;
                                }
                                progressDialog.updateProgress(progress);
                            }
                        }),
                0, 20, TimeUnit.MILLISECONDS);
    }

    private void extractCover() {
        // A timestamped name keeps each extracted frame in its own file; the path is later sent as
        // the cover part.
        coverPath = LanSongFileUtil.DEFAULT_DIR + "frame/" + System.currentTimeMillis() + ".jpeg";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);

        // The sync frame nearest the start serves as the cover and is both shown and written to
        // coverPath.
        Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        setCoverImage(bitmap);
        BitmapUtil.saveBitmap(bitmap, coverPath);
    }

    private void jumpToPreview() {
        // Closes the recording screens left in the stack before opening playback of the note
        // returned by the server.
        ActivityStack.getInstance().finishActivitiesOf(RecordedActivity.class);
        VideoPlay4OneActivity.start(this, uploadedNoteInfo);
        finish();
    }

    private boolean hasEditInfo() {
        return editNoteInfo != null;
    }

    /**
     * Resets progress and shows the dialog, which is created once with jumpToPreview as its
     * callback, then probes the video. Compression runs when it has not already run, the file is
     * non-empty, and the video is either wider than 720 or over 15 MiB. For example, a 60 MiB file
     * gives a ratio of 15/60 = 0.25, while a 10 MiB file 1080 wide keeps the current ratio.
     */
    private void prepareUpload() {
        progress = 0;
        if (progressDialog == null) {
            progressDialog = new PublishProgressDialog(this, this::jumpToPreview);
        }
        progressDialog.show();

        mediaInfo = new MediaInfo(videoPath);
        mediaInfo.prepare();

        long length = 0;
        try {
            // A missing file yields length 0, which skips compression and uploads directly.
            length = new File(videoPath).length();
        } catch (Exception e) {
            // ignored
        }
        if (!compressDone && length > 0
                && (mediaInfo.vWidth > TARGET_WIDTH || length > MAX_UNCOMPRESSED_SIZE)) {
            if (length > MAX_UNCOMPRESSED_SIZE) {
                compressRatio = ((float) MAX_UNCOMPRESSED_SIZE) / length;
            }
            // Guards against a zero bitrate multiplier by restoring the default.
            if (compressRatio == 0) {
                compressRatio = DEFAULT_COMPRESS_RATIO;
            }
            compressVideo();
        } else {
            uploadNote();
        }
    }

    /**
     * Mirrors the checks in validateInput, so the button is enabled only when all of them would
     * pass.
     */
    private void updatePublishButton() {
        boolean enable = contentEdit.length() > 0 && protocolCheckBox.isChecked()
                && (!TextUtils.isEmpty(videoPath) || hasEditInfo() && !videoRemoved)
                && (videoAddress != null && !TextUtils.isEmpty(videoAddress.getText()));
        publishButton.setEnabled(enable);
    }

    /**
     * videoPath stays empty here; the kept video is identified only through the note id that
     * uploadNote copies into videoAddress.
     */
    private void fillFromEditInfo() {
        if (videoAddress == null) {
            videoAddress = new VideoAddress();
        }

        videoAddress.province = editNoteInfo.province;
        videoAddress.city = editNoteInfo.city;
        videoAddress.linkType = editNoteInfo.linkType;
        videoAddress.scenicId = editNoteInfo.scenicId;
        videoAddress.scenicName = editNoteInfo.scenicName;
        videoAddress.shareMsg = editNoteInfo.shareMsg;
        locationText.setText(videoAddress.getText());

        contentEdit.setText(editNoteInfo.shareMsg);
        contentEdit.setSelection(contentEdit.length());

        // Pre-checks the protocol so an edit can be published without consenting again.
        protocolCheckBox.setChecked(true);

        GlideUtil.loadNoPlaceholder(editNoteInfo.coverUrl, coverImage);
        removeCoverButton.setVisibility(View.VISIBLE);
    }

    /**
     * Posted through runOnUiThread because callers run on the compression thread and on network
     * progress threads.
     */
    private void updateProgress() {
        runOnUiThread(() -> progressDialog.updateProgress(progress));
    }

    private void uploadNote() {
        // The current text overrides the shareMsg copied from the edited note.
        videoAddress.shareMsg = contentEdit.getText().toString();
        if (editNoteInfo != null) {
            videoAddress.id = editNoteInfo.id;
        }
        videoAddress.videoWidth = mediaInfo.getWidth();
        videoAddress.videoHeight = mediaInfo.getHeight();

        // The Gson round trip turns every serialized field of videoAddress into a string map, and
        // each entry becomes a form part, with null values sent as empty strings.
        Gson gson = new Gson();
        String json = gson.toJson(videoAddress);
        Map<String, String> map = gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());

        Call<BaseResponse<VideoNoteInfo>> call;
        MultipartBody.Builder partBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (String key : map.keySet()) {
            String value = map.get(key);
            if (value == null) {
                value = "";
            }
            partBuilder.addFormDataPart(key, value);
        }

        // Editing with the original video kept sends metadata only, with the simulated timer since
        // there is no upload progress. A removed video in edit mode uses updateNoteWithVideo, and
        // a new note uses publishNote; both of these attach the cover and video files.
        if (hasEditInfo() && !videoRemoved) {
            startProgressTimer();
            call = ApiManager.getService().updateNote(partBuilder.build());
        } else {
            File coverFile = new File(coverPath);

            File videoFile;
            // Prefers the compressed output and falls back to the original when compression
            // produced no file or an empty one.
            if (!TextUtils.isEmpty(compressedPath)) {
                videoFile = new File(compressedPath);
                if (!videoFile.exists() || videoFile.length() <= 0) {
                    videoFile = new File(videoPath);
                }
            } else {
                videoFile = new File(videoPath);
            }

            ProgressRequestBody videoBody = new ProgressRequestBody(videoFile,
                    p -> {
                        // Video upload maps p onto 0.5 + 0.45p; for example, p = 0.5 shows 0.725.
                        progress = COMPRESS_PROGRESS_WEIGHT + UPLOAD_VIDEO_PROGRESS_WEIGHT * p;
                        updateProgress();
                    });
            ProgressRequestBody coverBody = new ProgressRequestBody(coverFile,
                    p -> {
                        progress = UPLOAD_COVER_PROGRESS_WEIGHT * p + COMPRESS_PROGRESS_WEIGHT;
                        updateProgress();
                    });
            partBuilder
                    .addFormDataPart("coverFile", coverFile.getName(), coverBody)
                    .addFormDataPart("file", videoFile.getName(), videoBody);
            if (hasEditInfo()) {
                call = ApiManager.getInstance().createServiceWithHeaders().updateNoteWithVideo(CommParams.get().getMap(), partBuilder.build());
            } else {
                call = ApiManager.getInstance().createServiceWithHeaders().publishNote(CommParams.get().getMap(), partBuilder.build());
            }
        }
        // The call is kept in the inherited callList alongside the activity's other requests.
        callList.add(call);
        call.enqueue(new ResultCallback<BaseResponse<VideoNoteInfo>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                showToast("上传失败");
                progressDialog.dismiss();
            }

            @Override
            public void onData(@NonNull BaseResponse<VideoNoteInfo> response) {
                // A stored result also stops the progress timer on its next tick. Full progress
                // lets the dialog complete, while a missing body just closes it.
                uploadedNoteInfo = response.data;
                if (uploadedNoteInfo != null) {
                    progressDialog.updateProgress(1);
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Either extra may be absent: startWithVideo supplies only videoPath, and startForEdit
        // supplies only the note.
        videoPath = getIntent().getStringExtra("videoPath");
        editNoteInfo = getIntent().getParcelableExtra("editVideoNoteInfo");

        titleBar.setOnLeftClickListener(this::onBackPressed);

        coverImage = findViewById(R.id.m_iv_v_publish_add_video);
        removeCoverButton = findViewById(R.id.m_iv_v_publish_remove_video);
        contentEdit = findViewById(R.id.m_et_v_publish_content);
        locationLayout = findViewById(R.id.m_ll_v_publish_location);
        locationText = findViewById(R.id.m_tv_v_publish_location);
        protocolCheckBox = findViewById(R.id.m_cb_open_group_protocol);
        protocolText = findViewById(R.id.m_tv_publish_video_protocol);
        publishLayout = findViewById(R.id.v_fl_publish);
        publishButton = findViewById(R.id.v_tv_publish);

        locationLayout.setOnClickListener(this);
        removeCoverButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        publishLayout.setOnClickListener(this);

        // The link text must match the tail of s exactly for LinkBuilder to find the span to
        // style.
        String s = "我已阅读并接受" + AppConfig.getAppName() + "拍摄平台用户规则";
        protocolText.setText(s);
        LinkBuilder.on(protocolText)
                .addLink(new Link(AppConfig.getAppName() + "拍摄平台用户规则").setTextColor(0xff65657e).setUnderlined(true)
                        .setOnClickListener((linkText) -> {
                            CommWebActivity.startWeb(this, "https://www.video-platform.example/xieyi/paisxy.html");
                        })).build();

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePublishButton();
            }
        });
        protocolCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updatePublishButton());

        // Edit mode fills the form from the note; otherwise the cover is taken from the new
        // video's first frame.
        if (hasEditInfo()) {
            fillFromEditInfo();
        } else {
            extractCover();
        }
        updatePublishButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-empty address replaces the current one, but the button state is refreshed
        // either way.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_SELECT_ADDRESS
                && data != null && data.hasExtra("selVideoAddress")) {
            VideoAddress videoAddress = data.getParcelableExtra("selVideoAddress");
            if (videoAddress != null && !TextUtils.isEmpty(videoAddress.getText())) {
                this.videoAddress = videoAddress;
                locationText.setText(videoAddress.getText());
            }
            updatePublishButton();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation when any input exists. coverPath is set as soon as a frame is
        // extracted, so sessions started with a new video always ask.
        if (!TextUtils.isEmpty(coverPath) || contentEdit.length() > 0 || videoAddress != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("确定退出？").setMessage("退出将清除已编辑的内容").setCancelable(true)
                    .setPositiveButton("确定", (dialog1, which) -> finish()).setNegativeButton("取消", null).create().show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The layout tap validates with toasts, while the button tap goes straight to
        // prepareUpload and relies on updatePublishButton's enabled state.
        if (v == publishLayout) {
            validateInput();
        } else if (v == publishButton) {
            prepareUpload();
        } else if (v == locationLayout) {
            startActivityForResult(SearchAddressActivity.class, REQUEST_SELECT_ADDRESS);
        } else if (v == coverImage) {
            // Tapping the cover opens the recorder only after the video was removed; a new path
            // can then arrive through onNewIntent.
            if (videoRemoved) {
                openActivity(RecordedActivity.class);
            }
        } else if (v == removeCoverButton) {
            // Clearing the cover also empties the paths and resets compressDone, so the next video
            // is compressed afresh.
            videoRemoved = true;
            setCoverImage(null);
            updatePublishButton();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // A newly delivered video replaces the path, and the cover is re-extracted from it.
            videoPath = intent.getStringExtra("videoPath");
            extractCover();
            updatePublishButton();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v_activity_v_publish_video;
    }

    public static void startWithVideo(@NonNull Context context, String videoPath) {
        // An empty path launches nothing.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        Intent intent = new Intent(context, PublishVideoActivity.class);
        intent.putExtra("videoPath", videoPath);
        context.startActivity(intent);
    }

    public static void startForEdit(@NonNull Context context, VideoNoteInfo videoNoteInfo) {
        Intent intent = new Intent(context, PublishVideoActivity.class);
        intent.putExtra("editVideoNoteInfo", videoNoteInfo);
        context.startActivity(intent);
    }

    @Override
    protected String getPageTitle() {
        return "发布";
    }

    /**
     * A null bitmap means the video was removed: all video state is cleared, so validation
     * requires a new video.
     */
    private void setCoverImage(Bitmap bitmap) {
        if (bitmap != null) {
            coverImage.setImageBitmap(bitmap);
            removeCoverButton.setVisibility(View.VISIBLE);
        } else {
            coverImage.setImageBitmap(null);
            coverImage.setBackgroundResource(R.mipmap.ic_add_video);
            removeCoverButton.setVisibility(View.GONE);
            coverPath = "";
            videoPath = "";
            compressedPath = "";
            compressDone = false;
        }
    }
}
