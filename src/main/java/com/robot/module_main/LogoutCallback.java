package com.robot.module_main;

import com.robot.common.api.RequestListener;
import com.robot.common.api.ResultCallback;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.respEntity.BaseResponse;

/**
 * Logout request callback. Local logout happens only when a response reaches onData.
 */
class LogoutCallback extends ResultCallback<BaseResponse> {
    final UserInfoActivity userInfoActivity;

    LogoutCallback(UserInfoActivity userInfoActivity, RequestListener pageListener, RequestListener dialogListener) {
        super(pageListener, dialogListener);
        this.userInfoActivity = userInfoActivity;
    }

    @Override
    public void onData(@org.jetbrains.annotations.NotNull BaseResponse response) {
        // The local session is cleared only after the server returns data.
        BaseApp.getInstance().logout();
    }
}
