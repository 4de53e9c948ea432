/*
 * Text view that applies a bold-looking typeface in every constructor. It tries the
 * "sans-serif-medium" family first and falls back to the platform's default bold.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BoldTextView extends AppCompatTextView {

    public BoldTextView(Context context) {
        super(context);
        applyBoldTypeface();
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldTypeface();
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBoldTypeface();
    }

    private void applyBoldTypeface() {
        Typeface boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

        // Falls back when create returns null or reports the NORMAL style, which is the style just
        // requested.
        if (boldTypeface == null || boldTypeface.getStyle() == Typeface.NORMAL) {
            boldTypeface = Typeface.DEFAULT_BOLD;
        }

        setTypeface(boldTypeface);
    }
}
