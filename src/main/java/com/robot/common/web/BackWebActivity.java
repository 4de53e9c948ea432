/*
 * start packs the URL and the optional tracking page and action into the intent under the
 * AppConstants keys. After the base setup, initView passes the inherited behaviorType and
 * behaviorChildType fields to setBackClickLog.
 */
package com.robot.common.web;

import android.content.Context;
import android.content.Intent;

import com.robot.common.R;
import com.robot.common.frame.AppConstants;

/**
 * 网页页面，返回（标题栏返回键和系统返回键）时记录埋点
 */
public class BackWebActivity extends BaseWebActivity {

    /**
     * @param params {url, 埋点页面, 返回点击事件}
     */
    public static void start(Context context, String[] params) {
        Intent intent = new Intent(context, BackWebActivity.class);
        intent.putExtra(AppConstants.KEY_URL, params[0]);
        // params[0] is required; a shorter array leaves the tracking extras unset, for example
        // {url} alone adds only KEY_URL.
        if (params.length > 1) {
            intent.putExtra(AppConstants.KEY_BEHAVIOR_TYPE, params[1]);
        }
        if (params.length > 2) {
            intent.putExtra(AppConstants.KEY_BEHAVIOR_CHILD_TYPE, params[2]);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

    @Override
    public void initView() {
        super.initView();
        // If behaviorType is null, no back-click log is recorded.
        setBackClickLog(behaviorType, behaviorChildType);
    }
}
