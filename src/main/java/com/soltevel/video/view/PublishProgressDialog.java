/*
 * Shows a publish progress fraction on a circular view inside a centered dialog that neither the
 * back key nor an outside touch can cancel. Callers push values in through updateProgress. At 1 or
 * more, the status text switches to the finished message and the close icon appears. The close
 * icon and the progress view's listener both call Callback.onClose and then dismiss, and every
 * dismiss resets the progress view.
 */
package com.soltevel.video.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.CircleProgressView;
import com.robot.common.view.dialog.BaseDialog;
import com.soltevel.video.R;

public class PublishProgressDialog extends BaseDialog {
    private CircleProgressView progressView;
    private TextView statusText;
    private ImageView closeView;
    private Callback callback;

    public PublishProgressDialog(@NonNull Context context, Callback callback) {
        super(context);
        this.callback=callback;
    }


    @Override
    public int getLayoutId() {
        return R.layout.v_dialog_circle_progress;
    }

    @Override
    public void initView() {
        if (getWindow() != null) {
            // Four fifths of the screen width, multiplied before dividing, so a 1080-pixel screen
            // gives 864.
            getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 4 / 5;
            getWindow().setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        progressView =findViewById(R.id.circleProgressView);
        statusText= findViewById(R.id.tv_dialog_progress_status);
        closeView=findViewById(R.id.iv_dialog_progress_close);
        closeView.setOnClickListener(v -> {
            if (callback!=null) callback.onClose();
            dismiss();
        });
        closeView.setVisibility(View.GONE);
        progressView.setOnProgressListener(() -> {
            if (callback!=null) callback.onClose();
            dismiss();
        });
        // Resetting on dismiss lets the same instance be shown again starting from empty progress.
        setOnDismissListener(dialog -> progressView.reset());
    }


    /**
     * Reads the circular view, so initView must already have assigned it.
     */
    public float getProgress(){
        return progressView.getProgress();
    }

    public void updateProgress(float progress){
        progressView.setProgress(progress);
        // Any value of 1 or more counts as finished: 1.0 shows the close icon, while 0.99 hides it
        // again.
        if (progress>=1){
            statusText.setText("发布成功");
            closeView.setVisibility(View.VISIBLE);
        }else {
            statusText.setText("正在发布中...");
            closeView.setVisibility(View.GONE);
        }
    }

    public interface Callback{
        void onClose();
    }
}
