/*
 * Exercises the app's start and main screen against the test backend: splash and privacy consent,
 * the four tabs, forced and optional upgrades, the daily popup ad, the VIP tab's links, push,
 * location, and how the app reacts to a lost session or an unreachable server. Tests start
 * activities through the base case and let queued work run with settle or Phone.settle. They then
 * read the screen text, the shadowed intents and dialogs, and the backend's reports list and
 * request log. Helpers filter those reports by path, count log lines by prefix, and pick the
 * newest showing dialog of a given class. Another helper resets the cached temp directory before
 * the upgrade tests that read it.
 */
package com.robot.hjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.robot.common.api.ApiManager;
import com.robot.common.entity.Location;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.LoginParams;
import com.robot.common.service.DownloadService;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.dialog.CardUseRuleDialog;
import com.robot.common.view.dialog.ConfirmDialog;
import com.robot.common.view.dialog.PrivacyDialog;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;
import com.robot.module_main.SplashActivity;
import com.robot.module_main.dialog.VipDialog;
import com.robot.module_main.home.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Phone;

public class StartTest extends AppTestCase {

    private static Intent launcher() {
        // The intent a home-screen launch sends, so that the splash runs as it does when started
        // from the launcher.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The build channel the package was made for (the manifest's UMENG_CHANNEL meta-data). */
    private static void channel(String channel) {
        // Replaces the app's meta-data bundle with a new one holding only the channel key; the
        // privacy test shows the splash choosing whether to ask for consent by this value.
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("UMENG_CHANNEL", channel);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    /** The newest dialog of that kind that shows. */
    private static <T extends Dialog> T shown(Class<T> cls) {
        // Walks every dialog the shadow recorded as shown and keeps the last match that still
        // shows, so an earlier dismissed dialog of the same class is skipped. Returns null when
        // none of that class shows.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) found = cls.cast(d);
        }
        return found;
    }

    /**
     * AppConstants.TEMP_DIR is a static final made from the app's files dir when the class first loads; Robolectric
     * keeps it from an earlier test (another files dir), while a new process on the phone makes it anew. Done here
     * as the new process would.
     */
    static void freshTempDir() throws Exception {
        // Field.set can't write a static final field, so the value goes through Unsafe's static
        // field base and offset instead. The new value is the "temp" app dir for the current files
        // dir.
        java.lang.reflect.Field f = AppConstants.class.getField("TEMP_DIR");
        java.lang.reflect.Field uf = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        uf.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) uf.get(null);
        unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f),
                com.robot.common.utils.FileUtils.getAppDir("temp"));
    }

    private List<JsonObject> reports(String path) {
        List<JsonObject> out = new ArrayList<>();
        // Loops over a copy of the list, so reports the backend appends meanwhile can't disturb
        // the loop.
        for (JsonObject r : new ArrayList<>(backend.endpoints.reports)) {
            if (path.equals(r.get("path").getAsString())) out.add(r);
        }
        return out;
    }

    private static void tab(MainActivity main, int index) {
        // The index is looked up as a view id under the navigation bar. performClick must report a
        // handled click, and settle then lets the switch finish.
        assertTrue(main.findViewById(R.id.main_navigation_bar).findViewById(index).performClick());
        settle();
    }

    // ---------------------------------------------------------------- job 1, 5, 53: splash to the VIP tab

    @Test
    public void launcherLeadsToTheMainScreenWithTheVipTab() throws Exception {
        // Phone.settle(1500) lets the splash's wait pass. The first start must send one activation
        // report and one launch report.
        Activity splash = start(SplashActivity.class, launcher());
        Phone.settle(1500);
        MainActivity main = next(splash);
        String screen = Phone.screen(main);
        assertTrue(screen, screen.contains("199元/年"));
        assertTrue(screen, screen.contains("西湖"));
        assertEquals(1, reports("device/active").size());
        assertEquals(1, reports("device/launch").size());

        // the next start only reports the launch: the device is active already
        splash = start(SplashActivity.class, launcher());
        Phone.settle(1500);
        next(splash);
        assertEquals(1, reports("device/active").size());
        assertEquals(2, reports("device/launch").size());
    }

    @Test
    public void privacyDialogShowsForItsChannelUntilAgreed() throws Exception {
        // The "yyb" channel makes the splash show the privacy dialog. Refusing it finishes the
        // splash without starting any screen or sending a launch report.
        channel("yyb");
        Activity splash = start(SplashActivity.class, launcher());
        PrivacyDialog privacy = shown(PrivacyDialog.class);
        assertNotNull(Phone.screen(splash), privacy);
        assertTrue(Phone.screen(splash), Phone.screen(splash).contains("用户声明"));
        assertTrue(Phone.click(privacy.getWindow().getDecorView(), "不同意"));
        // Keeps the refused dialog so it can be told apart from the next start's dialog, since it
        // may still count as showing.
        PrivacyDialog refused = privacy;
        Phone.settle(1500);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(reports("device/launch").isEmpty());

        splash = start(SplashActivity.class, launcher());
        privacy = shown(PrivacyDialog.class);
        // A refusal is not remembered: a second start asks again with a new dialog, and agreeing
        // this time leads on to the main screen.
        assertTrue(privacy != null && privacy != refused);
        assertTrue(Phone.click(privacy.getWindow().getDecorView(), "同意"));
        Phone.settle(1500);
        assertTrue(next(splash) instanceof MainActivity);

        // agreed once: the next start goes straight on
        splash = start(SplashActivity.class, launcher());
        // After the earlier agreement, either no privacy dialog shows or only the old refused one
        // does.
        assertTrue(shown(PrivacyDialog.class) == null || shown(PrivacyDialog.class) == refused);
        Phone.settle(1500);
        assertTrue(next(splash) instanceof MainActivity);
    }

    // ---------------------------------------------------------------- job 2: the four tabs

    @Test
    public void tabsFollowClicksAndEventsAndBackKeepsTheApp() throws Exception {
        MainActivity main = start(MainActivity.class);
        // Tab 1 replaces the VIP content with the scenic page, which names the city. Tab 3 then
        // hides that page again.
        tab(main, 1);
        String screen = Phone.screen(main);
        assertFalse(screen, screen.contains("199元/年"));
        assertTrue(screen, screen.contains("杭州市"));
        tab(main, 1);
        tab(main, 3);
        assertFalse(Phone.screen(main).contains("杭州市"));

        // The home-VIP and home-scenic events switch tabs the same way clicks do, even when
        // another tab is showing.
        EventBus.getDefault().post(new EventMessage(EventAction.ACTION_HOME_VIP));
        settle();
        assertTrue(Phone.screen(main).contains("199元/年"));
        tab(main, 0);
        EventBus.getDefault().post(new EventMessage(EventAction.ACTION_HOME_SCENIC));
        settle();
        assertTrue(Phone.screen(main).contains("杭州市"));

        // Back on the main screen moves the task to the back instead of finishing the activity.
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void experienceNowLogsInAndThenOpensTheScenicTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        // While logged out, the open-VIP button starts login for a result with request code 5. The
        // captured request is replayed further down.
        click(main, R.id.m_ll_open_vip_now);
        ShadowActivity.IntentForResult forLogin = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(5, forLogin.requestCode);
        LoginActivity login = next(main);
        type(login, R.id.m_et_login_phone, "13800002222");
        click(login, R.id.m_tv_get_verify_code);
        type(login, R.id.m_et_login_code, backend.endpoints.lastCode("13800002222"));
        click(login, R.id.m_btn_login);
        assertTrue(login.isFinishing());

        // Robolectric does not hand the result back by itself, so the login's result code and
        // intent are fed to the main screen, which then opens the scenic tab.
        shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
        assertTrue(Phone.screen(main), Phone.screen(main).contains("杭州市"));
    }

    // ---------------------------------------------------------------- job 3: upgrade

    @Test
    public void aForcedNewVersionCanOnlyBeDownloaded() throws Exception {
        // TEMP_DIR has to point at this test's files dir before the download writes into it.
        freshTempDir();
        // Publishes version 230 ("2.3.0") with release notes. With a last argument of 1, the
        // dialog has no cancel button and can't be cancelled; the optional test passes 0.
        backend.endpoints.publishVersion(230, "2.3.0", "修复已知问题", 1);
        MainActivity main = start(MainActivity.class);
        ConfirmDialog update = shown(ConfirmDialog.class);
        assertNotNull(update);
        String text = MineTest.texts(update.getWindow().getDecorView());
        assertTrue(text, text.contains("2.3.0") && text.contains("修复已知问题"));
        assertFalse(text, text.contains("取消"));
        assertFalse(shadowOf(update).isCancelable());

        assertTrue(Phone.click(update.getWindow().getDecorView(), "立即更新"));
        // The update button only starts the download service. The shadow just records that start,
        // so the test builds and runs the service itself with the captured intent.
        Intent download = shadowOf(main).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        DownloadService service = Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1).get();
        Phone.settle(1500);
        // The file name joins "hjd-" and the version name. After writing the backend's package
        // body, the service starts an install intent with the package-archive MIME type.
        File apk = new File(AppConstants.TEMP_DIR, "hjd-2.3.0.apk");
        assertEquals("hjd 2.3.0 package", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void upgradeDialogFollowsTheServersVersion() throws Exception {
        freshTempDir();
        // A leftover package from an older version sits in the temp dir. Starting the main screen
        // with no newer version published shows no dialog and deletes that file.
        File old = new File(AppConstants.TEMP_DIR, "hjd-2.1.0.apk");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1});
        start(MainActivity.class);
        assertNull(shown(ConfirmDialog.class));
        assertFalse(old.exists());

        // An optional version (last argument 0) shows a dialog that can be cancelled and has a
        // cancel button.
        backend.endpoints.publishVersion(221, "2.2.1", "体验优化", 0);
        start(MainActivity.class);
        ConfirmDialog update = shown(ConfirmDialog.class);
        assertNotNull(update);
        assertTrue(shadowOf(update).isCancelable());
        assertTrue(MineTest.texts(update.getWindow().getDecorView()).contains("取消"));
    }

    // ---------------------------------------------------------------- job 4: popup ad

    @Test
    public void popupAdShowsOnceADayAndRoutesItsClick() throws Exception {
        // Clears the recorded analytics events so that the click event checked below comes from
        // this test.
        MobclickAgent.clearEvents();
        MainActivity main = start(MainActivity.class);
        // the ad shows once its pictures came in and were decoded (on threads of their own)
        for (int i = 0; i < 50 && shown(VipDialog.class) == null; i++) Phone.settle(200);
        VipDialog ad = shown(VipDialog.class);
        assertNotNull(ad);
        // The ad's pager is found by walking the dialog's views. Clicking its first page closes
        // the dialog and opens the first ad's target.
        ViewPager pager = findPager(ad.findViewById(R.id.banner_dialog_ad));
        assertTrue(pager.getChildAt(0).performClick());
        settle();
        assertFalse(ad.isShowing());
        // the first ad opens the VIP page, which asks a logged-out user to log in first
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Request code 3, the analytics event and the last click-log name together show that the
        // tap was recorded for the first popup ad.
        assertEquals(3, opened.requestCode);
        assertTrue(MobclickAgent.getEvents().toString(), MobclickAgent.getEvents().contains("Popup(0_click"));
        assertEquals("开通VIP 免费游", reports("log/click").get(reports("log/click").size() - 1).get("name").getAsString());

        // A second main screen on the same day must neither request the banners again nor show the
        // ad, so the count of banner GETs stays the same.
        int asked = count("GET ad/banners");
        start(MainActivity.class);
        Phone.settle(1000);
        assertEquals(asked, count("GET ad/banners"));
        assertNull(shown(VipDialog.class));
    }

    @Test
    public void popupAdWithALostPictureOpensTheAdItShows() throws Exception {
        // Reaches the backend's seed JSON by reflection and points the first banner's picture at a
        // URL the backend has no file for.
        java.lang.reflect.Field seed = backend.endpoints.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        ((JsonObject) seed.get(backend.endpoints)).getAsJsonArray("banners").get(0).getAsJsonObject()
                .addProperty("img", backend.url() + "lost.png");
        MainActivity main = start(MainActivity.class);
        for (int i = 0; i < 50 && shown(VipDialog.class) == null; i++) Phone.settle(200);
        ViewPager pager = findPager(shown(VipDialog.class).findViewById(R.id.banner_dialog_ad));
        // With the first picture lost, the pager's first page shows the second ad, so tapping it
        // opens the scenic detail instead of the login screen.
        assertTrue(pager.getChildAt(0).performClick());
        settle();
        // the page shows the second ad's picture, so a tap opens that ad's spot
        assertEquals(ScenicDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMainScreenIsRecreatedOnTheTabItShowed() throws Exception {
        // Recreating while on tab 1 must come back on tab 1. ActivityStack's current activity is
        // the new MainActivity, and it shows the scenic page's content.
        MainActivity main = start(MainActivity.class);
        tab(main, 1);
        main.recreate();
        settle();
        Activity again = com.robot.common.manager.ActivityStack.getInstance().currentActivity();
        assertTrue(again != main && again instanceof MainActivity);
        assertTrue(Phone.screen(again), Phone.screen(again).contains("网红爆点"));
    }

    private static ViewPager findPager(View view) {
        // A depth-first search that returns the first ViewPager in the view tree, or null if the
        // tree has none.
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager p = findPager(((ViewGroup) view).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    private int count(String prefix) {
        // Counts the request log lines that start with the prefix, e.g. "GET ad/banners". The log
        // is locked while it is read because the backend writes to it as well.
        int n = 0;
        synchronized (backend.log) {
            for (String line : backend.log) if (line.startsWith(prefix)) n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- job 5: VIP tab

    @Test
    public void vipTabOpensTheRulesTheHotlineAndASpot() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The rules link opens the card-use rules dialog. The dialog is dismissed before the next
        // click so that later dialog lookups don't find it.
        click(main, "了解更多");
        CardUseRuleDialog rules = shown(CardUseRuleDialog.class);
        assertNotNull(rules);
        assertTrue(MineTest.texts(rules.getWindow().getDecorView()).contains("VIP卡在有效期内"));
        rules.dismiss();

        // The hotline link starts a dial intent rather than a call, with the number in a tel: URI.
        click(main, "拨打客服热线");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        RecyclerView spots = main.findViewById(R.id.m_rv_vip_excellent_scenic);
        // Clicking the first recommended spot in the list opens ScenicDetailActivity.
        assertTrue(spots.getChildAt(0).performClick());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ScenicDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- job 51: push

    @Test
    public void pushHandsTheDeviceTokenToTheServerAndAClickOpensWhatItNames() throws Exception {
        // Settling lets push registration finish. Its id must be non-empty and must be the first
        // token reported to the server, and the inactive-user tag must be added.
        settle();
        Application app = RuntimeEnvironment.getApplication();
        String token = PushAgent.getInstance(app).getRegistrationId();
        assertFalse(token.isEmpty());
        assertEquals(token, reports("push/token").get(0).get("deviceToken").getAsString());
        assertTrue(PushAgent.getInstance(app).getTagManager().addedTags().contains(AppConstants.TAG_INACTIVE_USER));

        // A notification whose after-open action is "go to activity" names the class to start.
        // deliverClick has to start that class with the spot id extra copied over.
        UMessage msg = new UMessage();
        msg.after_open = UMessage.NOTIFICATION_GO_ACTIVITY;
        msg.activity = ScenicDetailActivity.class.getName();
        msg.extra.put(ScenicDetailActivity.SCENIC_ID_EXTRA, "1001");
        PushAgent.getInstance(app).deliverClick(msg);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ScenicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra(ScenicDetailActivity.SCENIC_ID_EXTRA));
    }

    // ---------------------------------------------------------------- job 52: location

    @Test
    public void theStartTakesTheDevicesLocationAndRegistersItWithTheServer() throws Exception {
        // The location fix is set on the client before the splash starts, so the app's Location
        // carries the city, and the latitude as a string.
        LocationClient.setDeviceLocation(30.259, 120.13, "浙江省", "杭州市", "西湖区", "杭州市西湖区龙井路1号");
        start(SplashActivity.class, launcher());
        Location location = BaseApp.getInstance().getLocation();
        assertEquals("杭州市", location.getCity());
        assertEquals("30.259", location.getLat());
        // the activation went out before the fix, so the device is registered again with its place
        assertEquals("杭州市", reports("device/refresh").get(0).get("city").getAsString());
    }

    @Test
    public void noFixLeavesTheLocationEmpty() throws Exception {
        // Without a fix the city stays null, and no refresh report with a place goes out.
        start(SplashActivity.class, launcher());
        assertNull(BaseApp.getInstance().getLocation().getCity());
        assertTrue(reports("device/refresh").isEmpty());
    }

    // ---------------------------------------------------------------- job 54: API plumbing

    @Test
    public void aSessionTheServerLostLogsOutAndAnUnreachableServerIsToldOnce() throws Exception {
        // Restarting the backend drops its sessions. The app, pointed at the new URL, logs out on
        // the mine tab's call but keeps the user's phone number.
        login("13800003333");
        // the server restarts and forgets its sessions
        backend.stop();
        backend = Backend.start();
        ApiManager.getInstance().setBaseUrl(backend.url());
        MainActivity main = start(MainActivity.class);
        tab(main, 3);
        assertFalse(BaseApp.getInstance().isLogin());
        assertEquals("13800003333", BaseApp.getInstance().getCurrentUser().getMobile());

        // With the backend stopped, switching tabs makes calls that fail, and the latest toast is
        // the connect_server_fail string.
        backend.stop();
        tab(main, 0);
        tab(main, 1);
        Phone.settle(1000);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.robot.common.R.string.connect_server_fail),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServersSessionCodesReRegisterTheDeviceOrLogOutKeepingThePhone() throws Exception {
        login("13800007777");
        android.content.ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
        // -603: the app's data now runs on a phone the server holds no activation for; the mine tab's calls register it
        Settings.Secure.putString(phone, Settings.Secure.ANDROID_ID, "phone-c");
        tab(start(MainActivity.class), 3);
        for (int i = 0; i < 20 && reports("device/refresh").isEmpty(); i++) settle();
        // The refresh report carries the ANDROID_ID as encoded by CryptoUtils.encode, and the user
        // stays logged in.
        assertEquals(CryptoUtils.encode("phone-c"), reports("device/refresh").get(0).get("deviceImei").getAsString());
        assertTrue(BaseApp.getInstance().isLogin());
        Phone.settle(1500);
        // Keeps the refresh count so the next visit can prove that no further refresh goes out
        // once the server knows the device.
        int refreshes = reports("device/refresh").size();
        // known now: the next visit's calls are answered
        tab(start(MainActivity.class), 3);
        // Waits for the second user/info request before comparing the counts.
        for (int i = 0; i < 20 && count("GET user/info") < 2; i++) settle();
        Phone.settle(1500);
        assertEquals(refreshes, reports("device/refresh").size());
        assertTrue(BaseApp.getInstance().isLogin());

        // -602: the same phone logs in on another phone, which ends the session here
        Settings.Secure.putString(phone, Settings.Secure.ANDROID_ID, "phone-b");
        // Logs the same number in from "phone-b" straight through the API service: sendCode
        // returns the message id, and the encrypted SMS code completes the login.
        LoginParams other = new LoginParams();
        other.mobile = CryptoUtils.encrypt("13800007777");
        other.msgId = ApiManager.getService().sendCode(other.mobile).execute().body().data.id;
        other.msgCode = CryptoUtils.encrypt(backend.endpoints.lastCode("13800007777"));
        assertTrue(ApiManager.getService().login(other).execute().body().success);
        // Back on "phone-c", the mine tab's calls end the session here, but the stored mobile is
        // kept.
        Settings.Secure.putString(phone, Settings.Secure.ANDROID_ID, "phone-c");
        tab(start(MainActivity.class), 3);
        for (int i = 0; i < 20 && BaseApp.getInstance().isLogin(); i++) settle();
        assertFalse(BaseApp.getInstance().isLogin());
        assertEquals("13800007777", BaseApp.getInstance().getCurrentUser().getMobile());
    }
}
