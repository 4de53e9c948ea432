/*
 * Wraps a one-wheel OptionsPickerView for any item type and reports the picked item through
 * AreaSelectionListener, with city and district left null. The picker is built in the constructor.
 * setOnPickerSelectedListener and setSelectedIndex belong before setItems, which binds the list,
 * applies the stored index and opens the picker.
 */
package com.robot.common.view.areapicker;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.robot.common.R;

import java.util.List;

public class SinglePickerView<T> {
    private OptionsPickerView<T> picker;
    /**
     * The builder in the constructor reads this while it is still 0, so a value set later only
     * takes effect through setItems.
     */
    private int selectedIndex;
    private List<T> items;
    private AreaSelectionListener<T> selectionListener;
    private OnDismissListener dismissListener;

    public SinglePickerView(@NonNull Context context, String title) {
        // Hands over the item under the wheel straight from items; the city and district arguments
        // are always null for this single column.
        picker = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
            if (selectionListener != null) {
                selectionListener.onSelected(items.get(options1), null, null);
            }
        }).setSubmitText("确定")
                .setCancelText("取消")
                .setTitleText(title)
                .setSubCalSize(17)
                .setTitleSize(17)
                .setSubmitColor(context.getResources().getColor(R.color.main_color))
                .setCancelColor(Color.parseColor("#FFABACAC"))
                .setLineSpacingMultiplier(2f)
                .setTextColorOut(Color.parseColor("#FF9EA0A0"))
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setDividerType(WheelView.DividerType.FILL)
                .setDividerColor(Color.TRANSPARENT)
                .setTextColorCenter(Color.parseColor("#FF242629"))
                .setContentTextSize(17)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(selectedIndex)
                .setOutSideCancelable(true)
                .isDialog(false)
                .isRestoreItem(true)
                .build();
        picker.setOnDismissListener(v -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(v);
            }
        });
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnPickerSelectedListener(AreaSelectionListener<T> listener) {
        this.selectionListener = listener;
    }

    /**
     * Only stores the index; the wheel turns to it on the next setItems call.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setItems(List<T> items) {
        // A null or empty list is ignored: the picker is not shown and the items bound before stay
        // in place.
        if (items == null || items.isEmpty()) return;
        this.items = items;
        // Every call rebinds the wheel, turns it to selectedIndex and opens the picker, so setItems
        // also serves as show.
        picker.setPicker(items);
        picker.setSelectOptions(selectedIndex);
        picker.show();
    }
}
