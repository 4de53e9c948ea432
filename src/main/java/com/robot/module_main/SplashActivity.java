/*
 * Shows the launch screen and moves on to MainActivity. Each launch increments a stored open
 * count, turns on full screen and shows a privacy dialog. Disagreeing closes the app page.
 * Agreeing leads through requestPermissions and onRequestPermissionsResult to initApp, which sends
 * the tracking reports, starts location and sends MSG_ENTER_MAIN once the minimum splash time has
 * passed. handleMessage then calls goMain, which starts MainActivity and finishes this screen.
 */
package com.robot.module_main;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.robot.common.annotation.ActivityConfig;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LocationHelper;
import com.robot.common.utils.SpUtils;
import com.robot.common.view.dialog.PrivacyDialog;
import com.robot.module_main.home.MainActivity;

import com.orhanobut.logger.Logger;

@ActivityConfig(isNeedTitle = false)
public class SplashActivity extends BaseActivity {

    /**
     * The minimum time from initView to entering main: 0 ms in debug builds and 1000 ms otherwise.
     */
    private static final int SPLASH_MIN_DURATION = BaseApp.getInstance().isDebug() ? 0 : 1000;
    private static final int MSG_ENTER_MAIN = 1;
    private static final int MSG_PERMISSION = 2;
    private long startTime;
    /**
     * Guards initApp so that its reports and timer run at most once, even if it is reached more
     * than once.
     */
    private boolean initDone = false;
    private boolean permissionRequested;

    @Override
    public void initView() {
        startTime = System.currentTimeMillis();
        // Reads the stored open count (0 when absent) and writes it back plus one on every launch.
        SpUtils.putInt(this, "openCount", SpUtils.getInt(this, "openCount", 0) + 1);

        handler = createHandler();
        setFullScreen();

        PrivacyDialog privacyDialog = new PrivacyDialog(this, new PrivacyDialog.ActionListener() {
            @Override
            public void onAgree() {
                requestPermissions();
            }

            @Override
            public void onDisagree() {
                finish();
            }
        });
        privacyDialog.show();

    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needCheckPermission = false;
            // No permission is asked for here; the system refuses an empty request, so the result runs at once.
            onRequestPermissionsResult(MSG_PERMISSION, new String[]{}, new int[]{});
        } else {
            initApp();
        }
    }

    private void waitForSplashEnd() {
        long cost = System.currentTimeMillis() - startTime;
        Logger.d((Object) ("init splash cost：" + cost + ""));
        // Waits only for the rest of the minimum time. With a 1000 ms minimum, a 300 ms cost gives
        // a 700 ms delay, and a 1500 ms cost gives 0.
        if (SPLASH_MIN_DURATION - cost < 0) {
            cost = 0;
        } else {
            cost = SPLASH_MIN_DURATION - cost;
        }
        handler.sendEmptyMessageDelayed(MSG_ENTER_MAIN, cost);
    }

    private void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive full screen that lays content under the hidden status and navigation bars.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // From Android P on, content may also extend into display cutouts on the short
                // edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        }
    }

    private void initApp() {
        if (initDone) {
            return;
        }
        initDone = true;
        boolean isActive = SpUtils.getBoolean(this, "isActive");
        // The active report is sent only when the stored isActive flag reads false; the launch
        // report below is sent on every initApp run.
        if (!isActive) {
            AddressTracker.getInstance().reportActive();
        } else {
            Logger.i("");
        }
        LocationHelper.getInstance().startClient();
        AddressTracker.getInstance().reportLaunch();
        waitForSplashEnd();
    }

    private void goMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Replaces the default transition with the fade-in and splash-exit animations before this
        // screen finishes.
        overridePendingTransition(R.anim.main_enter_alpha, R.anim.splash_exit);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_splash;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The API service is cleared before initApp, which sends the reports.
        ApiManager.getInstance().clearService();
        initApp();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_ENTER_MAIN:
                goMain();
                break;
            // MSG_PERMISSION needs no handling; only MSG_ENTER_MAIN leads anywhere.
            case MSG_PERMISSION:
                break;
            default:
                break;
        }
    }
}
