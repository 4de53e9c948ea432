/*
 * Pull-to-refresh header for the SmartRefreshLayout library that shows a looping Lottie loading
 * animation. The view starts hidden. The first onMoving callback makes it visible and starts the
 * animation, and later moves scale the animation by the pull percent. onFinish hides it again
 * after a fixed delay. onInitialized stops the refresh layout from shifting its content with the
 * header, and getSpinnerStyle keeps the header fixed in front of that content.
 */
package com.robot.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.robot.common.R;
import com.robot.common.utils.DensityUtil;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import com.orhanobut.logger.Logger;

public class RefreshHeaderView1 extends LinearLayout implements RefreshHeader {

    /**
     * Created once in initView and shared by onMoving, which starts it, and onFinish, which stops
     * it.
     */
    private LottieAnimationView animationView;

    /**
     * Milliseconds the animation keeps running after a refresh ends; onFinish uses it both as the
     * hide delay and as its return value to the refresh layout.
     */
    private static final int FINISH_DELAY = 1000;

    public RefreshHeaderView1(Context context) {
        this(context, null);
    }

    public RefreshHeaderView1(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        animationView = new LottieAnimationView(getContext());
        animationView.setAnimation(R.raw.loading);
        // Loops until onFinish cancels it, so the animation lasts however long the refresh takes.
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtil.dp2px(50.0F));
        // Fixed 50dp height, bottom-aligned inside the centered header.
        layoutParams.gravity = Gravity.BOTTOM;
        addView(animationView, layoutParams);

        // Hidden until the user starts pulling, so nothing shows at rest.
        setVisibility(GONE);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        Logger.d(">>>RefreshHeaderView onMoving percent:" + percent + " offset:" + offset + " height:" + height + " maxDragHeight:" + maxDragHeight);
        // The isAnimating check keeps every move event from restarting playback; the view is made
        // visible and playback starts only when the animation is not already running.
        if (!animationView.isAnimating()) {
            setVisibility(VISIBLE);
            animationView.playAnimation();
        }
        // The percent goes above 1 when the pull passes the header height. Capping it keeps the
        // animation at full size, e.g. 0.4 gives 40 percent size and 1.3 gives full size.
        float scale = percent > 1 ? 1 : percent;
        animationView.setScale(scale);
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int maxOffset) {

    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        Logger.i(">>>RefreshHeaderView onFinish");
        // The animation keeps running for FINISH_DELAY ms after the refresh completes, then it is
        // stopped and hidden so the next pull starts over in onMoving.
        postDelayed(() -> {
            animationView.cancelAnimation();
            setVisibility(GONE);
        }, FINISH_DELAY);
        return FINISH_DELAY;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel refreshKernel, int height, int maxDragHeight) {
        Logger.i(">>>RefreshHeaderView onInitialized");
        // Keeps the list content in place while the header is pulled, matching the FixedFront
        // spinner style.
        refreshKernel.getRefreshLayout().setEnableHeaderTranslationContent(false);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        Logger.w(">>>RefreshHeaderView onReleased");
    }
}
