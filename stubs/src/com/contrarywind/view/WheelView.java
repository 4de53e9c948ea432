// Stand-in for Android-PickerView 4.1 wheelview (com.contrarywind.view.WheelView): one scrolling
// wheel of item texts, built on android.widget.NumberPicker.
package com.contrarywind.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class WheelView extends NumberPicker {

    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    private boolean isLoop;
    private int itemsCount;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows these items (their getPickerViewText() when they have one) and keeps the current index where it can. */
    public void setItems(List<?> items) {
        int current = getCurrentItem();
        itemsCount = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(1, itemsCount)];
        texts[0] = "";
        for (int i = 0; i < itemsCount; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
        setEnabled(itemsCount > 0);
        setCurrentItem(current);
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setCurrentItem(int currentItem) {
        setValue(Math.max(0, Math.min(currentItem, getMaxValue())));
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    /** Text size in sp. */
    @Override
    public void setTextSize(float size) {
        // Below API 29 the size is ignored; the library's own wheel applies it on any version.
        if (Build.VERSION.SDK_INT >= 29) {
            super.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        }
    }

    public void setTextColorCenter(int textColorCenter) {
        // Likewise ignored below API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(textColorCenter);
        }
    }

    public void setDividerColor(int dividerColor) {
        // Any nonzero color is ignored here; the library paints the divider in the given color.
        if (Build.VERSION.SDK_INT >= 29 && dividerColor == 0) {
            setSelectionDividerHeight(0);
        }
    }
}
