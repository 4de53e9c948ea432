/*
 * Rounded image view whose preferred size comes from two XML attributes: a fraction of the screen
 * width and a width-to-height ratio. The constructor turns them into viewW and viewH once.
 * onMeasure reports those sizes unless the parent's measure spec forces or limits them.
 */
package com.robot.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.robot.common.R;
import com.robot.common.utils.ScreenUtil;

public class ScreenRatioRoundedImageView extends RoundedImageView {
    /**
     * Preferred width and height in pixels; the setters change what the next measure pass uses.
     */
    private int viewW;
    private int viewH;

    public int getViewH() {
        return viewH;
    }

    public int getViewW() {
        return viewW;
    }

    public void setViewH(int viewH) {
        this.viewH = viewH;
    }

    public void setViewW(int viewW) {
        this.viewW = viewW;
    }

    public ScreenRatioRoundedImageView(Context context) {
        this(context, null);
    }

    public ScreenRatioRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenRatioRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScreenRatioRoundedImageView);
        float widthScreenRatio = a.getFloat(R.styleable.ScreenRatioRoundedImageView_widthScreenRatio, 1f);
        float whRatio = a.getFloat(R.styleable.ScreenRatioRoundedImageView_whRatio, 1f);
        a.recycle();
        // E.g. a 1080px-wide screen with widthScreenRatio 0.5 and whRatio 1.5 gives 540 by 360,
        // and the defaults of 1 give a full-width square.
        viewW = (int) (widthScreenRatio * ScreenUtil.getScreenWidth());
        viewH = (int) (viewW / whRatio);
    }

    private int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int result = viewW;
        // EXACTLY takes the parent's size and AT_MOST caps the preferred size, e.g. viewW 540
        // under AT_MOST 400 gives 400. UNSPECIFIED keeps the preferred size as is.
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, size);
        }
        return result;
    }

    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int result = viewH;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, size);
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent pass runs first, and its result is then replaced by the ratio-based sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
