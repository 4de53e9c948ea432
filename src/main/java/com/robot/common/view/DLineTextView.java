/*
 * Text view that always draws its text struck through, by setting the strike-through flag on its
 * paint at construction.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 中划线Textview
 */
public class DLineTextView extends AppCompatTextView {
    public DLineTextView(Context context) {
        this(context,null);
    }

    public DLineTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DLineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setFlags replaces every paint flag and drops anti-aliasing, so the next line turns it
        // back on.
        getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        getPaint().setAntiAlias(true);
    }
}
