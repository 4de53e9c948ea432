/*
 * Exposes native data and navigation to page JavaScript. Only the methods marked
 * @JavascriptInterface can be called by a page through the object registered under INTERFACE_NAME.
 * The getters read login state and the current user from BaseApp and return the app icon as Base64
 * PNG. The navigation methods route with ARouter, post an EventBus event, or start login through
 * LoginManager with a LoginAction that describes the destination.
 */
package com.robot.common.web;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.robot.common.entity.LoginAction;
import com.robot.common.entity.User;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LoginManager;
import com.robot.common.net.reqEntity.CommParams;
import com.robot.common.utils.AppConfig;
import com.robot.common.utils.IoUtils;
import com.robot.common.utils.ToastUtils;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * <p/>
 * 与h5.js之间互相传递数据桥接类。
 * 注意类里所有的方法h5js在调用的时候，都是被执行在其他一个线程，不是UI线程，所以一定要去runOnUiThread
 *
 */
public class NativeJsBridge {
    /**
     * Native和Js通过这个name来沟通。在js里通过某些特定字符串来调用这个类里面的方法
     */
    public static final String INTERFACE_NAME = "nativeApi";
    /**
     * Context passed to LoginManager.toLogin; it is set by both constructors.
     */
    public BaseActivity activity;
    private String url;


    /**
     * @param activity 所在页面
     */
    public NativeJsBridge(@NonNull BaseActivity activity) {
        this.activity = activity;
    }
    /**
     * Same as the other constructor, but also keeps the page url next to the activity.
     */
    public NativeJsBridge(BaseWebActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /**
     * 获取公共参数
     *
     * @return 公共参数json
     */
    @JavascriptInterface
    public String getCommonParams() {
        return CommParams.get().getJson();
    }

    /**
     * 获取当前登录用户手机号
     *
     * @return 手机号码
     */
    @JavascriptInterface
    public String getPhone() {
        return BaseApp.getInstance().getCurrentUser().getMobile();
    }

    /**
     * 获取当前登录用户信息
     *
     * @return user json
     */
    @JavascriptInterface
    public String getUser() {
        User user = BaseApp.getInstance().getCurrentUser();
        // A null user serialises to the JSON text null, which the page parses as a null value.
        return new Gson().toJson(user);
    }



    /**
     * 获取app图标
     *
     * @return base 64 string
     */
    @JavascriptInterface
    public String getAppIcon() {
        // Declared outside the try so the finally block can close the stream on both success and
        // failure.
        ByteArrayOutputStream ops = null;
        try {
            // Any drawable that is not a BitmapDrawable throws a ClassCastException here, which is
            // caught and turns into a null return.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) AppConfig.getAppIcon();
            Bitmap bitmap = bitmapDrawable.getBitmap();
            ops = new ByteArrayOutputStream();
            // The quality value 100 has no effect for lossless PNG output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ops);
            byte[] drawableArray = ops.toByteArray();
            // Base64.DEFAULT inserts line breaks into the output, so the page receives a
            // multi-line string.
            return Base64.encodeToString(drawableArray, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.close(ops);
        }
        return null;
    }

    /**
     * 关闭WebView
     * @param type 是否关闭  (1：关闭)
     */
    @JavascriptInterface
    public void goBackActionH5(String type) {
        // Only the exact string "1" posts the finish event. Any other value, including null, does
        // nothing.
        if ("1".equals(type)) {
            EventBus.getDefault().post(new EventMessage(EventAction.ACTION_FINISH_WEB_PAGE));
        }
    }

    /**
     * 跳转到地接的门票页面 【我的】
     */
    @JavascriptInterface
    public void intoMineTicket() {
        // When logged out, login starts with a LoginAction naming the exchange-ticket target,
        // instead of navigating to it.
        if (BaseApp.getInstance().isLogin()) {
            LoginManager.navigate("/main/SelfSaleExchangeTicketResultActivity");
        } else {
            LoginManager.toLogin(activity, new LoginAction(LoginAction.ACTION_TO_EXCHANGE_TICKET));
        }
    }

    /**
     * 判断当前是否已登录
     *
     * @return true-已登陆   false-未登录
     */
    @JavascriptInterface
    public boolean isLogin() {
        return BaseApp.getInstance().isLogin();
    }

    /**
     * 判断是否已登录
     *
     * @param url 登录成功后的返回url
     * @return true-已登陆  false-未登录
     */
    @JavascriptInterface
    public boolean isLogin(String url) {
        // Unlike isLogin(), this overload opens the login screen when the user is logged out. It
        // returns false at once, without waiting for the login to finish.
        Logger.w("url:" + url);
        BaseApp application = BaseApp.getInstance();
        if (application.isLogin()) {
            return true;
        } else {
            //跳转登录页
            LoginManager.toLogin(activity, new LoginAction(LoginAction.ACTION_TO_WEB, url));
            return false;
        }
    }

    /**
     * 吐司
     */
    @JavascriptInterface
    public void toast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * 跳转到自有商品详情页
     *
     * @param productId 自有商品id
     */
    @JavascriptInterface
    public void intoSelfScenicDetail(String productId, String productTypeCode) {
        // Rejects an empty id and the literal text "undefined", which a page can send when it
        // passes a missing JS value. productTypeCode is passed on without any check.
        if (TextUtils.isEmpty(productId) || productId.equals("undefined")) {
            ToastUtils.show("");
            return;
        }
        ARouter.getInstance().build("/main/SelfSaleScenicDetailActivity")
                .withString(AppConstants.KEY_PARAM, productId)
                .withString(AppConstants.KEY_PARAM1, productTypeCode)
                .navigation();
    }
}
