/*
 * Second step of account deletion: the user requests a verification code for the current mobile
 * number, types it in, and submits. The code view's response supplies msgId, and the edit text
 * supplies the code. refreshSubmitState enables the submit button only when both are present.
 * Submitting encrypts the mobile number and the code with CryptoUtils. It passes them, with msgId,
 * to an AccountDeleteDialog that is shown and then asked to send the request.
 */
package com.robot.module_main;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.robot.common.entity.User;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.LoginParams;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.VerifyCodeTextView;

/**
 * 描    述：注销账号确认页面
 */

public class AccountDeleteConfirmActivity extends BaseActivity {
    /**
     * Created on the first submit and reused for any later ones.
     */
    private AccountDeleteDialog confirmDialog;
    private TextView submitButton;
    /**
     * Id returned by the code view once a code is sent. It stays null until then, and submit needs
     * it together with the typed code.
     */
    private String msgId;
    private EditText codeEdit;
    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_account_delete_confirm;
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected void initView() {
        submitButton = findViewById(R.id.m_tv_account_del);
        submitButton.setOnClickListener(v -> submitDelete());
        // Runs before codeEdit is assigned. It works only because msgId is still null here, so the
        // && check stops before codeEdit is read.
        refreshSubmitState();
        codeEdit = findViewById(R.id.m_et_account_delete_code);
        VerifyCodeTextView verifyCodeTextView = findViewById(R.id.m_tv_get_verify_code);
        TextView tvPhone = findViewById(R.id.m_tv_account_delete_phone);
        User user = BaseApp.getInstance().getCurrentUser();
        tvPhone.setText(user.getMobile());
        verifyCodeTextView.setPhone(user.getMobile());
        verifyCodeTextView.setSendType(3);
        // Each code response replaces msgId, so the id submitted is the one from the most recent
        // code.
        verifyCodeTextView.setOnCodeResponseListener(code -> {
            msgId = code;
            refreshSubmitState();
        });
        // Tapping the code view moves focus to the input and opens the soft keyboard, so the code
        // can be typed right away.
        verifyCodeTextView.setOnViewClickListener(() -> {
            // 获取焦点和显示光标
            codeEdit.requestFocus();
            codeEdit.setCursorVisible(true);
            // 主动打开软键盘
            InputMethodManager imm = (InputMethodManager) codeEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(codeEdit, 0);
            }
        });
        // Only afterTextChanged does work: every edit, including clearing the field, rechecks
        // whether submit is allowed.
        codeEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                refreshSubmitState();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }
    /**
     * 提交注销
     */
    private void submitDelete() {
        hideKeyboard();
        LoginParams loginParams = new LoginParams();
        // The mobile number and the code are encrypted, while msgId is sent exactly as the code
        // view returned it.
        loginParams.mobile = CryptoUtils.encrypt(BaseApp.getInstance().getCurrentUser().getMobile());
        loginParams.msgCode = CryptoUtils.encrypt(codeEdit.getText().toString());
        loginParams.msgId = msgId;
        if (confirmDialog == null) {
            confirmDialog = new AccountDeleteDialog(this);
        }
        // The dialog is shown first and then given the request, so the dialog handles the rest of
        // the deletion call.
        confirmDialog.show();
        confirmDialog.requestAccountDelete(loginParams);
    }
    /**
     * 刷新点击按钮的状态
     */
    private void refreshSubmitState() {
        // With msgId set and the input "1", the button is enabled. It is disabled with msgId set
        // and an empty input, or with no msgId at all.
        boolean b = false;
        if (!TextUtils.isEmpty(msgId) && codeEdit.getText().length() > 0) {
            b = true;
        }
        submitButton.setEnabled(b);
    }
}
