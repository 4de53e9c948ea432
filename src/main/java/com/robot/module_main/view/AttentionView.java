/*
 * An image button that shows, and lets the user toggle, whether the logged-in user follows one
 * scenic spot. That spot is identified by scenicId. A click passes a login check and a 500 ms
 * debounce, cancels any pending request, and then calls follow or unfollow depending on the cached
 * followed flag. Each success updates that flag, redraws the icon through setImage and plays a
 * short animation. Status is fetched on attach and again on a login-success event, and requests
 * are cancelled on detach, so setScenicId must run before attach (or be followed by getStatus) for
 * the first status to load.
 */
package com.robot.module_main.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.ScenicAttentionInfo;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LoginManager;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.module_main.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * @Desc 关注icon View
 */
public class AttentionView extends AppCompatImageView {

    /**
     * Target of every request; a null or empty id makes follow, unfollow and getStatus return
     * without making a call.
     */
    private String scenicId;

    /**
     * The latest call of each kind is kept only so that cancelRequests can cancel it.
     */
    private Call<BaseResponse> followCall;
    private Call<BaseResponse> unfollowCall;
    private Call<BaseResponse<ScenicAttentionInfo>> statusCall;

    /**
     * Chosen icon variant for the not-followed state; setImage stores it so later internal
     * refreshes keep the same variant.
     */
    private boolean altIcon;
    /**
     * Cached follow state; only successful responses change it, and the click handler picks follow
     * or unfollow from it.
     */
    private boolean followed = false;
    private long lastClickTime;
    public List<Call> pendingCalls = new ArrayList<>();

    public AttentionView(Context context) {
        this(context, null);
    }

    public AttentionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttentionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setAdjustViewBounds(true);
        // altIcon is still false here, so the default add icon shows until a caller picks a
        // variant.
        setImage(altIcon);
        setOnClickListener(v -> {
            if (!BaseApp.getInstance().isLogin()) {
                LoginManager.toLogin(getContext());
                return;
            }

            // Clicks within 500 ms of the last accepted click are dropped, e.g. taps at 1000 ms
            // and 1300 ms run once; only accepted clicks update the time.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                return;
            }
            lastClickTime = System.currentTimeMillis();

            // Cancels any in-flight status, follow or unfollow call, so only the request started
            // now is live.
            cancelRequests();
            if (followed) {
                unfollow();
            } else {
                follow();
            }
        });
    }

    private void unfollow() {
        if (TextUtils.isEmpty(scenicId)) {
            return;
        }

        unfollowCall = ApiManager.getService().unfollowScenics(new String[]{scenicId});
        unfollowCall.enqueue(new ResultCallback<BaseResponse>() {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                // The flag is cleared at once, but the icon swaps only when the fade to 55% alpha
                // ends; then it fades back to full over 200 ms.
                if (response.isSuccessWithNoData()) {
                    followed = false;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(AttentionView.this, "alpha", 1.0f, 0.55f).setDuration(300L);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setImage(altIcon);
                            animate().alpha(1.0f).setDuration(200L).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animator.start();
                }
            }
        });
    }

    /**
     * 取消请求
     */
    private void cancelRequests() {
        if (followCall != null) {
            followCall.cancel();
        }
        if (unfollowCall != null) {
            unfollowCall.cancel();
        }
        if (statusCall != null) {
            statusCall.cancel();
        }
    }

    /**
     * 获取关注状态
     */
    public void getStatus() {
        // Skipped while logged out, because the login-success event calls this again.
        if (TextUtils.isEmpty(scenicId) || !BaseApp.getInstance().isLogin()) {
            return;
        }

        statusCall = ApiManager.getService().getFollowStatus(scenicId);
        statusCall.enqueue(new ResultCallback<BaseResponse<ScenicAttentionInfo>>() {
            @Override
            public void onData(@NonNull BaseResponse<ScenicAttentionInfo> response) {
                // Replaces the cached state with the server's and redraws with the current icon
                // variant.
                followed = response.data.isFollow();
                setImage(altIcon);
            }
        });
    }

    /**
     * 关注
     */
    public void follow() {
        if (TextUtils.isEmpty(scenicId)) {
            return;
        }

        followCall = ApiManager.getService().followScenic(scenicId);
        followCall.enqueue(new ResultCallback<BaseResponse>() {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                if (response.isSuccessWithNoData()) {
                    // Unlike unfollow, the icon changes first and then shrinks from 1.6x to normal
                    // size about its center over 400 ms.
                    followed = true;
                    setImage(altIcon);
                    ScaleAnimation animation = new ScaleAnimation(1.6f, 1f, 1.6f, 1f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setDuration(400L);
                    startAnimation(animation);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister on detach; EventBus rejects registering the same subscriber
        // twice.
        EventBus.getDefault().register(this);
        getStatus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // A later reattach fetches the status again through onAttachedToWindow.
        cancelRequests();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage msg) {
        // A login elsewhere in the app refreshes the state, since getStatus does nothing while
        // logged out.
        if (msg != null && msg.getAction() == EventAction.ACTION_LOGIN_SUCCESS) {
            getStatus();
        }
    }

    public void setImage(boolean altIcon) {
        this.altIcon = altIcon;
        // Followed always shows the added icon; altIcon only chooses between the two not-followed
        // icons.
        if (followed) {
            setImageResource(R.mipmap.ic_added_attention);
        } else {
            if (altIcon) {
                setImageResource(R.mipmap.ic_add_attention1);
            } else {
                setImageResource(R.mipmap.ic_add_attention);
            }
        }
    }

    public void setScenicId(String scenicId) {
        // Does not fetch status by itself.
        this.scenicId = scenicId;
    }
}
