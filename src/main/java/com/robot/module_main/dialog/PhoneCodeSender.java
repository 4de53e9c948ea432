/*
 * A centered dialog that shows a phone number in masked form, with confirm, cancel and close
 * controls. showWithPhone stores the number and writes it to the view if the view exists, and
 * initView writes the stored number, so the number appears whichever of the two runs first.
 * Confirm passes the click to the listener given at construction and closes the dialog; cancel
 * closes it. The close icon also records a click event before closing.
 */
package com.robot.module_main.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.ShareInfo;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.reqEntity.ShareCardParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.PhoneMaskUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.dialog.BaseDialog;
import com.robot.common.view.dialog.LoadingDialog;
import com.robot.module_main.R;
import com.robot.module_main.ShareCardSuccessActivity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 赠送朋友弹框
 */
public class PhoneCodeSender extends BaseDialog implements View.OnClickListener {

    private View.OnClickListener listener;

    public PhoneCodeSender(@NonNull Activity activity, View.OnClickListener l) {
        super(activity);
        this.activity = activity;
        listener = l;
        loadingDialog = new LoadingDialog(activity);
    }

    private TextView okView;
    private TextView cancelView;
    private TextView phoneView;
    private ShareCardParams params;
    private String phone;

    /**
     * Both buttons share this handler and are told apart by comparing the view with the stored
     * references, which initView assigns.
     */
    @Override
    public void onClick(View v) {
        if (v == okView) {
            // Confirm passes the click on before closing, so the caller acts while the dialog is
            // still showing.
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        } else if (v == cancelView) {
            dismiss();
        }
    }

    private void shareCard() {
        loadingDialog.show();
        String mobile = phoneView.getText().toString();
        params.mobile = CryptoUtils.encrypt(mobile);
        Call<BaseResponse<ShareInfo>> call = ApiManager.getService().shareCard(params);
        call.enqueue(new ResultCallback<BaseResponse<ShareInfo>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                loadingDialog.dismiss();

            }

            @Override
            public void onData(@NonNull BaseResponse<ShareInfo> response) {
                loadingDialog.dismiss();
                ShareInfo data = response.data;
                if (response.success && data != null) {
                    EventMessage em = new EventMessage(EventAction.ACTION_SHARE_CARD_SUCCESS);
                    EventBus.getDefault().post(em);
                    data.cardNo = params.cardNo;
                    data.mobile = phoneView.getText().toString();
                    ShareCardSuccessActivity.start(activity, data);
                    dismiss();
                }

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_give_card;
    }

    private Activity activity;
    private LoadingDialog loadingDialog;

    @Override
    public void initView() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 83% of the screen width; for example, 1080px gives 896px after the int cast.
            attributes.width = (int) (ScreenUtil.getScreenWidth() * .83);
            window.setGravity(Gravity.CENTER);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        findViewById(R.id.iv_dialog_active_close).setOnClickListener(view -> {
            // Records a click event with fixed page and click-type constants, then closes.
            AddressTracker.getInstance().logClick(
                    LogParam.T.Vas_index,
                    LogParam.CT.Rules_close_click);
            dismiss();
        });
        phoneView = findViewById(R.id.m_tv_dialog_share_phone);
        // Shows the number stored by showWithPhone, masked by PhoneMaskUtil; phone stays null if
        // showWithPhone has not been called.
        phoneView.setText(PhoneMaskUtil.maskPhone(phone));
        okView = findViewById(R.id.tv_dialog_ok);
        cancelView = findViewById(R.id.tv_dialog_cancel);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);


    }

    /**
     * Stores the number before showing, so initView can read it on first build; on later calls the
     * view already exists and is updated directly.
     */
    public void showWithPhone(String phone) {
        this.phone = phone;
        if (phoneView != null) {
            phoneView.setText(PhoneMaskUtil.maskPhone(phone));
        }
        super.show();
    }
}
