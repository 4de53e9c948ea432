/*
 * A horizontal bar of equal-width tabs for picking a province, the popular filter or, when a
 * location address is known, the nearby filter. The choice is reported to a FilterResultListener.
 * Tab 0 carries the province name and an arrow; clicking it opens an AreaPicker rather than
 * selecting. The picker's select and dismiss callbacks then finish the selection or restore the
 * previous tab. selectTab keeps one button checked, records selectedIndex and derives hotSelected
 * and nearbySelected from it. Only user clicks and picker picks call notifyResult; setHot,
 * setNearby and setProvince change the display and flags silently.
 */
package com.robot.module_main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.robot.common.entity.Location;
import com.robot.common.frame.BaseApp;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.areapicker.AreaCache;
import com.robot.common.view.areapicker.AreaPicker;
import com.robot.module_main.R;

/**
 * @Desc 头部城市和人气选择view
 */
public class FilterView extends LinearLayout {

    /**
     * Index of the checked tab: 0 is province, 1 popular, 2 nearby.
     */
    private int selectedIndex;
    private String[] tabLabels;
    /**
     * Keys 0..n-1 are put in order, so a button's key, its index and its view id are the same
     * number.
     */
    private SparseArray<RadioButton> tabButtons;
    private RadioButton provinceButton;
    private ImageView arrowView;
    private AreaPicker provincePicker;

    private boolean hotSelected;
    private boolean nearbySelected;
    private String province;
    private FilterResultListener resultListener;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // The tab count is fixed at construction: three tabs only when a location with an address
        // is known, otherwise two.
        Location location = BaseApp.getInstance().getLocation();
        if (location != null && !TextUtils.isEmpty(location.getAddress())) {
            tabLabels = new String[]{"全国", "人气高", "周边游"};
        } else {
            tabLabels = new String[]{"全国", "人气高",};
        }
        tabButtons = new SparseArray<>(tabLabels.length);
        // Each tab gets an equal share of the screen width, e.g. 1080 px over three tabs gives 360
        // px each; divider lines are added with their own width.
        final int tabWidth = ScreenUtil.getScreenWidth() / tabLabels.length;

        provincePicker = new AreaPicker(getContext(), AreaPicker.AreaLevel.PROVINCE);
        provincePicker.setOnPickerSelectedListener((province, city, district) -> {
            this.province = province;
            // The arrow was turned to 180 when the picker opened; turning on to 360 brings it back
            // to its resting direction.
            arrowView.animate().rotation(360f).setDuration(500L).start();
            provinceButton.setText(province);
            selectTab(provinceButton);
            notifyResult();
        });

        provincePicker.setOnDismissListener(o -> {
            arrowView.animate().rotation(360f).setDuration(500L).start();
            // Opening the picker switched the arrow to its selected icon; reselecting the previous
            // non-province tab restores the plain arrow. When the province tab was already
            // selected there is nothing to restore.
            if (selectedIndex != 0) {
                selectTab(tabButtons.get(selectedIndex));
            }
        });

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int tvPaddingH = DensityUtil.dp2px(10);

