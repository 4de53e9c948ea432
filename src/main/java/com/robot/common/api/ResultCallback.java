/*
 * Retrofit callback that turns each server reply into listener events and optional toasts. Both
 * Retrofit paths first hide the loading listener. A successful reply with data goes to the
 * overridable onData and then to listener.onSuccess; every other outcome ends in handleResponse.
 * Transport failures and missing bodies are reported as a synthetic response with code ERROR_88.
 */
package com.robot.common.api;

import androidx.annotation.NonNull;

import com.robot.common.R;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.NetworkUtils;
import com.robot.common.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 接口回调
 *
 */
public abstract class ResultCallback<T extends BaseResponse> implements Callback<T> {


    private RequestListener listener;

    private RequestListener loadingListener;

    /**
     * When false, neither the network toasts nor the server's msg toast is shown, but listener
     * events still fire.
     */
    private boolean showError = true;

    public ResultCallback() {

    }

    public ResultCallback(RequestListener requestListener, RequestListener loadingListener) {
        this.listener = requestListener;
        this.loadingListener = loadingListener;
    }

    public ResultCallback(boolean showError) {
        this.showError = showError;
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
        //隐藏加载框
        hideLoading();
        if (showError) {
            // The toast tells a poor connection apart from a server that could not be reached.
            if (NetworkUtils.isNetworkBad(BaseApp.getInstance().getApplicationContext())) {
                ToastUtils.show(BaseApp.getInstance().getApplicationContext().getString(R.string.t_network_bad));
            } else {
                ToastUtils.show(BaseApp.getInstance().getApplicationContext().getString(R.string.connect_server_fail));
            }
        }
        handleResponse(new BaseResponse(ResultCode.ERROR_88));
    }

    /**
     * 如果返回数据需要处理
     * 重写这个方法
     */
    public void onData(@NonNull T data) {

    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        hideLoading();
        T body = response.body();
        if (response.isSuccessful() && body != null) {
            if (body.success) {
                // A successful reply with null data falls through to handleResponse, which calls
                // onSuccessNoData or onError depending on isSuccessWithNoData.
                if (body.data != null) {
                    onData(body);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    return;
                }
            } else {
                if (showError) {
                    ToastUtils.show(body.msg);
                }
            }
        }
        // A non-2xx reply without a body becomes ERROR_88; otherwise the server's own body is
        // passed on.
        handleResponse(body == null ? new BaseResponse(ResultCode.ERROR_88) : body);
    }

    public void handleResponse(@NonNull BaseResponse response) {
        if (listener != null) {
            // listener.hideLoading runs only here, so the data path that calls listener.onSuccess
            // does not call it.
            listener.hideLoading();
            if (response.isSuccessWithNoData()) {
                listener.onSuccessNoData();
            } else {
                listener.onError();
            }
        }
    }

    private void hideLoading() {
        if (loadingListener != null) {
            loadingListener.hideLoading();
        }
    }
}
