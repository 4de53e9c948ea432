/*
 * Hosts the home screen's four tabs in one container and switches them with fragment transactions
 * driven by the bottom NavigationBar. createFragments builds the fixed-order list and reuses
 * fragments the fragment manager restored by tag. showSelectedFragment hides every added tab and
 * caps it at STARTED, then shows or adds the tab at currentTab and caps that one at RESUMED. The
 * selected index is written to SpUtils on each tab change and read back in onCreate only when the
 * activity is being recreated. Login results, EventBus messages and the host and city refresh
 * calls either move to another tab or ask the live fragments to reload.
 */
package com.robot.module_main.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.annotation.ActivityFeature;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.LoginAction;
import com.robot.common.frame.BaseActivity;
import com.robot.common.manager.UpgradeChecker;
import com.robot.common.utils.SpUtils;
import com.robot.common.view.NavigationBar;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ActivityConfig(isNeedTitle = false)
@ActivityFeature(useEventBus = true)
@Route(path = "/main/MainActivity")
public class MainActivity extends BaseActivity {

    /**
     * Preference key under which onTabSelected stores the tab index and onCreate reads it back
     * after a recreate.
     */
    private static final String CUR_TAB_KEY = "curTab";

    /**
     * Fixed-order list of the four tab fragments; its indices are the values currentTab takes.
     */
    private ArrayList<Fragment> fragments;

    private VipFragment vipFragment;

    private ScenicHomeFragment scenicFragment;

    private VideoTabFragment videoFragment;

    private MineFragment mineFragment;

    private NavigationBar navigationBar;

    /**
     * Index into fragments of the visible tab: 0 on a fresh start, changed by onTabSelected, and
     * reset to 0 by showSelectedFragment when it is out of range.
     */
    private int currentTab = 0;

