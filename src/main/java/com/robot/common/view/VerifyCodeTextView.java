/*
 * Text button that asks the server to send a verification code to a phone number, then shows a
 * 60-second countdown before it can be tapped again. A click hides the keyboard, starts the
 * countdown through CountdownHandler (which ticks once a second on the view) and sends the request
 * chosen by sendType. ResponseCallback then keeps the countdown on success, schedules a retry in
 * two seconds on code -603, or stops it for any other result. The button is turned off while
 * counting or for an invalid phone. The handler holds the view weakly, is dropped on detach and is
 * recreated on attach.
 */
package com.robot.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.robot.common.R;
import com.robot.common.api.ApiManager;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.VerifyCodeResp;
import com.robot.common.utils.FileUtils;
import com.robot.common.utils.ToastUtils;
import com.robot.common.utils.crypto.CryptoUtils;

import com.orhanobut.logger.Logger;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 带倒计时的验证码获取
 */
public class VerifyCodeTextView extends AppCompatTextView {

    /**
     * Ticks show 60 down to 0, one second apart, and the tick after the one showing 0 stops the
     * countdown. A full run therefore lasts about 61 seconds from the first, immediate tick.
     */
    private static final int countdownSeconds = 60;

    /**
     * 默认发送的type
     */
    public static final int SEND_TYPE_DEFAULT = 1;
    /**
     * 注册类型发送验证码
     */
    public static final int SEND_TYPE_SIGN_IN = 2;

    /**
     * 注销用户发送验证码
     */
    public static final int SEND_TYPE_CANCEL_USER = 3;

    /**
     * 倒计时开始Msg
     */
    private static final int MSG_COUNTDOWN = 1;
    /**
     * 重试验证码获取
     */
    private static final int MSG_RETRY_VERIFICATION = 2;

