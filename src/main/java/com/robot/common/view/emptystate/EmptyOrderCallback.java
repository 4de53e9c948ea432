/*
 * LoadSir state view built from layout_empty_order. Its button opens the /main/OpenUpVipActivity
 * route through LoginManager, and taps do not reach the reload listener.
 */
package com.robot.common.view.emptystate;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.robot.common.R;
import com.robot.common.manager.LoginManager;

/**
 * 订单为空状态布局（开通vip入口）
 *
 */

public class EmptyOrderCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty_order;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        view.setClickable(false);

        view.findViewById(R.id.tv_order_empty_open_vip).setOnClickListener((View v) -> {
            // Only the route string is handed to LoginManager, and unlike the other empty states
            // this handler does not finish the activity.
            LoginManager.navigate(context, "/main/OpenUpVipActivity");
        });
    }

}
