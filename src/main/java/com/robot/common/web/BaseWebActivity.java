/*
 * Shows a web page inside an activity. initView reads the URL and behavior extras from the
 * launching intent and sets the window flags, then configures the title bar and the web view in
 * that order. The page-load callbacks share the loadFailed flag. Starting a page clears it and
 * runs the progress bar, an error sets it and swaps the web view for a failure layout, and a
 * finished page shows the web view again only while the flag is still clear. Titles reported by
 * the page replace the title bar text. File-picker and camera results return through
 * onActivityResult to the chrome client's pending upload callbacks, and onDestroy tears the web
 * view down.
 */
package com.robot.common.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.robot.common.R;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseActivity;
import com.robot.common.utils.FileUtils;
import com.robot.common.utils.KeyboardLayoutFixer;
import com.robot.common.view.SmoothProgressBar;

import com.orhanobut.logger.Logger;

public abstract class BaseWebActivity extends BaseActivity {

    /**
     * initWebView loads whatever this holds at that moment, so setUrl only takes effect if called
     * before initView, and only when the intent carries no KEY_URL extra.
     */
    protected String url;

    /**
     * Shown in the title bar until the page reports a title, and again whenever a reported title
     * is empty.
     */
    protected String defaultTitle;
    private ViewGroup container;
    private CommonWebView webView;
    private SmoothProgressBar progressBar;
    private PageLoadClient pageLoadClient;
    private DownloadHandler downloadHandler;
    private CommWebChromeClient chromeClient;
    /**
     * Set by onReceivedError and cleared by onPageStarted. onPageFinished reads it so that a page
     * finishing after an error keeps the failure view instead of bringing the web view back.
     */
    private boolean loadFailed;
    /**
     * Inflated on the first load error and reused afterwards, so at most one failure view is ever
     * added to the container.
     */
    private View loadFailView;

    /**
     * Returns null; the title bar text is set instead by initTitleBar and updateTitle.
     */
    @Override
    protected String getPageTitle() {
        return null;
    }


    /**
     * Back steps through the page history first and finishes the activity only when there is
     * nothing to go back to. The close button always finishes. Nothing is configured when the base
     * class provides no title bar.
     */
    private void initTitleBar() {
        if (titleBar == null) {
            return;
        }

        titleBar.setBackClickLog(behaviorType, behaviorChildType);
        titleBar.setTitleText(defaultTitle);
        titleBar.setLeftCloseBtnImg(R.drawable.title_close);
        titleBar.initLeftCloseBtn();
        titleBar.setOnLeftClickListener(() -> {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });

        titleBar.setOnLeftCloseClickListener(this::finish);
    }

