/*
 * Connects a WebView's browser events to native Android UI for the hosting activity. Page console
 * output goes to Logger by level, JavaScript alerts become native dialogs, and new-window requests
 * are sent to a fresh CommWebActivity. A file upload first stores the page's ValueCallback. It
 * then either launches the camera at once or shows a two-item dialog that starts the camera or a
 * file picker, each with startActivityForResult. The activity receiving the result can read the
 * pending callback and camera file through the getters. The cancel and no-camera paths call
 * answerNoFile, which answers the page with null.
 */
package com.robot.common.web;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.robot.common.frame.AppConstants;
import com.robot.common.utils.FileUtils;

import com.orhanobut.logger.Logger;

import java.io.File;

/**
 * <pre>
 * 描    述：通用的WebviewChromeClient，解决各种情况的url跳转问题
 * </pre>
 */

public class CommWebChromeClient extends WebChromeClient {
    /**
     * Request codes handed to startActivityForResult and requestPermissions, so the activity's
     * result callbacks can tell a file pick, a camera capture and the camera permission answer
     * apart.
     */
    public static final int REQUEST_FILE_CHOOSER = 2;
    public static final int REQUEST_CAPTURE = 1;
    public static final int REQUEST_CAMERA_PERMISSION = 20;
    /**
     * Pending callback from onShowFileChooser. It must receive either the chosen Uris or null, and
     * answerNoFile clears it after answering.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    private Activity activity;
    /**
     * Pending single-Uri callback from the openFileChooser overloads, answered and cleared the
     * same way.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * File the camera was told to write into, kept so the captured image can be found after the
     * camera activity returns.
     */
    private File cameraImageFile;

    public CommWebChromeClient(@NonNull Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
            Logger.d(String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
        } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
            Logger.i(String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
        } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
            Logger.w(String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
        } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            Logger.e(String.format("%s -- From line %s of %s", consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId()));
        }
        return true;
    }
    /**
     * Answers a page's request for a new window with a CommonWebView that is not added to any
     * layout here. It is handed back through the WebViewTransport in resultMsg.obj, and
     * sendToTarget tells WebView the transport is filled in. The new view never shows the page
     * itself. Its WebViewClient catches the URL it is asked to load, opens CommWebActivity with
     * that URL under AppConstants.KEY_URL, and returns true so the view does not load it.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        CommonWebView webView = new CommonWebView(activity);
        final WebView.WebViewTransport transport=(WebView.WebViewTransport)resultMsg.obj;
        webView.setWebChromeClient(new CommWebChromeClient(activity));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (activity != null) {
                    Intent intent = new Intent(activity, CommWebActivity.class);
                    intent.putExtra(AppConstants.KEY_URL, url);
                    activity.startActivity(intent);
                }
                return true;
            }
        });
        transport.setWebView(webView);
        resultMsg.sendToTarget();
        return true;
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    /**
     * Replaces the browser alert with a native dialog. The page's script waits until the JsResult
     * is confirmed or cancelled, so the button confirms and a back press or outside touch cancels.
     * With no activity the method returns false, and WebView uses its own default alert handling.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        if (activity !=null) {
            new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(
                    "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            result.confirm();
                        }
                    }
            ).setCancelable(true).setOnCancelListener(dialog -> result.cancel()).create().show();
        }else {
            return false;
        }
        return true;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        uploadMessageArray = filePathCallback;
        if (fileChooserParams.isCaptureEnabled() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            openCamera();
        } else {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String mimeType = (acceptTypes != null && acceptTypes.length > 0) ? acceptTypes[0] : null;
            showPickDialog(mimeType);
        }
        return true;
    }

    /**
     * Not an override: by its name it matches the file-chooser hook that pre-Lollipop WebView
     * calls, and it routes the single-Uri callback into the same pick dialog.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String mimeType) {
        openChooser(uploadMsg, mimeType);
    }
    /**
     * The permission request is asynchronous, so the capture setup below runs right after it
     * without waiting for the answer. The output file goes in AppConstants.TEMP_DIR, named after
     * the current time in milliseconds plus ".jpg". The same path is also stored in
     * cameraImageFile.
     */
    private void openCamera() {
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
            String fileName = "" + System.currentTimeMillis() + ".jpg";
            File tempDir = new File(AppConstants.TEMP_DIR);
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            cameraImageFile = new File(tempDir, fileName);
            Uri uri = FileUtils.fileToUri(cameraImageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image into cameraImageFile instead of
            // returning a thumbnail in the result; the other extras are hints that camera apps may
            // ignore.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);

            // resolveActivity returns null when no installed app handles the capture intent. That
            // case, like any exception caught below, falls through to answerNoFile.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, REQUEST_CAPTURE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No camera was started: the page is told no file was chosen, so it can ask again.
        answerNoFile();
    }

    /**
     * Lets the activity's result handling deliver the picked or captured Uris to the page's
     * pending callback.
     */
    public ValueCallback<Uri[]> getUploadMessageArray() {
        return this.uploadMessageArray;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openChooser(uploadMsg, null);
    }

    /**
     * Item 0 starts the camera and any other item starts the file picker with mimeType. Cancelling
     * the dialog answers the page with null. Tapping an item dismisses the dialog without a
     * cancel, so the callback stays pending for the started activity.
     */
    private void showPickDialog(final String mimeType) {
        try {
            String[] actions = new String[]{"", ""};

            Dialog dialog = new AlertDialog.Builder(activity).setItems(actions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        openCamera();
                    } else {
                        openFilePicker(mimeType);
                    }
                }
            }).create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    answerNoFile();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tells the page that no file was chosen and forgets its callbacks.
     */
    private void answerNoFile() {
        // Both callbacks are answered, since either the array path or the single-Uri path may have
        // stored one.
        if (uploadMessageArray != null) {
            uploadMessageArray.onReceiveValue(null);
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
        }
        uploadMessage = null;
        uploadMessageArray = null;
    }

    private void openChooser(ValueCallback<Uri> uploadMsg, String mimeType) {
        uploadMessage = uploadMsg;
        showPickDialog(mimeType);
    }

    private void openFilePicker(String mimeType) {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";
            }
            intent.setType(mimeType);
            activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_FILE_CHOOSER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }


    /**
     * The setters let outside code replace or clear the pending callbacks and camera file, for
     * example setting them to null once it has answered the page.
     */
    public void setUploadMessageArray(ValueCallback<Uri[]> uploadMessageArray) {
        this.uploadMessageArray = uploadMessageArray;
    }
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }
    public File getCameraImageFile() {
        return cameraImageFile;
    }

    public void setCameraImageFile(File cameraImageFile) {
        this.cameraImageFile = cameraImageFile;
    }
}
