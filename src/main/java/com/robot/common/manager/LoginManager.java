package com.robot.common.manager;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.robot.common.entity.LoginAction;
import com.robot.common.frame.AppConstants;

/**
 * Opens the login screen and other pages by their ARouter path.
 */
public class LoginManager {
    /**
     * Must equal the ARouter path declared on the login activity. A path nobody registered opens
     * no page.
     */
    public static final String LOGIN_PATH = "/main/LoginActivity";

    public static void toLogin(Context context) {
        ARouter.getInstance().build(LOGIN_PATH).navigation(context);
    }

    /**
     * Opens login for a result: the request code is the action, and the login screen hands the
     * action back in its result so the caller can go on where the user wanted to go.
     */
    public static void toLogin(Activity activity, LoginAction loginAction) {
        // loginAction must not be null, since getAction() is called here. The caller gets the
        // result in onActivityResult under that same request code.
        ARouter.getInstance().build(LOGIN_PATH)
                .withParcelable(AppConstants.KEY_LOGIN_ACTION, loginAction)
                .navigation(activity, loginAction.getAction());
    }

    public static void navigate(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    public static void navigate(Context context, String path) {
        ARouter.getInstance().build(path).navigation(context);
    }

    /**
     * Opens the page with the id in the "param" extra.
     */
    public static void openWithId(String path, String id) {
        // The target page must read the id under AppConstants.KEY_PARAM.
        ARouter.getInstance().build(path)
                .withString(AppConstants.KEY_PARAM, id)
                .navigation();
    }
}
