/*
 * Runs the VIP purchase screen. It loads the pay channels and the VIP service list, and enables
 * the pay button once the first service has arrived. A tap then starts payment through PayManager
 * with the chosen channel and that service's price, id and name. A pay-success event from EventBus
 * stores the PayResult; queryOrder then fetches the VIP order, opens OpenVipSuccessActivity, posts
 * ACTION_OPEN_VIP_SUCCESS and finishes. serviceInfo, which the list request sets, and
 * payChannelCode, which the channel listener sets, are the state that onClick reads later.
 */
package com.robot.module_main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.annotation.ActivityFeature;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.LoginAction;
import com.robot.common.entity.PayResult;
import com.robot.common.entity.ServiceInfo;
import com.robot.common.entity.User;
import com.robot.common.entity.VipInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LoginManager;
import com.robot.common.manager.PayManager;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.reqEntity.OrderPayParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.BoldTextView;
import com.robot.common.view.PayChannelListView;
import com.robot.common.view.PullStretchListener;
import com.robot.common.web.CommWebActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 开通会员
 */
@ActivityFeature(useEventBus = true)
@LoadSirConfig(useLoadSir = true)
@ActivityConfig(isNeedTitle = false)
@Route(path = "/main/OpenUpVipActivity")
public class OpenUpVipActivity extends BaseActivity implements View.OnClickListener {
    private CollapsingToolbarLayout collapsingToolbar;
    private PayChannelListView payChannelListView;
    private LinearLayout containerLayout;
    private RefreshLayout refreshLayout;
    private AppBarLayout appBarLayout;
    /**
     * Absolute app bar offset from the previous callback, so each callback adds only the change
     * since then to scrollDistance.
     */
    private int lastOffset;
    /**
     * Running sum of offset changes starting from zero, so it follows how far the app bar is
     * collapsed right now.
     */
    private int scrollDistance;

    /**
     * A quarter of the screen height, fixed when the activity is constructed; on a 2000 px screen
     * it is 500 px.
     */
    private final int scrollThreshold = ScreenUtil.getScreenHeight() / 4;

    private BoldTextView phoneText;
    private View payButton;
    private TextView protocolText;
    private TextView feeText;
    private TextView priceUnitText;

    /**
     * Code of the channel picked in payChannelListView; the code "HP" blocks payment with a toast.
     */
    private String payChannelCode;

    /**
     * First entry of the VIP service list; its price, id and name go into the order parameters.
     */
    private ServiceInfo serviceInfo;