    private void initWebView() {
        container = findViewById(R.id.ll_web);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.pb_web);
        // With no URL to load, the progress bar is hidden from the start.
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.GONE);
        }
        // Forwards every page title to updateTitle, which also refreshes the close button.
        chromeClient = new CommWebChromeClient(this) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                updateTitle(title);
            }
        };


        // Kept in a field so getPageLoadClient can expose the same instance the web view uses.
        pageLoadClient = new PageLoadClient(webView) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // History may have changed with this navigation, so the close button visibility is
                // recomputed here.
                updateBackButton();
                hideProgress();
                // After a failed load the failure view stays up and the web view stays hidden.
                if (!loadFailed) {
                    if (loadFailView != null) {
                        loadFailView.setVisibility(View.GONE);
                    }
                    if (BaseWebActivity.this.webView != null) {
                        BaseWebActivity.this.webView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs after every finished page, whether or not it failed.
                onPageLoaded();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Cleared for each new navigation, so a retry after an error can show the page
                // again.
                loadFailed = false;
                showProgress();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                loadFailed = true;
                showLoadFailed();
            }
        };
        downloadHandler = new DownloadHandler(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageLoadClient);
        webView.setDownloadListener(downloadHandler);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // This is the only automatic load; later navigations go through loadUrl or reload.
        webView.loadUrl(url);
        KeyboardLayoutFixer.install(this);
    }

    // The close button is shown only while the page has history to go back to.
    private void updateBackButton() {
        // Does nothing once onDestroy has nulled the web view, and changes visibility only when
        // the current state differs.
        if (webView != null) {
            if (webView.canGoBack()) {
                if (!titleBar.isLeftCloseBtnVisible()) {
                    titleBar.setLeftCloseBtnVisible(true);
                }
            } else {
                if (titleBar.isLeftCloseBtnVisible()) {
                    titleBar.setLeftCloseBtnVisible(false);
                }
            }
        }

    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Each extra overrides the field only when present, so values already set on the fields
        // survive an intent without them.
        if (intent.hasExtra(AppConstants.KEY_URL)) {
            url = intent.getStringExtra(AppConstants.KEY_URL);
        }
        if (intent.hasExtra(AppConstants.KEY_BEHAVIOR_TYPE)) {
            behaviorType = intent.getStringExtra(AppConstants.KEY_BEHAVIOR_TYPE);
        }
        if (intent.hasExtra(AppConstants.KEY_BEHAVIOR_CHILD_TYPE)) {
            behaviorChildType = intent.getStringExtra(AppConstants.KEY_BEHAVIOR_CHILD_TYPE);
        }
        Logger.i(">>>>>>open url:" + url);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The title bar is configured before initWebView starts loading, so the page callbacks
        // that call updateTitle and updateBackButton find it ready.
        initTitleBar();
        initWebView();
    }

    public PageLoadClient getPageLoadClient() {
        return pageLoadClient;
    }

    public String getUrl() {
        return url;
    }

    public CommWebChromeClient getChromeClient() {
        return chromeClient;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * No-op after onDestroy; used, for example, by the login-success handler in CommWebActivity.
     */
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * The first call inflates the failure layout and adds it to the container at full size. Later
     * calls just make it visible again. If there is no container, the view is inflated but never
     * attached. The web view and progress bar are hidden in both cases.
     */
    public void showLoadFailed() {
        if (loadFailView == null) {
            loadFailView = LayoutInflater.from(this).inflate(R.layout.layout_web_load_fail, null);
            if (container != null) {
                ViewGroup.LayoutParams loadFailParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(loadFailView, loadFailParams);
            }
        } else {
            loadFailView.setVisibility(View.VISIBLE);
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (progressBar != null) {
            progressBar.start();
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.finish();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A file chosen by the picker comes in the intent data; a photo taken with the camera is in
        // the camera image file (none when the camera was cancelled)
        if (requestCode == CommWebChromeClient.REQUEST_FILE_CHOOSER || requestCode == CommWebChromeClient.REQUEST_CAPTURE) {
            Uri uri = null;
            if (requestCode == CommWebChromeClient.REQUEST_FILE_CHOOSER) {
                uri = intent == null ? null : intent.getData();
            } else if (resultCode == RESULT_OK) {
                uri = FileUtils.fileToUri(chromeClient.getCameraImageFile());
            }

            ValueCallback<Uri> uploadMessage = chromeClient.getUploadMessage();
            ValueCallback<Uri[]> uploadMessageArray = chromeClient.getUploadMessageArray();


            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
                chromeClient.setUploadMessage(null);
            }
            if (uploadMessageArray != null) {
                // Wraps a single chosen URI as a one-element array, e.g. uri becomes {uri}. A
                // cancelled pick passes null rather than an empty array.
                uploadMessageArray.onReceiveValue(uri == null ? null : new Uri[]{uri});
                chromeClient.setUploadMessageArray(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            if (container != null) {
                container.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        if (progressBar != null) {
            progressBar.reset();
        }

        // Drops any upload callback still pending when the activity goes away.
        if (chromeClient != null) {
            chromeClient.setUploadMessage(null);
            chromeClient.setUploadMessageArray(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }

        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // WebView.pauseTimers is process-wide and pauses JavaScript timers in every WebView, so it
        // must be paired with resumeTimers in onResume.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * Hook called from onPageFinished after the progress bar and failure view are updated; empty
     * here.
     */
    public void onPageLoaded() {

    }

    /**
     * No-op after onDestroy.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * An empty or null title falls back to defaultTitle. Nothing happens without a title bar,
     * including the close-button refresh.
     */
    public void updateTitle(String title) {
        if (titleBar != null) {
            updateBackButton();
            if (TextUtils.isEmpty(title)) {
                titleBar.setTitleText(defaultTitle);
            } else {
                titleBar.setTitleText(title);
            }
        }
    }
}
