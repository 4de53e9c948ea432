/*
 * LoadSir state view built from layout_empty_give_record. Its button only finishes the host
 * activity, and taps do not reach the reload listener.
 */
package com.robot.common.view.emptystate;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.robot.common.R;

/**
 * 赠送记录为空状态布局
 *
 */

public class EmptyGiveRecordCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.layout_empty_give_record;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        return true;
    }

    @Override
    public void onAttach(Context context, View view) {
        super.onAttach(context, view);
        view.setClickable(false);

        // Only the button gets a click handler; closing the screen through the cast requires the
        // context to be an Activity.
        view.findViewById(R.id.tv_order_empty_open_vip).setOnClickListener((View v) -> {
            ((Activity)context).finish();
        });
    }

}
