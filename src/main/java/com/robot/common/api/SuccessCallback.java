/*
 * Reduces a Retrofit call to two no-op hooks: onSuccess for a 2xx reply whose body is present with
 * success set, and onError for every other reply or transport failure.
 */
package com.robot.common.api;

import com.robot.common.net.respEntity.BaseResponse;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SuccessCallback<T extends BaseResponse> implements Callback<T> {

    public void onSuccess(@NotNull T response) {

    }

    public void onError() {

    }

    @Override
    public void onFailure(@NotNull Call<T> call, @NotNull Throwable t) {
        onError();
    }

    @Override
    public void onResponse(@NotNull Call<T> call, @NotNull Response<T> response) {
        if (response.isSuccessful()) {
            T body = response.body();
            if (body != null && body.success) {
                onSuccess(body);
                return;
            }
        }
        onError();
    }
}
