/*
 * Shows a centered confirmation dialog that can be cancelled by touching outside or pressing back.
 * OK runs the caller's listener, if there is one, and then closes the dialog; cancel only closes
 * it.
 */
package com.soltevel.video.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.dialog.BaseDialog;
import com.soltevel.video.R;

public class DeleteVideoDialog extends BaseDialog {

    private View.OnClickListener confirmListener;

    public DeleteVideoDialog(@NonNull Context context, View.OnClickListener confirmListener) {
        super(context);
        this.confirmListener = confirmListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_dialog_delete_video;
    }

    @Override
    public void initView() {
        if (getWindow() != null) {
            // The dialog is 4/5 of the screen width; on a 1080-pixel screen that is 864.
            getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 4 / 5;
            getWindow().setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        View cancel = findViewById(R.id.v_tv_dialog_delete_cancel);
        cancel.setOnClickListener((v) -> dismiss());

        View ok = findViewById(R.id.v_tv_dialog_delete_ok);
        ok.setOnClickListener((v) -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
            // dismiss runs after the listener, so work the listener starts, such as showing
            // another dialog, begins while this one is still up.
            dismiss();
        });

        // 两个按钮各占屏幕宽度的32%
        int perW = (int) (ScreenUtil.getScreenWidth() * 0.32);
        // On a 1080-pixel screen perW is 345 (345.6 truncated), so the two buttons take 690 of the
        // dialog's 864.
        cancel.getLayoutParams().width = perW;
        ok.getLayoutParams().width = perW;
    }
}
