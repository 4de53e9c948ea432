/*
 * Gives each screen a shared lifecycle. onCreate pushes it onto ActivityStack and builds its
 * content inside a frame layout, and onDestroy reverses the registrations. Network work reports
 * back through the RequestListener callbacks, which switch LoadSir between loading, empty, error
 * and content pages when the screen opted in. Subclasses keep their Retrofit calls in callList so
 * they are cancelled on destroy, and they post to a lazily made main-thread Handler whose messages
 * are removed there too. Each resume reports the page to AddressTracker.
 */
package com.robot.common.frame;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.robot.common.R;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.annotation.ActivityFeature;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.RequestListener;
import com.robot.common.manager.ActivityStack;
import com.robot.common.utils.NetworkUtils;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.CustomTitleBar;
import com.robot.common.view.dialog.LoadingDialog;
import com.robot.common.view.emptystate.EmptyCallback;
import com.robot.common.view.emptystate.ErrorCallback;
import com.robot.common.view.emptystate.LoadingCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base for the app's screens. Class annotations decide whether the titled root layout is used,
 * whether LoadSir state views wrap the content and whether the screen is an EventBus subscriber.
 * Order in onCreate: layout, title, initView, initData, loadData.
 */
public abstract class BaseActivity extends StatusBarActivity implements RequestListener {

    /**
     * The inflated titled or untitled frame; the subclass layout lives in its fl_content.
     */
    public View rootView;
    /**
     * Null when needTitle is false or when the layout has no top_title.
     */
    public CustomTitleBar titleBar;
    /**
     * Set only when useLoadSir is true and getLayoutId is not 0.
     */
    protected LoadService loadService;
    protected Handler handler;
    /**
     * Only calls that a subclass adds here are cancelled by cancelCalls.
     */
    public List<Call> callList = new ArrayList<>();
    //权限被拒时是否提示
    protected boolean needCheckPermission = true;
    //埋点的行为类型
    protected String behaviorType, behaviorChildType;

    //是否需要标题
    private boolean needTitle = true;
    //是否用加载器
    private boolean useLoadSir;
    //是否注册EventBus
    private boolean useEventBus;
    /**
     * Null without ActivityConfig, and "" when the annotation gives no titleName.
     */
    private String titleName;
    private LoadingDialog loadingDialog;
    /**
     * Holds one listener; a later set replaces the earlier one.
     */
    private OnPermissionResultListener permissionResultListener;
    /**
     * Filled by setBackClickLog. The back log fires only when the page is non-null.
     */
    private String backLogPage, backLogAction;

    public interface OnPermissionResultListener {
        void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Returning 0 leaves fl_content empty and means no LoadSir wrapper is made.
     */
    protected abstract int getLayoutId();

    /**
     * 标题，默认取注解ActivityConfig的titleName
     */
    protected String getPageTitle() {
        return titleName;
    }

    protected void initView() {

    }

    public void initData() {

    }

    /**
     * Called at the end of onCreate and by onReloadClicked, both with the loading page shown.
     */
    public void loadData() {
        loadData(true);
    }

    /**
     * @param showLoading 是否显示LoadSir的加载页
     */
    public void loadData(boolean showLoading) {
        // All three checks are needed, because loadService stays null when useLoadSir is false or
        // when there is no layout.
        if (showLoading && useLoadSir && loadService != null) {
            loadService.showCallback(LoadingCallback.class);
        }
    }

    public void handleMessage(Message msg) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is pushed first and removed last in onDestroy, so ActivityStack holds it for
        // its whole life.
        ActivityStack.getInstance().pushActivity(this);
        // Annotations must be read before inflating, because needTitle picks the root layout.
        readAnnotations();
        // Inflated with a null parent; setContentView gives the root its layout params.
        rootView = LayoutInflater.from(this).inflate(needTitle ? R.layout.activity_with_title : R.layout.activity_no_title, null);
        addContentView();
        setContentView(rootView);
        if (needTitle) initTitleBar();
        // EventBus register throws when the class has no @Subscribe method, so a screen marked
        // useEventBus needs at least one.
        if (useEventBus) EventBus.getDefault().register(this);
        initView();
        initData();
        loadData();
    }

    /**
     * 读取注解 控制一些属性
     */
    private void readAnnotations() {
        // getClass() reads the concrete subclass. These annotations are not @Inherited, so one
        // placed on an intermediate base class is not seen.
        ActivityConfig activityConfig = getClass().getAnnotation(ActivityConfig.class);
        if (activityConfig != null) {
            needTitle = activityConfig.isNeedTitle();
            titleName = activityConfig.titleName();
        }
        LoadSirConfig loadSirConfig = getClass().getAnnotation(LoadSirConfig.class);
        useLoadSir = loadSirConfig != null && loadSirConfig.useLoadSir();
        ActivityFeature activityFeature = getClass().getAnnotation(ActivityFeature.class);
        useEventBus = activityFeature != null && activityFeature.useEventBus();
    }

