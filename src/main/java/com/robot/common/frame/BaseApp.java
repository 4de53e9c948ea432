/*
 * Application singleton. onCreate stores the instance first, then configures logging, routing,
 * LoadSir pages, the refresh header and footer, and push. It also caches the current user and the
 * last location, loading each lazily from ObjectBox and writing changes back through saveUser and
 * setLocation.
 */
package com.robot.common.frame;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.stetho.Stetho;
import com.kingja.loadsir.core.LoadSir;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.robot.common.entity.Location;
import com.robot.common.entity.Location_;
import com.robot.common.entity.User;
import com.robot.common.entity.User_;
import com.robot.common.utils.AppConfig;
import com.robot.common.view.RefreshFooterView;
import com.robot.common.view.RefreshHeaderView;
import com.robot.common.view.emptystate.EmptyAttentionCallback;
import com.robot.common.view.emptystate.EmptyCallback;
import com.robot.common.view.emptystate.EmptyGiveRecordCallback;
import com.robot.common.view.emptystate.EmptyOrderCallback;
import com.robot.common.view.emptystate.EmptyOrderOneCallback;
import com.robot.common.view.emptystate.ErrorCallback;
import com.robot.common.view.emptystate.LoadingCallback;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.objectbox.Box;

/**
 * 公共Application：保存当前用户、定位信息，初始化路由、日志、状态页和推送
 */
public class BaseApp extends Application {

    /**
     * Set in onCreate, so getInstance returns null and getContext fails until the application has
     * been created.
     */
    private static BaseApp instance;
    //当前用户（ObjectBox User表中最后保存的一条）
    private User user;
    //最近一次定位
    private Location location;

    public static BaseApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Checked on every log call, so non-debuggable builds print nothing.
                return isDebug();
            }
        });

        if (isDebug()) {
            // Called before ARouter.init so the debug settings apply to that init.
            ARouter.openLog();
            ARouter.openDebug();
            Stetho.initializeWithDefaults(this);
        }
        ARouter.init(this);

        // Builds the default LoadSir that BaseActivity registers with. A state class is shown by
        // showCallback only if it is added here.
        LoadSir.beginBuilder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .addCallback(new EmptyAttentionCallback())
                .addCallback(new EmptyGiveRecordCallback())
                .addCallback(new EmptyOrderCallback())
                .addCallback(new EmptyOrderOneCallback())
                .commit();
        // 下拉刷新的header和上拉加载的footer（SmartRefreshLayout 2.x 不再自带默认的）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new RefreshHeaderView(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshFooterView(context));

        new PushManager().initPush();
    }

    /**
     * 是否可调试的包
     */
    public boolean isDebug() {
        // Reads the manifest debuggable flag of the installed package.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 测试渠道包（显示测试选项）
     */
    public boolean isTestMode() {
        // A plain string compare on the channel, so any other channel, or a null one, is false.
        return "only_test".equals(AppConfig.getChannel());
    }

    private Box<User> userBox() {
        return BoxStoreHolder.getBoxStore().boxFor(User.class);
    }

    /**
     * 当前用户，未保存过用户时返回一个空用户（未登录）
     */
    public User getCurrentUser() {
        if (user == null) {
            // Loaded once, then cached. The row with the highest id is taken as current.
            user = userBox().query().orderDesc(User_.__ID_PROPERTY).build().findFirst();
        }
        if (user == null) {
            // This empty user is not saved, so isLogin is false until saveUser stores a real one.
            user = new User();
        }
        return user;
    }

    public boolean isLogin() {
        User u = getCurrentUser();
        // Both conditions must hold. A user marked logged in but with an empty access_token counts
        // as logged out.
        return u.loginStatus == User.LOGIN_STATUS_LOGIN && !TextUtils.isEmpty(u.access_token);
    }

    public void saveUser(User user) {
        this.user = user;
        // The put updates the row when the user has an id, or inserts a new one when it does not;
        // the cache is swapped either way.
        userBox().put(user);
    }

    /**
     * 退出登录：保留用户记录（登录页回填手机号），清除登录状态和令牌
     */
    public void logout() {
        // The record stays, so getCurrentUser still returns it after logout with only its login
        // fields cleared.
        User u = getCurrentUser();
        u.loginStatus = User.LOGIN_STATUS_LOGOUT;
        u.access_token = null;
        u.expires_in = null;
        u.pub_key = null;
        saveUser(u);
    }

    /**
     * 最近一次定位，还没有定位时返回一个空的定位信息
     */
    public Location getLocation() {
        if (location == null) {
            // Same pattern as the user: the highest id is the latest location, cached after the
            // first read.
            location = BoxStoreHolder.getBoxStore().boxFor(Location.class)
                    .query().orderDesc(Location_.__ID_PROPERTY).build().findFirst();
        }
        if (location == null) {
            location = new Location();
        }
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
        // A new Location with id 0 gets a new row, so the table grows and the highest id stays the
        // latest fix.
        BoxStoreHolder.getBoxStore().boxFor(Location.class).put(location);
    }
}
