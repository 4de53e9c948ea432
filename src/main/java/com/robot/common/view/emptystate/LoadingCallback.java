/*
 * A LoadSir state that shows layout_loading; returning true from onReloadEvent consumes taps, so
 * no reload starts while loading.
 */
package com.robot.common.view.emptystate;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.robot.common.R;

/**
 * 加载中状态布局，加载时点击不触发重新加载
 *
 */

public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }
}
