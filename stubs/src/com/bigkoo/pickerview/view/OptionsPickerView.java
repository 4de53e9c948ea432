// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview.view.OptionsPickerView): a title bar
// (cancel, title, submit) over one to three linked wheels; submit reports the chosen indexes.
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {
    private final TextView btnSubmit;
    private final TextView btnCancel;
    private final WheelView wvOption1;
    private final WheelView wvOption2;
    private final WheelView wvOption3;
    private List<T> mOptions1Items;
    private List<List<T>> mOptions2Items;
    private List<List<List<T>>> mOptions3Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context, pickerOptions);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(pickerOptions.bgColorTitle);
        btnCancel = newText(pickerOptions.textContentCancel, pickerOptions.textColorCancel, pickerOptions.textSizeSubmitCancel, pad);
        btnCancel.setTag("cancel");
        btnCancel.setOnClickListener(this);
        TextView tvTitle = newText(pickerOptions.textContentTitle, pickerOptions.textColorTitle, pickerOptions.textSizeTitle, pad);
        tvTitle.setGravity(Gravity.CENTER);
        btnSubmit = newText(pickerOptions.textContentConfirm, pickerOptions.textColorConfirm, pickerOptions.textSizeSubmitCancel, pad);
        btnSubmit.setTag("submit");
        btnSubmit.setOnClickListener(this);
        titleBar.addView(btnCancel);
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(btnSubmit);
        contentContainer.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setBackgroundColor(pickerOptions.bgColorWheel);
        wvOption1 = newWheel(pickerOptions.cyclic1);
        wvOption2 = newWheel(pickerOptions.cyclic2);
        wvOption3 = newWheel(pickerOptions.cyclic3);
        for (WheelView wheel : new WheelView[]{wvOption1, wvOption2, wvOption3}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        contentContainer.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wvOption1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (mOptions2Items != null && newVal < mOptions2Items.size()) {
                wvOption2.setItems(mOptions2Items.get(newVal));
                wvOption2.setCurrentItem(mPickerOptions.isRestoreItem ? 0 : wvOption2.getCurrentItem());
                updateOption3();
            }
        });
        wvOption2.setOnValueChangedListener((picker, oldVal, newVal) -> updateOption3());
    }

    private TextView newText(String text, int color, int sizeSp, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    /**
     * Applies only cyclic, text size, center color and divider color. The library's wheels also
     * take the outer text color, line spacing, divider type and center-label settings from
     * PickerOptions, which this stub never reads.
     */
    private WheelView newWheel(boolean cyclic) {
        WheelView wheel = new WheelView(context);
        wheel.setCyclic(cyclic);
        wheel.setTextSize(mPickerOptions.textSizeContent);
        wheel.setTextColorCenter(mPickerOptions.textColorCenter);
        wheel.setDividerColor(mPickerOptions.dividerColor);
        wheel.setVisibility(View.GONE);
        return wheel;
    }

    private void updateOption3() {
        if (mOptions3Items == null) {
            return;
        }
        int o1 = wvOption1.getCurrentItem();
        int o2 = wvOption2.getCurrentItem();
        if (o1 < mOptions3Items.size() && mOptions3Items.get(o1) != null && o2 < mOptions3Items.get(o1).size()) {
            wvOption3.setItems(mOptions3Items.get(o1).get(o2));
        } else {
            wvOption3.setItems(null);
        }
        wvOption3.setCurrentItem(mPickerOptions.isRestoreItem ? 0 : wvOption3.getCurrentItem());
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        wvOption1.setVisibility(View.VISIBLE);
        wvOption1.setItems(options1Items);
        wvOption2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wvOption3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        setSelectOptions(mPickerOptions.option1, mPickerOptions.option2, mPickerOptions.option3);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        mPickerOptions.option3 = option3;
        wvOption1.setCurrentItem(option1);
        if (mOptions2Items != null) {
            int o1 = wvOption1.getCurrentItem();
            wvOption2.setItems(o1 < mOptions2Items.size() ? mOptions2Items.get(o1) : null);
            wvOption2.setCurrentItem(option2);
        }
        if (mOptions3Items != null) {
            int o1 = wvOption1.getCurrentItem();
            int o2 = wvOption2.getCurrentItem();
            List<List<T>> level = o1 < mOptions3Items.size() ? mOptions3Items.get(o1) : null;
            wvOption3.setItems(level != null && o2 < level.size() ? level.get(o2) : null);
            wvOption3.setCurrentItem(option3);
        }
    }

    /**
     * Cancel only dismisses here. The library also calls a cancel click listener set on the
     * builder, which this stub has no field for.
     */
    @Override
    public void onClick(View v) {
        if ("submit".equals(v.getTag())) {
            returnData();
        }
        dismiss();
    }

    /** Hands the chosen indexes to the builder's OnOptionsSelectListener. */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(),
                    wvOption2.getCurrentItem(), wvOption3.getCurrentItem(), btnSubmit);
        }
    }
}
