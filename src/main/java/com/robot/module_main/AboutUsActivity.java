/*
 * About-us screen with three clickable rows, each of which also logs its click through
 * AddressTracker under the My_about tag. The company row opens the introduction web page, and the
 * protocol row opens AboutUsProtocolActivity. The hotline row opens the phone dialer with the
 * hotline number.
 */
package com.robot.module_main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.robot.common.api.AddressTracker;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseActivity;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.web.CommWebActivity;

/**
 * <pre>
 * 描    述：关于我们页面
 * </pre>
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_about_us;
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected void initView() {
        // Registers the page and event tags that are logged when the user leaves with the back
        // button.
        setBackClickLog(LogParam.T.My_about, LogParam.CT.AboutPage_back_click);
        findViewById(R.id.m_ll_about_us_company).setOnClickListener(this);
        findViewById(R.id.m_ll_about_us_protocol).setOnClickListener(this);
        findViewById(R.id.m_ll_about_us_tel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any view that is neither the company row nor the protocol row falls to the dialer
        // branch. The hotline row is the only other view bound to this listener.
        if (id == R.id.m_ll_about_us_company) {
            CommWebActivity.startWeb(this, AppConstants.INTRODUCTION_URL);
            AddressTracker.getInstance().logClick(LogParam.T.My_about, LogParam.CT.Company_click);
        } else if (id == R.id.m_ll_about_us_protocol) {
            openActivity(AboutUsProtocolActivity.class);
            AddressTracker.getInstance().logClick(LogParam.T.My_about, LogParam.CT.Statement_click);
        } else {
            // 系统拨号
            Intent callSys = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + getResString(R.string.tel_hot_line)));
            // ACTION_DIAL only fills in the number and does not place the call, so no call
            // permission is needed.
            callSys.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callSys);
            AddressTracker.getInstance().logClick(LogParam.T.My_about, LogParam.CT.AboutPage_contact_click);
        }
    }
}
