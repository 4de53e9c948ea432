/*
 * Fragment counterpart of the web activity. initWebView finds the views in the fragment layout and
 * wires the chrome client, page-load client and download handler, but loads nothing; callers open
 * pages with loadUrl. The same loadFailed flag switches between the web view and a lazily inflated
 * failure layout. Unlike the activity, titles are not shown, the progress bar starts hidden, a
 * load error also calls onPageLoaded, and Back must be forwarded through handleBackKey.
 * onDestroyView tears the web view down and nulls it.
 */
package com.robot.common.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.robot.common.R;
import com.robot.common.frame.BaseFragment;
import com.robot.common.utils.FileUtils;
import com.robot.common.utils.KeyboardLayoutFixer;
import com.robot.common.view.SmoothProgressBar;

public abstract class WebFragment extends BaseFragment {

    private ViewGroup container;
    private CommonWebView webView;
    private SmoothProgressBar progressBar;
    private DownloadHandler downloadHandler;
    private CommWebChromeClient chromeClient;
    private boolean loadFailed;
    private View loadFailView;

    /**
     * The web view is wired before the base initView runs, so it already exists during that call.
     */
    @Override
    protected void initView(View view) {
        initWebView(view);
        super.initView(view);
    }

    private void initWebView(View view) {
        container = view.findViewById(R.id.ll_web);
        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.pb_web);
        // Hidden unconditionally, since no URL is known at this point; showProgress runs it once a
        // page starts.
        progressBar.setVisibility(View.GONE);
        // The title override only calls super, so page titles reach no title bar here.
        chromeClient = new CommWebChromeClient(activity) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        downloadHandler = new DownloadHandler(activity);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new PageLoadClient(webView) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                hideProgress();
                if (!loadFailed) {
                    if (loadFailView != null) {
                        loadFailView.setVisibility(View.GONE);
                    }
                    if (WebFragment.this.webView != null) {
                        WebFragment.this.webView.setVisibility(View.VISIBLE);
                    }
                }
                onPageLoaded();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                loadFailed = false;
                showProgress();
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // onPageLoaded runs on errors as well as from onPageFinished, so a subclass may
                // see it more than once for a failed load.
                onPageLoaded();
                // Set before showLoadFailed, so a following onPageFinished leaves the failure view
                // up.
                loadFailed = true;
                showLoadFailed();
            }
        });
        webView.setDownloadListener(downloadHandler);
        webView.getSettings().setLoadsImagesAutomatically(true);
        KeyboardLayoutFixer.install(activity);
    }

    public void onPageLoaded() {

    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Inflated once with the fragment's context and added to the container at full size, then only
     * toggled visible. It stays unattached if there is no container.
     */
    public void showLoadFailed() {
        if (loadFailView == null) {
            loadFailView = LayoutInflater.from(getContext()).inflate(R.layout.layout_web_load_fail, null);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A file chosen by the picker comes in the intent data; a photo taken with the camera is in
        // the camera image file (none when the camera was cancelled)
        if (requestCode == CommWebChromeClient.REQUEST_FILE_CHOOSER || requestCode == CommWebChromeClient.REQUEST_CAPTURE) {
            Uri uri = null;
            if (requestCode == CommWebChromeClient.REQUEST_FILE_CHOOSER) {
                uri = intent == null ? null : intent.getData();
            } else if (resultCode == Activity.RESULT_OK) {
                uri = FileUtils.fileToUri(chromeClient.getCameraImageFile());
            }

            ValueCallback<Uri> uploadMessage = chromeClient.getUploadMessage();
            ValueCallback<Uri[]> uploadMessageArray = chromeClient.getUploadMessageArray();


            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(uri);
                chromeClient.setUploadMessage(null);
            }
            if (uploadMessageArray != null) {
                // A single URI becomes a one-element array; a cancelled pick passes null.
                uploadMessageArray.onReceiveValue(uri == null ? null : new Uri[]{uri});
                chromeClient.setUploadMessageArray(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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

        if (chromeClient != null) {
            chromeClient.setUploadMessage(null);
            chromeClient.setUploadMessageArray(null);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers is process-wide and affects every WebView, so it is paired with resumeTimers
        // in onResume.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.finish();
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * The host has to call this itself. Back goes back in the page history when possible,
     * otherwise it finishes the host activity. Other key codes do nothing, and nothing is returned
     * to say whether the key was used.
     */
    public void handleBackKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (activity != null) {
                        activity.finish();
                    }
                }

        }
    }
}
