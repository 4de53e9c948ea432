/*
 * Base class for fragments hosted by a BaseActivity. Class annotations choose a titled or untitled
 * root layout, the subclass layout is inflated into it, and the content can be wrapped in a
 * LoadSir state layout that the RequestListener callbacks switch between loading, success, error
 * and empty. The root view is built once and kept across view recreations. onResume triggers
 * loadData once per view creation, and onDestroyView cancels tracked calls and detaches the root
 * so it can be returned again.
 */
package com.robot.common.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.robot.common.R;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.RequestListener;
import com.robot.common.utils.NetworkUtils;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.CustomTitleBar;
import com.robot.common.view.dialog.LoadingDialog;
import com.robot.common.view.emptystate.EmptyCallback;
import com.robot.common.view.emptystate.ErrorCallback;
import com.robot.common.view.emptystate.LoadingCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseFragment extends Fragment implements RequestListener {

    public LayoutInflater inflater;
    public View rootView;
    public View contentView;
    //是否需要标题
    private boolean needTitle = false;
    //是否用加载器
    private boolean useLoadSir;
    /**
     * Calls added here are cancelled by cancelRequests when the view is destroyed; null or already
     * cancelled entries are skipped.
     */
    public List<Call> requestCalls = new ArrayList<>();
    protected LoadService loadService;
    public BaseActivity activity;
    //标题
    protected String titleName;
    //是否已经获取到数据
    protected boolean dataLoaded;
    //控件是否已创建
    protected boolean viewCreated;
    protected CustomTitleBar titleBar;
    private LoadingDialog loadingDialog;


    /**
     * 加入fl_content
     */
    private void addContentView() {
        FrameLayout content = rootView.findViewById(R.id.fl_content);
        View realContentView = null;
        boolean contentMissing = false;
        // If getLayoutId fails to inflate, the error is only logged and fl_content itself becomes
        // the view handed to LoadSir.
        try {
            realContentView = View.inflate(getContext(), getLayoutId(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (realContentView != null) {
            contentView = realContentView;
            content.addView(realContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            contentMissing = false;
        } else {
            realContentView = content;
            contentMissing = true;
        }

        if (useLoadSir) {
            loadService =  LoadSir.getDefault().register(realContentView,(view)->{
                    onReloadClicked(view);
            });
            // When the fallback target was fl_content, rootView is replaced by the LoadSir layout,
            // so that layout is what onCreateView returns.
            if (contentMissing) {
                rootView = loadService.getLoadLayout();
            }
        }
    }

    /**
     * Retries loadData only when a network is available; otherwise a toast is shown and the state
     * layout is left as it is.
     */
    public void onReloadClicked(View view){
        if(NetworkUtils.isNetworkAvailable(getContext())) {
            loadData();
        }else {
            showToast(R.string.network_unavailable);
        }
    }

    /**
     * 读取注解 控制一些属性
     */
    private void readAnnotations() {
        // Fields keep their current values when an annotation is absent, so a fragment with
        // neither annotation has no title, no LoadSir and a null titleName.
        if (getClass().isAnnotationPresent(LoadSirConfig.class)) {
            LoadSirConfig loadSirConfig = getClass().getAnnotation(LoadSirConfig.class);
            useLoadSir = loadSirConfig != null ? loadSirConfig.useLoadSir() : false;
        }

        if (getClass().isAnnotationPresent(ActivityConfig.class)) {
            ActivityConfig activityConfig = getClass().getAnnotation(ActivityConfig.class);
            if (activityConfig != null) {
                needTitle = activityConfig.isNeedTitle();
                titleName = activityConfig.titleName();
            }
        }
    }

    /**
     * 页面加载完了 耗时操作尽量异步,减少切换空间 耗时
     *
     * @param rootView
     */
    protected void initView(View rootView) {

    }

    public void showToast(@StringRes int res){
        showToast(getStringSafe(res));
    }

    protected abstract int getLayoutId();

    public void showToast(String msg){
        ToastUtils.show(msg);
    }

    /**
     * Only switches the LoadSir state: it does nothing when the caller passes false, LoadSir is
     * off, or registration never happened, and it never shows the dialog.
     */
    public void showLoading(boolean isNeedLoadSir){
        if(isNeedLoadSir && useLoadSir && loadService != null){
            loadService.showCallback(LoadingCallback.class);
        }
    }

    /**
     * One dialog is created lazily and reused; nothing happens while the host is absent or
     * finishing, and a dialog already showing is not shown again.
     */
    public void showLoadingDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }


    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideKeyboard(){
        try {
            // Any failure, such as getCurrentFocus returning null when no view has focus, is
            // caught and logged instead of crashing.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm.isActive()){
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess() {
        if (useLoadSir && loadService != null) {
            loadService.showSuccess();
        }
    }

    @Override
    public void onError() {
        if (useLoadSir && loadService != null) {
            loadService.showCallback(ErrorCallback.class);
        }
    }

    @Override
    public void hideLoading() {
        // Closes only the dialog; the LoadSir state is changed by onSuccess, onError and
        // onSuccessNoData.
        dismissLoadingDialog();
    }

    public void loadData(){
        showLoading(true);
    }

    @Override
    public void onSuccessNoData() {
        if(useLoadSir && loadService != null){
            loadService.showCallback(EmptyCallback.class);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a BaseActivity makes this cast throw ClassCastException.
        activity = (BaseActivity)context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        viewCreated = true;
        readAnnotations();
        if (rootView == null) {
            if (needTitle) {
                rootView = inflater.inflate(R.layout.activity_with_title, container,false);
            } else {
                rootView = inflater.inflate(R.layout.activity_no_title, container,false);
            }
            // Only a new root gets the content and state wrapper; a kept one already holds them.
            addContentView();
        }

        // Runs on every creation and resets the title bar text to titleName, so text set through
        // setTitle does not survive view recreation.
        if(needTitle) initTitleBar(rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Clearing this makes the next onResume after the view is recreated load data again.
        dataLoaded = false;
        cancelRequests();
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            // The kept root must leave its old container, since Android throws when a view that
            // already has a parent is added to another.
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the first resume after creation loads and sets dataLoaded; a second resume
        // skips; after onDestroyView and a new onCreateView, the next resume loads again.
        if(viewCreated){
            if(!dataLoaded){
                loadData();
                dataLoaded = true;
            }
        }

        //页面埋点
        AddressTracker.getInstance().trackPage(this.getClass().getSimpleName());
    }


    /**
     * Returns an empty string when the lookup throws, for example when the fragment is not
     * attached.
     */
    public String getStringSafe(@StringRes int res){
        String str = "";
        try {
             str = getResources().getString(res);
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }
    public int getColorSafe(@ColorRes int res){
        int color = 0;
        try {
             color = getResources().getColor(res);
        }catch (Exception e){
            e.printStackTrace();
        }
        return color;
    }

    public void cancelRequests() {
        for (Call call : requestCalls) {
            if(call != null && !call.isCanceled()){
                call.cancel();
            }
        }
    }

    public void initTitleBar(View rootView) {
        titleBar = rootView.findViewById(R.id.top_title);
        if (titleBar != null) {
            titleBar.setTitleText(titleName);
            titleBar.setRightVisible(false);
            titleBar.setRightImageVisible(false);

            titleBar.setOnLeftClickListener(()->{
                if(activity != null) activity.finish();
            });
        }
    }

    /**
     * Has no effect until initTitleBar has found a title bar, so it does nothing for untitled
     * fragments.
     */
    public void setTitle(String name) {
        if (titleBar != null) {
            titleBar.setTitleText(name);
        }
    }

    public void openActivity(Class clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }


}
