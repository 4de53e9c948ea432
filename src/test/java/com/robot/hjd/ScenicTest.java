/*
 * Robolectric tests for the home scenic tab and the screens it leads to. These cover the hot-spot
 * block and its change button, hot cities and themes, and the filter bar with its province wheel
 * and nearby option. They also cover search with its stored history, and the paged all-spots list
 * with load-more and refresh. Counts and item names are read from adapters, what shows from the
 * screen text, and what was sent from the backend's request log; some tests first replace a
 * backend route or edit the backend's spot data. tap is shared with ScenicDetailTest.
 */
package com.robot.hjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.LocationClient;
import com.contrarywind.view.WheelView;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.entity.ScenicSearchWords;
import com.robot.common.frame.BoxStoreHolder;
import com.robot.module_main.HotScenicActivity;
import com.robot.module_main.HotThemeActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicAllActivity;
import com.robot.module_main.ScenicPreSearchActivity;
import com.robot.module_main.ScenicSearchResultActivity;
import com.robot.module_main.SplashActivity;
import com.robot.module_main.home.MainActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import backend.Phone;

/** Issue 7: the scenic tab, its filters, search, all spots, hot spots and themes (jobs 11-16). */
public class ScenicTest extends AppTestCase {

    private MainActivity scenicTab() {
        MainActivity main = start(MainActivity.class);
        click(main, "景区");
        // 1000 ms lets the tab's first loads land before anything is read.
        Phone.settle(1000);
        return main;
    }

    /** The list requests the app sent for scenic/list, in order (the body as the server read it). */
    private List<String> listRequests() {
        List<String> out = new ArrayList<>();
        synchronized (backend.log) {
            for (String line : backend.log) if (line.startsWith("POST scenic/list")) out.add(line);
        }
        return out;
    }

    private static com.robot.module_main.adapter.ScenicAdapter homeList(MainActivity main) {
        // The home list's adapter, reached through its ScenicListView wrapper.
        return ((com.robot.module_main.view.ScenicListView) main.findViewById(R.id.rv_home_scenic)).getAdapter();
    }

    private static int rows(Activity activity, int listId) {
        // Item count of the adapter in the RecyclerView that the AutoShowToTopRecyclerView with
        // this id wraps.
        return ((com.robot.common.view.AutoShowToTopRecyclerView) activity.findViewById(listId)).getRecyclerView().getAdapter().getItemCount();
    }

    @Test
    public void scenicTabShowsHotSpotsCitiesThemesSelfRunPicksAndTheFirstPage() throws Exception {
        MainActivity main = scenicTab();
        String screen = Phone.screen(main);
        // The hot block, the hot cities with their spot counts and the themes all come from the
        // tab's first loads.
        assertTrue(screen, screen.contains("网红爆点") && screen.contains("NO.1") && screen.contains("2.9w人气"));
        assertTrue(screen, screen.contains("杭州市 / 3个景区") && screen.contains("苏州市 / 1个景区"));
        assertTrue(screen, screen.contains("#山水风光") && screen.contains("18个推荐景区"));
        // the self-run picks: the self-run spots of the first page
        View selfSale = main.findViewById(R.id.m_scenic_self_sale);
        assertEquals(View.VISIBLE, selfSale.getVisibility());
        assertEquals(2, ((RecyclerView) selfSale.findViewById(R.id.m_rv_self_sale)).getAdapter().getItemCount());
        // the paged list: the first page of 20 (of 22), then the "more" footer
        RecyclerView list = ((com.robot.module_main.view.ScenicListView) main.findViewById(R.id.rv_home_scenic)).getRecyclerView();
        com.robot.module_main.adapter.ScenicAdapter adapter = (com.robot.module_main.adapter.ScenicAdapter) list.getAdapter();
        assertEquals(20, adapter.getData().size());
        assertEquals("西湖", adapter.getData().get(0).sname);
        // "换一批": the next four of the ranking each time
        View hotBlock = main.findViewById(R.id.m_rv_hot_scenic);
        com.robot.common.view.HorRecyclerView<ScenicInfo> hot = hotBlock.findViewById(R.id.m_rv_hot_scenic_hor);
        assertEquals(4, hot.getData().size());
        // Each tap of the change button moves on by four: first to the second group of four, whose
        // head is 千岛湖, then to the third, whose head is 老外滩.
        for (String first : new String[]{"千岛湖", "老外滩"}) {
            assertTrue(hotBlock.findViewById(R.id.m_tv_change_scenic).performClick());
            settle();
            assertEquals(4, hot.getData().size());
            assertEquals(first, hot.getData().get(0).sname);
        }
        // a hot city opens all its spots, without the filter bar
        tap(main, "杭州市");
        ScenicAllActivity city = next(main);
        String all = Phone.screen(city);
        // The city screen lists that city's spots only.
        assertTrue(all, all.contains("杭州市") && all.contains("灵隐寺") && !all.contains("天一阁"));
        assertEquals(View.GONE, city.findViewById(R.id.m_search_filter_group).getVisibility());
        RecyclerView cityList = ((com.robot.module_main.view.ScenicListView) city.findViewById(R.id.rv_scenic_more)).getRecyclerView();
        // The city's spots fit on one page, so the first load already ends with the no-more
        // footer.
        assertEquals("the last page ends loading with the no-more footer", 1,
                ((com.robot.module_main.adapter.ScenicAdapter) cityList.getAdapter()).getFooterLayoutCount());
    }

