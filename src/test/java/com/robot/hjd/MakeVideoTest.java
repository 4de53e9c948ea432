package com.robot.hjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.soltevel.video.activity.PublishVideoActivity;
import com.soltevel.video.activity.SearchAddressActivity;
import com.soltevel.video.activity.VideoPlay4OneActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;

import backend.Phone;

/** Issue 13: making a video note. */
public class MakeVideoTest extends AppTestCase {
    @After
    public void freeVideoCache() throws Exception {
        java.lang.reflect.Field locked = SimpleCache.class.getDeclaredField("lockedCacheDirs");
        locked.setAccessible(true);
        ((java.util.Set<?>) locked.get(null)).clear();
    }

    /** A video on the phone (the backend's seeded clip), with the frame and sizes the phone's retriever reports for it. */
    private static String phoneVideo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/clip.mp4");
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/host/backend/note.mp4").toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 90, 200));
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, frame);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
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
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 16, 16);
        settle();
        click(edit, R.id.v_iv_record_ok);
        PublishVideoActivity publish = next(edit);
        type(publish, R.id.m_et_v_publish_content, "湖上泛舟");
        click(publish, R.id.m_ll_v_publish_location);
        SearchAddressActivity address = next(publish);
        type(address, R.id.m_et_search, "西湖");
        settle();
        clickItemWithText(address, R.id.v_rv_search_address, "西湖");
        shadowOf(publish).receiveResult(new Intent(publish, SearchAddressActivity.class), shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        settle();
        publish.findViewById(R.id.m_cb_open_group_protocol).performClick();
        click(publish, R.id.v_fl_publish);
        Phone.settle(3000);
        String screen = Phone.screen(publish);
        assertTrue(screen, screen.contains("发布成功"));
        assertTrue(backend.log.toString(), backend.log.toString().contains("POST video/note/publish {city=杭州市, province=浙江省, "
                + "scenicAddr=杭州市西湖区龙井路1号, scenicId=1001, scenicName=西湖, shareMsg=湖上泛舟, videoHeight=16, videoWidth=16, linkType=1}"));
        // The note, with its uploaded file, is now one of the user's notes (job 41's list).
        com.soltevel.video.activity.MineVideoNoteActivity mine = start(com.soltevel.video.activity.MineVideoNoteActivity.class);
        screen = Phone.screen(mine);
        assertTrue(screen, screen.contains("1篇作品") && screen.contains("湖上泛舟") && screen.contains("杭州市·西湖"));
    }

    static void clickItemWithText(Activity activity, int list, String text) {
        RecyclerView rv = activity.findViewById(list);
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
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
