/*
 * A LoadSir state that shows layout_error; returning false from onReloadEvent lets a tap on it
 * reach the registered reload listener.
 */
package com.robot.common.view.emptystate;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.robot.common.R;

/**
 * 加载失败状态布局，点击重新加载
 *
 */

public class ErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_error;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }
}
