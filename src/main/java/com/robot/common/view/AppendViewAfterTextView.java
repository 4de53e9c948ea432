/*
 * Places a small tag view right after the end of a multi-line text, inside one FrameLayout.
 * setText stores the string and waits for the next global layout. Then the tag's measured width is
 * checked against the space left on the last line. If the tag does not fit, a line break goes
 * before the last two characters and the text is set again, so the check repeats. Otherwise the
 * tag is moved by margins to sit just after the last character.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.robot.common.R;
import com.robot.common.utils.DensityUtil;

/**
 * 在文字末尾追加一个标签 view；若最后一行放不下标签，则把最后两个字换到新的一行，标签跟在其后显示
 */
public class AppendViewAfterTextView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private BoldTextView textView;
    private TextView specialView;
    private FrameLayout.LayoutParams specialLayoutParams;
    private int spacing;
    private String text;

    public AppendViewAfterTextView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public AppendViewAfterTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AppendViewAfterTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // This gap sits between the text end and the tag, and it also counts when testing whether
        // the tag fits.
        spacing = DensityUtil.dp2px(5);
        textView = new BoldTextView(getContext());
        textView.setTextSize(21);
        textView.setLineSpacing(1, 1.2f);
        textView.setIncludeFontPadding(true);
        setTextColor(ContextCompat.getColor(getContext(), R.color.black_text1));

        specialView = new TextView(getContext());
        specialView.setBackgroundResource(R.drawable.scenic_level_shape);
        specialView.setTextSize(12);
        specialView.setSingleLine();
        specialView.setTextColor(Color.WHITE);

        specialLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        specialView.setLayoutParams(specialLayoutParams);
        // The text fills the width and the tag is added second, so the tag draws over the text at
        // the margins set later.
        this.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.addView(specialView);
    }


    private void layoutSpecialView() {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return;
        }

        // Only the last line is measured; end is the offset just past its last character.
        int line = layout.getLineCount() - 1;
        float lineWidth = layout.getLineWidth(line);
        int end = layout.getLineEnd(line);

        int maxWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        float totalWidth = lineWidth + specialView.getMeasuredWidth() + spacing;
        // Example with a spacing of 10: a width of 300, a last line of 260 and a tag of 50 give a
        // total of 320. That is an overflow of 20, so the text is split.
        float overflowWidth = totalWidth - maxWidth;
        // A last line of two characters or fewer is never split; the tag is placed even if it
        // overflows.
        if (overflowWidth > 0 && end - layout.getLineStart(line) > 2) {
            // This cuts the stored text, not the laid-out line. Because the last line holds more
            // than two characters, the text is at least three characters long.
            CharSequence start = text.subSequence(0, text.length() - 2);
            CharSequence end2 = text.subSequence(text.length() - 2, text.length());
            text = start + "\n" + end2;
            setText(text);
            return;
        }

        int top = layout.getLineTop(line);
        int bottom = layout.getLineBottom(line);
        int lastLineHeight = bottom - top;
        // This is the x position at the end offset, so the tag starts one spacing to the right of
        // the last character.
        int left = (int) layout.getSecondaryHorizontal(end);
        specialLayoutParams.leftMargin = left + spacing;
        // The top of the last line is found from the layout's height minus bottom padding, then
        // pushed down 3dp.
        specialLayoutParams.topMargin = layout.getHeight() - textView.getPaddingBottom() - lastLineHeight + DensityUtil.dp2px(3);
        specialView.setLayoutParams(specialLayoutParams);
    }

    @Override
    public void onGlobalLayout() {
        layoutSpecialView();
        // The listener is removed after one pass, so later layouts do not move the tag until
        // setText runs again.
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void setSpecialViewText(String text) {
        specialView.setText(text);
    }

    /**
     * Set the tag text before calling this, because the tag's measured width at layout time
     * decides whether the text is split.
     */
    public void setText(String text) {
        this.text = text;
        textView.setText(text);
        textView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