    /**
     * 加入fl_content
     */
    private void addContentView() {
        FrameLayout content = rootView.findViewById(R.id.fl_content);
        if (getLayoutId() == 0) return;
        View contentView = LayoutInflater.from(this).inflate(getLayoutId(), content, false);
        content.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (useLoadSir) {
            // Only contentView is wrapped, so the loading, empty and error pages cover fl_content
            // and the title bar stays usable. Retry clicks go to onReloadClicked.
            loadService = LoadSir.getDefault().register(contentView, this::onReloadClicked);
        }
    }

    private void initTitleBar() {
        titleBar = rootView.findViewById(R.id.top_title);
        if (titleBar != null) {
            titleBar.setImmersive(true);
            titleBar.setTitleText(getPageTitle());
            // The left button goes through onBackPressed, so the back-click log fires here too.
            titleBar.setOnLeftClickListener(this::onBackPressed);
        }
    }

    /**
     * Reloads with the loading page only when the network is up; otherwise it shows a toast and
     * the current page stays.
     */
    public void onReloadClicked(View view) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadData();
        } else {
            showToast(R.string.network_unavailable);
        }
    }

    /**
     * Subclasses may override this. The default delivers each message on the main thread to
     * handleMessage.
     */
    protected Handler createHandler() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                BaseActivity.this.handleMessage(msg);
            }
        };
    }

    /**
     * Created on first use, so screens that never post a message have no Handler.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = createHandler();
        }
        return handler;
    }

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void showToast(@StringRes int res) {
        ToastUtils.show(getResString(res));
    }

    public String getResString(@StringRes int res) {
        return getResources().getString(res);
    }

    public int getResColor(@ColorRes int res) {
        return ContextCompat.getColor(this, res);
    }

    public void openActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityForResult(Class<?> clazz, int requestCode) {
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    public void showLoading() {
        // Skips showing the dialog while the screen is finishing; one dialog is reused and never
        // shown twice.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Needs no useLoadSir check, because loadService is non-null only when useLoadSir is true.
     */
    public void showContent() {
        if (loadService != null) {
            loadService.showSuccess();
        }
    }

    /**
     * onSuccess, onSuccessNoData and onError map request outcomes to the content, empty and error
     * pages.
     */
    @Override
    public void onSuccess() {
        if (useLoadSir && loadService != null) {
            loadService.showSuccess();
        }
    }

    @Override
    public void onSuccessNoData() {
        if (useLoadSir && loadService != null) {
            loadService.showCallback(EmptyCallback.class);
        }
    }

    @Override
    public void onError() {
        if (useLoadSir && loadService != null) {
            loadService.showCallback(ErrorCallback.class);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding needs a focused view's window token; with no focus nothing happens.
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 给沉浸式页面的顶部控件加上状态栏高度的内边距
     */
    public void setTopPadding(View view) {
        if (view != null) {
            // Adds to the existing top padding, so a second call adds the bar height again. For
            // example, 10px top padding with a 24px bar becomes 34px, then 58px.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + ScreenUtil.getStatusBarHeight(),
                    view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * @param light true-浅色背景（状态栏深色文字）
     */
    public void setLightStatusBar(boolean light) {
        setStatusBarDarkMode(light);
    }

    public void setFloatViewVisible(boolean visible) {
        // Nothing happens when the layout has no fl_float.
        View floatView = rootView.findViewById(R.id.fl_float);
        if (floatView != null) {
            floatView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void requestPermission(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    public void setOnPermissionResultListener(OnPermissionResultListener listener) {
        this.permissionResultListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener sees every result first; the denial toast follows.
        if (permissionResultListener != null) {
            permissionResultListener.onPermissionResult(requestCode, permissions, grantResults);
        }
        if (needCheckPermission) {
            // At most one toast, even if several permissions are denied. For example, {GRANTED,
            // DENIED, DENIED} shows one toast, and an empty result array shows none.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    showToast(R.string.permission_denied);
                    break;
                }
            }
        }
    }

    /**
     * 返回时的点击埋点
     */
    public void setBackClickLog(String page, String action) {
        backLogPage = page;
        backLogAction = action;
    }

    @Override
    public void onBackPressed() {
        if (backLogPage != null) {
            // Logged before super, which may finish the screen.
            AddressTracker.getInstance().logClick(backLogPage, backLogAction);
        }
        super.onBackPressed();
    }

    public void cancelCalls() {
        for (Call call : callList) {
            // Null entries and calls already cancelled are skipped, then the list is emptied so a
            // later call starts fresh.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
        callList.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面埋点
        AddressTracker.getInstance().trackPage(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistration mirrors the register in onCreate and is guarded by the same flag.
        if (useEventBus) EventBus.getDefault().unregister(this);
        cancelCalls();
        if (handler != null) {
            // Removes all pending messages and callbacks so none run after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ActivityStack.getInstance().removeActivity(this);
    }
}
