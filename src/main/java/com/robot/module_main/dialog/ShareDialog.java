/*
 * Bottom sheet dialog built from m_dialog_share. initView stretches the window to screen width,
 * docks it at the bottom with a slide animation, lets outside taps and back close it, and wires
 * the WeChat entry to the caller's listener and the cancel entry to dismiss.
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

/**
 * Bottom share panel: the WeChat entry forwards its click to the listener, then the panel closes.
 */
public class ShareDialog extends BaseDialog {

    private View.OnClickListener listener;

    /**
     * The listener may be null; the WeChat entry then only closes the panel.
     */
    public ShareDialog(@NonNull Activity activity, View.OnClickListener l) {
        super(activity);
        listener = l;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_dialog_share;
    }

    @Override
    public void initView() {
        Window window = getWindow();
        if (window != null) {
            // Full screen width makes the panel span the whole bottom edge.
            window.getAttributes().width = ScreenUtil.getScreenWidth();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(com.robot.common.R.style.bottom_enter_anim);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        findViewById(R.id.m_tv_dialog_share_wx).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // Dismiss runs after the listener, whether or not one was given.
            dismiss();
        });
        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> dismiss());
    }
}