    @Test
    public void filterByPopularityAndProvinceReloadsPageOne() throws Exception {
        MainActivity main = scenicTab();
        ViewGroup filter = main.findViewById(R.id.m_home_filter_group);
        assertFalse("no location, no nearby tab", Phone.screen(main).contains("周边游"));
        // Sorting by popularity reloads the list, after which 拙政园 must be the second row.
        assertTrue(Phone.click(filter, "人气高"));
        settle();
        List<ScenicInfo> shown = homeList(main).getData();
        assertEquals("拙政园", shown.get(1).sname);
        // the province wheel: the areas the server sent, 江苏省 picked
        assertTrue(Phone.click(filter, "全国"));
        settle();
        // The first visible wheel anywhere in the window is taken as the province picker.
        WheelView wheel = find(main.getWindow().getDecorView(), WheelView.class);
        assertNotNull("the province picker shows", wheel);
        // The test relies on index 2 being 江苏省 in the server's area list, which the checks after
        // the confirm tap bear out.
        wheel.setCurrentItem(2);
        click(main, "确定");
        Phone.settle(1000);
        String screen = Phone.screen(main);
        assertTrue(screen, screen.contains("中山陵") && screen.contains("拙政园") && !screen.contains("灵隐寺"));
        assertTrue(screen, screen.contains("江苏省"));
        // "全国" picked again: no province
        assertTrue(Phone.click(filter, "江苏省"));
        settle();
        // Index 0 is the nationwide entry, which clears the province filter.
        find(main.getWindow().getDecorView(), WheelView.class).setCurrentItem(0);
        click(main, "确定");
        Phone.settle(1000);
        assertTrue(Phone.screen(main), Phone.screen(main).contains("灵隐寺"));
        // the cached list: later loads send its md5, and the server sends no list again
        List<String> areaLoads = new ArrayList<>();
        for (String l : backend.log) if (l.startsWith("GET area/list")) areaLoads.add(l);
        // Only the first area request is checked: it must carry no query at all, since nothing was
        // cached yet.
        assertTrue(areaLoads.toString(), areaLoads.get(0).equals("GET area/list {}"));
    }

    @Test
    public void nearbyShowsWithALocationAndSendsItsProvinceAndCity() throws Exception {
        // The device location is set before launch, so the location is known by the time the
        // filter bar is built and the nearby tab appears.
        LocationClient.setDeviceLocation(29.87, 121.54, "浙江省", "宁波市", "海曙区", "浙江省宁波市海曙区天一街");
        // Starting through the launcher intent runs the splash, which after the 1500 ms settle has
        // gone on to the main screen.
        Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Phone.settle(1500);
        MainActivity main = next(splash);
        click(main, "景区");
        Phone.settle(1000);
        ViewGroup filter = main.findViewById(R.id.m_home_filter_group);
        assertTrue(Phone.click(filter, "周边游"));
        Phone.settle(1000);
        // Every row of the nearby list must be in the located city.
        for (ScenicInfo s : homeList(main).getData()) assertEquals("宁波市", s.city);
        String screen = Phone.screen(main);
        assertTrue(screen, screen.contains("天一阁") && !screen.contains("灵隐寺"));
    }

