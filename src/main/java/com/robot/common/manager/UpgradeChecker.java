/*
 * Checks the server for a newer app build and offers it to the user. checkUpgrade requests the
 * latest version info and passes it to handleVersionInfo. That method either reports no update and
 * clears the temp directory, or reports an update and builds a confirm dialog whose OK button
 * starts an APK download. The optional UpgradeListener is told of each outcome, and every call on
 * it is guarded against null.
 */
package com.robot.common.manager;

import android.app.Activity;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.robot.common.R;
import com.robot.common.api.ApiManager;
import com.robot.common.api.SuccessCallback;
import com.robot.common.entity.LastVersionInfo;
import com.robot.common.frame.AppConstants;
import com.robot.common.net.respEntity.BaseRespWithMd5;
import com.robot.common.service.DownloadService;
import com.robot.common.utils.FileUtils;
import com.robot.common.utils.NetworkUtils;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.dialog.ConfirmDialog;

import java.io.File;

public class UpgradeChecker {

    private Activity activity;
    private UpgradeListener listener;

    public UpgradeChecker(@NonNull Activity activity) {
        this.activity = activity;
    }

    public void setOnCheckUpgradeListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public UpgradeChecker(@NonNull Activity activity, UpgradeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 检查升级
     */
    public void checkUpgrade() {
        // The constant 220 sent with the request is the same value that handleVersionInfo compares
        // codeId against.
        ApiManager.getService().getLastVersion(220).enqueue(new SuccessCallback<BaseRespWithMd5<LastVersionInfo>>() {
            @Override
            public void onSuccess(@NonNull BaseRespWithMd5<LastVersionInfo> response) {
                handleVersionInfo(response.data);
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    private void handleVersionInfo(LastVersionInfo version) {
        // A missing reply counts as no update; codeId must exceed 220, so 221 leads to the dialog
        // and 220 does not.
        if (version == null || version.codeId <= 220) {
            //删除临时目录
            FileUtils.delete(new File(AppConstants.TEMP_DIR));
            if (listener != null) {
                listener.onNoUpdate();
            }
            return;
        }
        // The listener hears of the update even if the activity is already finishing and no dialog
        // is built below.
        if (listener != null) {
            listener.onUpdateFound();
        }
        String versionName = version.apkVersion;

        if (activity == null || activity.isFinishing()) {
            return;
        }

        ConfirmDialog.Builder builder = ConfirmDialog.builder(activity);
        // A forced update makes the dialog non-cancelable and hides its cancel button, leaving OK
        // as the only action.
        if (version.forceUpdate == LastVersionInfo.UPDATE_FORCE) {
            builder.setCancelable(false);
            builder.setShowCancel(false);
        }
        builder.setTitle(activity.getString(R.string.update_dialog_title) + versionName)
                .setMessage(version.desc)
                .setGravity(Gravity.START)
                .setOkButtonRes(
                        R.string.update_dialog_ok,
                        v -> {
                            // The network is checked when OK is tapped, not when the dialog is
                            // built, so an offline tap shows a toast instead of starting the
                            // download.
                            if (!NetworkUtils.isNetworkAvailable(activity)) {
                                ToastUtils.show(activity.getString(R.string.network_unavailable));
                            } else {
                                DownloadService.start(activity, version.downloadLink, DownloadService.TYPE_APK);
                            }
                        })
                .build();
    }

    public interface UpgradeListener {

        void onNoUpdate();

        void onUpdateFound();

        void onError();
    }
}
