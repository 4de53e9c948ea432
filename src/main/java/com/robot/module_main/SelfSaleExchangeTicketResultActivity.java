/*
 * Shows the outcome of a scenic ticket exchange or purchase. Callers start it through launch with
 * a Parcelable ticket, which initView reads back along with every view reference. initData then
 * renders that ticket or, when none was passed, asks the server for one first. showTicketInfo is
 * the single render path: it fills the text fields, picks the icon, tip text and QR visibility
 * from the status code, and switches between the result scroll and the empty view. It needs
 * initView to run before initData, since it uses the views and the ticketInfo field set there.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.entity.SelfSaleTicketInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.view.BoldTextView;
import com.robot.common.view.CustomTitleBar;

import retrofit2.Call;

@ActivityConfig(isNeedTitle = false)
@Route(path = "/main/SelfSaleExchangeTicketResultActivity")
public class SelfSaleExchangeTicketResultActivity extends BaseActivity {

    /**
     * Starts nothing when the ticket is null, so an activity opened this way always carries the
     * extra; the same "selfSaleTicketInfo" key is read back in initView.
     */
    public static void launch(@NonNull Context context, SelfSaleTicketInfo selfSaleTicketInfo) {
        if (selfSaleTicketInfo != null) {
            Intent intent = new Intent(context, SelfSaleExchangeTicketResultActivity.class);
            intent.putExtra("selfSaleTicketInfo", selfSaleTicketInfo);
            context.startActivity(intent);
        }
    }

    /**
     * Null when the page is opened without the extra, such as through the route path; initData
     * then fills it from the server response.
     */
    private SelfSaleTicketInfo ticketInfo;

    private View emptyView;
    private View resultScroll;
    private BoldTextView statusView;
    private TextView tipsView;
    private TextView scenicNameView;
    private TextView timeView;
    private TextView userNameView;
    private TextView userPhoneView;
    private TextView userCardView;
    private LinearLayout infoLayout;
    private TextView infoView;
    private ImageView codeImage;

    @Override
    protected void initView() {
        // Reads the extra stored by launch and stays null if the activity was started another way.
        ticketInfo = getIntent().getParcelableExtra("selfSaleTicketInfo");
        titleBar = findViewById(R.id.top_title);
        // fully transparent white background
        titleBar.setTitleBackground(16777215);
        titleBar.setTitleText(getPageTitle());
        titleBar.setTitleTextColor(Color.WHITE);
        titleBar.setLineVisible(false);
        titleBar.setLeftIcon(R.mipmap.ic_white_back_arrow, DensityUtil.dp2px(11.0F), DensityUtil.dp2px(19.0F));
        // The back arrow only closes the page.
        titleBar.setOnLeftClickListener(this::finish);

        resultScroll = findViewById(R.id.m_sv_exchange_ticket_result);

        statusView = findViewById(R.id.m_tv_exchange_ticket_status);
        tipsView = findViewById(R.id.m_tv_exchange_ticket_tips);
        scenicNameView = findViewById(R.id.m_tv_exchange_ticket_scenic_name);
        timeView = findViewById(R.id.m_tv_exchange_ticket_time);
        userNameView = findViewById(R.id.m_tv_exchange_ticket_user_name);
        userPhoneView = findViewById(R.id.m_tv_exchange_ticket_user_phone);
        userCardView = findViewById(R.id.m_tv_exchange_ticket_user_card);

        infoLayout = findViewById(R.id.m_ll_exchange_ticket_info);
        infoView = findViewById(R.id.m_tv_exchange_ticket_info);
        codeImage = findViewById(R.id.m_iv_exchange_ticket_code);

        emptyView = findViewById(R.id.m_ll_exchange_ticket_result_empty);
    }

    @Override
    public void initData() {
        super.initData();
        if (ticketInfo == null) {
            // No ticket was passed in, so it is fetched; the call is also registered in the
            // inherited callList.
            Call<BaseResponse<SelfSaleTicketInfo>> call = ApiManager.getService().getSelfSaleTicketInfo();
            callList.add(call);
            call.enqueue(new ResultCallback<BaseResponse<SelfSaleTicketInfo>>(this, null) {
                @Override
                public void onData(@NonNull BaseResponse<SelfSaleTicketInfo> response) {
                    // response.data may be null, in which case showTicketInfo shows the empty
                    // view.
                    ticketInfo = response.data;
                    showTicketInfo();
                }

                @Override
                public void handleResponse(@NonNull BaseResponse response) {
                    // Redraws after the base handling; if onData never set ticketInfo, it is still
                    // null and the empty view replaces the result scroll.
                    super.handleResponse(response);
                    showTicketInfo();
                }
            });
        } else {
            showTicketInfo();

        }

    }

    private void showTicketInfo() {
        // A null ticket shows only the empty view; otherwise the result scroll is shown with every
        // field filled.
        if (ticketInfo != null) {
            scenicNameView.setText(ticketInfo.scenicName);//景区名称
            timeView.setText(ticketInfo.dateUsed);//游玩日期
            statusView.setText(ticketInfo.statusStr);//状态
            // The identity card, phone and name arrive encrypted and are decrypted only for
            // display.
            userCardView.setText(CryptoUtils.decrypt(ticketInfo.idCard));//身份证号
            userPhoneView.setText(CryptoUtils.decrypt(ticketInfo.mobile));//手机号
            userNameView.setText(CryptoUtils.decrypt(ticketInfo.userName));//姓名
            infoView.setText(ticketInfo.explainStr);//使用说明
            // Any status other than 2 or 3 is treated as still processing; only status 2 shows the
            // info block and QR code.
            switch (ticketInfo.status) {
                default://处理中
                    setStatusIcon(R.mipmap.ic_exchange_ticket_ing);
                    infoLayout.setVisibility(View.GONE);
                    tipsView.setText("平台将在1-3个工作日内为您出票，请耐心等待");
                    break;
                case 2://出票成功
                    setStatusIcon(R.mipmap.ic_exchange_ticket_success);
                    infoLayout.setVisibility(View.VISIBLE);
                    GlideUtil.loadNoPlaceholder(ticketInfo.qrCode, codeImage);
                    tipsView.setText("您的景区门票已出票成功，祝您出行愉快");
                    break;
                case 3://失败
                    setStatusIcon(R.mipmap.ic_exchange_ticket_fail);
                    infoLayout.setVisibility(View.GONE);
                    // The failure text depends on isBuy: a paid purchase mentions the refund, and
                    // a free exchange invites choosing another scenic spot.
                    if (ticketInfo.isBuy()) {
                        tipsView.setText("出票失败了，原因是：" + ticketInfo.failCause + "。退款金额将会按支付方式原路返回，请注意查收。");
                    } else {
                        tipsView.setText("您提交的兑票请求失败了，原因是：" + ticketInfo.failCause + "。您可以在活动景区内重新选择1个景区提交免费出票！");
                    }
                    break;
            }

            emptyView.setVisibility(View.GONE);
            resultScroll.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            resultScroll.setVisibility(View.GONE);
        }
    }

    private void setStatusIcon(int resId) {
        // The bounds must be set by hand because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws using the drawable's own bounds; 27 dp is converted
        // to pixels for the current density.
        int iconSize = DensityUtil.dp2px(27.0F);
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, iconSize, iconSize);
        statusView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected String getPageTitle() {
        return "门票详情";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_self_sale_exchange_ticket_result;
    }

}