    @Test
    public void searchKeepsHistoryShowsRecommendedWordsSuggestionsAndResults() throws Exception {
        ScenicPreSearchActivity pre = start(ScenicPreSearchActivity.class);
        String screen = Phone.screen(pre);
        // On a first visit there are recommended words but no history.
        assertTrue(screen, screen.contains("搜索推荐") && screen.contains("拙政园"));
        assertFalse(screen, screen.contains("搜索历史"));
        type(pre, R.id.m_et_search, "灵隐");
        settle();
        // Typing shows suggestions, each with its spot name and province and city.
        assertTrue(Phone.screen(pre), Phone.screen(pre).contains("灵隐寺 / 浙江省杭州市"));
        click(pre, R.id.m_tv_search);
        ScenicSearchResultActivity result = next(pre);
        String found = waitFor(result, "西湖");
        assertTrue(found, found.contains("灵隐寺") && !found.contains("天一阁"));
        assertTrue("the recommendations follow: " + found, found.contains("西湖"));
        // the word is kept once, newest first
        assertEquals(1, BoxStoreHolder.getBoxStore().boxFor(ScenicSearchWords.class).count());
        Phone.settle(600);
        type(pre, R.id.m_et_search, "");
        settle();
        String history = Phone.screen(pre);
        // Clearing the field on the pre-search screen brings the history back, listed above the
        // recommendations.
        assertTrue(history, history.contains("搜索历史") && history.indexOf("灵隐") < history.indexOf("搜索推荐"));
        // an empty keyword on the results screen lists every spot again
        type(result, R.id.m_et_search, "");
        RecyclerView rows = ((com.robot.module_main.view.ScenicListView) result.findViewById(R.id.rv_scenic_more)).getRecyclerView();
        // Up to 16 settles wait for the full list; the loop stops as soon as 20 rows are there.
        for (int i = 0; i < 16 && rows.getAdapter().getItemCount() < 20; i++) settle();
        assertTrue(Phone.screen(result), rows.getAdapter().getItemCount() >= 20);
    }

    @Test
    public void allSpotsPageByTwentyLoadMoreAppendsTheLastPageAndRefreshStartsAgain() throws Exception {
        MainActivity main = scenicTab();
        click(main, R.id.m_tv_scenic_more1);
        ScenicAllActivity all = next(main);
        RecyclerView list = ((com.robot.module_main.view.ScenicListView) all.findViewById(R.id.rv_scenic_more)).getRecyclerView();
        com.robot.module_main.adapter.ScenicAdapter adapter = (com.robot.module_main.adapter.ScenicAdapter) list.getAdapter();
        assertEquals(20, adapter.getData().size());
        // Page 1 holds 20 items with no end footer yet.
        assertEquals("page 1 of 2: no end footer yet", 0, adapter.getFooterLayoutCount());
        // the pull at the end of the list loads page 2, the last: appended, then the no-more footer, no further load
        RefreshLayout refresh = all.findViewById(R.id.refreshLayout_jq);
        // autoLoadMore returns true when it starts a load.
        assertTrue(refresh.autoLoadMore());
        Phone.settle(1500);
        // 22 in all: the 20 of page 1 plus 2 appended from page 2, with page 1's first item still
        // first.
        assertEquals(22, adapter.getData().size());
        assertEquals("西湖", adapter.getData().get(0).sname);
        assertEquals(1, adapter.getFooterLayoutCount());
        // Scrolling to the last item lays out the footer, so its text shows on screen.
        list.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        String end = Phone.screen(all);
        assertTrue(end, end.contains("达蓬山") && end.contains("没有更多了"));
        // Loading has ended at the last page, so autoLoadMore now declines to start.
        assertFalse("the last page ends loading", refresh.autoLoadMore());
        // a pull down starts again from page 1
        assertTrue(refresh.autoRefresh());
        Phone.settle(1500);
        // The refresh goes back to page 1: 20 items, no footer, and load-more works again.
        assertEquals(20, adapter.getData().size());
        assertEquals(0, adapter.getFooterLayoutCount());
        assertTrue(refresh.autoLoadMore());
    }

