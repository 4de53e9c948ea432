/*
 * A centered confirm dialog with a message and two buttons whose texts can be changed through
 * chained setters. The setters only store the text; it reaches the views when initView runs.
 * Confirm calls the listener given at construction and then closes; cancel only closes.
 */
package com.robot.module_main.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.module_main.R;

public class ConfirmDialog extends BaseDialog {

    private View.OnClickListener listener;
    private String title;
    /**
     * Default button texts, used unless setCancelText or setOkText replaces them.
     */
    private String cancelText = "取消";
    private String okText = "确认";

    public ConfirmDialog(@NonNull Activity activity, View.OnClickListener l) {
        super(activity);
        listener = l;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_confirm;
    }

    @Override
    public void initView() {
        Window window = getWindow();
        if (window != null) {
            // Five sixths of the screen width; for example, 1080px gives 900px.
            window.getAttributes().width = ScreenUtil.getScreenWidth() * 5 / 6;
            window.setGravity(Gravity.CENTER);
        }
        // Taps outside the dialog are ignored, but the back key still closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        TextView titleView = findViewById(R.id.tv_dialog_title);
        TextView cancelView = findViewById(R.id.tv_dialog_cancel);
        TextView okView = findViewById(R.id.tv_dialog_ok);
        titleView.setText(title);
        cancelView.setText(cancelText);
        okView.setText(okText);

        cancelView.setOnClickListener(v -> dismiss());
        okView.setOnClickListener(v -> {
            if (listener != null) {
                // The listener runs before dismiss, so it gets the tapped button while the dialog
                // is still showing.
                listener.onClick(v);
            }
            dismiss();
        });
    }

    public ConfirmDialog setMessage(String t) {
        title = t;
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public ConfirmDialog setOkText(String text) {
        okText = text;
        return this;
    }
}
