/*
 * Serves as a SmartRefreshLayout load-more footer made only of a looping Lottie loading animation.
 * The view starts hidden, is shown and started when loading begins, and is stopped and hidden
 * after a short delay on finish. setNoMoreData either hides it after that same delay or shows it
 * again. Most drag and state callbacks are left empty.
 */
package com.robot.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.robot.common.R;
import com.robot.common.utils.DensityUtil;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 加载更多footer
 */
public class RefreshFooterView extends LinearLayout implements RefreshFooter {
    /**
     * Used both as the hide delay and as the value onFinish returns, so the layout waits as long
     * as the posted hide.
     */
    private static final int FINISH_DELAY_MS = 500;

    private LottieAnimationView mLoadingView;

    public RefreshFooterView(Context context) {
        this(context, null);
    }

    public RefreshFooterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        // 10dp of bottom padding sits under the 30dp-tall animation.
        setPadding(0, 0, 0, DensityUtil.dp2px(10));
        mLoadingView = new LottieAnimationView(getContext());
        mLoadingView.setAnimation(R.raw.loading);
        mLoadingView.setRepeatCount(ValueAnimator.INFINITE);
        addView(mLoadingView, LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(30));
        setVisibility(GONE);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the footer fixed in front of the content instead of moving with it.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int footerHeight) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int footerHeight, int maxDragHeight) {
        // The content is not shifted by the footer's height while the footer shows.
        kernel.getRefreshLayout().setEnableFooterTranslationContent(false);
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public boolean setNoMoreData(boolean success) {
        // true hides the footer 500ms later; false shows it again right away.
        if (success) {
            postDelayed(() -> setVisibility(GONE), FINISH_DELAY_MS);
        } else {
            setVisibility(VISIBLE);
        }
        return true;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int footerHeight, int maxDragHeight) {
        // Guards against restarting an animation that is already running when start is called
        // repeatedly.
        if (!mLoadingView.isAnimating()) {
            setVisibility(VISIBLE);
            mLoadingView.playAnimation();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Stop and hide run 500ms later, and the same 500 is returned so the layout holds the
        // footer open for that time.
        postDelayed(() -> {
            mLoadingView.cancelAnimation();
            setVisibility(GONE);
        }, FINISH_DELAY_MS);
        return FINISH_DELAY_MS;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }
}
