/*
 * A centered confirm dialog with fixed content from its layout: confirm runs the listener given at
 * construction and then closes, and cancel only closes.
 */
package com.robot.module_main.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.module_main.R;

public class ConfirmExchangeDialog extends BaseDialog {

    private View.OnClickListener listener;

    public ConfirmExchangeDialog(@NonNull Activity activity, View.OnClickListener l) {
        super(activity);
        listener = l;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm_exchange_ticket;
    }

    @Override
    public void initView() {
        Window window = getWindow();
        if (window != null) {
            // Five sixths of the screen width and centered; taps outside are ignored, but the back
            // key still cancels.
            window.getAttributes().width = ScreenUtil.getScreenWidth() * 5 / 6;
            window.setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
            dismiss();
        });
        findViewById(R.id.tv_dialog_ok).setOnClickListener(v -> {

            // The listener runs first and gets the tapped button, and the dialog closes
            // afterwards.
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });

    }
}
