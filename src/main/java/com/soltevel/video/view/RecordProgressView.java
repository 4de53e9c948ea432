/*
 * A round record button that switches recording state on each tap and draws a progress ring around
 * an animated inner shape. Taps move READY or PAUSE to RECORDING, and RECORDING to PAUSE or FINISH
 * depending on whether progress has reached minProgress, telling the optional listener each time.
 * setProgress takes a fraction, stores it as degrees and forces FINISH at a full turn. onLayout
 * sizes all geometry once from the width. onDraw then paints the track, the progress arc and a
 * fill that shrinks from a circle into a rounded square while recording, and grows back otherwise.
 */
package com.soltevel.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.robot.common.frame.BaseApp;
import com.robot.common.utils.DensityUtil;

public class RecordProgressView extends View implements View.OnClickListener {
    private Paint paint;
    private int fillColor;
    private int trackColor;
    private int progressColor;
    private RecordState state = RecordState.READY;

    private float strokeWidth;
    /**
     * Animated fill radius, kept between minRadius and maxRadius by stepRadius.
     */
    private float currentRadius;
    private float minRadius;
    private float maxRadius;
    /**
     * Track ring radius; it stays 0 until the first layout, which is what triggers the one-time
     * setup in onLayout.
     */
    private float radius;
    private float innerSize;
    private int cornerRadius; // 圆角半径
    /**
     * Pixels the fill radius moves per drawn frame.
     */
    private static final float STEP_SIZE = 5.0F;
    /**
     * Sweep in degrees of the debug marker at minProgress.
     */
    private static final int ARC_SWEEP = 2;
    private LinearGradient circleShader;
    private LinearGradient rectShader;
    private RectF innerRect;
    private RectF arcRect;
    /**
     * Progress in degrees from 0 to 360, so a fraction of 0.5 becomes 180.
     */
    private float progress;
    // 允许停止的进度
    private float minProgress = 0.25f * 360;

    /**
     * May be null, so each callback is guarded.
     */
    private RecordStatusListener recordListener;

    public RecordProgressView(Context context) {
        super(context);
        init();
    }


    private void init() {
        fillColor = 0xFFE9B763;
        trackColor = 0x55FFFFFF;
        progressColor = 0xFFFFFFFF;

        paint = new Paint();
        paint.setAntiAlias(true);
        cornerRadius = DensityUtil.dp2px(5.0F);

        bindClickListener();
    }


    /**
     * currentRadius is left as is, and because the state is no longer RECORDING, onDraw grows it
     * back to maxRadius.
     */
    public void reset() {
        state = RecordState.READY;
        progress = 0;
        invalidate();
    }

    public void bindClickListener() {
        this.setOnClickListener(this);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onClick(View v) {
        // FINISH has no case, so taps after finishing do nothing until reset or setState.
        switch (state) {
            case READY:
            case PAUSE:
                state = RecordState.RECORDING;
                if (recordListener != null) {
                    recordListener.onStart();
                }
                invalidate();
                break;
            case RECORDING:
                // With the default 90 degrees, a tap at progress 60 pauses and a tap at 120
                // finishes.
                if (progress < minProgress) {
                    state = RecordState.PAUSE;
                    if (recordListener != null) {
                        recordListener.onPause();
                    }
                } else {
                    state = RecordState.FINISH;
                    if (recordListener != null) {
                        recordListener.onFinish();
                    }
                }
                invalidate();
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared paint still holds the fill shader from the last frame, which would tint the
        // track.
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(trackColor);
        paint.setStrokeWidth(strokeWidth);

        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        // marks the minimum progress position on the ring
        if (minProgress - ARC_SWEEP > 0 && BaseApp.getInstance().isDebug()) {
            paint.setColor(progressColor);
            canvas.drawArc(arcRect, minProgress - 90, ARC_SWEEP, false, paint);
        }
        if (state != RecordState.READY) {
            paint.setColor(progressColor);
            // Sweeps clockwise from twelve o'clock, since -90 degrees is the top.
            canvas.drawArc(arcRect, -90, progress, false, paint);
        }

        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(circleShader);
        if (state == RecordState.RECORDING) {
            if (currentRadius > minRadius) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, currentRadius, paint);
                // stepRadius calls invalidate, so onDraw runs again each frame until the radius
                // reaches its limit.
                stepRadius(false);
            } else {
                paint.setShader(rectShader);
                canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, paint);
            }
        } else {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, currentRadius, paint);
            if (currentRadius < maxRadius) {
                stepRadius(true);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once; later size changes keep the first geometry, and all values use only the
        // width, so a square view is assumed.
        if (radius == 0) {
            int width = getWidth();
            // For width 200: stroke 12.2, ring radius 93.9, maxRadius 83, innerSize 74 and
            // minRadius 37.
            strokeWidth = width * 0.061f;
            radius = (width - strokeWidth) / 2;
            maxRadius = width * 0.83f / 2;
            innerSize = width * 0.37f;
            currentRadius = maxRadius;
            minRadius = innerSize / 2;
            innerRect = new RectF(width / 2f - innerSize / 2, width / 2f - innerSize / 2, width / 2f + innerSize / 2, width / 2f + innerSize / 2);
            arcRect = new RectF(0 + strokeWidth / 2, 0 + strokeWidth / 2, width - strokeWidth / 2, width - strokeWidth / 2);

            // Equals r divided by the square root of 2; for r 83 this is about 58.7, giving a
            // gradient from about (24.3, 24.3) to (141.3, 141.3).
            float offset = (float) (Math.sqrt(Math.pow(currentRadius, 2) / 2));
            circleShader = new LinearGradient(currentRadius - offset, currentRadius - offset, width - offset, width - offset, 0xFF7360FF, 0xFF9663F3, Shader.TileMode.MIRROR);
            rectShader = new LinearGradient(innerRect.left, innerRect.top, innerRect.right, innerRect.bottom, 0xFF7360FF, 0xFF9663F3, Shader.TileMode.MIRROR);
        }
    }

    public void setMinProgress(float minProgress) {
        // Converts a fraction to degrees, so 0.25 becomes 90.
        this.minProgress = 360 * minProgress;
    }

    public void setOnRecordStatusListener(RecordStatusListener recordStatusListener) {
        recordListener = recordStatusListener;
    }

    public void setProgress(float progress) {
        this.progress = progress * 360;
        // Any input of 1 or more clamps to a full circle and finishes, calling onFinish again on
        // each such call.
        if (this.progress >= 360) {
            this.progress = 360;
            state = RecordState.FINISH;
            if (recordListener != null) {
                recordListener.onFinish();
            }
        }
        invalidate();
    }

    /**
     * Changes the state without calling the listener.
     */
    public void setState(RecordState state) {
        this.state = state;
        invalidate();
    }

    /**
     * Moves the radius by one step toward maxRadius or minRadius, clamping at that bound.
     */
    private void stepRadius(boolean grow) {
        if (grow) {
            currentRadius += STEP_SIZE;
            if (currentRadius >= maxRadius) {
                currentRadius = maxRadius;
            }
        } else {
            currentRadius -= STEP_SIZE;
            if (currentRadius <= minRadius) {
                currentRadius = minRadius;
            }
        }
        invalidate();
    }

    public enum RecordState {
        READY, // 准备
        RECORDING, // 正在进行时
        PAUSE,
        FINISH // 完成
    }

    /**
     * onStart and onPause come only from taps; onFinish comes from a tap or from setProgress.
     */
    public interface RecordStatusListener {
        void onStart();

        void onPause();

        void onFinish();
    }

    /**
     * Used when inflating from XML; it runs the same init as the other constructors.
     */
    public RecordProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
