/*
 * Lets the user gift a VIP service to another phone number and pay for it. loadData() loads the
 * pay channels and the service list, keeping the first service. A tap on the open button checks
 * the phone and the loaded service, then PhoneCodeSender runs the SMS step, and its callback
 * starts PayManager with an order built from the service and the encrypted target phone. A
 * main-thread ACTION_PAY_SUCCESS event stores the PayResult, and queryGiveResult() then fetches
 * the gift result and opens GiveVipSuccessActivity.
 */
package com.robot.module_main;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.annotation.ActivityConfig;
import com.robot.common.annotation.ActivityFeature;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.PayResult;
import com.robot.common.entity.ServiceInfo;
import com.robot.common.entity.VipInfo;
import com.robot.common.event.EventMessage;
import com.robot.common.frame.BaseActivity;
import com.robot.common.manager.PayManager;
import com.robot.common.net.reqEntity.OrderPayParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.FileUtils;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.PayChannelListView;
import com.robot.module_main.dialog.PhoneCodeSender;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 说明：赠送服务会员
 */
@LoadSirConfig(useLoadSir = true)
@ActivityConfig(isNeedTitle = false)
@ActivityFeature(useEventBus = true)
public class GiveVipActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvGiveRecord;
    private TextView tvFee;
    private TextView tvUnit;
    private EditText etPhone;
    /**
     * Null until loadData() receives a non-empty list; onClick refuses to proceed while it is
     * null.
     */
    private ServiceInfo serviceInfo;
    /**
     * Set only when a channel is picked in payChannelView, and sent as-is in the order.
     */
    private String payChannel;
    /**
     * Set from the pay-success event and read by queryGiveResult() for the order number.
     */
    private PayResult payResult;
    private View btnOpenVip;
    private PhoneCodeSender codeSender;
    private PayChannelListView payChannelView;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_give_vip;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected void initView() {
        LinearLayout root = findViewById(R.id.m_ll_title);
        // Pads the custom header by the status bar height so its content sits below the status
        // bar.
        root.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);

        tvGiveRecord = findViewById(R.id.m_tv_give_record);
        ivBack = findViewById(R.id.m_iv_give_back);
        etPhone = findViewById(R.id.m_et_give_phone);
        btnOpenVip = findViewById(R.id.m_btn_open_vip);

        tvFee = findViewById(R.id.m_tv_open_vip_fee);
        tvUnit = findViewById(R.id.m_tv_open_vip_unit);

        payChannelView = findViewById(R.id.m_v_pay);
        payChannelView.setShowLastLine(false);
        payChannelView.setOnPaySelectedListener(channel -> {
            payChannel = channel.code;
        });

        tvGiveRecord.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnOpenVip.setOnClickListener(this);

        // The callback runs after the SMS step; the "HP" channel is stopped with an unreleased
        // toast before any order is built.
        codeSender = new PhoneCodeSender(this, v -> {
            if ("HP".equals(payChannel)) {
                showToast(R.string.un_release);
                return;
            }
            OrderPayParams params = new OrderPayParams();
            params.payChannel = payChannel;
            params.orderType = 9;
            params.giveMobile = CryptoUtils.encrypt(etPhone.getText().toString());
            // Amount, id and name all come from the first loaded service, which onClick has
            // already checked is non-null.
            params.amount = serviceInfo.price;
            params.vasId = serviceInfo.id;
            params.vasName = serviceInfo.name;
            PayManager.start(this, params);
        });

        // 下面进行处理布局
        ViewGroup.LayoutParams layoutParams = btnOpenVip.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 高度设为屏幕的 1/5
        layoutParams.height = (int) (ScreenUtil.getScreenWidth() * 0.2);
    }

    @Override
    public void onClick(View v) {
        if (v == tvGiveRecord) {
            // 跳转赠送记录
            openActivity(GiveRecordActivity.class);
        } else if (v == ivBack) {
            finish();
        } else if (v == btnOpenVip) {
            // The phone is validated before the service check, so an invalid number is reported
            // first.
            String phone = etPhone.getText().toString();
            if (!FileUtils.isValidPhone(phone)) {
                showToast("请输入正确的手机号");
                return;
            }
            // Without a service from loadData there is nothing to order.
            if (serviceInfo == null) {
                showToast(R.string.page_loading_fail);
                return;
            }
            // The code sender receives the typed phone; the order itself is built later in its
            // callback.
            codeSender.showWithPhone(phone);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        payChannelView.loadChannels();
        Call<BaseResponse<List<ServiceInfo>>> call = ApiManager.getService().getServiceList();
        call.enqueue(new ResultCallback<BaseResponse<List<ServiceInfo>>>(this, null) {
            @Override
            public void onData(@NonNull BaseResponse<List<ServiceInfo>> response) {
                List<ServiceInfo> data = response.data;
                // A null or empty list leaves serviceInfo null and the fee views unchanged.
                if (data != null && data.size() > 0) {
                    serviceInfo = data.get(0);
                    tvFee.setText(String.valueOf(serviceInfo.getPrice()));
                    // The duration type is shown after a slash, so a value X is displayed as "/X".
                    tvUnit.setText(String.format("/%s", serviceInfo.getDurationType()));
                }
            }
        });
        callList.add(call);
    }

    private void queryGiveResult() {
        // Without an order number there is nothing to query, so a retry toast is shown instead.
        if (payResult == null || TextUtils.isEmpty(payResult.orderNo)) {
            showToast("操作失败，请重试");
            return;
        }
        showLoading();
        Call<BaseResponse<VipInfo>> call = ApiManager.getService().getGiveResult(payResult.orderNo);
        call.enqueue(new ResultCallback<BaseResponse<VipInfo>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                hideLoading();
            }

            @Override
            public void onData(@org.jetbrains.annotations.NotNull BaseResponse<VipInfo> response) {
                hideLoading();
                // The result's VipInfo goes to the success page, which opens on top of this one.
                GiveVipSuccessActivity.start(GiveVipActivity.this, response.data);

            }
        });
        callList.add(call);
    }

    /**
     * Runs on the main thread, so the view and loading calls it triggers happen there; only
     * ACTION_PAY_SUCCESS is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage event) {
        if (event != null) {
            switch (event.getAction()) {
                case ACTION_PAY_SUCCESS:
                    // The event data is cast to PayResult, so whoever posts the pay-success event
                    // must attach one.
                    payResult = (PayResult) event.getData();

                    queryGiveResult();
                    break;
                default:
                    break;
            }
        }
    }
}
