/*
 * Concrete web activity reached through the static starters, which map up to four string params
 * onto intent extras in a fixed order: URL, a param handed to the JavaScript bridge, behavior type
 * and behavior child type. startWebWithLogin can route through the login flow first, carrying the
 * same params in a LoginAction. onCreate registers a NativeJsBridge carrying the param extra,
 * using getWebView right after super.onCreate, so the web view must exist by then. An event-bus
 * login success reloads the page.
 */
package com.robot.common.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.robot.common.R;
import com.robot.common.annotation.ActivityFeature;
import com.robot.common.entity.LoginAction;
import com.robot.common.event.EventMessage;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LoginManager;
import com.robot.common.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ActivityFeature(useEventBus = true)
public class CommWebActivity extends BaseWebActivity {

    /**
     * Example: startWeb(ctx, u, p) puts u under KEY_URL and p under KEY_PARAM and leaves both
     * behavior extras unset. A missing or empty first param shows a toast and starts nothing. A
     * null context falls back to the application context with FLAG_ACTIVITY_NEW_TASK, which
     * Android requires when starting an activity from a non-activity context.
     */
    public static void startWeb(Context context, @NonNull String... params) {
        if (params.length > 0 && !TextUtils.isEmpty(params[0])) {
            Intent intent = new Intent(context, CommWebActivity.class);
            intent.putExtra(AppConstants.KEY_URL, params[0]);
            if (params.length > 1) {
                intent.putExtra(AppConstants.KEY_PARAM, params[1]);
            }
            if (params.length > 2) {
                intent.putExtra(AppConstants.KEY_BEHAVIOR_TYPE, params[2]);
            }
            if (params.length > 3) {
                intent.putExtra(AppConstants.KEY_BEHAVIOR_CHILD_TYPE, params[3]);
            }
            if (context != null) {
                context.startActivity(intent);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApp.getInstance().getApplicationContext().startActivity(intent);
            }
        } else {
            ToastUtils.show(R.string.toast_loading_fail);
        }
    }

    /**
     * With checkLogin false, or when already logged in, this is the same as startWeb. Otherwise
     * the params are packed into an ACTION_TO_WEB LoginAction and handed to LoginManager.toLogin
     * instead.
     */
    public static void startWebWithLogin(Activity context, boolean checkLogin, @NonNull String... params) {
        if (checkLogin) {
            if (BaseApp.getInstance().isLogin()) {
                startWeb(context, params);
            } else {
                LoginManager.toLogin(context, new LoginAction(LoginAction.ACTION_TO_WEB, params));
            }
        } else {
            startWeb(context, params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

    /**
     * The base class first handles the file-upload request codes. An OK result for
     * ACTION_TO_EXCHANGE_TICKET then opens the exchange-ticket result route.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LoginAction.ACTION_TO_EXCHANGE_TICKET) {
                LoginManager.navigate("/main/SelfSaleExchangeTicketResultActivity");
            }
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String param = getIntent().getStringExtra(AppConstants.KEY_PARAM);
        getWebView().addJavascriptInterface(new NativeJsBridge(this, param), NativeJsBridge.INTERFACE_NAME);
    }

    /**
     * Delivered on the main thread, so reload can touch the web view directly. Only
     * ACTION_LOGIN_SUCCESS is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage msg) {
        if (msg != null) {
            switch (msg.getAction()) {
                case ACTION_LOGIN_SUCCESS:
                    reload();
                    break;
            }
        }
    }
}