    @Test
    public void hotSpotsShowTheFirstRankedPageOfTen() throws Exception {
        MainActivity main = scenicTab();
        assertTrue(main.findViewById(R.id.m_rv_hot_scenic).findViewById(R.id.m_tv_scenic_more).performClick());
        HotScenicActivity hot = next(main);
        String screen = Phone.screen(hot);
        assertTrue(screen, screen.startsWith("HotScenicActivity") && screen.contains("西湖"));
        // The hot block's more link opens the hot-spot list with 10 rows.
        assertEquals(10, rows(hot, R.id.m_rv_hot_scenic));
    }

    @Test
    public void hotSpotRowsFollowThePicturesOfAReload() throws Exception {
        // Reflection reaches the backend endpoints' scenics field, so the spot objects can be
        // edited in place and the next response carries the edits.
        java.lang.reflect.Field f = backend.endpoints.getClass().getDeclaredField("scenics");
        f.setAccessible(true);
        List<?> spots = (List<?>) f.get(backend.endpoints);
        MainActivity main = scenicTab();
        assertTrue(main.findViewById(R.id.m_rv_hot_scenic).findViewById(R.id.m_tv_scenic_more).performClick());
        HotScenicActivity hot = next(main);
        RecyclerView list = ((com.robot.common.view.AutoShowToTopRecyclerView) hot.findViewById(R.id.m_rv_hot_scenic)).getRecyclerView();
        // Three reloads. Load 0 leaves the spots untouched, load 1 gives each spot one picture and
        // load 2 gives each an empty list. Only after load 1 must the first row's image strip be
        // visible with nonzero width.
        for (int load = 0; load < 3; load++) {
            // first no spot has pictures, then each has one, then each an empty list
            com.google.gson.JsonArray imgs = new com.google.gson.JsonArray();
            if (load == 1) imgs.add(backend.url() + "media?name=cover.png");
            // All spots in one load share the same JsonArray object.
            for (Object spot : spots) if (load > 0) ((com.google.gson.JsonObject) spot).add("detailImgList", imgs);
            assertTrue(((RefreshLayout) hot.findViewById(R.id.refreshLayout_hot_scenic)).autoRefresh());
            Phone.settle(1500);
            View images = list.getChildAt(0).findViewById(R.id.m_hot_scenic_images);
            assertEquals("load " + load, load == 1, images.getVisibility() == View.VISIBLE && images.getWidth() > 0);
        }
    }

    @Test
    public void aThemeShowsItsBannerAndItsSpots() throws Exception {
        MainActivity main = scenicTab();
        tap(main, "#山水风光");
        HotThemeActivity theme = next(main);
        String screen = Phone.screen(theme);
        assertTrue(screen, screen.contains("西湖") && screen.contains("千岛湖") && !screen.contains("灵隐寺"));
    }

    @Test
    public void aProvinceTapBeforeTheAreasCameShowsThemOnceTheyHave() throws Exception {
        backend.route("area/list", req -> {
            // The area route first fails with status 500, so the first province tap has no areas
            // to show.
            throw new backend.Backend.Refused(500, "忙");
        });
        MainActivity main = scenicTab();
        ViewGroup filter = main.findViewById(R.id.m_home_filter_group);
        assertTrue(Phone.click(filter, "全国"));
        settle();
        // The areas are read from the backend's data file under "areas", and the route now returns
        // them.
        com.google.gson.JsonElement areas = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/host/backend/data.json")), "UTF-8")).getAsJsonObject().get("areas");
        backend.route("area/list", req -> areas);
        // this tap's load brings the areas, the next tap shows them
        assertTrue(Phone.click(filter, "全国"));
        settle();
        assertTrue(Phone.click(filter, "全国"));
        settle();
        // Three areas are then in the wheel.
        assertEquals(3, find(main.getWindow().getDecorView(), WheelView.class).getItemsCount());
    }

    /** Touches the item that shows {@code text}: the click goes to the nearest clickable view around it. */
    static void tap(Activity activity, String text) {
        View v = MineTest.find(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        assertTrue(v.performClick());
        Phone.settle(600);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root) && root.getVisibility() == View.VISIBLE) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }
}