    /**
     * The order of the adds below fixes the tab indices: 0 vip, 1 scenic, 2 video, 3 mine. These
     * must match the NavigationBar positions and the switch cases in refreshCurrentTab and
     * onTabSelected. Existing instances are reused, so only the list is rebuilt. After a recreate
     * the tabs that the fragment manager restored (found by tag) are taken back.
     */
    private ArrayList<Fragment> createFragments() {
        //所需要的全部fragment
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        if (vipFragment == null) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(VipFragment.class.getSimpleName());
            vipFragment = restored != null ? (VipFragment) restored : VipFragment.newInstance();
        }
        if (scenicFragment == null) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(ScenicHomeFragment.class.getSimpleName());
            scenicFragment = restored != null ? (ScenicHomeFragment) restored : ScenicHomeFragment.newInstance();
        }
        if (videoFragment == null) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(VideoTabFragment.class.getSimpleName());
            videoFragment = restored != null ? (VideoTabFragment) restored : VideoTabFragment.newInstance();
        }

        if (mineFragment == null) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(MineFragment.class.getSimpleName());
            mineFragment = restored != null ? (MineFragment) restored : MineFragment.newInstance();
        }

        fragments.add(vipFragment);
        fragments.add(scenicFragment);
        fragments.add(videoFragment);
        fragments.add(mineFragment);
        return fragments;
    }

    /**
     * 当点击当前Tab项时刷新页面
     */
    private void refreshCurrentTab() {
        //点击的是当前的Tab项，则直接刷新当前页面
        switch (currentTab) {
            case 0:
                if (vipFragment != null) {
                    vipFragment.scrollToTop();
                }
                break;
            case 1:
                if (scenicFragment != null) {
                    scenicFragment.scrollToTop();
                }
                break;
            case 2:
                if (videoFragment != null) {
                    videoFragment.refreshCurrentPage();
                }
                break;
            // Tab 3 (mine) and any other index do nothing when reselected.
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_main;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    public void initView() {
        navigationBar = findViewById(R.id.main_navigation_bar);
    }

    /**
     * 显示选中页
     */
    private void showSelectedFragment(Bundle savedInstanceState) {
        // Builds the list lazily in case this is reached before initTabs has filled it or after it
        // was cleared.
        if (fragments == null || fragments.isEmpty()) {
            fragments = createFragments();
        }
        // Guards against a stale stored index: with four tabs, a saved value of 4 or more falls
        // back to 0, the vip tab.
        if (currentTab >= fragments.size()) {
            currentTab = 0;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //隐藏已添加的fragment，并将其生命周期限制在STARTED
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                fragmentTransaction.hide(fragment);
                // Hidden tabs are held at STARTED, so they receive onPause. For the video tab this
                // also caps its child VideoListFragments, which pause playback in their own
                // onPause.
                fragmentTransaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
        }

        // The tag is the class simple name, so the tag lookup stops a second fragment of the same
        // class being added. A tab that was not restored is added after a recreate too.
        Fragment fragment = fragments.get(currentTab);
        //判断这个fragment是否是第一次add
        if (!fragment.isAdded()
                //需要判断fragment是否已经add过
                && fragmentManager.findFragmentByTag(fragment.getClass().getSimpleName()) == null){
            fragmentTransaction.add(R.id.m_fl_home_container, fragment, fragment.getClass().getSimpleName());
        } else {
            fragmentTransaction.show(fragment);
        }
        // Only the selected tab may reach RESUMED, so it alone receives onResume, whether it was
        // just added or only shown again.
        fragmentTransaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        //Fragment的commit操作是异步操作
        fragmentTransaction.commit();
    }

    private void initTabs(Bundle savedInstanceState) {
        // The list is always rebuilt first, so showSelectedFragment finds it filled and takes any
        // restored instances.
        fragments = createFragments();
        showSelectedFragment(savedInstanceState);

        navigationBar.setOnTabSelectedListener(new NavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                //当切换到视频相关页面后，让APP常亮，其余页面全部允许息屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // Tab-specific window setup: vip refreshes its own title bar, scenic and mine
                // switch to a light status bar, and video turns keep-screen-on back on after the
                // flag was cleared above. Positions outside 0 to 3 clear the light status bar.
                switch (position) {
                    case 0:
                        if (vipFragment != null) {
                            vipFragment.updateTitleBar();
                        }
                        break;
                    case 1:
                    case 3:
                        setLightStatusBar(true);
                        break;
                    case 2:
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        break;
                    default:
                        setLightStatusBar(false);
                        break;

                }
                // The index is saved before the fragment is shown.
                currentTab = position;
                SpUtils.putInt(MainActivity.this, CUR_TAB_KEY, currentTab);

                // Hides the previous tab and shows the tab at the new index, adding it first if
                // needed.
                showSelectedFragment(null);
            }

            @Override
            public void onTabReselected(int position) {
                // Reselecting the visible tab scrolls or refreshes it instead of switching.
                refreshCurrentTab();
            }
        });
    }

    /**
     * 底部导航栏Tab区域的高度，供各页面设置底部padding
     */
    public int getNavigationBarHeight() {
        // Returns 0 until initView has found the bar; VideoTabFragment adds this value to its
        // bottom padding.
        if (navigationBar != null) {
            return navigationBar.getTabContainerHeight();
        } else {
            return 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; the request code chooses which follow-up screen or
        // tab to open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LoginAction.ACTION_TO_WEB:
                    if (data != null) {
                        LoginAction loginAction = data.getParcelableExtra("loginAction");
                        // Opens the web page only when the action carries parameters and the first
                        // one is non-empty.
                        if (loginAction != null && loginAction.getParams() != null && !TextUtils.isEmpty(loginAction.getParam(0))) {
                            CommWebActivity.startWeb(this, loginAction.getParams());
                        }
                    }
                    break;
                case LoginAction.ACTION_TO_OPEN_VIP: // 跳转至升级VIP的页面
                    OpenUpVipActivity.launch(this);
                    break;
                case LoginAction.ACTION_TO_SCENIC_DETAIL: // 跳转至景点详情页
                    if (data != null) {
                        LoginAction action = data.getParcelableExtra("loginAction");
                        if (action != null) {
                            // The first parameter of the action is passed as the detail id.
                            ScenicDetailActivity.openDetailById(this, action.getParam(0));
                        }
                    }
                    break;
                case LoginAction.ACTION_TO_SCENIC_TAB: // 跳转到景点tab
                    // Switches tabs through the navigation bar rather than showing the fragment
                    // directly.
                    selectTab(1);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing the activity, so the
        // tabs and their state stay alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored tab is used only on recreation; a fresh launch keeps currentTab at 0 whatever
        // was saved before.
        if (savedInstanceState != null) {
            currentTab = SpUtils.getInt(this, CUR_TAB_KEY, 0);
        }
        // initTabs registers its listener on navigationBar without a null check, so initView must
        // already have found the bar by this point.
        initTabs(savedInstanceState);
        // The upgrade check starts once per creation, after the tabs are set up.
        new UpgradeChecker(this).checkUpgrade();
    }

    protected void selectTab(int index){
        // Before initView has run, the call is dropped silently.
        if (navigationBar != null) {
            navigationBar.selectTab(index);
        }
    }

    /**
     * 切换 host 后刷新首页各 tab 已加载的数据
     */
    public void onHostChanged() {
        // Only tabs already added to the fragment manager reload their data here.
        if (vipFragment != null && vipFragment.isAdded()) {
            vipFragment.loadData();
        }
        if (scenicFragment != null && scenicFragment.isAdded()) {
            scenicFragment.loadData();
        }
    }

    /**
     * 定位城市变更后刷新按城市展示数据的景区 tab
     */
    public void refreshCity() {
        if (scenicFragment != null && scenicFragment.isAdded()) {
            scenicFragment.loadData();
        }
    }

    /**************************************************************************************
     ********************************** beginning of EventBus *****************************
     **************************************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage msg) {
        // Delivered on the main thread, so the handler touches fragments and the navigation bar
        // directly; a null message is ignored.
        if (msg == null){
            return;
        }
        switch (msg.getAction()) {
            case ACTION_LOGIN_SUCCESS: //登录成功
            case ACTION_ACTIVE_SUCCESS: //激活成功
                // Both login and activation reload the mine tab, provided it has been created.
                if (mineFragment != null) {
                    mineFragment.loadData();
                }
                break;
            case ACTION_HOME_VIP:
                // Vip and scenic requests switch tabs through selectTab; other actions fall to the
                // default branch and are ignored.
                selectTab(0);
                break;
            case ACTION_HOME_SCENIC:
                selectTab(1);
                break;
            default:
                break;
        }
    }

}
