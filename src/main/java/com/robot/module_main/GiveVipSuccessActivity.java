/*
 * Confirms a finished VIP gift, showing the member name, duration and receiving mobile from a
 * VipInfo passed by intent. A share button opens a confirm dialog whose action shares the app
 * through ShareUtil. onDestroy releases the UMShareAPI instance for this activity.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.entity.VipInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.utils.ShareUtil;
import com.robot.module_main.dialog.ConfirmDialog;
import com.umeng.socialize.UMShareAPI;

/**
 * 说明：赠送会员成功
 */

public class GiveVipSuccessActivity extends BaseActivity {
    private TextView tvVipName;
    private TextView tvDuration;
    private TextView tvTip;
    private VipInfo vipInfo;


    public static void start(@NonNull Context context, @NonNull VipInfo vipInfo) {
        Intent intent = new Intent(context, GiveVipSuccessActivity.class);
        intent.putExtra("vipInfo", vipInfo);
        context.startActivity(intent);
    }

    @Override
    protected String getPageTitle() {
        return "赠卡成功";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_give_vip_success;
    }

    @Override
    protected void initView() {

        vipInfo = getIntent().getParcelableExtra("vipInfo");
        // Closes immediately when the extra is missing, before any views are looked up.
        if (vipInfo == null) {
            finish();
            return;
        }
        tvVipName = findViewById(R.id.m_tv_suc_vip_name);
        tvDuration = findViewById(R.id.m_tv_suc_vip_duration);
        tvTip = findViewById(R.id.m_tv_suc_vip_type);
        findViewById(R.id.m_btn_give_vip_suc).setOnClickListener(v -> {
            // Sharing runs only from the dialog's confirm action, not directly from the button
            // tap.
            ConfirmDialog dialog = new ConfirmDialog(this, v1 -> new ShareUtil(this).shareApp(false));
            dialog.setMessage("确定打开微信？").show();
        });
        findViewById(R.id.m_btn_give_vip_suc_back).setOnClickListener(v -> finish());
        tvVipName.setText(vipInfo.memberName);
        tvDuration.setText(vipInfo.serviceTypeDesc);
        // The receiving mobile from VipInfo is inserted into the message text.
        tvTip.setText("已经成功赠送权益给" + vipInfo.revMobile + "！权益已生效，快去通知Ta~");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy() to release the share resources held for this activity.
        UMShareAPI.get(this).release();
    }
}
