/*
 * Runs one payment as an activity with no layout. start passes OrderPayParams in the intent;
 * initData validates them and sets up the WeChat API; startPayment asks the server to create the
 * payment. Depending on payChannel, the server reply goes either to WeChat via sendReq or to
 * Alipay's PayTask on a worker thread. WeChat results come back through an EventBus
 * ACTION_PAY_RESULT message, and Alipay results through the activity handler. A successful client
 * result is confirmed with queryPayStatus before ACTION_PAY_SUCCESS is posted, and payState lets
 * onResume close the page when a WeChat request was sent but no result followed.
 */
package com.robot.common.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.robot.common.R;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.annotation.ActivityFeature;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.PayResult;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.OrderPayParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.PayResultResp;
import com.robot.common.utils.AppConfig;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 支付
 */
@ActivityConfig(isNeedTitle = false)
@ActivityFeature(useEventBus = true)
public class PayManager extends BaseActivity {
    /**
     * Message.what tag that routes the Alipay worker thread's result into handleMessage.
     */
    private int alipayWhat = 10;
    private IWXAPI wxApi;
    /**
     * 1 调用支付， 2 回到app
     */
    private int payState;

    private OrderPayParams payParams;
    private PayResult payResult;

    /**
     * 查询支付结果
     */
    private void queryPayResult() {
        // Without a server order number there is nothing to confirm, so this returns without
        // finishing the page.
        if (payResult == null || TextUtils.isEmpty(payResult.orderNo)) {
            return;
        }
        Call<BaseResponse<PayResultResp>> call = ApiManager.getService().queryPayStatus(payResult.orderNo);
        // Registered in the inherited callList like every request this page makes.
        callList.add(call);
        call.enqueue(new ResultCallback<BaseResponse<PayResultResp>>() {

            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                finishWithMessage(null);
            }

            @Override
            public void onData(@NonNull @org.jetbrains.annotations.NotNull BaseResponse<PayResultResp> response) {
                // Only payStatus 1 counts as paid; any other status shows the query-failed message
                // and closes the page.
                if (response.data.payStatus == 1) {
                    onPaySuccess();
                } else {
                    finishWithMessage(getResString(R.string.t_order_query_fail));
                }
            }
        });
    }

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        EventBus.getDefault().post(new EventMessage(EventAction.ACTION_PAY_SUCCESS, payResult));
        showToast(R.string.t_pay_success);
        hideLoading();
        finish();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        //支付宝回调
        if (msg.what == alipayWhat) {
            // The Alipay worker thread puts payV2's Map here under alipayWhat, which is what makes
            // this cast match.
            Map<String, String> result = (Map<String, String>) msg.obj;
            String resultStatus = result.get("resultStatus");
            // Only resultStatus "9000" goes on to server confirmation; every other status closes
            // the page as a failed payment.
            if (TextUtils.equals(resultStatus, "9000")) {
                //查询结果
                queryPayResult();
            } else {
                finishWithMessage(getResString(R.string.t_pay_fail));
            }
        }
    }

    /**
     * 起动支付页
     */
    public static void start(@NonNull Context context, @NonNull OrderPayParams payParams) {
        // The params travel as a Parcelable extra under the key "orderPayParams", which initData
        // reads back.
        Intent intent = new Intent(context, PayManager.class);
        intent.putExtra("orderPayParams", payParams);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // The handler is created before startPayment because the Alipay thread posts its result to
        // it.
        this.handler = createHandler();
        payParams = getIntent().getParcelableExtra("orderPayParams");
        if (payParams == null) {
            finishWithMessage(getResString(R.string.t_pay_fail));
            return;
        }
        //注册微信支付
        wxApi = WXAPIFactory.createWXAPI(BaseApp.getInstance().getApplicationContext(), AppConfig.getWxAppId());
        //注册到微信
        wxApi.registerApp(AppConfig.getWxAppId());
        //判断微信支付可用性
        if ("WX".equals(payParams.payChannel) && !isWxInstalled()) {
            // For WeChat, the page closes before any server call if the app is missing;
            // isWxInstalled has already shown the toast.
            finish();
            return;
        }

        startPayment();
    }

    public boolean isWxInstalled() {
        boolean isInstalled = wxApi.isWXAppInstalled();
        if (!isInstalled) {
            showToast("该设备未安装微信，请安装后再支付");
        }
        return isInstalled;
    }

    /**
     * 开始支付
     */
    private void startPayment() {
        showLoading();
        // Reset to 0 so the onResume check ignores this attempt until a WeChat request has
        // actually been sent.
        payState = 0;
        Call<BaseResponse<PayResult>> call = ApiManager.getService().orderPay(payParams);
        callList.add(call);
        call.enqueue(new ResultCallback<BaseResponse<PayResult>>() {

            @Override
            public void onData(@NonNull @org.jetbrains.annotations.NotNull BaseResponse<PayResult> response) {
                //提交成功调用支付方法
                payResult = response.data;
                // payStatus 1 in the create reply means the order is already paid, so the success
                // path runs without opening any payment app.
                if (payResult.payStatus != 1) {
                    switch (payParams.payChannel) {
                        //微信支付
                        case "WX":
                            PayReq wxParams = payResult.weChatPayParams;
                            if (wxParams != null) {
                                try {
                                    PayReq request = new PayReq();
                                    // Fields are copied from the server's prepay data, except
                                    // appId, which uses the locally configured id, and
                                    // packageValue, which is a fixed string.
                                    request.appId = AppConfig.getWxAppId();
                                    request.partnerId = wxParams.partnerId;
                                    request.prepayId = wxParams.prepayId;
                                    request.packageValue = "Sign=WXPay";
                                    request.nonceStr = wxParams.nonceStr;
                                    request.timeStamp = wxParams.timeStamp;
                                    request.sign = wxParams.sign;

                                    wxApi.sendReq(request);
                                    // Set only after sendReq returns; onResume uses 1 to detect a
                                    // return from WeChat with no result event.
                                    payState = 1;
                                } catch (Exception e) {
                                    finishWithMessage(getResString(R.string.t_pay_fail));
                                }
                            } else {
                                finishWithMessage(getResString(R.string.t_pay_fail));
                            }
                            break;
                        //支付宝支付
                        case "AP":
                            // payV2 blocks until the Alipay flow ends, so it runs on a new thread
                            // and posts its result back through handler as alipayWhat; payState
                            // stays 0 on this path.
                            new Thread(
                                    () -> {
                                        PayTask alipay = new PayTask(PayManager.this);
                                        Map<String, String> result = alipay.payV2(payResult.prepayContent, true);
                                        Message msg = new Message();
                                        msg.what = alipayWhat;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    })
                                    .start();
                            break;
                        default:
                            finishWithMessage(getResString(R.string.t_pay_unknown_channel));
                    }
                } else {
                    //付款已成功
                    onPaySuccess();
                }
            }

            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                // On this callback path, the response is broadcast as
                // ACTION_PAY_FAIL_SELF_ORDER_SAME_DATE and the page closes with a null message.
                EventBus.getDefault().post(new EventMessage(EventAction.ACTION_PAY_FAIL_SELF_ORDER_SAME_DATE, response));
                finishWithMessage(null);
            }
        });
    }

    /**
     * EventBus接收微信支付回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.getAction() == EventAction.ACTION_PAY_RESULT) {
            //errCode 0：成功，其他：失败
            Integer errorCode = (Integer) msg.getData();
            // errCode 0 moves payState to 2, so the onResume check no longer fires, and then the
            // result is confirmed with the server; any other code sets -1 and closes the page.
            if (errorCode == 0) {
                payState = 2;
                //查询结果
                queryPayResult();
            } else {
                //支付失败
                payState = -1;
                finishWithMessage(getResString(R.string.t_pay_fail));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //若回来后结果没有被调用, 取消支付
        handler.postDelayed(
                () -> {
                    // Checked 100 ms after every resume: if a WeChat request was sent and no
                    // result event has moved payState off 1, the payment is treated as failed.
                    // While payState is still 0, as on the first resume, nothing happens.
                    if (payState == 1) {
                        finishWithMessage(getResString(R.string.t_pay_fail));
                    }
                },
                100);
    }

    //---------------------------------辅助方法------------------------------------
    private void finishWithMessage(String message) {
        // Shared exit path: shows the message, hides the loading view and closes the page.
        showToast(message);
        hideLoading();
        finish();
    }
}
