/*
 * Shown after a card has been gifted, using the ShareInfo passed through start(). It offers a
 * share dialog that either shares that info or shares the app, depending on isMiniP. Its back-home
 * button posts ACTION_HOME_VIP, finishes any OrderActivity instances and then closes this page.
 * The share API is released in onDestroy.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.ShareInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.manager.ActivityStack;
import com.robot.common.utils.ShareUtil;
import com.robot.module_main.dialog.ShareDialog;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;

import org.jetbrains.annotations.NotNull;

public class ShareCardSuccessActivity extends BaseActivity {
    private ShareInfo shareInfo;
    private ShareDialog shareDialog;


    public static void start(@NonNull Context context, @NotNull ShareInfo shareInfo) {
        Intent intent = new Intent(context, ShareCardSuccessActivity.class);
        intent.putExtra("shareInfo", shareInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_share_card_success;
    }

    @Override
    protected void initView() {
        shareInfo = getIntent().getParcelableExtra("shareInfo");
        // Without a ShareInfo the page closes before any view is bound or the dialog is built.
        if (shareInfo == null) {
            finish();
            return;
        }

        shareDialog = new ShareDialog(this, v -> {
            ShareUtil shareUtil = new ShareUtil(ShareCardSuccessActivity.this);
            // Mini-program share info is shared as given; otherwise the app itself is shared, with
            // false passed to shareApp.
            if (shareInfo.isMiniP()) {
                shareUtil.shareInfo(shareInfo);
            } else {
                shareUtil.shareApp(false);
            }
        });

        TextView tvSucText = findViewById(R.id.m_tv_share_suc_text);
        TextView tvShareWx = findViewById(R.id.m_tv_share_to_wx);
        TextView tvBackHome = findViewById(R.id.m_tv_share_suc_back_home);

        // The success sentence includes the recipient's mobile number from ShareInfo.
        tvSucText.setText("你已成功赠卡给" + shareInfo.mobile + "好友赶紧告诉微信好友吧");

        tvShareWx.setOnClickListener(v -> shareDialog.show());

        tvBackHome.setOnClickListener(v -> {
            //回到首页
            EventBus.getDefault().post(new EventMessage(EventAction.ACTION_HOME_VIP));
            ActivityStack.getInstance().finishActivitiesOf(OrderActivity.class);
            finish();
        });

    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API's resources held for this activity, after the base cleanup has
        // run.
        UMShareAPI.get(this).release();
    }
}
