/*
 * Exercises the in-app browser screen and its JavaScript bridge under Robolectric, driving the
 * WebView's client, chrome client and download listener by hand through shadows, since no page is
 * really loaded. js runs each bridge call on its own thread, as a page script would, then settles
 * the main looper so anything the bridge posted has run before the test asserts. Other tests cover
 * progress, title and close button, load errors and downloads, the test panel's host switch behind
 * a proxy that keeps requests on this machine, and how page alerts and photo uploads are answered.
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
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.robot.common.api.ApiManager;
import com.robot.common.frame.BaseApp;
import com.robot.common.web.CommWebActivity;
import com.robot.common.web.NativeJsBridge;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.R;
import com.robot.module_main.SelfSaleExchangeTicketResultActivity;
import com.robot.module_main.home.MainActivity;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import backend.Phone;

public class WebTest extends AppTestCase {

    /** Calls the bridge as a page's script does: on the WebView's own thread, not the main one. */
    private static <T> T js(Callable<T> script) throws Exception {
        FutureTask<T> task = new FutureTask<>(script);
        Thread thread = new Thread(task, "JavaBridge");
        thread.start();
        // join waits for the bridge call to return; settle then runs the work it posted to the
        // main thread.
        thread.join();
        settle();
        // get returns the call's value, or rethrows any exception from the bridge wrapped in an
        // ExecutionException.
        return task.get();
    }

    private static CommWebActivity openPage(String url) {
        // The same address goes in as both "url" and "param".
        return start(CommWebActivity.class, new Intent().putExtra("url", url).putExtra("param", url));
    }

    @Test
    public void pageScriptUsesTheBridge() throws Exception {
        CommWebActivity page = openPage("https://h5.example/act");
        WebView webView = page.getWebView();
        assertEquals("https://h5.example/act", shadowOf(webView).getLastLoadedUrl());
        NativeJsBridge bridge = (NativeJsBridge) shadowOf(webView).getJavascriptInterface("nativeApi");

        assertFalse(js(bridge::isLogin));
        // Asked with an address while logged out, the bridge answers false and starts the login
        // screen for a result.
        assertFalse(js(() -> bridge.isLogin("https://h5.example/act")));
        Application app = RuntimeEnvironment.getApplication();
        Intent toLogin = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        login("13800007777");
        // After logging in, returning RESULT_OK with the login intent's extras makes the page
        // reload exactly once.
        shadowOf(page).receiveResult(toLogin, Activity.RESULT_OK, new Intent().putExtras(toLogin));
        settle();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertTrue(js(bridge::isLogin));
        assertEquals("13800007777", js(bridge::getPhone));
        // getUser's text includes the current user's access token.
        assertTrue(js(bridge::getUser).contains(BaseApp.getInstance().getCurrentUser().access_token));
        assertNotNull(js(bridge::getAppIcon));
        js(() -> {
            bridge.toast("页面提示");
            return null;
        });
        assertEquals("页面提示", ShadowToast.getTextOfLatestToast());
        js(() -> {
            bridge.intoMineTicket();
            return null;
        });
        // intoMineTicket starts its screen through the application, so the check reads the
        // application's shadow, not the page's.
        assertEquals(SelfSaleExchangeTicketResultActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        js(() -> {
            bridge.goBackActionH5("1");
            return null;
        });
        // goBackActionH5 with "1" leaves the page open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void pageLoadDrivesProgressTitleAndCloseButton() throws Exception {
        CommWebActivity page = start(CommWebActivity.class, new Intent().putExtra("url", "https://h5.example/a")
                .putExtra("behaviorType", "Web").putExtra("behaviorChildType", "Web_back_click"));
        WebView webView = page.getWebView();
        View close = page.findViewById(com.robot.common.R.id.iv_title_close);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://h5.example/b", null);
        // canGoBack is set between start and finish, so once loading ends the close button shows
        // and back goes back inside the WebView.
        shadowOf(webView).setCanGoBack(true);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://h5.example/b");
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "活动页");
        assertTrue(Phone.screen(page), Phone.screen(page).contains("活动页"));
        assertEquals(View.VISIBLE, close.getVisibility());
        click(page, com.robot.common.R.id.iv_title_back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(backend.endpoints.reports.toString().contains("Web_back_click"));

        // Error code -2 hides the WebView.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net error", "https://h5.example/b");
        assertEquals(View.GONE, webView.getVisibility());

        // A package download is handed off as an ACTION_VIEW intent rather than downloaded in the
        // page.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://h5.example/app.apk", "", "", "application/vnd.android.package-archive", 10);
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        close.performClick();
        assertTrue(page.isFinishing());

        // An empty address shows the load-failure toast and starts nothing.
        CommWebActivity.startWeb(page, "");
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void testPanelSwitchesTheHostAndCopiesThePushId() throws Exception {
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        // metaData is null when the manifest declares none, so a Bundle is created before the
        // channel value is put in.
        if (info.metaData == null) info.metaData = new Bundle();
        info.metaData.putString("UMENG_CHANNEL", "only_test");
        int port = URI.create(backend.url()).getPort();
        ProxySelector phoneNet = ProxySelector.getDefault();
        // Nothing leaves the machine: requests to any other host reach the backend stand-in.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, java.io.IOException e) {
            }
        });
        try {
            MainActivity main = start(MainActivity.class);
            click(main, "我的");
            click(main, R.id.tv_host_select);
            AlertDialog hosts = (AlertDialog) ShadowDialog.getLatestDialog();
            // Selects the third entry of the host list before confirming.
            hosts.getListView().performItemClick(null, 2, 2);
            int before = backend.log.size();
            hosts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            assertEquals("http://203.0.113.10:60030/", ApiManager.getInstance().getBaseUrl());
            // Both the stored base address and a request built by the API service use the new
            // host.
            assertTrue(ApiManager.getService().logout().request().url().toString()
                    .startsWith("http://203.0.113.10:60030/"));
            assertTrue(backend.log.size() > before);
            assertTrue(Phone.screen(main), Phone.screen(main).contains("预发布"));

            click(main, R.id.test_btn_copy_token);
            ClipboardManager cm = (ClipboardManager) main.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
            // The copy button puts the push registration id on the clipboard.
            assertEquals(PushAgent.getInstance(main).getRegistrationId(), cm.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so later tests keep the backend host and the normal proxy even
            // when an assert above fails.
            ApiManager.getInstance().setBaseUrl(backend.url());
            ProxySelector.setDefault(phoneNet);
        }
    }

    @Test
    public void aSecondPageLoadStartsTheProgressBarAgain() {
        CommWebActivity page = openPage("https://h5.example/a");
        WebView webView = page.getWebView();
        android.widget.ProgressBar bar = page.findViewById(com.robot.common.R.id.pb_web);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://h5.example/b", null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://h5.example/b");
        // Three seconds lets the finished load hide the bar; the next page start must show
        // progress below its maximum again.
        Phone.settle(3000);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://h5.example/c", null);
        assertTrue(bar.getProgress() + " of " + bar.getMax(), bar.getProgress() < bar.getMax());
    }

    /** A page's alert closed with back, and an upload photo that no camera takes or that the person cancels: the page hears back each time. */
    @Test
    public void alertClosedAndCameraWithoutPhotoAnswerThePage() throws Exception {
        StartTest.freshTempDir();
        CommWebActivity page = openPage("https://h5.example/upload");
        WebView webView = page.getWebView();
        android.webkit.WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The result's receiver does nothing; backing out of the alert dialog must mark it
        // cancelled.
        android.webkit.JsResult alert = new android.webkit.JsResult(result -> { });
        chrome.onJsAlert(webView, "https://h5.example/upload", "已保存", alert);
        ShadowDialog.getLatestDialog().onBackPressed();
        settle();
        assertTrue(shadowOf(alert).wasCancelled());

        java.util.List<Object> answers = new java.util.ArrayList<>();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // Open mode for images with capture off; createIntent returns null, so the app builds its
        // own chooser.
        android.webkit.WebChromeClient.FileChooserParams params = new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        for (int attempt = 1; attempt <= 2; attempt++) {
            if (attempt == 2) {
                // The second attempt registers a camera activity with a default-category capture
                // filter, so the capture intent resolves.
                android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Shoot");
                android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                capture.addCategory(Intent.CATEGORY_DEFAULT);
                shadowOf(page.getPackageManager()).addActivityIfNotPresent(camera);
                shadowOf(page.getPackageManager()).addIntentFilterForActivity(camera, capture);
            }
            chrome.onShowFileChooser(webView, answers::add, params);
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
            if (attempt == 2) {
                Intent shoot = shadowOf(page).getNextStartedActivityForResult().intent;
                assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
                // The camera returns cancelled with no data.
                shadowOf(page).receiveResult(shoot, Activity.RESULT_CANCELED, null);
            }
            settle();
            assertEquals(attempt, answers.size());
            // Each attempt adds exactly one answer, and it is null, both when no camera resolves
            // and when the photo is cancelled.
            assertNull(answers.get(attempt - 1));
        }
    }
}
