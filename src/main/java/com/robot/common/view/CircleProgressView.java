/*
 * Draws a circular progress ring with a centered percentage and, once the ring is full, animates a
 * small trend line inside it before notifying a listener. onLayout derives the geometry from the
 * view width, and setProgress turns a 0–1 fraction into a sweep angle and text. At a full circle,
 * onDraw extends the trend path each frame by invalidating itself. reset rewinds both the path and
 * the progress so the sequence can run again.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.robot.common.utils.DensityUtil;

/**
 * 绘制一个圆形进度+趋势图
 */
public class CircleProgressView extends View {
    private Paint paint;
    private float strokeWidth;
    private float progressAngle;
    private int trackColor;
    private int progressColor;
    private float radius;
    private RectF arcBounds;
    private String progressText;
    private static final int FULL_CIRCLE_DEGREES = 360;
    private Path trendPath;
    private int startX;
    private int centerY;
    private ProgressCompleteListener progressListener;
    private int pointX, pointY;
    private int checkpointX;
    private int endX;
    /**
     * Pixels the trend point moves on each axis per frame; for a 200px-wide view it takes 28
     * frames to go from startX 58 to endX 142.
     */
    private int step = 3;

    public CircleProgressView(Context context) {
        super(context);
        initPaint();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        trackColor = 0xFFF2F4F5;
        progressColor = 0xFF6066DD;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    public void reset() {
        // The trend line starts again from its first point, so the next finished run draws it anew.
        pointX = startX;
        pointY = centerY;
        if (trendPath != null) {
            trendPath.reset();
            trendPath.moveTo(startX, centerY);
        }
        setProgress(0f);
    }

    public float getProgress() {
        // Returns a fraction of the full circle, so 180 degrees reads back as 0.5, and anything
        // set above 1 reads back as 1 because the angle is clamped.
        return progressAngle / FULL_CIRCLE_DEGREES;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画底部圆圈
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(trackColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        //弧线绘制
        paint.setColor(progressColor);
        // The sweep starts at -90 degrees, the top of the circle, and runs clockwise by
        // progressAngle.
        canvas.drawArc(arcBounds, -90f, progressAngle, false, paint);
        if (progressAngle < FULL_CIRCLE_DEGREES) {
            if (!TextUtils.isEmpty(progressText)) {
                canvas.translate(getWidth() / 2, getHeight() / 2);
                paint.setTextSize(DensityUtil.sp2px(30));
                //文字水平居中，并让文字在圆心处垂直居中。
                float start = -paint.measureText(progressText) / 2f;
                // ascent is negative and descent positive, so half their summed magnitude moves
                // the baseline down far enough to center the glyphs on the translated origin.
                float descent = Math.abs(paint.ascent() + paint.descent()) / 2f;
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(progressText, start, descent, paint);
            }
        } else {
            //进度结束后逐步绘制一条趋势线。
            if (pointX < endX) {
                // Before checkpointX the point moves down (screen y grows), and after it the point
                // climbs, so the line dips and then rises.
                pointX += step;
                if (pointX < checkpointX) {
                    pointY += step;
                } else {
                    pointY -= step;
                }
                invalidate();
            } else {
                // Once the line reaches endX, the listener is called after a 1.5 second pause.
                postDelayed(() -> {
                    if (progressListener != null) {
                        progressListener.complete();
                    }
                }, 1500);
            }
            trendPath.lineTo(pointX, pointY);
            canvas.drawPath(trendPath, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Geometry is built only on the first layout, and later size changes keep those values.
        // For width 200: strokeWidth 12.2, radius 93.9, trendSideWidth 84, startX 58, checkpointX
        // 90, endX 142.
        if (radius == 0 || trendPath == null) {
            float sideWidth = getWidth();
            strokeWidth = 0.061F * sideWidth;
            radius = (sideWidth - strokeWidth) / 2;
            arcBounds = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, sideWidth - strokeWidth / 2, sideWidth - strokeWidth / 2);
            int trendSideWidth = (int) ((getWidth() - strokeWidth) * 0.45);
            pointX = startX = (getWidth() - trendSideWidth) / 2;
            pointY = centerY = getHeight() / 2;
            checkpointX = (int) (startX + trendSideWidth * 0.39);
            endX = getWidth() - (getWidth() - trendSideWidth) / 2;
            trendPath = new Path();
            trendPath.moveTo(startX, centerY);
        }
    }

    public void setOnProgressListener(ProgressCompleteListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setProgress(float progress) {
        // For example, 0.5 gives 180 degrees and "50%". Only the angle is clamped, so 1.2 gives
        // 360 degrees with text "120%", which onDraw never shows at a full circle.
        progressAngle = FULL_CIRCLE_DEGREES * progress;
        if (progressAngle >= FULL_CIRCLE_DEGREES) {
            progressAngle = FULL_CIRCLE_DEGREES;
        }
        progressText = (int) (progress * 100) + "%";
        invalidate();
    }

    public interface ProgressCompleteListener {
        void complete();
    }
}
