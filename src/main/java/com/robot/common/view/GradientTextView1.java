/*
 * Paints its text with a three-stop horizontal LinearGradient whose colors and stop positions are
 * read from the GradientTextView1 attributes. The gradient is built once, on the first layout that
 * reports changed bounds, and attached to the paint as its shader.
 */
package com.robot.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.robot.common.R;

public class GradientTextView1 extends AppCompatTextView {
    /**
     * colors[i] pairs with positions[i]; the defaults are red at 0, green at 0.5 and blue at 1.
     */
    private int[] colors = new int[3];
    private float[] positions = new float[3];
    private LinearGradient gradient;

    public GradientTextView1(Context context) {
        this(context, null);
    }

    public GradientTextView1(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GradientTextView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView1);
        colors[0] = a.getColor(R.styleable.GradientTextView1_startColor, Color.RED);
        colors[1] = a.getColor(R.styleable.GradientTextView1_centerColor, Color.GREEN);
        colors[2] = a.getColor(R.styleable.GradientTextView1_endColor, Color.BLUE);

        positions[0] = a.getFloat(R.styleable.GradientTextView1_position0, 0f);
        positions[1] = a.getFloat(R.styleable.GradientTextView1_position1, 0.5f);
        positions[2] = a.getFloat(R.styleable.GradientTextView1_position2, 1f);
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Once built, the gradient is kept across later layouts, so its width depends on the text
        // length at the time it was first created.
        if (changed) {
            if (gradient == null) {
                // The width is estimated as characters times text size; for example, 5 characters
                // at 40px spread the stops over 200px, which puts the center color at 100px with
                // the default positions.
                float length = getText().length() * getPaint().getTextSize();
                gradient = new LinearGradient(0, 0, length, 0, colors, positions, Shader.TileMode.CLAMP);
            }
            getPaint().setShader(gradient);
        }
    }
}
