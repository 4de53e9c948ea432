/*
 * Draws a thin horizontal fill whose length is the progress fraction times the view width.
 * setProgress stores the fraction and invalidates the view. onDraw then draws a line along the top
 * edge whose stroke width, set in onLayout, is twice the view height.
 */
package com.soltevel.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class VideoPlayProgressView extends View {
    private Paint paint;
    private float progress;

    public VideoPlayProgressView(Context context) {
        super(context);
        initPaint();
    }

    public VideoPlayProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VideoPlayProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // White with alpha 0xAA, roughly two thirds opaque.
        paint.setColor(0xAAFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With width 1000 and progress 0.25, the line runs from x 0 to 250.
        canvas.drawLine(0,0,progress*getWidth(),0,paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The stroke is centred on y 0, so doubling the height lets its lower half cover the full
        // view height.
        paint.setStrokeWidth(getHeight()*2);
    }

    public void setProgress(float progress) {
        // The fraction is stored without clamping.
        this.progress = progress;
        invalidate();
    }
}
