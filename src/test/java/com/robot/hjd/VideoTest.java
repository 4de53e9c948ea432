package com.robot.hjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.robot.common.entity.VideoInfo;
import com.robot.common.entity.VideoNoteInfo;
import com.robot.module_main.R;
import com.robot.module_main.VideoPlayActivity;
import com.robot.module_main.home.MainActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.soltevel.video.activity.MineVideoNoteActivity;
import com.soltevel.video.activity.SearchVideoActivity;
import com.soltevel.video.activity.VideoPlay4OneActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Phone;

/** Issue 12: the video tab, the video search, my notes and the players. */
public class VideoTest extends AppTestCase {
    /** The end of the process also frees the cache folder the app's SimpleCache locked (ExoPlayer keeps the lock in a static). */
    @After
    public void freeVideoCache() throws Exception {
        // All tests share one JVM, so the static set outlives each app. Clearing it lets the next
        // test's SimpleCache open the same folder, which it refuses while the folder is still
        // listed as locked.
        java.lang.reflect.Field locked = SimpleCache.class.getDeclaredField("lockedCacheDirs");
        locked.setAccessible(true);
        ((java.util.Set<?>) locked.get(null)).clear();
    }

    /** Job 39: the tab shows the newest note first; nearby waits for a location, then shows the notes of its city. */
    @Test
    public void videoTabShowsRecommendedThenNearbyNotes() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, "圈圈");
        String screen = Phone.screen(main);
        assertTrue(screen, screen.contains("古寺晨钟") && screen.contains("灵隐寺") && screen.contains("13900000041"));
        // The first load of the tab is pinned to page 1 of list type 1, the recommended list.
        assertTrue(backend.log.toString(), backend.log.toString().contains("video/note/list {page=1, listType=1}"));

        // No location permission is granted yet, so the nearby tab must show the failure text.
        click(main, "周边");
        screen = Phone.screen(main);
        assertTrue(screen, screen.contains("获取位置失败，无法查看周边视频"));
        // Granting coarse location only now keeps the first check on the no-permission path.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        click(main, "开启定位");
        // Gives the location client time to answer; with no device location set it fails with the
        // hint toast, and the failure text stays.
        Phone.settle(1000);
        assertEquals("请确定GPS和网络是否打开~", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.screen(main), Phone.screen(main).contains("获取位置失败，无法查看周边视频"));
        // The device location is set only after the first try, so the second tap is the one that
        // reaches the backend.
        LocationClient.setDeviceLocation(31.32, 120.63, "江苏省", "苏州市", "姑苏区", "江苏省苏州市姑苏区东北街178号");
        click(main, "开启定位");
        Phone.settle(1000);
        // The nearby request switches to list type 2 and carries the province and city from the
        // location above.
        assertTrue(backend.log.toString(), backend.log.toString().contains("listType=2, province=江苏省, city=苏州市"));
        screen = Phone.screen(main);
        assertTrue(screen, screen.contains("园林之美") && screen.contains("拙政园"));
    }

    /** Job 40 and 47: a place found by its name lists its notes; a note plays alone, its video fetched from the backend. */
    @Test
    public void searchByPlaceThenPlayOneNote() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, "圈圈");
        click(main, R.id.m_iv_video_search);
        SearchVideoActivity search = next(main);
        // An empty query must show the no-place text rather than keep earlier results.
        type(search, R.id.m_et_search, "");
        settle();
        assertTrue(Phone.screen(search), Phone.screen(search).contains("没有找到相关地点"));
        type(search, R.id.m_et_search, "苏州");
        settle();
        String screen = Phone.screen(search);
        assertTrue(screen, screen.contains("拙政园") && screen.contains("苏州市•江苏省"));
        type(search, R.id.m_et_search, "西湖");
        settle();
        // Clicking a place turns the same list into that place's notes, so the click at position 0
        // below opens a note, not a place.
        clickItem(search, R.id.v_rv_search_address, 0);
        screen = Phone.screen(search);
        assertTrue(screen, screen.contains("断桥残雪") && screen.contains("游客甲") && !screen.contains("古寺晨钟"));

        clickItem(search, R.id.v_rv_search_address, 0);
        VideoPlay4OneActivity play = next(search);
        // Waits for the player to fetch the media named in the note.
        Phone.settle(1500);
        screen = Phone.screen(play);
        assertTrue(screen, screen.contains("断桥残雪") && screen.contains("西湖"));
        assertTrue(backend.log.toString(), backend.log.toString().contains("GET media {name=v1.mp4}"));
    }

    /** Job 40: a place the server has no notes for shows the empty grid, not the place list. */
    @Test
    public void searchPlaceWithoutNotesShowsEmptyGrid() throws Exception {
        // A null answer gives the search no notes, so picking a place must show the empty grid and
        // drop the place list.
        backend.route("video/note/search", req -> null);
        MainActivity main = start(MainActivity.class);
        click(main, "圈圈");
        click(main, R.id.m_iv_video_search);
        SearchVideoActivity search = next(main);
        type(search, R.id.m_et_search, "苏州");
        settle();
        clickItem(search, R.id.v_rv_search_address, 0);
        String screen = Phone.screen(search);
        assertTrue(screen, screen.contains("没有找到相关视频") && !screen.contains("拙政园"));
    }

    /** Job 47: a deleted note does not open; a note under review opens with the review notice. */
    @Test
    public void playOneFollowsTheNoteStatus() throws Exception {
        MainActivity main = start(MainActivity.class);
        VideoNoteInfo note = new VideoNoteInfo();
        note.id = "v1";
        note.shareMsg = "断桥残雪";
        note.materialUrl = backend.url() + "media?name=v1.mp4";
        note.showStatus = VideoNoteInfo.STATUS_DELETE;
        // A deleted note starts nothing, which the null check below proves.
        VideoPlay4OneActivity.start(main, note);
        assertNull(shadowOf(main).getNextStartedActivity());
        note.showStatus = VideoNoteInfo.STATUS_EXAMING;
        VideoPlay4OneActivity.start(main, note);
        // The note under review does start the player; the toast comes with it.
        next(main);
        assertEquals("帖子正在审核中~", ShadowToast.getTextOfLatestToast());
    }

    /** Job 41: my notes list the user's own note; deleting it empties the list on the server and on screen, loaded again. */
    @Test
    public void myNotesListAndDelete() throws Exception {
        login("13900000041");
        MainActivity main = start(MainActivity.class);
        click(main, "圈圈");
        click(main, R.id.m_tv_video_mine_video);
        MineVideoNoteActivity mine = next(main);
        String screen = Phone.screen(mine);
        assertTrue(screen, screen.contains("1篇作品") && screen.contains("古寺晨钟") && screen.contains("杭州市·灵隐寺"));
        // Clicks the operate button inside the row, not the row itself.
        clickItem(mine, R.id.v_rv_mine_video, 1, R.id.v_tv_item_mine_video_operate);
        // The operate menu is a popup window, reachable only through popupClick; a confirmation
        // dialog follows.
        assertTrue(popupClick("删除"));
        settle();
        assertTrue(Phone.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        settle();
        assertTrue(backend.log.toString(), backend.log.toString().contains("POST video/note/delete {id=v3}"));
        Phone.settle(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Two list calls: the first load and the reload after the delete.
        assertEquals(2, backend.log.stream().filter(l -> l.contains("video/note/mine")).count());
        screen = Phone.screen(mine);
        assertTrue(screen, screen.contains("0篇作品") && !screen.contains("古寺晨钟"));
    }

    /** Job 41: a user without a login is sent to the login screen. */
    @Test
    public void myNotesNeedALogin() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, "圈圈");
        click(main, R.id.m_tv_video_mine_video);
        assertEquals("com.robot.module_main.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.m_iv_video_publish);
        assertEquals("com.robot.module_main.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 48: the legacy player, started by its intent, shows the list it was given without asking the backend. */
    @Test
    public void legacyPlayerStartsFromItsIntent() throws Exception {
        VideoInfo v = new VideoInfo();
        v.title = "断桥残雪";
        List<VideoInfo> list = new ArrayList<>();
        list.add(v);
        // Copying into an ArrayList selects the Serializable overload of putExtra; a List-typed
        // value would not compile there.
        Intent intent = new Intent().putExtra("videoList", new ArrayList<>(list)).putExtra("selPosition", 0).putExtra("curPage", 1);
        VideoPlayActivity play = start(VideoPlayActivity.class, intent);
        assertFalse(play.isFinishing());
        // The player must run from its extras alone.
        assertFalse(backend.log.toString(), backend.log.toString().contains("video/list"));
        // the pull at the end asks for the next page; it is the last, so loading ends
        RefreshLayout refresh = play.findViewById(R.id.refreshLayout_video_play);
        // autoLoadMore returns true only when it starts a load.
        assertTrue(refresh.autoLoadMore());
        Phone.settle(1500);
        // curPage 1 in the intent makes the next request page 2.
        assertTrue(backend.log.toString(), backend.log.toString().contains("GET video/list {page=2}"));
        assertTrue(Phone.screen(play), Phone.screen(play).contains("没有更多了"));
        // After the last page, no further load starts.
        assertFalse(refresh.autoLoadMore());
    }

    private static void clickItem(Activity activity, int list, int position, int... child) {
        RecyclerView rv = activity.findViewById(list);
        // Only laid-out rows have a holder; an unbound position gives null, which the assertion
        // reports with the screen text.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position + " on " + Phone.screen(activity), holder);
        // Only the first child id is used; with none, the whole row is clicked.
        View v = child.length > 0 ? holder.itemView.findViewById(child[0]) : holder.itemView;
        // False means no click listener was set on that view.
        assertTrue(v.performClick());
        settle();
    }

    /** Clicks the text in the newest popup window the app shows. */
    @SuppressWarnings("unchecked")
    static boolean popupClick(String text) throws Exception {
        // Popup windows are not part of any activity's view tree, but their roots sit in
        // WindowManagerGlobal's mViews, in the order they were added.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(global);
        // Walks backwards so the newest window is tried first; returns false when no window shows
        // the text.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (Phone.click(views.get(i), text)) return true;
        }
        return false;
    }
}
