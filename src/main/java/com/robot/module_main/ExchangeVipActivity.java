/*
 * Redeems an exchange code for VIP membership after SMS verification of the current user's phone.
 * The activity itself is the TextWatcher for both inputs, so every edit, and each code response
 * that sets msgId, runs checkEnable() to gate the exchange button. exchange() sends the encrypted
 * mobile with the code, msgId and SMS code. On success, a response carrying an access token is
 * turned into a saved, logged-in User, the cached API service is cleared and ACTION_LOGIN_SUCCESS
 * is posted, before the success page opens.
 */
package com.robot.module_main;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.AccessToken;
import com.robot.common.entity.User;
import com.robot.common.entity.VipInfo;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.ActiveVipParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.BoldTextView;
import com.robot.common.view.VerifyCodeTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 说明：兑换会员
 */

public class ExchangeVipActivity extends BaseActivity implements TextWatcher {
    private BoldTextView tvUserId;
    private EditText etExchangeCode;
    private TextView tvPhone;
    private EditText etVerifyCode;
    private VerifyCodeTextView tvGetCode;
    private TextView btnExchange;
    /**
     * Set by the verify-code view's response listener; null until a code has been sent.
     */
    private String msgId;
    private User user;

    @Override
    protected String getPageTitle() {
        return "兑换会员";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_exchange_vip;
    }

    @Override
    protected void initView() {

        tvUserId = findViewById(R.id.m_tv_exchange_vip_user_id);
        etExchangeCode = findViewById(R.id.m_et_exchange_code);
        tvPhone = findViewById(R.id.m_tv_exchange_phone);
        etVerifyCode = findViewById(R.id.m_et_exchange_verify_code);
        tvGetCode = findViewById(R.id.m_tv_exchange_get_verify_code);
        btnExchange = findViewById(R.id.m_btn_exchange_vip);

        btnExchange.setOnClickListener(v -> {
            exchange();
        });

        // Both fields share this activity as watcher, and only afterTextChanged does any work.
        etExchangeCode.addTextChangedListener(this);
        etVerifyCode.addTextChangedListener(this);
        user = BaseApp.getInstance().getCurrentUser();
        tvUserId.setText(user.getPhoneByFormat());
        tvPhone.setText(user.getPhoneByFormat());
        tvGetCode.setPhone(user.getMobile());

        tvGetCode.setOnCodeResponseListener(msgId -> {
            this.msgId = msgId;
            checkEnable();
        });

        // After the get-code view is tapped, focus moves from the exchange code to the verify code
        // field and the soft keyboard is requested; the null check covers a missing input service.
        tvGetCode.setOnViewClickListener(() -> {
            etExchangeCode.clearFocus();
            etVerifyCode.requestFocus();
            etVerifyCode.setCursorVisible(true);
            InputMethodManager inputMethodManager = (InputMethodManager) etVerifyCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(etVerifyCode, 0);
            }
        });
        // Runs once at start, so the button is disabled while both fields are empty and msgId is
        // null.
        checkEnable();
    }

    private void exchange() {

        showLoading();
        ActiveVipParams params = new ActiveVipParams();
        // Only the mobile is encrypted; the exchange code, msgId and SMS code are sent as entered.
        params.mobile = CryptoUtils.encrypt(user.getMobile());
        params.cdkNo = etExchangeCode.getText().toString();
        params.msgId = msgId;
        params.msgCode = etVerifyCode.getText().toString();
        Call<BaseResponse<VipInfo>> call = ApiManager.getService().exchangeVip(params);
        callList.add(call);
        call.enqueue(new ResultCallback<BaseResponse<VipInfo>>(null, this) {

            @Override
            public void onData(@NonNull BaseResponse<VipInfo> response) {

                VipInfo vipInfo = response.data;
                // Marks the info as coming from an exchange before it is handed to
                // OpenVipSuccessActivity.
                vipInfo.isExchange = true;
                // 返回了 token 时直接登录

                AccessToken token;
                User user;
                // A token counts only when it is present and its access_token is non-empty;
                // otherwise no new user is saved.
                if ((token = vipInfo.token) != null &&
                        !TextUtils.isEmpty(token.access_token)) {
                    user = new User();
                    user.mobile = token.mobile;
                    user.loginStatus = 1;
                    // loginTime is set to now, so expires_in can be measured from this moment.
                    user.loginTime = System.currentTimeMillis();
                    user.expires_in = token.expires_in;
                    user.access_token = token.access_token;
                    user.pub_key = token.pub_key;
                    BaseApp.getInstance().saveUser(user);
                    // Cleared after the new user is saved, so the next service built uses the new
                    // token.
                    ApiManager.getInstance().clearService();
                    EventBus.getDefault().post(new EventMessage(EventAction.ACTION_LOGIN_SUCCESS));

                }

                OpenVipSuccessActivity.launch(ExchangeVipActivity.this, vipInfo);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkEnable();
    }

    /**
     * Uses the EditText lengths directly; e.g. both fields filled but msgId still null gives
     * false.
     */
    private void checkEnable() {
        boolean enable = etVerifyCode.length() > 0 && etExchangeCode.length() > 0 && !TextUtils.isEmpty(msgId);
        btnExchange.setEnabled(enable);
    }
}
