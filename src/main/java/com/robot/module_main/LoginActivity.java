/*
 * Logs the user in with a phone number and an SMS code. The phone is filled from the routed
 * "param" value or, failing that, from the stored user with the highest id. The verify-code view
 * sends the code and returns a msgId, and the login button turns on only when there is a valid
 * phone, a non-empty code and a msgId. On success a new User holding the token is saved and a
 * login event is posted. The page then either returns a result to its caller, starts a pending
 * intent, or goes to the main screen. Both back paths always go to the main screen.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.LoginAction;
import com.robot.common.entity.User;
import com.robot.common.entity.User_;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.BoxStoreHolder;
import com.robot.common.manager.ActivityStack;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.reqEntity.LoginParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.LoginResp;
import com.robot.common.utils.FileUtils;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.VerifyCodeTextView;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.home.MainActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 登录页面
 */
@Route(path = "/main/LoginActivity")
public class LoginActivity extends BaseActivity {

    /**
     * Extra key for a Parcelable Intent that is started in place of the main screen after a
     * successful login.
     */
    public static final String INTO_PAGE_AFTER_LOGIN = "intoPageAfterLogin";

    private EditText phoneEdit;
    private VerifyCodeTextView verifyCodeView;
    private EditText codeEdit;
    private Button loginButton;
    /**
     * One params object is reused for every attempt; each submit overwrites all four fields.
     */
    private LoginParams loginParams = new LoginParams();
    private String msgId;
    /**
     * 登录成功后跳转的页面
     */
    public Intent pendingIntent;
    /**
     * 注册登录传值
     */
    @Autowired(name = "loginAction")
    public LoginAction loginAction;
    /**
     * 携带的参数
     */
    @Autowired(name = "param")
    public String loginParam;
    private TextView protocolText;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_login;
    }

    @Override
    protected String getPageTitle() {
        return "注册/登录";
    }
    private void goToMainAndFinish() {
        // MainActivity is opened only when it is not already on the activity stack, so a second
        // copy is never started; this page finishes in both cases.
        if (!ActivityStack.getInstance().hasActivity(MainActivity.class)) {
            openActivity(MainActivity.class);
        }
        finish();
    }

    @Override
    protected void initView() {
        // ARouter injection must happen before loginParam and loginAction are read below, since
        // the @Autowired fields stay null until then.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        if (getIntent().hasExtra(INTO_PAGE_AFTER_LOGIN)) {
            pendingIntent = getIntent().getParcelableExtra(INTO_PAGE_AFTER_LOGIN);
        }
        // The back arrow is hidden, but a left-side click on the title bar still leads to the main
        // screen, the same as the system back key.
        titleBar.setOnLeftClickListener(this::goToMainAndFinish);
        titleBar.setBackVisible(false);
        titleBar.setBackClickLog(LogParam.T.Login, LogParam.CT.Login_back_click);
        phoneEdit = findViewById(R.id.m_et_login_phone);
        verifyCodeView = findViewById(R.id.m_tv_get_verify_code);
        codeEdit = findViewById(R.id.m_et_login_code);
        loginButton = findViewById(R.id.m_btn_login);
        protocolText = findViewById(R.id.m_tv_login_protocol);
        // 如果没有传手机号，就从本地查询已保存用户的手机号
        if (TextUtils.isEmpty(loginParam)) {
            // Sorting by id descending and taking the first result picks the stored user with the
            // highest id; with no stored users loginParam stays empty.
            User notLoginUser = BoxStoreHolder.getBoxStore()
                    .boxFor(User.class)
                    .query()
                    .orderDesc(User_.__ID_PROPERTY)
                    .build()
                    .findFirst();
            if (notLoginUser != null) {
                loginParam = notLoginUser.getMobile();
            }
        }
        // The text is set before the phone watcher is attached below, so this does not call
        // updateLoginButton; the button is disabled explicitly instead.
        phoneEdit.setText(loginParam);
        phoneEdit.setSelection(phoneEdit.length());
        // The verify-code view needs the phone to send a code to; the phone watcher later keeps it
        // in step with edits.
        verifyCodeView.setPhone(loginParam);
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(view -> submitLogin());
        // A returned msgId is the one input not covered by a text watcher, so the button is
        // rechecked here.
        verifyCodeView.setOnCodeResponseListener(msgId -> {
            this.msgId = msgId;
            updateLoginButton();
        });
        // Tapping the get-code view moves focus to the code field and opens the soft keyboard; the
        // null check guards a missing input service.
        verifyCodeView.setOnViewClickListener(() -> {
            phoneEdit.clearFocus();
            codeEdit.requestFocus();
            codeEdit.setCursorVisible(true);
            InputMethodManager imm = (InputMethodManager)
                    codeEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(codeEdit, 0);
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit updates the number the verify-code view will send to, then rechecks
                // the button.
                verifyCodeView.setPhone(editable.toString());
                updateLoginButton();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing or clearing the code toggles the button.
                updateLoginButton();
            }
        });

        // Each Link below is matched by its text, so its string must stay identical to the
        // bracketed words in this sentence or no link is applied.
        protocolText.setText("未注册手机号登录将自动注册，且代表您已阅读并同意平台" +
                "【用户使用协议】和【隐私政策】");
        List<Link> links = new ArrayList<>();
        Link protocolLink = new Link("用户使用协议")
                .setTextColor(getResources().getColor(R.color.main_color))
                .setUnderlined(false)
                .setOnClickListener((Link.OnClickListener) clickedText -> {
                    // Each link opens its document in the in-app web page and logs a click event.
                    CommWebActivity.startWeb(LoginActivity.this, "https://www.portal.example/xieyi/doc2.html");
                    AddressTracker.getInstance().logClick(
                            LogParam.T.Login,
                            LogParam.CT.UserProtocol_click);
                });
        Link privacyLink = new Link("隐私政策")
                .setTextColor(getResources().getColor(R.color.main_color))
                .setUnderlined(false)
                .setOnClickListener((Link.OnClickListener) clickedText -> {
                    CommWebActivity.startWeb(LoginActivity.this, "https://www.portal.example/xieyi/doc1.html");
                    AddressTracker.getInstance().logClick(
                            LogParam.T.Login,
                            LogParam.CT.PrivacyProtocol_click);
                });
        links.add(protocolLink);
        links.add(privacyLink);
        LinkBuilder.on(protocolText)
                .addLinks(links)
                .build();
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same route as the title bar's left click.
        goToMainAndFinish();
    }

    private void submitLogin() {
        AddressTracker.getInstance().logClick(
                LogParam.T.Login,
                LogParam.CT.Login_click);
        showLoading();
        // Both the phone and the code are encrypted before sending; bindId is always sent empty
        // from this page.
        loginParams.mobile = CryptoUtils.encrypt(phoneEdit.getText().toString());
        loginParams.msgCode = CryptoUtils.encrypt(codeEdit.getText().toString());
        loginParams.msgId = msgId;
        loginParams.bindId = "";

        // The button is disabled while the request runs to block duplicate submits and is
        // re-enabled in both callbacks.
        loginButton.setEnabled(false);
        Call<BaseResponse<LoginResp>> call = ApiManager.getService().login(loginParams);
        call.enqueue(new ResultCallback<BaseResponse<LoginResp>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                // Here the button and loading view are restored so the user can retry with the
                // same inputs.
                loginButton.setEnabled(true);
                hideLoading();
            }

            @Override
            public void onData(@NonNull BaseResponse<LoginResp> response) {
                // clearService is called before the new user and token are saved.
                ApiManager.getInstance().clearService();
                LoginResp resp = response.data;
                // 保存一个登录的用户信息
                User user = new User();
                user.mobile = resp.mobile;
                user.loginStatus = 1;
                user.loginTime = System.currentTimeMillis();
                user.expires_in = resp.expires_in;
                user.access_token = resp.access_token;
                user.pub_key = resp.pub_key;
                BaseApp.getInstance().saveUser(user);
                EventBus.getDefault().post(new EventMessage(EventAction.ACTION_LOGIN_SUCCESS));
                // Routing order: a caller that passed loginAction gets RESULT_OK with it echoed
                // back; otherwise a pending intent is started; otherwise the main screen is shown.
                if (loginAction != null) {
                    Intent intent = new Intent();
                    intent.putExtra("loginAction", loginAction);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (pendingIntent != null) {
                    startActivity(pendingIntent);
                    finish();
                } else {
                    goToMainAndFinish();
                }
                // finish() only schedules the close, so the toast and the cleanup below still run
                // after it.
                showToast(R.string.login_success);
                loginButton.setEnabled(true);
                hideLoading();
            }
        });
    }

    /**
     * 验证输入框，启用或停用按钮
     */
    private void updateLoginButton() {
        // Example: a phone accepted by isValidPhone and a typed code, but no msgId yet, still
        // gives false, because no code has been requested.
        boolean enabled = !TextUtils.isEmpty(msgId) && codeEdit.getText().length() > 0
                && FileUtils.isValidPhone(phoneEdit.getText().toString());
        if (enabled) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }
}
