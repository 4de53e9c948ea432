/*
 * Receives WeChat's pay result. The SDK handle, built from the configured app id, parses the
 * launching or re-delivered intent and calls back onResp. onResp posts the errCode as an
 * ACTION_PAY_RESULT event on the default EventBus and then closes the screen.
 */
package com.robot.hjd.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.utils.AppConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调页：把支付结果 errCode 通过 EventBus 交给 PayManager
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.getWxAppId());
        // handleIntent parses the intent and calls onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery before it is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses post an event; any other response type posts nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //errCode 0：成功，-1：错误，-2：用户取消
            EventBus.getDefault().post(new EventMessage(EventAction.ACTION_PAY_RESULT, resp.errCode));
        }
        // finish runs for every response, pay or not, so the screen closes once the result is
        // handled.
        finish();
    }
}
