/*
 * First step of account deletion. The screen shows the bound phone number and turns the agreement
 * title inside the notice into a link to a web page. The continue button opens
 * AccountDeleteConfirmActivity.
 */
package com.robot.module_main;

import android.widget.TextView;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.api.AddressTracker;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.web.CommWebActivity;

/**
 * 描    述：注销账号页面
 */

public class AccountDeleteActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_account_delete;
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected void initView() {
        TextView tvProtocol = findViewById(R.id.m_tv_account_del_protocol);
        findViewById(R.id.m_tv_account_del).setOnClickListener(v -> openActivity(AccountDeleteConfirmActivity.class));
        TextView tvPhone = findViewById(R.id.m_tv_account_del_phone);
        // The number shown here comes from getPhoneByFormat, whereas the confirm page shows
        // getMobile.
        tvPhone.setText(BaseApp.getInstance().getCurrentUser().getPhoneByFormat() + "所绑定的账号");
        tvProtocol.setText("点击【继续注销】即表示你已经阅读并同意《用户注销协议》");
        // LinkBuilder searches the TextView's current text for the title, so setText must come
        // first. The match is drawn in main_color without an underline. A click opens the web page
        // and logs UserProtocol_click under the Login tag.
        LinkBuilder.on(tvProtocol)
                .addLink(new Link("《用户注销协议》")
                        .setTextColor(getResources().getColor(R.color.main_color))
                        .setUnderlined(false)
                        .setOnClickListener((Link.OnClickListener) clickedText -> {
                            CommWebActivity.startWeb(this, "");
                            AddressTracker.getInstance().logClick(LogParam.T.Login, LogParam.CT.UserProtocol_click);
                        })).build();
    }
}