        for (int i = 0; i < tabLabels.length; i++) {
            RadioButton tabButton = new RadioButton(getContext());

            // Ids 0..n-1 match the keys in tabButtons.
            tabButton.setId(i);
            tabButton.setText(tabLabels[i]);
            tabButton.setTextColor(getResources().getColorStateList(R.color.tv_scenic_filter_selector));
            tabButton.setTextSize(16);
            tabButton.setGravity(Gravity.CENTER);
            tabButton.setSingleLine();
            tabButton.setEllipsize(TextUtils.TruncateAt.END);
            tabButton.setButtonDrawable(R.color.transparent);
            tabButton.setBackgroundResource(R.color.transparent);
            tabButton.setPadding(0, tvPaddingH, 0, tvPaddingH);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabWidth, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;

            // The province tab sits beside the arrow inside a wrapper that takes the tab's layout
            // params. Small right padding keeps a gap between the label and the arrow.
            if (i == 0) {
                tabButton.setPadding(0, tvPaddingH, tvPaddingH / 3, tvPaddingH);
                this.provinceButton = tabButton;
                arrowView = new ImageView(getContext());
                arrowView.setImageResource(R.drawable.ic_arrow_filter);
                LinearLayout wrapperLayout = new LinearLayout(getContext());
                wrapperLayout.setOrientation(HORIZONTAL);
                wrapperLayout.setGravity(Gravity.CENTER);
                wrapperLayout.setLayoutParams(params);
                wrapperLayout.addView(tabButton);
                wrapperLayout.addView(arrowView);
                addView(wrapperLayout);
            } else {
                tabButton.setLayoutParams(params);
                addView(tabButton);
            }

            tabButton.setOnClickListener(v -> {
                RadioButton button = (RadioButton) v;
                // The province tab does not run selectTab here; a pick runs it later, and a
                // dismissal restores the previous tab.
                if (button.equals(provinceButton)) {
                    arrowView.setImageResource(R.mipmap.ico_vip_arrowdown_selected);
                    arrowView.animate().rotation(180f).setDuration(500L).start();
                    if (resultListener != null) {
                        // The listener hears that the picker is opening before it is shown.
                        resultListener.onPickerRequested();
                    }
                    provincePicker.show();
                } else {
                    selectTab(button);
                    notifyResult();
                }
            });

            // Dividers go only between tabs, so n tabs get n-1 lines.
            if (i < tabLabels.length - 1) {
                View grayLine = new View(getContext());
                grayLine.setBackgroundResource(R.color.gray_line);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        (int) getResources().getDimension(R.dimen.gray_line_h), DensityUtil.dp2px(12));
                grayLine.setLayoutParams(lineParams);
                addView(grayLine);
            }
            tabButtons.put(i, tabButton);
        }
    }

    private void selectTab(@NonNull RadioButton selected) {
        selected.setChecked(true);
        // indexOfValue matches by identity, and because keys were put in order the index equals
        // the tab number.
        selectedIndex = tabButtons.indexOfValue(selected);
        switch (selectedIndex) {
            case 0:
                arrowView.setImageResource(R.mipmap.ico_vip_arrowdown_selected);
                hotSelected = false;
                nearbySelected = false;
                break;
            case 1:
                arrowView.setImageResource(R.drawable.ic_arrow_filter);
                hotSelected = true;
                nearbySelected = false;
                break;
            case 2:
                arrowView.setImageResource(R.drawable.ic_arrow_filter);
                hotSelected = false;
                nearbySelected = true;
                break;
        }

        // The buttons share no RadioGroup, so exclusive checking is done here by hand.
        for (int i = 0; i < tabButtons.size(); i++) {
            RadioButton button = tabButtons.get(i, null);
            if (button != null && !button.equals(selected)) {
                button.setChecked(false);
            }
        }
    }

    public interface FilterResultListener {
        void onFilterChanged(@NonNull FilterView filterView, String province, boolean hotSelected,
                             boolean nearbySelected);

        void onPickerRequested();
    }

    /**
     * 确保数据
     */
    public void ensureProvincesLoaded() {
        // Asks the shared AreaCache to load when the picker has no areas yet.
        if (provincePicker.getAreas() == null || provincePicker.getAreas().isEmpty()) {
            AreaCache.getInstance().loadAreas();
        }
    }

    public void setHot(boolean hot) {
        // false is ignored, so these setters can only select a tab, never clear one; selectTab
        // sets the flags again anyway.
        if (hot) {
            hotSelected = hot;
            RadioButton button = tabButtons.get(1);
            selectTab(button);
        }
    }

    public void setNearby(boolean nearby) {
        if (nearby) {
            nearbySelected = nearby;
            // Tab 2 exists only when a location address was known at construction.
            RadioButton button = tabButtons.get(2);
            selectTab(button);
        }
    }

    public void setOnFilterResult(FilterResultListener listener) {
        resultListener = listener;
    }

    private void notifyResult() {
        if (resultListener != null) {
            // Reports the last picked province, which stays stored even while the popular or
            // nearby tab is checked.
            resultListener.onFilterChanged(this, province, hotSelected, nearbySelected);
        }
    }

    public void setProvince(String province) {
        // An empty name leaves everything unchanged; otherwise the picker, the label and tab 0 all
        // follow the given name.
        if (!TextUtils.isEmpty(province)) {
            this.province = province;
            provincePicker.setSelectedProvince(province);
            provinceButton.setText(province);
            selectTab(tabButtons.get(0));
        }
    }
}
