/*
 * Wraps a vertical RecyclerView in a FrameLayout and adds a back-to-top button in the bottom-end
 * corner. One internal scroll listener keeps a running vertical offset and forwards each scroll to
 * the single outer listener. It also shows or hides the button from the first visible item
 * position. The button is created on the first scroll event, appears with a delayed scale-and-fade
 * animation and leaves with the reverse one. Tapping it jumps to item 0. The kept offset is the
 * base for scrollToOffset and resets whenever the list reaches the top.
 */
package com.robot.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.R;
import com.robot.common.utils.DensityUtil;

/**
 * 一个基于RecyclerView的控件，默认已经设置了较大的回收缓存，控件特征为：<br/><br/>
 * <b>1.自动显示或隐藏回到顶部按钮，使用{@link #setTopViewLimitPosition(int)}来确定什么位置显现回到顶部</b><br/>
 * <b>2.点击回到顶部按钮不带动画，直接返回顶部</b><br/>
 * <b>3.提供一些常用的滚动方法</b><br/><br/>
 * 您可以使用{@link #addOnScrollListener(RecyclerView.OnScrollListener)}来监听滚动
 */
public class AutoShowToTopRecyclerView extends FrameLayout {
    /**
     * Holds all list content; the only other child of the frame is the lazily added button.
     */
    private ScrollSpeedRecyclerView recyclerView;
    /**
     * 可见项位置达到该值时显示回到顶部按钮
     */
    private int limitPosition = 3;

    private RecyclerView.OnScrollListener scrollListener;

    private ImageView backTopView;
    private OnTopViewClickListener topClickListener;

    private int backTopBottomMargin;

    private int backTopRightMargin;

    /**
     * Holds the sum of dy from scroll events since the last reset. It is set to 0 whenever the
     * list can no longer scroll up, or overwritten by setScrollOffsetY.
     */
    private int scrollOffsetY;

    public AutoShowToTopRecyclerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public AutoShowToTopRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AutoShowToTopRecyclerView(@NonNull Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        backTopRightMargin = DensityUtil.dp2px(16);
        backTopBottomMargin = DensityUtil.dp2px(43);
        recyclerView = new ScrollSpeedRecyclerView(getContext());
        // The scroll listener below casts the layout manager to LinearLayoutManager, so any
        // replacement must be one.
        recyclerView.setLayoutManager(new ScrollSpeedLinearLayoutManager(getContext()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //为 viewType 0 扩大回收池容量
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 30);
        // Keeps 30 attached-view cache entries on top of the enlarged recycled pool.
        recyclerView.setItemViewCacheSize(30);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null) {
                    // The outer listener receives the offset before this event's dy is added, in
                    // the place of dy. Example: with an offset of 100 and dy of 20 it receives
                    // 100, and the offset then becomes 120.
                    scrollListener.onScrolled(recyclerView, dx, scrollOffsetY);
                }
                scrollOffsetY += dy;
                // At the top the sum is forced to 0, so the offset there is 0 whatever was added
                // before.
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollOffsetY = 0;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Checked on every scroll event: the button is shown when findFirstVisibleItemPosition() is at least
                // limitPosition, otherwise hidden.
                if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() >= limitPosition) {
                    updateBackTopVisibility(true);
                } else {
                    updateBackTopVisibility(false);
                }
            }
        });

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(layoutParams);
        addView(recyclerView);
    }

    /**
     * 停止RV当前的滚动
     *
     * */
    public void stopScrolling() {
        // Stops the nested scroll first, then the RecyclerView's own scrolling.
        recyclerView.stopNestedScroll();
        recyclerView.stopScroll();
    }

    /********************** 与回到顶部添加相关 **********************/
    /**
     * 设置滚动监听器（只保留一个）
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Replaces any earlier listener; passing null stops forwarding.
        this.scrollListener = listener;
    }

    /**
     * 添加item decoration
     */
    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);

    }

    /**
     * 只记录滚动偏移值，不实际滚动
     */
    public void setScrollOffsetY(int offsetY) {
        // Only sets the counter that getScrollOffsetY returns and later scroll events add to.
        scrollOffsetY = offsetY;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    public int getScrollOffsetY() {
        return scrollOffsetY;
    }

    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    /**
     * Runs on every scroll event. The first call builds the button hidden (GONE) and adds it at
     * the bottom-end with 16dp right and 43dp bottom margins.
     */
    private void updateBackTopVisibility(final boolean backTopVisibility) {
        if (backTopView == null) {
            backTopView = new ImageView(getContext());
            backTopView.setImageResource(R.drawable.ico_back_top);
            backTopView.setScaleType(ImageView.ScaleType.FIT_XY);
            backTopView.setAdjustViewBounds(true);
            backTopView.setVisibility(View.GONE);
            // The outer listener is notified first, then the list jumps to the top; the listener
            // cannot cancel the jump.
            backTopView.setOnClickListener(view -> {
                if (topClickListener != null) {
                    topClickListener.onClick(view);
                }
                scrollToTop();
            });

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = backTopRightMargin;
            layoutParams.bottomMargin = backTopBottomMargin;
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
            backTopView.setLayoutParams(layoutParams);
            addView(backTopView);
        }
        // show back top
        if (backTopVisibility) {
            if (backTopView.getVisibility() != View.VISIBLE) {
                // The visibility is checked now, before posting, and the show itself runs 50 ms
                // later.
                postDelayed(() -> {
                    // Each animation set is built once and reused: a scale from 30% to full size
                    // around the center plus a fade-in, over 200 ms.
                    if (showAnimation == null) {
                        ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);

                        showAnimation = new AnimationSet(true);
                        showAnimation.setInterpolator(new AccelerateInterpolator());

                        showAnimation.addAnimation(scaleAnimation);
                        showAnimation.addAnimation(alphaAnimation);
                        showAnimation.setDuration(200);
                    }
                    // Clearing first stops any running show or hide before the new one starts.
                    backTopView.clearAnimation();
                    backTopView.startAnimation(showAnimation);
                    backTopView.setVisibility(View.VISIBLE);
                }, 50);
            }
        } else {
            // Hiding happens at once, and GONE is set right after the fade-out starts.
            if (backTopView.getVisibility() != View.GONE) {
                if (hideAnimation == null) {
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.3f, 1f, 0.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);

                    hideAnimation = new AnimationSet(true);
                    hideAnimation.setInterpolator(new AccelerateInterpolator());

                    hideAnimation.addAnimation(scaleAnimation);
                    hideAnimation.addAnimation(alphaAnimation);
                    hideAnimation.setDuration(200);
                }
                backTopView.clearAnimation();
                backTopView.startAnimation(hideAnimation);
                backTopView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 直接跳到头部
     */
    public void scrollToTop() {
        // Jumps without animation. If a scroll event follows, it finds the top and resets the kept
        // offset to 0.
        recyclerView.scrollToPosition(0);
    }

    /**
     * 直接滚动到偏移位置
     */
    public void scrollToOffset(final int offsetY) {
        // RecyclerView ignores scrollTo, so the list scrolls by the distance from the kept offset;
        // onScrolled then adds what it moved to scrollOffsetY.
        recyclerView.scrollBy(0, offsetY - scrollOffsetY);
    }

    /**
     * 让你设置何时显现回到头部
     *
     * @param limitPosition 显现回到头部的item下标，默认为3，即达到该值才显示，否则不显示
     */
    public void setTopViewLimitPosition(int limitPosition) {
        // Compared with >=, so with the default 3 the button appears once findFirstVisibleItemPosition() reaches 3.
        this.limitPosition = limitPosition;
    }

    public int getLimitPosition() {
        return limitPosition;
    }

    public void setOnTopViewClickListener(OnTopViewClickListener onclick) {
        topClickListener = onclick;
    }

    public OnTopViewClickListener getOnTopViewClickListener() {
        return topClickListener;
    }

    /************************************* 一些RV方法 *************************************************************/

    /**
     * 平滑滚动到指定位置
     */
    public void smoothScrollToPosition(final int pos) {
        // The kept offset and the button follow along through the onScrolled events this produces.
        recyclerView.smoothScrollToPosition(pos);
    }

    /**
     * 竖直方向平滑滚动指定像素
     */
    public void smoothScrollByOffset(final int pixel) {
        // A positive value scrolls down. The offset is updated only through the resulting
        // onScrolled events.
        recyclerView.smoothScrollBy(0, pixel);
    }


    /**
     * 返回本身的的RecyclerView对象，一般来说您不用动他
     */
    public RecyclerView getRecyclerView() {
        // Listeners added directly to this RecyclerView run alongside the internal one, which
        // keeps tracking the offset and the button.
        return recyclerView;
    }

    /**
     * 回到顶部按钮的点击回调
     */
    public interface OnTopViewClickListener {
        public void onClick(View view);
    }

}
