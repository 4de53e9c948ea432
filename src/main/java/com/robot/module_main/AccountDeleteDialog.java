/*
 * Shows a non-cancelable account-deletion dialog with the current user's formatted phone number
 * and sends the delete request through requestAccountDelete. Both request callbacks and a quick
 * double back press call the overridden dismiss(), which only schedules MSG_DISMISS so the dialog
 * stays up for at least two seconds after show(). The handler then either clears the local user
 * data, logs out and closes the account screens, or shows a failure toast, and finally performs
 * the real dismissal. deleteSuccess carries the request result from the callback to the handler.
 */
package com.robot.module_main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.api.ApiManager;
import com.robot.common.api.SuccessCallback;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.BoxStoreHolder;
import com.robot.common.manager.ActivityStack;
import com.robot.common.net.reqEntity.LoginParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.BitmapUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.dialog.BaseDialog;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class AccountDeleteDialog extends BaseDialog {

    private static final int MSG_DISMISS = 100;
    private static final long DISMISS_DELAY_MS = 2000;

    public AccountDeleteDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Written by the request callbacks and read by the handler; stays false if back presses
     * dismiss the dialog before any response arrives.
     */
    private boolean deleteSuccess = false;
    /**
     * Set in show() and used by dismiss() to keep the dialog visible for DISMISS_DELAY_MS in
     * total.
     */
    private long showTime;

    /**
     * The no-argument Handler posts to the looper of the thread that creates the dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_DISMISS){
                if (deleteSuccess){
                    //删除user表
                    BoxStoreHolder.getBoxStore().boxFor(User.class).removeAll();
                    BaseApp.getInstance().saveUser(new User());
                    BaseApp.getInstance().logout();
                    //清除缓存
                    BitmapUtil.deleteFile(new File("data/data/" + BaseApp.getInstance().getPackageName()));
                    // Other components learn of the deletion through this EventBus event before
                    // the three account screens are finished.
                    EventBus.getDefault().post(new EventMessage(EventAction.ACTION_ACCOUNT_DEL));
                    ToastUtils.show("注销成功");
                    ActivityStack.getInstance().finishActivitiesOf(AccountDeleteActivity.class);
                    ActivityStack.getInstance().finishActivitiesOf(UserInfoActivity.class);
                    ActivityStack.getInstance().finishActivitiesOf(AccountDeleteConfirmActivity.class);
                }else {
                    ToastUtils.show("注销失败");
                }
                try {
                    // Calls Dialog.dismiss directly, because this class's own dismiss() only
                    // schedules the message; any exception is printed and ignored.
                    AccountDeleteDialog.super.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void dismiss() {
        // Example: shown at 0 ms with the response at 500 ms gives a 1500 ms delay; a response at
        // 3000 ms gives a negative delay, which Handler treats as zero, so the message runs at
        // once. Each call queues its own message.
        long elapsed = System.currentTimeMillis() - showTime;
        handler.sendEmptyMessageDelayed(MSG_DISMISS,DISMISS_DELAY_MS - elapsed);
    }

    private long lastBackPressTime;
    @Override
    public void onBackPressed() {
        // The first press only records its time; a later press within 1000 ms of the previous one
        // calls dismiss(). Since super is not called and the dialog is not cancelable, back closes
        // it only this way.
        if (lastBackPressTime > 0){
            long elapsed = System.currentTimeMillis() - lastBackPressTime;
            if (elapsed <= 1000){
                dismiss();
            }
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void show() {
        showTime = System.currentTimeMillis();
        try {
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        super.initView();

        if (getWindow() != null){
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Width is four fifths of the screen, e.g. 864 px on a 1080 px wide screen.
            attributes.width = ScreenUtil.getScreenWidth() * 4 / 5;
            getWindow().setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView phoneView = findViewById(R.id.m_tv_dialog_account_del_phone);
        phoneView.setText(BaseApp.getInstance().getCurrentUser().getPhoneByFormat());
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_account_del;
    }

    public void requestAccountDelete(LoginParams params) {
        ApiManager.getService().deleteAccount(params).enqueue(new SuccessCallback<BaseResponse>() {
            @Override
            public void onSuccess(@org.jetbrains.annotations.NotNull BaseResponse response) {
                // A non-200 code shows the server's message, but deleteSuccess still comes from
                // response.success.
                if (response.code != 200){
                    ToastUtils.show(response.msg);
                }
                deleteSuccess = response.success;
                dismiss();
            }

            @Override
            public void onError() {
                deleteSuccess = false;
                dismiss();
            }
        });
    }

}
