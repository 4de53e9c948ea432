package com.robot.hjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.robot.module_main.R;
import com.soltevel.video.activity.EditVideoActivity;
import com.soltevel.video.activity.LocalVideoListActivity;
import com.soltevel.video.activity.MineVideoNoteActivity;
import com.robot.module_main.home.MainActivity;
import com.soltevel.video.activity.PublishVideoActivity;
import com.soltevel.video.activity.RecordedActivity;
import com.soltevel.video.activity.SearchAddressActivity;
import com.soltevel.video.activity.VideoPlay4OneActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Phone;

/** Issue 13: making a video note. */
public class MakeVideoTest extends AppTestCase {
    @After
    public void freeVideoCache() throws Exception {
        // SimpleCache keeps its locked folders in a static set that outlives the process each test
        // ends. Without clearing it, the next test's cache on the same folder fails to open.
        java.lang.reflect.Field locked = SimpleCache.class.getDeclaredField("lockedCacheDirs");
        locked.setAccessible(true);
        ((java.util.Set<?>) locked.get(null)).clear();
    }

    /** A video on the phone (the backend's seeded clip), with the frame and sizes the phone's retriever reports for it. */
    private static String phoneVideo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/clip.mp4");
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/host/backend/note.mp4").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return phoneReads(file);
    }

    /** The frame and sizes the phone's retriever and player report for a video file. */
    private static String phoneReads(File file) {
        // Registered by path, so the retriever and player answer only for this exact file path. A
        // copy elsewhere needs its own call.
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 90, 200));
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, frame);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
        // 1000 ms long. The 16 × 16 size here is what the publish request reports as videoWidth
        // and videoHeight.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(file.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        return file.getPath();
    }

    /** Jobs 44, 45, 46: preview a video, confirm it, write the text, pick the place, publish; the backend keeps the note and its files. */
    @Test
    public void previewPickPlaceAndPublish() throws Exception {
        login("13900000046");
        String video = phoneVideo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class).putExtra("videoPath", video);
        EditVideoActivity edit = start(EditVideoActivity.class, intent);
        // The display hands the preview its surface, as a drawn TextureView gets one.
        android.view.TextureView preview = edit.findViewById(R.id.textureView);
        // 16 × 16 matches the size reported for the file in phoneReads.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 16, 16);
        settle();
        click(edit, R.id.v_iv_record_ok);
        PublishVideoActivity publish = next(edit);
        type(publish, R.id.m_et_v_publish_content, "湖上泛舟");
        pickPlace(publish, "西湖", "西湖");
        publish.findViewById(R.id.m_cb_open_group_protocol).performClick();
        click(publish, R.id.v_fl_publish);
        Phone.settle(3000);
        String screen = Phone.screen(publish);
        assertTrue(screen, screen.contains("发布成功"));
        // The exact request body. Province, city and the spot's address and id come from the
        // backend's search result for "西湖".
        assertTrue(backend.log.toString(), backend.log.toString().contains("POST video/note/publish {city=杭州市, province=浙江省, "
                + "scenicAddr=杭州市西湖区龙井路1号, scenicId=1001, scenicName=西湖, shareMsg=湖上泛舟, videoHeight=16, videoWidth=16, linkType=1}"));
        // The note, with its uploaded file, is now one of the user's notes (job 41's list).
        com.soltevel.video.activity.MineVideoNoteActivity mine = start(com.soltevel.video.activity.MineVideoNoteActivity.class);
        screen = Phone.screen(mine);
        assertTrue(screen, screen.contains("1篇作品") && screen.contains("湖上泛舟") && screen.contains("杭州市·西湖"));
    }

    /** Job 46: the video is gone from the phone when the note is sent: the upload fails and says so, nothing is published. */
    @Test
    public void publishOfAVideoGoneFromThePhoneFails() throws Exception {
        login("13900000046");
        String video = phoneVideo();
        PublishVideoActivity publish = start(PublishVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishVideoActivity.class).putExtra("videoPath", video));
        type(publish, R.id.m_et_v_publish_content, "湖上泛舟");
        pickPlace(publish, "西湖", "西湖");
        publish.findViewById(R.id.m_cb_open_group_protocol).performClick();
        // Deleted after the screen read the video and before publish, so only the upload step can
        // notice.
        assertTrue(new File(video).delete());
        click(publish, R.id.v_fl_publish);
        Phone.settle(3000);
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(Phone.screen(publish), Phone.screen(publish).contains("发布成功"));
    }

    /** Job 42: the person allows camera and microphone; a take under 5 s is refused, a longer one goes on to the preview. */
    @Test
    public void recordRefusesUnderFiveSecondsThenPreviews() throws Exception {
        login("13900000046");
        phoneCameraAndMicrophone();
        MainActivity main = start(MainActivity.class);
        click(main, "圈圈");
        click(main, R.id.m_iv_video_publish);
        RecordedActivity record = next(main);
        assertTrue(Phone.screen(record), Phone.screen(record).contains("开启相机权限"));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(record).getLastRequestedPermission();
        // Granting alone changes nothing on the screen. The result callback below is what the
        // screen reacts to.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        record.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        surfaceCreated(record);
        assertFalse(Phone.screen(record), Phone.screen(record).contains("开启相机权限"));

        TextView countdown = record.findViewById(R.id.v_tv_countdown);
        click(record, R.id.recordProgressView);
        recordUntil(record, countdown, "00:01");
        click(record, R.id.recordProgressView);
        assertEquals("视频长度需超过5.0s，请重新录制", ShadowToast.getTextOfLatestToast());
        // This drains Robolectric's list of started screens, so later checks see only starts after
        // this point.
        List<String> started = startedScreens(record);
        assertFalse(started.toString(), started.contains(EditVideoActivity.class.getName()));
        // The person leaves the screen and comes back: nothing of the refused take goes into the next one.
        File refused = new File(com.lansosdk.videoeditor.LanSongFileUtil.DEFAULT_DIR).listFiles((d, n) -> n.endsWith(".pcm"))[0];
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(record);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(record);

        click(record, R.id.recordProgressView);
        recordUntil(record, countdown, "00:05");
        click(record, R.id.recordProgressView);
        // The edit screen starts only after recording has finished in the background. peek waits
        // for the start without taking it from the list, so next() still finds it.
        for (int i = 0; i < 20 && shadowOf(record).peekNextStartedActivity() == null; i++) settle();
        EditVideoActivity edit = next(record);
        // The encoder's units reached the file handed on; the microphone's 5 s went into the take's audio track.
        byte[] video = Files.readAllBytes(new File(edit.getIntent().getStringExtra("videoPath")).toPath());
        // Byte 4 is the first byte after the 4-byte start code {0, 0, 0, 1}, the same byte the
        // encoder writes after it.
        assertEquals(0x65, video[4]);
        File[] audio = new File(edit.getIntent().getStringExtra("videoPath")).getParentFile().listFiles((d, n) -> n.endsWith(".aac"));
        assertEquals(1, audio.length);
        // 88200 bytes is one second of the microphone's 16-bit samples at 44100 Hz. More than 4 ×
        // 88200 bytes needs most of the 5 s take.
        assertTrue(String.valueOf(audio[0].length()), audio[0].length() > 4 * 88200);
        // The .pcm files: the refused take, the kept take, and the merge that became the take's audio, which holds the kept take alone.
        long onDisk = 0;
        for (File f : refused.getParentFile().listFiles((d, n) -> n.endsWith(".pcm"))) onDisk += f.length();
        // With the refused file subtracted, what remains (kept take plus merge) must be at least
        // twice the track's length.
        assertTrue(onDisk + " " + refused.length() + " " + audio[0].length(), refused.length() > 0 && onDisk - refused.length() >= 2 * audio[0].length());
    }

    /** Job 43: the gallery button of the record screen lists the phone's videos; a 3 s one is refused, an 8 s one previews. */
    @Test
    public void pickALocalVideo() throws Exception {
        login("13900000046");
        phoneCameraAndMicrophone();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStoreVideo("short.mp4", 3000, 100);
        // The modified times make trip.mp4 the newer one. The list then shows it first, "00:08 /
        // 00:03".
        String trip = mediaStoreVideo("trip.mp4", 8000, 200);
        MainActivity main = start(MainActivity.class);
        click(main, "圈圈");
        click(main, R.id.m_tv_video_mine_video);
        MineVideoNoteActivity mine = next(main);
        click(mine, R.id.v_iv_video_publish);
        RecordedActivity record = next(mine);
        click(record, R.id.v_ll_select_from_local);
        LocalVideoListActivity local = next(record);
        String screen = Phone.screen(local);
        assertTrue(screen, screen.contains("所有视频") && screen.contains("00:08 / 00:03"));
        clickItemWithText(local, R.id.rv_local_video, "00:03");
        assertEquals("您选择的视频不符合上传规则，上传的视频需在5S~180S内", ShadowToast.getTextOfLatestToast());
        assertFalse(startedScreens(local).contains(EditVideoActivity.class.getName()));
        clickItemWithText(local, R.id.rv_local_video, "00:08");
        EditVideoActivity edit = next(local);
        assertEquals(trip, edit.getIntent().getStringExtra("videoPath"));
    }

    /** My notes (job 41's list) with "编辑" chosen from the popup of the user's note. */
    private static MineVideoNoteActivity chooseEditOfMyNote() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, "圈圈");
        click(main, R.id.m_tv_video_mine_video);
        MineVideoNoteActivity mine = next(main);
        RecyclerView list = mine.findViewById(R.id.v_rv_mine_video);
        // Adapter position 1, not 0, is taken here as the user's note.
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_tv_item_mine_video_operate).performClick());
        settle();
        assertTrue(VideoTest.popupClick("编辑"));
        return mine;
    }

    /** Job 46: the owner edits a note's text from the popup of my notes; an emptied text is refused; the backend keeps the new text. */
    @Test
    public void editOwnNoteText() throws Exception {
        login("13900000041");
        PublishVideoActivity edit = next(chooseEditOfMyNote());
        String screen = Phone.screen(edit);
        assertTrue(screen, screen.contains("古寺晨钟") && screen.contains("灵隐寺"));
        type(edit, R.id.m_et_v_publish_content, "");
        click(edit, R.id.v_fl_publish);
        assertEquals("请先输入要发布的内容", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.m_et_v_publish_content, "古寺晨钟暮鼓");
        // the place goes from the spot to its city
        pickPlace(edit, "浙江", "杭州市•浙江省");
        click(edit, R.id.v_fl_publish);
        Phone.settle(2000);
        screen = Phone.screen(edit);
        assertTrue(screen, screen.contains("发布成功"));
        assertTrue(backend.log.toString(), backend.log.toString().contains("POST video/note/update {"));
        MineVideoNoteActivity again = start(MineVideoNoteActivity.class);
        screen = Phone.screen(again);
        assertTrue(screen, screen.contains("1篇作品") && screen.contains("古寺晨钟暮鼓") && screen.contains("··· / 杭州市 /"));
        assertFalse(screen, screen.contains("灵隐寺"));
    }

    /** Job 46: the owner removes a note's video, picks another from the phone, previews it and publishes; the backend keeps the new files. */
    @Test
    public void editReplacesNoteVideo() throws Exception {
        login("13900000041");
        phoneCameraAndMicrophone();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File trip = new File(mediaStoreVideo("trip.mp4", 8000, 200));
        // Appending bytes makes this file differ from the seeded clip, so the comparison at the
        // end proves which file the backend holds.
        Files.write(trip.toPath(), "trip".getBytes(), java.nio.file.StandardOpenOption.APPEND);
        // The retriever and player are registered again for this path, since mediaStoreVideo
        // registered nothing.
        phoneReads(trip);
        MineVideoNoteActivity mine = chooseEditOfMyNote();
        // Kept as a controller: the manifest makes this screen singleTask, so the preview's start reaches it again.
        org.robolectric.android.controller.ActivityController<PublishVideoActivity> controller =
                org.robolectric.Robolectric.buildActivity(PublishVideoActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        PublishVideoActivity edit = controller.get();
        click(edit, R.id.m_iv_v_publish_add_video);
        // While the note still has a video, the add button starts nothing. It works only after
        // removal.
        assertFalse(startedScreens(edit).contains(RecordedActivity.class.getName()));
        click(edit, R.id.m_iv_v_publish_remove_video);
        click(edit, R.id.m_iv_v_publish_add_video);
        RecordedActivity record = next(edit);
        click(record, R.id.v_ll_select_from_local);
        LocalVideoListActivity local = next(record);
        clickItemWithText(local, R.id.rv_local_video, "00:08");
        EditVideoActivity preview = next(local);
        ((android.view.TextureView) preview.findViewById(R.id.textureView)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 16, 16);
        settle();
        click(preview, R.id.v_iv_record_ok);
        // The preview's start intent is delivered to the same instance as newIntent, so edit stays
        // the screen that publishes.
        controller.newIntent(shadowOf(preview).getNextStartedActivity());
        settle();
        click(edit, R.id.v_fl_publish);
        Phone.settle(3000);
        String screen = Phone.screen(edit);
        assertTrue(screen, screen.contains("发布成功"));
        assertTrue(backend.log.toString(), backend.log.toString().contains("POST video/note/update/video {"));
        // The note now plays the picked file (the seeded one had no "trip" at its end).
        try (java.io.InputStream held = new java.net.URL(backend.url() + "media?name=v3.mp4").openStream()) {
            org.junit.Assert.assertArrayEquals(Files.readAllBytes(trip.toPath()), held.readAllBytes());
        }
    }

    /** Job 46: once the owner removes a note's video, publishing is off and refused until another video is picked. */
    @Test
    public void editWithVideoRemovedIsRefused() throws Exception {
        login("13900000041");
        PublishVideoActivity edit = next(chooseEditOfMyNote());
        click(edit, R.id.m_iv_v_publish_remove_video);
        assertFalse(edit.findViewById(R.id.v_tv_publish).isEnabled());
        click(edit, R.id.v_fl_publish);
        assertEquals("请先选择一个视频", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.log.toString(), backend.log.toString().contains("POST video/note/update"));
    }

    /** Job 42: a phone whose encoder hands out access units over 100 KB (large key frames) still gets them into the take. */
    @Test
    public void recordKeepsLargeAccessUnits() throws Exception {
        phoneCameraAndMicrophone();
        // Output buffer 150 × 1024 = 153600 bytes. Each unit is 5 + 120 × 1024 = 122885 bytes,
        // over 100 KB.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1280 * 720 * 3 / 2, 150 * 1024,
                (in, out) -> out.put(new byte[]{0, 0, 0, 1, 0x65}).put(new byte[120 * 1024])));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RecordedActivity record = start(RecordedActivity.class);
        surfaceCreated(record);
        click(record, R.id.recordProgressView);
        recordUntil(record, record.findViewById(R.id.v_tv_countdown), "00:01");
        click(record, R.id.recordProgressView);
        File take = new File(com.lansosdk.videoeditor.LanSongFileUtil.DEFAULT_DIR).listFiles((d, n) -> n.endsWith(".h264"))[0];
        // More than 120 × 1024 bytes is possible only if at least one large unit was written
        // whole.
        assertTrue(String.valueOf(take.length()), take.length() > 120 * 1024);
    }

    /** A video saved to the phone's Movies (the backend's seeded clip), entered in its media store with its length (ms) and time (s). */
    private static String mediaStoreVideo(String name, long durationMs, long modified) throws Exception {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        values.put(MediaStore.Video.Media.RESOLUTION, "16x16");
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        // DATE_MODIFIED is in seconds; DURATION is in milliseconds.
        values.put(MediaStore.Video.Media.DATE_MODIFIED, modified);
        values.put(MediaStore.Video.Media.SIZE, new File("stubs/host/backend/note.mp4").length());
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            path = c.getString(0);
        }
        // The file the store named for the entry (the test JVM can't hand out the store's file descriptor).
        new File(path).getParentFile().mkdirs();
        // Files.copy without a replace option throws if the path already exists.
        Files.copy(new File("stubs/host/backend/note.mp4").toPath(), new File(path).toPath());
        return path;
    }

    /** The screens started since the last look (Robolectric keeps one list for the whole app), by class name. */
    private static List<String> startedScreens(Activity any) {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(any).getNextStartedActivity()) != null; ) {
            // An intent with no component, an implicit start, is listed by its action instead.
            names.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        return names;
    }

    /**
     * The phone's back and front cameras, its microphone (a 440 Hz tone, delivered at the 44.1 kHz rate it is read at)
     * and its H.264 encoder (each frame becomes one small access unit: a start code, a slice header byte, the first luma bytes).
     */
    private static void phoneCameraAndMicrophone() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            // Back camera mounted at 90°, front at 270°.
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
        final long start = System.nanoTime();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long delivered;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                long due;
                // Bytes due so far: elapsed ms × 44100 / 1000 samples × 2 bytes. After 1000 ms
                // that is 88200. Reads block until that covers the request, so audio arrives in
                // real time.
                while ((due = (System.nanoTime() - start) / 1000000L * 44100 / 1000 * 2) - delivered < sizeInBytes) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        // Interrupted reads report 0 bytes and do not advance the tone.
                        return 0;
                    }
                }
                for (int i = 0; i < sizeInBytes / 2; i++) {
                    // delivered / 2 is the number of samples already handed out, so the 440 Hz
                    // phase continues across reads. The amplitude 8000 stays within a short.
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (delivered / 2 + i) / 44100));
                    // Little-endian 16-bit PCM: low byte first.
                    audioData[offsetInBytes + 2 * i] = (byte) sample;
                    audioData[offsetInBytes + 2 * i + 1] = (byte) (sample >> 8);
                }
                delivered += sizeInBytes;
                return sizeInBytes;
            }
        });
        // Input buffer 1280 × 720 × 3 / 2 = 1382400 bytes, one 720p YUV 4:2:0 frame. The 64-byte
        // output holds a unit of at most 5 + 16 = 21 bytes.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1280 * 720 * 3 / 2, 64,
                (in, out) -> {
                    out.put(new byte[]{0, 0, 0, 1, 0x65});
                    for (int i = 0; i < 16 && in.hasRemaining(); i++) out.put(in.get());
                }));
    }

    /** The display hands the preview its surface, as a shown SurfaceView gets one. */
    private static void surfaceCreated(Activity activity) {
        SurfaceView view = activity.findViewById(R.id.surfaceView);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // A copy, so a callback that adds or removes callbacks does not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        settle();
    }

    /** Preview frames (NV21 of the preview size, a grey ramp) come from the camera the screen opened until the counter shows {@code shown}. */
    private static void recordUntil(Activity record, TextView countdown, String shown) throws Exception {
        Camera camera = openedCamera(record);
        assertNotNull("no camera open", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The luma plane (width × height bytes) is i % width, a ramp along each row. The chroma
        // bytes are 128, neutral.
        for (int i = 0; i < frame.length; i++) frame[i] = (byte) (i < size.width * size.height ? i % size.width : 128);
        // At most 300 frames, 50 ms apart, 15 s.
        for (int i = 0; i < 300 && !shown.contentEquals(countdown.getText()); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            Phone.settle(50);
        }
        assertEquals(shown, countdown.getText().toString());
    }

    /** The camera device the screen holds open (the app keeps no other handle on it). */
    private static Camera openedCamera(Activity record) throws Exception {
        // Reached through the private fields "cameraController" and "camera". Renaming either
        // breaks this lookup.
        java.lang.reflect.Field controller = record.getClass().getDeclaredField("cameraController");
        controller.setAccessible(true);
        Object c = controller.get(record);
        java.lang.reflect.Field camera = c.getClass().getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(c);
    }

    /** The publish screen's place row: search the keyword, pick the item that shows {@code item}, hand the result back. */
    private static void pickPlace(Activity publish, String keyword, String item) throws Exception {
        click(publish, R.id.m_ll_v_publish_location);
        SearchAddressActivity address = next(publish);
        type(address, R.id.m_et_search, keyword);
        settle();
        clickItemWithText(address, R.id.v_rv_search_address, item);
        // Robolectric does not hand a finished screen's result back by itself. The intent names
        // SearchAddressActivity so it matches the request publish made.
        shadowOf(publish).receiveResult(new Intent(publish, SearchAddressActivity.class), shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        settle();
    }

    static void clickItemWithText(Activity activity, int list, String text) {
        RecyclerView rv = activity.findViewById(list);
        // Only rows currently laid out are searched. An item scrolled out of view is not found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            if (shows(item, text)) {
                assertTrue(item.performClick());
                settle();
                return;
            }
        }
        throw new AssertionError("no item shows " + text + " on " + Phone.screen(activity));
    }

    private static boolean shows(View v, String text) {
        // Exact match of the whole text, searched depth-first through nested groups.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
