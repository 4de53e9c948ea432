/*
 * LoadSir state view built from layout_empty_attention. Its button posts an ACTION_HOME_SCENIC
 * EventMessage on the default EventBus and then finishes the host activity.
 */
package com.robot.common.view.emptystate;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.robot.common.R;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 没有关注状态布局（开通vip入口）
 *
 */

public class EmptyAttentionCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty_attention;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        view.setClickable(false);

        // The cast in this handler needs the context LoadSir passes in to be an Activity.
        view.findViewById(R.id.tv_order_empty_open_vip).setOnClickListener((View v) -> {
            EventBus.getDefault().post(new EventMessage(EventAction.ACTION_HOME_SCENIC));
            ((Activity)context).finish();
        });
    }

}
