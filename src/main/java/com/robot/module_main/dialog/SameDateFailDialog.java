/*
 * A centered tip dialog that shows a time string and closes from its single button. show(String)
 * stores the time and updates the view if it exists. initView writes the stored value, so the text
 * appears whether the view is built before or after show is called.
 */
package com.robot.module_main.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.module_main.R;

public class SameDateFailDialog extends BaseDialog {

    private String openTime;
    private TextView openTimeView;

    public SameDateFailDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_common_tip;
    }

    @Override
    public void initView() {
        Window window = getWindow();
        if (window != null) {
            // Five sixths of the screen width and centered; the back key still closes the dialog,
            // but outside taps do not.
            window.getAttributes().width = ScreenUtil.getScreenWidth() * 5 / 6;
            window.setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        findViewById(R.id.m_btn_dialog_time_ok).setOnClickListener(v -> dismiss());
        openTimeView = findViewById(R.id.m_dialog_tv_open_time);
        openTimeView.setText(openTime);

    }

    public void show(String time) {
        openTime = time;
        if (openTimeView != null) {
            openTimeView.setText(time);
        }
        super.show();
    }
}
