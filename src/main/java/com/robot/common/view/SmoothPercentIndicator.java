/*
 * Small track-and-block view that draws a rounded block at a position given as a fraction. By
 * default the view is 40dp by 5dp with a 15dp block. setPercent maps the fraction onto the 25dp of
 * free track and redraws, and onDraw paints the block in the chosen color over the background
 * drawable.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.robot.common.R;
import com.robot.common.utils.DensityUtil;

import com.orhanobut.logger.Logger;

public class SmoothPercentIndicator extends View {

    /**
     * The paint and rect are reused on every draw.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private int width, height;              // 控件宽度高度
    /**
     * Width minus the block width, so the block's right edge stops at the view's right edge.
     */
    private int trackWidth;       // 可移动范围
    private int indicatorWidth;   // 当前位置块宽度
    /**
     * Left edge of the block in pixels; setPercent keeps it between 0 and trackWidth.
     */
    private float progressWidth;  // 当前所处位置
    /**
     * Holds a color resource id, not a color value; onDraw resolves it on each draw.
     */
    private int indicatorColor = R.color.main_color;          // 不用的时候，默认值也是主题色

    public SmoothPercentIndicator(Context context) {
        this(context, null);
    }

    public SmoothPercentIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothPercentIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSize();
    }

    // 初始化默认属性值
    private void initSize(){
        indicatorWidth = DensityUtil.dp2px(15.0F);
        width = DensityUtil.dp2px(40.0F);
        height = DensityUtil.dp2px(5.0F);
        trackWidth = width - indicatorWidth;
        setBackgroundResource(R.drawable.indicator_shape_bg);
    }

    public void setIndicatorColor(@ColorRes int color){
        indicatorColor = color;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure spec, so the size always comes from the width and height
        // fields.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(getResources().getColor(indicatorColor));
        rect.left = progressWidth;
        rect.top = 0;
        rect.right = progressWidth + indicatorWidth;
        rect.bottom = height;
        // The corner radius is 10 pixels, not dp.
        canvas.drawRoundRect(rect, 10, 10, paint);
    }

    // 设置控件宽度
    public void setWidth(int width) {
        this.width = width;
        // Recomputes the track so setPercent keeps the block inside the new width.
        this.trackWidth = width - indicatorWidth;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPercent(@FloatRange(from = 0.0, to = 1.0) float percent){
        Logger.i(">>>>percent:" + percent);
        // Values outside 0 to 1 are clamped. With a 25dp track, 0.4 places the block 10dp from the
        // left and -0.2 pins it at 0.
        if(percent >= 1f){
            percent = 1f;
        }
        progressWidth = percent * trackWidth;
        if(progressWidth < 0f){
            progressWidth = 0f;
        }
        if(progressWidth >= trackWidth){
            progressWidth = trackWidth;
        }
        invalidate();
    }
}