    private String phone;
    /**
     * True from startCountdown until stopCountdown; it survives a detach, so onAttachedToWindow
     * can resume the ticks.
     */
    private boolean counting = false;
    private int remainingSeconds = 0;
    private OnCodeResponseListener codeListener;
    private CountdownHandler countdownHandler;
    private OnViewClickListener viewClickListener;
    /**
     * Set by resendCode and never cleared in this class. Once set, a click goes through
     * resendCode, and stopCountdown enables the button whatever the phone.
     */
    private boolean resendRequested = false;
    /**
     * 发送验证码类型，默认是{@link #SEND_TYPE_DEFAULT}
     */
    private int sendType = SEND_TYPE_DEFAULT;

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Any exception here, such as a missing input service, is only printed, so the click goes
        // on regardless.
        try {
            InputMethodManager imm = (InputMethodManager) getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static with a weak reference, so queued delayed messages do not keep a detached view alive;
     * a message arriving after the view is gone is ignored.
     */
    private static class CountdownHandler extends Handler {

        WeakReference<VerifyCodeTextView> viewRef;

        CountdownHandler(VerifyCodeTextView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);
            VerifyCodeTextView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case MSG_COUNTDOWN: {
                    // Below zero means the tick showing 0 has passed, so the countdown ends and
                    // the retry text is shown.
                    if (view.remainingSeconds < 0) {
                        view.stopCountdown();
                    } else {
                        view.setText(view.remainingSeconds + "秒重新获取");
                        // The field is null after a detach, and then no next tick is queued.
                        if (view.countdownHandler != null) {
                            view.countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                        }
                    }
                    // The decrement runs on the stopping tick too, taking the count to -2;
                    // startCountdown resets it before it is read again.
                    view.remainingSeconds--;
                    break;
                }
                // A retry sends the request again with the current sendType while the countdown
                // keeps running.
                case MSG_RETRY_VERIFICATION: {
                    view.getVerification();
                    break;
                }
            }
        }
    }

    public VerifyCodeTextView(Context context) {
        this(context, null);
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler(this);
        }
        // Disabled until setPhone receives a valid number.
        setEnabled(false);
        setText(getResources().getString(R.string.register_get_code));
        setOnClickListener(view -> {
            if (resendRequested) {
                resendCode();
            } else {
                startCountdown();
                if (!resendRequested) {
                    getVerification();
                }
            }
            // The listener set by setOnViewClickListener is told after either path.
            if (viewClickListener != null) {
                viewClickListener.onClick();
            }
        });
        setGravity(Gravity.CENTER);
    }

    private void startCountdown() {
        hideKeyboard();
        // Restarting clears every queued message, including a pending retry, before the count is
        // reset to 60.
        if (this.counting) {
            stopCountdown();
        }
        this.counting = true;
        this.setEnabled(false);
        this.remainingSeconds = countdownSeconds;
        // The first tick runs without delay, so the text changes at once.
        countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    public void stopCountdown() {
        this.counting = false;
        // The button is enabled again for a valid phone or after resendCode; the text switches to
        // the retry prompt in either case.
        if (resendRequested || FileUtils.isValidPhone(phone)) {
            this.setEnabled(true);
        }
        this.setText(getResources().getString(R.string.re_get_code));
        // Removing all messages stops both the ticks and any pending retry.
        if (countdownHandler != null) {
            this.countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    public String getPhone() {
        return phone;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already made a handler, so this branch runs only after
        // onDetachedFromWindow dropped it.
        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler(this);
            // A countdown cut off by the detach goes on from where it stopped.
            if (counting) {
                countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The countdown pauses while detached: counting stays true and remainingSeconds keeps its
        // value.
        if (countdownHandler != null) {
            this.countdownHandler.removeCallbacksAndMessages(null);
            this.countdownHandler = null;
        }
    }

    public void setOnCodeResponseListener(OnCodeResponseListener listener) {
        this.codeListener = listener;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * A valid number enables the button only when no countdown runs, so editing during a countdown
     * does not enable it early. An invalid one disables it even mid-countdown and logs a warning.
     */
    public void setPhone(String phone) {
        this.phone = phone;
        boolean valid = FileUtils.isValidPhone(phone);
        if (valid) {
            if (!counting) {
                setEnabled(true);
            }
        } else {
            this.setEnabled(false);
            Logger.w("传入的手机号不正确...");
        }
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    /**
     * Puts the view in resend mode and restarts the countdown; this method itself does not call
     * getVerification.
     */
    public void resendCode() {
        resendRequested = true;
        startCountdown();
    }

    /**
     * An invalid phone shows a toast and returns without stopping the countdown the click already
     * started. The number is encrypted with CryptoUtils before sending. The two named types pass a
     * type string, and any other sendType uses the plain sendCode endpoint.
     */
    private void getVerification() {
        if (!FileUtils.isValidPhone(phone)) {
            ToastUtils.show("请设置正确的手机号");
            return;
        }
        switch (sendType) {
            case SEND_TYPE_SIGN_IN:
                ApiManager.getService().sendCodeWithType(CryptoUtils.encrypt(phone), "MOBILE_VERIFICATION_CODE_SIGN_IN")
                        .enqueue(new ResponseCallback());
                break;
            case SEND_TYPE_CANCEL_USER:
                ApiManager.getService().sendCodeWithType(CryptoUtils.encrypt(phone), "MOBILE_VERIFICATION_CODE_USER_CANCLE")
                        .enqueue(new ResponseCallback());
                break;
            default:
                ApiManager.getService().sendCode(CryptoUtils.encrypt(phone)).enqueue(new ResponseCallback());
        }
    }

    private class ResponseCallback implements Callback<BaseResponse<VerifyCodeResp>> {
        @Override
        public void onResponse(@NotNull Call<BaseResponse<VerifyCodeResp>> call,
                    @NotNull Response<BaseResponse<VerifyCodeResp>> response) {
            BaseResponse<VerifyCodeResp> result = response.body();
            // keepCounting decides whether the countdown goes on: it is true for code 200 and for
            // -603, and every other outcome ends in stopCountdown.
            boolean keepCounting = false;
    
            if (response.isSuccessful() && result != null) {
                int code = result.code;
                if (code == 200) {
                    VerifyCodeResp data = result.data;
                    if (codeListener != null) {
                        // The listener receives the id field of the response data.
                        codeListener.onCodeReceived(data.id);
                    }
                    keepCounting = true;
                    ToastUtils.show(getResources().getString(R.string.send_verification));
                } else if (code == -603) {
                    keepCounting = true;
                    if (countdownHandler != null) {
                        // The retry message is queued only while the view is attached and holds a
                        // handler.
                        countdownHandler.sendEmptyMessageDelayed(MSG_RETRY_VERIFICATION, 2000);
                    }
                } else {
                    ToastUtils.show(result.msg);
                }
            }
    
            if (!keepCounting) {
                // A business error already showed the server message, so the generic failure toast
                // is shown only for an HTTP error or an empty body.
                if (result == null || !response.isSuccessful()) {
                    ToastUtils.show(getResources().getString(R.string.send_verification_fail));
                }
                stopCountdown();
            }
        }
    
        @Override
        public void onFailure(@NotNull Call<BaseResponse<VerifyCodeResp>> call, @NotNull Throwable t) {
            // Network and conversion failures show the generic toast and end the countdown, which
            // re-enables the button for a valid phone.
            ToastUtils.show(getResources().getString(R.string.send_verification_fail));
            stopCountdown();
        }
    }

    /**
     * 验证码被点击监听
     */
    public interface OnViewClickListener {
        void onClick();
    }

    /**
     * 验证码返回监听
     */
    public interface OnCodeResponseListener {
        void onCodeReceived(String code);
    }
}
