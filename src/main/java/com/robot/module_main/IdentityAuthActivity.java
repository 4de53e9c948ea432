/*
 * Runs identity verification for the logged-in user. It collects a name, an ID card number and an
 * SMS code sent to the account's phone, then submits the name, ID number and phone encrypted. On
 * success it posts an identity-success event and closes. initView reads the current user and
 * builds the form. loadData re-fetches the user only when they are not yet verified, and
 * refreshAuthState switches the page between a read-only view of stored details and an editable
 * form. Submit is enabled only when all three inputs have text and the code view has returned a
 * message id.
 */
package com.robot.module_main;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.User;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.IdentityAuthParams;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.VerifyCodeTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 实名认证
 */
@LoadSirConfig(useLoadSir = true)
public class IdentityAuthActivity extends BaseActivity implements TextWatcher {

    /**
     * Created on the first submit and reused by later submits, so each field is overwritten on
     * every attempt.
     */
    private IdentityAuthParams authParams;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText phoneEdit;
    private VerifyCodeTextView verifyCodeView;
    private EditText codeEdit;
    private TextView submitButton;
    /**
     * Empty until the verify-code view reports a successful send; it is sent with the code and is
     * required by updateSubmitEnabled.
     */
    private String msgId;
    /**
     * Taken from BaseApp in initView and replaced by the server copy in loadData; initView must
     * run first, because loadData and refreshAuthState dereference it.
     */
    private User user;
    private LinearLayout authLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_identity_auth;
    }

    @Override
    protected String getPageTitle() {
        return "实名认证";
    }

    private void submitIdentityAuth() {
        if (authParams == null) authParams = new IdentityAuthParams();
        // The mobile comes from user rather than phoneEdit, which only shows the formatted number;
        // the SMS code is sent as typed while the other three values go through
        // CryptoUtils.encrypt.
        authParams.idCardNo = CryptoUtils.encrypt(idCardEdit.getText().toString());
        authParams.mobile = CryptoUtils.encrypt(user.getMobile());
        authParams.msgId = msgId;
        authParams.name = CryptoUtils.encrypt(nameEdit.getText().toString());
        authParams.msgCode = codeEdit.getText().toString();
        showLoading();
        Call<BaseResponse<User>> call = ApiManager.getService().authIdentity(authParams);
        call.enqueue(new ResultCallback<BaseResponse<User>>() {
            @Override
            public void onData(@org.jetbrains.annotations.NotNull BaseResponse<User> response) {
                hideLoading();
                EventBus.getDefault().post(new EventMessage(EventAction.ACTION_IDENTITY_SUCCESS));
                showToast("认证成功");
                finish();
            }

            // Only the loading view is hidden here; the inputs keep their text, so pressing submit
            // again rebuilds and resends the same params object.
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                hideLoading();
            }
        });
        callList.add(call);
    }

    /**
     * 改变认证状态，展示是否实名认证的UI
     */
    private void refreshAuthState() {
        // For a verified user the stored name and ID are shown in disabled fields, and the
        // verification section and submit button are hidden; the other branch only re-enables the
        // fields and does not clear their text.
        if (user.hasAuth()) {
            authLayout.setVisibility(View.GONE);
            nameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);
            nameEdit.setText(user.getName());
            idCardEdit.setText(user.getIdCardNo());
            submitButton.setVisibility(View.GONE);
        } else {
            authLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            nameEdit.setEnabled(true);
            idCardEdit.setEnabled(true);
        }
    }

    @Override
    protected void initView() {
        titleBar.setBackClickLog(LogParam.T.Vas_open, LogParam.CT.ActivationPage_back_click);
        nameEdit = findViewById(R.id.m_et_identity_auth_name);
        idCardEdit = findViewById(R.id.m_et_identity_auth_card);
        phoneEdit = findViewById(R.id.m_et_identity_auth_phone);
        codeEdit = findViewById(R.id.m_et_identity_auth_code);
        verifyCodeView = findViewById(R.id.m_tv_auth_get_verify_code);
        authLayout = findViewById(R.id.m_ll_has_auth);
        submitButton = findViewById(R.id.m_btn_auth);
        submitButton.setOnClickListener(view -> submitIdentityAuth());
        nameEdit.addTextChangedListener(this);
        idCardEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        // A returned msgId is the one change the text watchers do not see, so the button state is
        // rechecked here.
        verifyCodeView.setOnCodeResponseListener(msgId -> {
            this.msgId = msgId;
            updateSubmitEnabled();
        });
        // Tapping the get-code view moves focus to the code field and opens the soft keyboard; the
        // null check guards a missing input service.
        verifyCodeView.setOnViewClickListener(() -> {
            nameEdit.clearFocus();
            idCardEdit.clearFocus();
            codeEdit.requestFocus();
            codeEdit.setCursorVisible(true);
            InputMethodManager imm = (InputMethodManager)
                    codeEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(codeEdit, 0);
            }
        });
        // The user must be set before the three following lines and refreshAuthState, which all
        // read it.
        user = BaseApp.getInstance().getCurrentUser();
        phoneEdit.setText(user.getPhoneByFormat());
        phoneEdit.setEnabled(false);
        verifyCodeView.setPhone(user.getMobile());
        refreshAuthState();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Only an unverified user is re-fetched, in case verification finished elsewhere; a
        // verified user just has the load-state view switched to success.
        if (!user.hasAuth()) {
            Call<BaseResponse<User>> call = ApiManager.getService().getUserInfo();
            call.enqueue(new ResultCallback<BaseResponse<User>>(this, null) {
                @Override
                public void onData(@org.jetbrains.annotations.NotNull BaseResponse<User> response) {
                    User newUser = response.data;
                    // 同步是否认证的状态
                    newUser.syncLocalLoginStatusAndSave();
                    // The fresh user replaces the field before refreshAuthState, so a server-side
                    // verified status hides the form at once.
                    user = newUser;
                    refreshAuthState();
                }
            });
            callList.add(call);
        } else {
            loadService.showSuccess();
        }
    }

    private void updateSubmitEnabled() {
        // Example: name "A", ID filled and code "1234" with msgId still null gives false, and the
        // button stays disabled until a code is requested.
        boolean enabled = idCardEdit.length() > 0 && codeEdit.length() > 0
                && nameEdit.length() > 0 && !TextUtils.isEmpty(msgId);
        submitButton.setEnabled(enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The name, ID and code fields share this one watcher, so an edit to any of them
        // re-evaluates the button.
        updateSubmitEnabled();
    }
}
