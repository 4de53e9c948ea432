/*
 * Events a ResultCallback fires to report a request's outcome and loading state.
 */
package com.robot.common.api;

public interface RequestListener {

    void onSuccessNoData();

    void onError();

    void hideLoading();

    void onSuccess();
}
