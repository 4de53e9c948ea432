/*
 * LoadSir state view built from layout_empty_order1, with no button handling of its own.
 */
package com.robot.common.view.emptystate;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.robot.common.R;

/**
 * 订单为空状态布局
 *
 */

public class EmptyOrderOneCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty_order1;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }
}