    /**
     * Set from a pay-success event; queryOrder reads its orderNo.
     */
    private PayResult payResult;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_open_vip;
    }

    @Override
    protected String getPageTitle() {
        return "开通权益";
    }

    /**
     * Logged-in users open the page directly; other users are sent to login with LoginAction(3).
     */
    public static void launch(@NonNull Activity activity) {
        if (BaseApp.getInstance().isLogin()) {
            activity.startActivity(new Intent(activity, OpenUpVipActivity.class));
        } else {
            LoginManager.toLogin(activity, new LoginAction(3));
        }
    }

    @Override
    protected void initView() {
        phoneText = findViewById(R.id.m_tv_open_vip_id);
        payButton = findViewById(R.id.m_btn_open_vip);
        protocolText = findViewById(R.id.m_tv_open_vip_protocol2);

        feeText = findViewById(R.id.m_tv_open_vip_fee);
        priceUnitText = findViewById(R.id.m_tv_open_vip_unit);

        containerLayout = findViewById(R.id.m_ll_open_vip_container);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        payChannelListView = findViewById(R.id.m_v_pay);
        // Each selection records the channel code and calls adjustBottomPadding, which does
        // nothing once bottom padding has been set.
        payChannelListView.setOnPaySelectedListener(selectedInfo -> {
            this.adjustBottomPadding();
            this.payChannelCode = selectedInfo.code;
        });
        findViewById(R.id.m_tv_open_vip_by_code).setOnClickListener(this);
        payButton.setOnClickListener(this);
        // Pay stays disabled until onData has a service to charge for.
        payButton.setEnabled(false);

        User user = BaseApp.getInstance().getCurrentUser();
        phoneText.setText(user.getPhoneByFormat());

        protocolText.setText("如开通会员即代表您已阅读并同意平台用户开通权益服务协议");
        // The link text matches a substring of the protocol sentence and becomes an underlined,
        // clickable span; a click opens the web page with its log parameters and records a click.
        List<com.klinker.android.link_builder.Link> links = new ArrayList<>();
        links.add(new com.klinker.android.link_builder.Link("用户开通权益服务协议")
                .setTextColor(0xFF6066DD)
                .setUnderlined(true)
                .setOnClickListener((com.klinker.android.link_builder.Link.OnClickListener) text -> {
                    CommWebActivity.startWeb(OpenUpVipActivity.this,
                            new String[]{"https://www.members.example/xieyi/hjd3.html", LogParam.T.Vas_open, LogParam.CT.UserProtocol_back_click});
                    AddressTracker.getInstance().logClick(LogParam.T.Vas_open, LogParam.CT.UserProtocol_click);
                }));
        com.klinker.android.link_builder.LinkBuilder.on(protocolText)
                .addLinks(links)
                .build();

        //会员标签
        View tvTag = findViewById(R.id.m_tv_open_vip_tag);
        //会员图标
        View imgTag = findViewById(R.id.m_iv_open_vip_tag);
        //会员有效期
        TextView tvValidTime = findViewById(R.id.m_tv_open_vip_valid);
        //会员支付按钮
        TextView payBtn = findViewById(R.id.m_tv_open_vip_btn);

        // VIP users see renew wording, their expiry date and the icon; other users see the tag
        // instead.
        if (user.isVip()) {
            payBtn.setText("立即续费");
            tvValidTime.setText("（有效期至" + user.endDate + "）");

            imgTag.setVisibility(View.VISIBLE);
            tvValidTime.setVisibility(View.VISIBLE);
            tvTag.setVisibility(View.GONE);
        } else {
            payBtn.setText("立即支付");

            imgTag.setVisibility(View.GONE);
            tvValidTime.setVisibility(View.GONE);
            tvTag.setVisibility(View.VISIBLE);
        }

        refreshLayout = findViewById(R.id.m_refresh);
        // Stretches the header image while the refresh layout is pulled down.
        PullStretchListener pullStretchListener = new PullStretchListener(refreshLayout,
                findViewById(R.id.m_iv_open_vip_header));
        pullStretchListener.setCenterContent(true).setIgnoreState(true).register();

        titleBar = findViewById(R.id.top_title);
        titleBar.setOnLeftClickListener(this::finish);
        titleBar.setTitleText("开通权益");
        titleBar.setLineColor(getResources().getColor(R.color.transparent));
        titleBar.setTitleBackground(getResources().getColor(R.color.transparent));
        appBarLayout = findViewById(R.id.appbar_layout);
        // Maps collapse distance to title bar opacity. With a 500 px threshold and 200 px
        // collapsed, percent is 1.1 × 200 / 500 = 0.44. From about 455 px on, the value reaches 1
        // and is capped.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int offset = Math.abs(verticalOffset);
            scrollDistance += (offset - lastOffset);
            double percent = 1.1 * scrollDistance / scrollThreshold;
            // Capped at 1 because getAlphaColor takes a fraction and scrollDistance can go
            // past the threshold.
            if (percent > 1) {
                percent = 1;
            }
            // Clamped at zero so a negative running sum never produces a negative alpha.
            if (percent < 0) {
                percent = 0;
            }
            titleBar.setLineColor(Color.parseColor(ColorUtil.getAlphaColor("#E0E1E1", percent)));
            titleBar.setTitleBackground(Color.parseColor(ColorUtil.getAlphaColor("#ffffff", percent)));
            // Stored so that the next callback measures its change from this offset.
            lastOffset = offset;
        });
        View shit1 = findViewById(R.id.m_tv_vip_shit1);
        View shit2 = findViewById(R.id.m_tv_vip_shit2);
        View shit3 = findViewById(R.id.m_tv_vip_shit3);
        View shit4 = findViewById(R.id.m_tv_vip_shit4);
        View shit5 = findViewById(R.id.m_tv_vip_shit5);
        View shit6 = findViewById(R.id.m_tv_vip_shit6);

        // Each of the six benefit views gets a third of the screen width.
        int width = ScreenUtil.getScreenWidth() / 3;
        ViewGroup.LayoutParams param1 = shit1.getLayoutParams();
        ViewGroup.LayoutParams param2 = shit2.getLayoutParams();
        ViewGroup.LayoutParams param3 = shit3.getLayoutParams();
        param3.width = param2.width = param1.width = width;
        ViewGroup.LayoutParams param4 = shit4.getLayoutParams();
        ViewGroup.LayoutParams param5 = shit5.getLayoutParams();
        ViewGroup.LayoutParams param6 = shit6.getLayoutParams();
        param6.width = param5.width = param4.width = width;

        ViewGroup.LayoutParams payParam = payButton.getLayoutParams();
        payParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The pay button's height is 20% of screen width, for example 216 px on a 1080 px screen.
        payParam.height = (int) (0.20 * ScreenUtil.getScreenWidth());
    }

    /**
     * Starts the channel load and the service-list request together. The call is added to the
     * inherited callList.
     */
    @Override
    public void initData() {
        super.initData();
        payChannelListView.loadChannels();
        Call<BaseResponse<List<ServiceInfo>>> callTodo = ApiManager.getService().getVipServiceList();
        callTodo.enqueue(new ResultCallback<BaseResponse<List<ServiceInfo>>>(this, null) {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                super.handleResponse(response);
                payButton.setEnabled(false);
            }

            @Override
            public void onData(@NonNull BaseResponse<List<ServiceInfo>> listBaseResponse) {
                List<ServiceInfo> data = listBaseResponse.data;
                // A null or empty list leaves the fee text unchanged and the pay button disabled.
                if (data == null || data.size() <= 0) {
                    return;
                }
                // Only the first service is offered. The unit text is "/" followed by its duration
                // type.
                serviceInfo = data.get(0);
                feeText.setText(String.valueOf(serviceInfo.getPrice()));
                priceUnitText.setText(String.format("/%s", serviceInfo.getDurationType()));

                payButton.setEnabled(true);
            }
        });
        callList.add(callTodo);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.m_btn_open_vip) {
            // The "HP" channel shows the unreleased toast and returns before any order is built.
            if (TextUtils.equals(payChannelCode, "HP")) {
                showToast(R.string.un_release);
                return;
            }
            OrderPayParams params = new OrderPayParams();
            params.payChannel = payChannelCode;
            // Order type 1 is used with the amount, id and name of the loaded service.
            params.orderType = 1;
            params.amount = serviceInfo.price;
            params.vasId = serviceInfo.id;
            params.vasName = serviceInfo.name;
            PayManager.start(this, params);

            AddressTracker.getInstance().logClick(LogParam.T.Vas_open, LogParam.CT.Pay_click);

        } else if (vId == R.id.m_tv_open_vip_by_code) {
            // Opens the page for redeeming a membership with a code.
            openActivity(ExchangeVipActivity.class);
        }
    }

    /**
     * Delivered on the main thread; only ACTION_PAY_SUCCESS is handled, and every other action is
     * ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage msg) {
        if (msg != null) {
            switch (msg.getAction()) {
                case ACTION_PAY_SUCCESS:
                    payResult = (PayResult) msg.getData();
                    queryOrder();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null result or empty order number shows a failure toast and sends no request. Otherwise it
     * shows loading and queries the order. On data it opens the success page with the returned
     * VipInfo, broadcasts the event and closes this page.
     */
    private void queryOrder() {
        if (payResult == null || TextUtils.isEmpty(payResult.orderNo)) {
            showToast("操作失败，请重试");
            return;
        }
        showLoading();
        Call<BaseResponse<VipInfo>> callTodo = ApiManager.getService().queryVipOrder(payResult.orderNo);
        callTodo.enqueue(new ResultCallback<BaseResponse<VipInfo>>(null, this) {
            @Override
            public void onData(@org.jetbrains.annotations.NotNull BaseResponse<VipInfo> vipInfoBaseResponse) {
                OpenVipSuccessActivity.launch(OpenUpVipActivity.this, vipInfoBaseResponse.data);
                // OrderActivity listens for this action and reloads all of its order tabs.
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(EventAction.ACTION_OPEN_VIP_SUCCESS));
                finish();
            }
        });
        callList.add(callTodo);
    }

    /**
     * Returns at once if bottom padding is already set. Otherwise, after 500 ms, it reads measured
     * heights and pins the collapsing toolbar's minimum height to the title bar. If content plus
     * button is taller than the free height, it pads the bottom by the button height. Example: a
     * 2000 px screen minus a 150 px title, 80 px status bar and 120 px navigation bar leaves 1650
     * px; 1500 + 216 exceeds that, so the padding is 216 px.
     */
    private void adjustBottomPadding() {
        if (containerLayout.getPaddingBottom() > 0) {
            return;
        }
        containerLayout.postDelayed(() -> {
            int viewHeight = containerLayout.getMeasuredHeight();
            int buttonHeight = payButton.getMeasuredHeight();
            collapsingToolbar.setMinimumHeight(titleBar.getMeasuredHeight());
            //内容高度超过剩余可视高度时，为底部按钮留出空间
            if (viewHeight + buttonHeight > (ScreenUtil.getScreenHeight()
                    - titleBar.getMeasuredHeight()
                    - ScreenUtil.getStatusBarHeight()
                    - ScreenUtil.getNavigationBarHeight(this))) {
                containerLayout.setPadding(0, 0, 0,
                        payButton.getMeasuredHeight());
            }
        }, 500);
    }

    /**
     * Paints the text with a vertical gradient from y 0 to the text size; with 40 px text the
     * colours run from 0 to 40 px and are clamped beyond that.
     */
    private void applyGradientText(TextView textView) {
        TextPaint paint = textView.getPaint();
        float width = paint.getTextSize();
        Shader textShader = new LinearGradient(0, 0, 0, width,
                Color.parseColor("#FFFAECD1"), Color.parseColor("#FFE9C27F"),
                Shader.TileMode.CLAMP);
        paint.setShader(textShader);
        textView.invalidate();
    }
}
