/*
 * Second-level about page with two agreement rows. Each row opens CommWebActivity and logs its
 * click under the My_about tag. Each startWeb call also passes the My_about tag together with its
 * own back-click tag for that agreement.
 */
package com.robot.module_main;

import android.view.View;

import com.robot.common.api.AddressTracker;
import com.robot.common.frame.BaseActivity;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.web.CommWebActivity;

/**
 * <pre>
 * 描    述：关于我们页面二级页面
 * </pre>
 */

public class AboutUsProtocolActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_about_us_protocol;
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected void initView() {
        setBackClickLog(LogParam.T.My_about, LogParam.CT.Statement_back_click);
        findViewById(R.id.m_ll_about_us_protocol1).setOnClickListener(this);
        findViewById(R.id.m_ll_about_us_protocol2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from views other than the two rows are ignored, since there is no else branch.
        if (id == R.id.m_ll_about_us_protocol1) {
            CommWebActivity.startWeb(this, "", LogParam.T.My_about, LogParam.CT.AboutPage_UserProtocol_back_click);
            AddressTracker.getInstance().logClick(LogParam.T.My_about, LogParam.CT.AboutPage_UserProtocol_click);
        } else if (id == R.id.m_ll_about_us_protocol2) {
            CommWebActivity.startWeb(this, "", LogParam.T.My_about, LogParam.CT.AboutPage_PrivacyProtocol_back_click);
            AddressTracker.getInstance().logClick(LogParam.T.My_about, LogParam.CT.AboutPage_PrivacyProtocol_click);
        }
    }
}
