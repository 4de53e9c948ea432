/*
 * Shows the result after a VIP membership is paid for or redeemed, from a VipInfo that launch
 * passes as the "vipInfo" parcelable extra. The title and message differ by isExchange, and the
 * button closes the page.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.entity.VipInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.manager.ActivityStack;
import com.robot.common.net.reqEntity.LogParam;
import com.umeng.socialize.UMShareAPI;

public class OpenVipSuccessActivity extends BaseActivity {
    private TextView nameText;
    private TextView durationText;
    private TextView typeText;

    private VipInfo vipInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_open_vip_success;
    }

    @Override
    protected String getPageTitle()  {
        return "";
    }

    public static void launch(@NonNull Context context, @NonNull VipInfo vipInfo) {
        Intent intent = new Intent(context, OpenVipSuccessActivity.class);
        intent.putExtra("vipInfo", vipInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Without the extra the page finishes before any view is looked up, so the later code can
        // read vipInfo without null checks.
        vipInfo = getIntent().getParcelableExtra("vipInfo");
        if (vipInfo == null) {
            finish();
            return;
        }
        nameText = findViewById(R.id.m_tv_suc_vip_name);
        durationText = findViewById(R.id.m_tv_suc_vip_duration);
        typeText = findViewById(R.id.m_tv_suc_vip_type);
        // isExchange switches both the title and the message between the redemption wording and
        // the payment wording.
        if (vipInfo.isExchange) {
            titleBar.setTitleText("兑换成功");
            typeText.setText("兑换成功");
        } else {
            titleBar.setTitleText("支付成功");
            typeText.setText("恭喜您开通会员成功！");
        }
        titleBar.setBackClickLog(LogParam.T.Vas_open, LogParam.CT.PaySuccess_back_click);
        findViewById(R.id.m_btn_exchange_vip_suc).setOnClickListener(v -> {
            // After a redemption the ExchangeVipActivity instances are also finished through
            // ActivityStack, so closing this page does not return to the code-entry screen.
            if (vipInfo.isExchange) {
                ActivityStack.getInstance().finishActivitiesOf(ExchangeVipActivity.class);
            }
            finish();
        });
        nameText.setText(vipInfo.memberName);
        durationText.setText(vipInfo.serviceTypeDesc);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API instance for this context after the base teardown.
        UMShareAPI.get(this).release();
    }
}
