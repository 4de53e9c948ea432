/*
 * Collects name, ID number and an SMS code to activate a VIP card passed in by intent, then
 * submits them with the personal fields encrypted. start() only opens the page for a logged-in
 * user. initView() reads the card and wires watchers so checkEnable() keeps the submit button in
 * step with the inputs and the returned msgId. loadData() fills name and ID from the cached user,
 * or first fetches user info when the cached user lacks auth. On success, activeVip() posts
 * ACTION_ACTIVE_SUCCESS, finishes any OpenVipSuccessActivity instances and closes itself.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.User;
import com.robot.common.entity.VipInfo;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.ActivityStack;
import com.robot.common.manager.LoginManager;
import com.robot.common.net.reqEntity.ActiveVipParams;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.VerifyCodeTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 说明：开通的Vip激活，传递一个vipInfo 到此界面
 */
@LoadSirConfig(useLoadSir = true)
public class ActiveVipActivity extends BaseActivity {
    private TextView tvCardId;
    private TextView tvTerm;
    private EditText etName;
    private EditText etIdentity;
    private TextView tvPhone;
    private VerifyCodeTextView tvGetCode;
    private EditText etCode;
    private TextView btnActive;
    /**
     * Id returned by the verify-code view after a code is sent; it stays null until then, which
     * keeps the button disabled.
     */
    private String msgId;
    /**
     * Created lazily on the first submit and reused on later submits, with every field overwritten
     * each time.
     */
    private ActiveVipParams params;
    private VipInfo vipInfo;
    private User user;

    /**
     * When not logged in, no activity is started and the login flow opens instead, so the VipInfo
     * is not passed on.
     */
    public static void start(@NonNull Context context, @NonNull VipInfo info) {
        if (BaseApp.getInstance().isLogin()) {
            Intent intent = new Intent(context, ActiveVipActivity.class);
            // The key "vipInfo" must match the one initView() reads; with any other key initView()
            // finishes at once.
            intent.putExtra("vipInfo", info);
            context.startActivity(intent);
        } else {
            LoginManager.toLogin(context);
        }
    }

    @Override
    protected String getPageTitle() {
        return "身份认证";
    }

    /**
     * Builds the request from the card, the typed fields and the stored msgId; name, ID number and
     * mobile are encrypted with CryptoUtils, while the card number, msgId and SMS code are sent as
     * typed.
     */
    private void activeVip() {

        if (params == null) {
            params = new ActiveVipParams();
        }

        params.cardNo = vipInfo.cardNo;
        params.idCardNo = CryptoUtils.encrypt(etIdentity.getText().toString());
        params.mobile = CryptoUtils.encrypt(user.getMobile());
        params.msgId = msgId;
        params.name = CryptoUtils.encrypt(etName.getText().toString());
        params.msgCode = etCode.getText().toString();
        // handleResponse hides the loading view; onData hides it too and then runs the success
        // steps.
        showLoading();
        Call<BaseResponse<VipInfo>> call = ApiManager.getService().activeVip(params);
        call.enqueue(new ResultCallback<BaseResponse<VipInfo>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                hideLoading();
            }

            @Override
            public void onData(@org.jetbrains.annotations.NotNull BaseResponse<VipInfo> response) {
                hideLoading();
                showToast("认证成功");
                // Posted before this page finishes, so listeners elsewhere learn of the
                // activation.
                EventBus.getDefault().post(new EventMessage(EventAction.ACTION_ACTIVE_SUCCESS));
                // Removes OpenVipSuccessActivity from the stack so the user does not return to it
                // after activating.
                ActivityStack.getInstance().finishActivitiesOf(OpenVipSuccessActivity.class);
                ActiveVipActivity.this.finish();
            }
        });
        // The call is tracked in the inherited callList alongside this page's other requests.
        callList.add(call);
    }

    /**
     * Enables the button only when name, ID and code are all non-empty and a msgId has arrived;
     * e.g. all three typed but no code sent yet leaves it disabled.
     */
    private void checkEnable() {
        if (etName.getText().length() > 0 && etCode.getText().length() > 0
                && etIdentity.getText().length() > 0 && !TextUtils.isEmpty(msgId)) {
            btnActive.setEnabled(true);
        } else {
            btnActive.setEnabled(false);
        }
    }

    /**
     * Prefills name and ID from the current user and locks each field that already has a value, so
     * a known identity cannot be edited here.
     */
    private void fillUserInfo() {

        User user = BaseApp.getInstance().getCurrentUser();
        if (!TextUtils.isEmpty(user.name)) {
            etName.setText(user.getName());
            etName.setEnabled(false);
        }
        if (!TextUtils.isEmpty(user.idNo)) {
            etIdentity.setText(user.getIdCardNo());
            etIdentity.setEnabled(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_active_vip;
    }

    @Override
    protected void initView() {


        // Without the card extra there is nothing to activate, so the page closes before any view
        // lookups.
        vipInfo = getIntent().getParcelableExtra("vipInfo");
        if (vipInfo == null) {
            finish();
            return;
        }
        titleBar.setBackClickLog(LogParam.T.Vas_open, LogParam.CT.ActivationPage_back_click);
        tvCardId = findViewById(R.id.m_tv_active_vip_id);
        tvTerm = findViewById(R.id.m_tv_active_vip_term);
        etName = findViewById(R.id.m_et_active_vip_name);
        etIdentity = findViewById(R.id.m_et_active_vip_identity);
        tvPhone = findViewById(R.id.m_et_active_vip_phone);
        tvGetCode = findViewById(R.id.m_tv_active_vip_code);
        etCode = findViewById(R.id.m_et_active_vip_code);
        btnActive = findViewById(R.id.m_btn_active_vip);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int count2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnable();
            }
        });
        etIdentity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int count2) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnable();
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int count2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEnable();
            }
        });
        // Each code response replaces msgId, so only the id of the latest sent code is submitted.
        tvGetCode.setOnCodeResponseListener(id -> {
            msgId = id;
            checkEnable();
        });
        // Starts disabled because every input is empty at this point.
        btnActive.setEnabled(false);
        btnActive.setOnClickListener(v -> {

            activeVip();
            AddressTracker.getInstance().logClick(LogParam.T.Vas_open, LogParam.CT.ActivationPage_actBtn_click);
        });

        // Read after the card check; used for the code view's phone here and later by loadData()
        // and activeVip().
        user = BaseApp.getInstance().getCurrentUser();
        tvGetCode.setSendType(2);
        tvGetCode.setPhone(user.getMobile());

        tvCardId.setText(vipInfo.cardNo);
        tvTerm.setText(vipInfo.serviceTypeDesc);
        tvPhone.setText(user.getPhoneByFormat());
    }


    @Override
    public void loadData() {
        super.loadData();
        // A user without auth gets the profile fetched first; otherwise the cached data is used
        // and the success state is shown right away.
        if (!user.hasAuth()) {
            Call<BaseResponse<User>> call = ApiManager.getService().getUserInfo();
            call.enqueue(new ResultCallback<BaseResponse<User>>(this, null) {
                @Override
                public void onData(@org.jetbrains.annotations.NotNull BaseResponse<User> response) {
                    User user = response.data;
                    // Saves the refreshed user locally before the fields are filled.
                    user.syncLocalLoginStatusAndSave();

                    etName.setText(user.getName());
                    etIdentity.setText(user.getIdCardNo());
                    // Runs after the direct setText calls; fillUserInfo() reads the current user
                    // from BaseApp and locks the fields whose values are present.
                    fillUserInfo();
                }
            });
            callList.add(call);
        } else {
            fillUserInfo();
            loadService.showSuccess();
        }
    }
}
