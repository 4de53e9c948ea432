/*
 * Paints its text with a two-color horizontal LinearGradient taken from the startColor and
 * endColor attributes, or red and green when those are unset. The gradient is built lazily in
 * onLayout and set as the paint's shader. onTextChanged drops it so that the next layout rebuilds
 * it for the new text. Typefaces that are already bold are replaced in the constructor.
 */
package com.robot.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.robot.common.R;

public class GradientTextView extends AppCompatTextView {
    private int startColor;
    private int endColor;
    private LinearGradient gradient;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView1);
        startColor = a.getColor(R.styleable.GradientTextView1_startColor, Color.RED);
        endColor = a.getColor(R.styleable.GradientTextView1_endColor, Color.GREEN);
        a.recycle();

        //粗体时改用sans-serif-medium字体
        Typeface typeface = getTypeface();
        if (typeface != null && typeface.isBold()) {
            Typeface tf = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            if (tf == null || tf.getStyle() == Typeface.NORMAL) {//未取得可用字体时退回默认粗体
                tf = Typeface.DEFAULT_BOLD;
            }
            setTypeface(tf);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // This also runs when gradient is null but the bounds did not change, since onTextChanged
        // clears the gradient and the layout it requests may keep the same size.
        if (changed || gradient == null) {
            if (gradient == null) {
                // The span is an estimate of character count times text size; for example, 4
                // characters at 42px give a 168px gradient, and CLAMP keeps the end color past
                // that point.
                float length = getText().length() * getPaint().getTextSize();
                gradient = new LinearGradient(0, 0, length, 0, startColor, endColor, Shader.TileMode.CLAMP);
            }
            getPaint().setShader(gradient);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The gradient spans the text's length, so new text gets a new one at the next layout.
        gradient = null;
        requestLayout();
    }
}
