/*
 * Shows the current user's account details: the user-type badge, the formatted phone number and
 * the identity-auth state. It also links to account deletion and identity authentication. Logout
 * goes through a confirm dialog. Each logout choice is logged with AddressTracker, and confirming
 * shows loading and sends the logout request, whose result LogoutCallback handles.
 */
package com.robot.module_main;

import android.widget.TextView;

import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.view.dialog.ConfirmDialog;

public class UserInfoActivity extends BaseActivity {
    private TextView tvUserType;
    private TextView tvUserPhone;
    private TextView tvLogout;

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_user_info;
    }

    @Override
    protected void initView() {
        // Records a MyPage back-click log for the My_detail page when the user leaves through the
        // back button.
        setBackClickLog(LogParam.T.My_detail,LogParam.CT.MyPage_back_click);

        tvUserType = findViewById(R.id.m_tv_user_info_type);
        tvUserPhone = findViewById(R.id.m_tv_user_info_phone);
        tvLogout = findViewById(R.id.m_tv_user_info_logout);

        findViewById(R.id.m_rl_user_info_account_del).setOnClickListener(view -> openActivity(AccountDeleteActivity.class));
        findViewById(R.id.m_rl_user_info_identity).setOnClickListener(view -> openActivity(IdentityAuthActivity.class));

        TextView tvIdentity = findViewById(R.id.m_tv_user_info_identity);
        // The current user is used without a null check, so this screen needs a signed-in user.
        User user = BaseApp.getInstance().getCurrentUser();
        // VIP users get the VIP background and white text; others keep the default background with
        // gray text.
        if (user.isVip()) {
            tvUserType.setBackgroundResource(R.drawable.user_info_vip_bg);
            tvUserType.setTextColor(getResColor(R.color.white));
            tvUserType.setText("");
        } else {
            tvUserType.setTextColor(getResColor(R.color.gray1));
            tvUserType.setText("");
        }
        tvUserPhone.setText(user.getPhoneByFormat());
        // Both branches set the same text, so the label is the same whatever hasAuth returns.
        tvIdentity.setText(user.hasAuth() ? "" : "");

        tvLogout.setOnClickListener(v -> {
            // This click is logged before the dialog appears; confirm and cancel are logged
            // separately below.
            AddressTracker.getInstance().logClick(LogParam.T.My_index,LogParam.CT.SignOut_click);

            ConfirmDialog.builder(UserInfoActivity.this)
                    .setTitle("")
                    .setMessage("")
                    .setOkText("")
                    .setCancelText("")
                    .setOkListener(v1 -> {
                        showLoading();
                        AddressTracker.getInstance().logClick(LogParam.T.My_index,LogParam.CT.SignOut_confirm_click);
                        // The activity is passed to LogoutCallback twice, in two of its three
                        // arguments.
                        ApiManager.getService().logout().enqueue(new LogoutCallback(UserInfoActivity.this, null, UserInfoActivity.this));
                    })
                    .setCancelListener(v12 -> {
                        AddressTracker.getInstance().logClick(LogParam.T.My_index,LogParam.CT.SignOut_cancel_click);
                    })
                    .build();

        });
    }

    @Override
    protected String getPageTitle() {
        return "";
    }
}
