/*
 * Inflates a fixed title-bar layout into this vertical LinearLayout and forwards taps on its child
 * views to listeners that callers set. A tap on the back key first logs a click through
 * AddressTracker when setBackClickLog has supplied a page, then calls the left listener. The close
 * key calls its own listener, and the right text and image buttons share one handler. Listeners
 * and log fields can be set at any time after construction, because the click handlers read them
 * on each tap. The remaining setters style, show or hide the children, and setImmersive pads the
 * top by the status bar height.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.robot.common.R;
import com.robot.common.api.AddressTracker;
import com.robot.common.utils.ScreenUtil;

/**
 * 通用标题栏：左侧返回键和关闭键，居中标题，右侧文字/图片按钮，底部分割线
 */
public class CustomTitleBar extends LinearLayout {

    public interface OnLeftClickListener {
        void onClick();
    }

    public interface OnLeftCloseClickListener {
        void onClick();
    }

    public interface OnRightClickListener {
        void onClick();
    }

    private ImageView backView;
    private ImageView closeView;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView rightImageView;
    private View lineView;

    private OnLeftClickListener leftClickListener;
    private OnLeftCloseClickListener leftCloseClickListener;
    private OnRightClickListener rightClickListener;
    //返回点击埋点
    private String logPage, logAction;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot set to true, the layout's views are added under this bar, so the
        // findViewById calls below search them. Each id must exist in the layout, or the
        // setOnClickListener calls below fail on null.
        LayoutInflater.from(context).inflate(R.layout.layout_custom_title_bar, this, true);
        backView = findViewById(R.id.iv_title_back);
        closeView = findViewById(R.id.iv_title_close);
        titleView = findViewById(R.id.tv_title_text);
        rightTextView = findViewById(R.id.tv_title_right);
        rightImageView = findViewById(R.id.iv_title_right);
        lineView = findViewById(R.id.view_title_line);

        backView.setOnClickListener(v -> {
            // Logging depends only on the page being set; the action may still be null.
            if (logPage != null) {
                AddressTracker.getInstance().logClick(logPage, logAction);
            }
            if (leftClickListener != null) {
                leftClickListener.onClick();
            }
        });
        closeView.setOnClickListener(v -> {
            if (leftCloseClickListener != null) {
                leftCloseClickListener.onClick();
            }
        });
        // One handler serves both right views, so the text and the image trigger the same
        // callback.
        OnClickListener rightClick = v -> {
            if (rightClickListener != null) {
                rightClickListener.onClick();
            }
        };
        rightTextView.setOnClickListener(rightClick);
        rightImageView.setOnClickListener(rightClick);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTitleBackground(@ColorInt int color) {
        setBackgroundColor(color);
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setOnLeftCloseClickListener(OnLeftCloseClickListener listener) {
        this.leftCloseClickListener = listener;
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        this.rightClickListener = listener;
    }

    public void setBackVisible(boolean visible) {
        // INVISIBLE keeps the back key's space in the layout, unlike the GONE used by the other
        // visibility toggles.
        backView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setLeftIcon(@DrawableRes int res, int width, int height) {
        backView.setImageResource(res);
        // The cast requires the back key's parent in the layout to be a RelativeLayout. Padding is
        // added on top of the given size so the icon itself gets that size: a 24px icon with 12px
        // padding on each side takes 48px.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backView.getLayoutParams();
        lp.width = width + backView.getPaddingLeft() + backView.getPaddingRight();
        lp.height = height + backView.getPaddingTop() + backView.getPaddingBottom();
        backView.setLayoutParams(lp);
    }

    /**
     * 关闭键：默认隐藏，点击回调OnLeftCloseClickListener
     */
    public void initLeftCloseBtn() {
        closeView.setVisibility(GONE);
    }

    public void setLeftCloseBtnImg(@DrawableRes int res) {
        closeView.setImageResource(res);
    }

    public void setLeftCloseBtnVisible(boolean visible) {
        closeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isLeftCloseBtnVisible() {
        return closeView.getVisibility() == VISIBLE;
    }

    public void setRightBtnText(String text) {
        rightTextView.setText(text);
    }

    /**
     * 右侧文字按钮
     */
    public void setRightVisible(boolean visible) {
        rightTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightImageVisible(boolean visible) {
        rightImageView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLineVisible(boolean visible) {
        lineView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLineColor(@ColorInt int color) {
        lineView.setBackgroundColor(color);
    }

    /**
     * 沉浸式：标题栏顶部留出状态栏的高度
     */
    public void setImmersive(boolean immersive) {
        // Only the top padding changes; turning immersive off sets it to 0, which also drops any
        // top padding set in XML.
        setPadding(getPaddingLeft(), immersive ? ScreenUtil.getStatusBarHeight() : 0, getPaddingRight(), getPaddingBottom());
    }

    /**
     * @param solid true-实底样式（深色图标） false-透明样式（白色图标）
     */
    public void setSolidStyle(boolean solid) {
        // One color tints all three icons and the right text together.
        int color = solid ? Color.BLACK : Color.WHITE;
        backView.setColorFilter(color);
        closeView.setColorFilter(color);
        rightImageView.setColorFilter(color);
        rightTextView.setTextColor(color);
    }

    /**
     * 返回键点击时的埋点
     */
    public void setBackClickLog(String page, String action) {
        // A null page turns the back-click log off again.
        this.logPage = page;
        this.logAction = action;
    }
}
