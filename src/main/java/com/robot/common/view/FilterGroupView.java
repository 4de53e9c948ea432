/*
 * Builds a horizontal bar of three filter headers (area, level, category), each opening its own
 * picker dialog, and reports every choice to one OnFilterResultListener. The constructor creates
 * the pickers, then the header views, then starts the getScenicFilterCondition request. The level
 * and category lists from that request decide which headers and dividers are visible. A selection
 * stores its value in the selected* fields, recolors its header and passes all four current values
 * to the listener; a dismiss only turns the arrow back. The hide flags are sticky, so later
 * visibility updates keep a hidden header gone.
 */
package com.robot.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.robot.common.R;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.ScenicCategory;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.ScenicFilterConditionResp;
import com.robot.common.utils.DensityUtil;
import com.robot.common.view.areapicker.AreaCache;
import com.robot.common.view.areapicker.AreaPicker;
import com.robot.common.view.areapicker.SinglePickerView;

import java.util.List;

public class FilterGroupView extends LinearLayout implements View.OnClickListener {
    private LinearLayout provinceLayout;
    private LinearLayout levelLayout;
    private LinearLayout typeLayout;
    private TextView provinceText;
    private TextView levelText;
    private TextView typeText;
    private ImageView provinceArrow;
    private ImageView levelArrow;
    private ImageView typeArrow;
    private AreaPicker provincePicker;
    private SinglePickerView<String> levelPicker;
    private SinglePickerView<ScenicCategory> typePicker;
    /**
     * Level names from the latest successful request; null or empty hides the level header.
     */
    private List<String> levels;
    /**
     * Categories from the latest request; the chosen one supplies both the id sent to the listener
     * and the label shown in the header.
     */
    private List<ScenicCategory> recommendCategories;
    private OnFilterResultListener filterListener;
    private int selectedColor;
    /**
     * The selected values stay null until the matching picker reports a choice, so the listener
     * receives null for any filter never chosen.
     */
    private String selectedProvince;
    private String selectedCity;
    private String selectedLevel;
    /**
     * Boxed so that "no category chosen" reaches the listener as null.
     */
    private Long selectedCategoryId;
    private View firstDivider;
    private View secondDivider;
    /**
     * Set only by the hide methods and never cleared; the visibility updates and refresh read
     * these flags so a hidden filter is neither shown again nor reloaded.
     */
    private boolean provinceHidden;
    private boolean typeHidden;

    public FilterGroupView(Context context) {
        this(context, null);
    }

    public FilterGroupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the picker listeners refer to header views that initViews creates, which
     * works only because they fire after construction, and getData comes last because its callback
     * changes the visibility of those views.
     */
    public FilterGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.white);
        int lrMargin = (int) getResources().getDimension(R.dimen.list_lr_margin);
        setPadding(lrMargin, 0, lrMargin, DensityUtil.dp2px(8));

        initPickers();
        initViews();
        getData();
    }

    private void initPickers() {
        provincePicker = new AreaPicker(getContext(), AreaPicker.AreaLevel.PROVINCE_CITY);
        // The header shows the city name, except when the city entry is "不限", in which case it
        // shows the province name instead.
        provincePicker.setOnPickerSelectedListener((province, city, district) -> {
            selectedProvince = province;
            selectedCity = city;
            updateFilterHeader(provinceText, provinceArrow, true);
            if ("不限".equals(city)) {
                provinceText.setText(province);
            } else {
                provinceText.setText(city);
            }

            notifyFilterResult();
        });
        // Dismissing without a choice only turns the arrow back; the header color is left as it
        // was.
        provincePicker.setOnDismissListener(dialog -> updateFilterHeader(provinceText, provinceArrow, false));

        levelPicker = new SinglePickerView<>(getContext(), "选择级别");
        // The level picker has one column, so only the first of the three callback values is used.
        levelPicker.setOnPickerSelectedListener((s, s2, s3) -> {
            selectedLevel = s;
            updateFilterHeader(levelText, levelArrow, true);
            levelText.setText(s);

            notifyFilterResult();
        });
        levelPicker.setOnDismissListener(dialog -> updateFilterHeader(levelText, levelArrow, false));

        typePicker = new SinglePickerView<>(getContext(), "选择类型");
        // A null item keeps the previous id and label but still marks the header as chosen and
        // notifies the listener with the old values.
        typePicker.setOnPickerSelectedListener((p1, p2, p3) -> {
            if (p1 != null) {
                selectedCategoryId = p1.classificationId;
                typeText.setText(p1.recommendName);
            }

            updateFilterHeader(typeText, typeArrow, true);
            notifyFilterResult();
        });
        typePicker.setOnDismissListener(dialog -> updateFilterHeader(typeText, typeArrow, false));
    }

    /**
     * Each header is a TextView plus an arrow inside a centered horizontal LinearLayout, with this
     * view as its click listener. The text is limited to one line of at most 10 ems with an end
     * ellipsis, and arrowGap pads its right side to space the arrow.
     */
    private void initViews() {
        int defaultColor = Color.parseColor("#FF1C2021");
        selectedColor = Color.parseColor("#FF07AEAB");
        int arrowGap = DensityUtil.dp2px(5);
        provinceText = new TextView(getContext());
        provinceText.setText("全国");
        provinceText.setTextColor(defaultColor);
        provinceText.setTextSize(14);
        provinceText.setMaxEms(10);
        provinceText.setEllipsize(TextUtils.TruncateAt.END);
        provinceText.setMaxLines(1);
        provinceText.setPadding(0, 0, arrowGap, 0);

        provinceArrow = new ImageView(getContext());
        provinceArrow.setImageResource(R.drawable.ic_arrow_filter);

        provinceLayout = new LinearLayout(getContext());
        provinceLayout.setOrientation(LinearLayout.HORIZONTAL);
        provinceLayout.setGravity(Gravity.CENTER);
        provinceLayout.setOnClickListener(this);
        provinceLayout.addView(provinceText);
        provinceLayout.addView(provinceArrow);

        levelText = new TextView(getContext());
        levelText.setText("级别");
        levelText.setTextColor(defaultColor);
        levelText.setTextSize(14);
        levelText.setMaxEms(10);
        levelText.setEllipsize(TextUtils.TruncateAt.END);
        levelText.setMaxLines(1);
        levelText.setPadding(0, 0, arrowGap, 0);

        levelArrow = new ImageView(getContext());
        levelArrow.setImageResource(R.drawable.ic_arrow_filter);

        levelLayout = new LinearLayout(getContext());
        levelLayout.setOrientation(LinearLayout.HORIZONTAL);
        levelLayout.setGravity(Gravity.CENTER);
        levelLayout.setOnClickListener(this);
        levelLayout.addView(levelText);
        levelLayout.addView(levelArrow);

        levelLayout.setGravity(Gravity.CENTER);
        typeText = new TextView(getContext());
        typeText.setText("类型");
        typeText.setTextColor(defaultColor);
        typeText.setTextSize(14);
        typeText.setMaxEms(10);
        typeText.setEllipsize(TextUtils.TruncateAt.END);
        typeText.setMaxLines(1);
        typeText.setPadding(0, 0, arrowGap, 0);

        typeArrow = new ImageView(getContext());
        typeArrow.setImageResource(R.drawable.ic_arrow_filter);

        typeLayout = new LinearLayout(getContext());
        typeLayout.setOrientation(LinearLayout.HORIZONTAL);
        typeLayout.setGravity(Gravity.CENTER);
        typeLayout.setOnClickListener(this);
        typeLayout.addView(typeText);
        typeLayout.addView(typeArrow);

        firstDivider = new View(getContext());
        firstDivider.setBackgroundColor(getResources().getColor(R.color.gray_line));
        secondDivider = new View(getContext());
        secondDivider.setBackgroundColor(getResources().getColor(R.color.gray_line));

        // The children must be added before their LayoutParams are read below, because addView
        // gives them this LinearLayout's default LayoutParams, and that is what makes the casts
        // valid.
        addView(provinceLayout);
        addView(firstDivider);
        addView(levelLayout);
        addView(secondDivider);
        addView(typeLayout);

        //等宽
        LayoutParams params = (LayoutParams) provinceLayout.getLayoutParams();
        // A weight of 1 on each header splits the leftover width among them; the dividers get no
        // weight and keep their fixed size.
        params.weight = 1;
        provinceLayout.setLayoutParams(params);
        params = (LayoutParams) levelLayout.getLayoutParams();
        params.weight = 1;
        levelLayout.setLayoutParams(params);
        params = (LayoutParams) typeLayout.getLayoutParams();
        params.weight = 1;
        typeLayout.setLayoutParams(params);

        // Both dividers share this one LayoutParams object: width is the line-thickness dimension
        // and height is 20dp.
        params = (LayoutParams) firstDivider.getLayoutParams();
        params.width = (int) getResources().getDimension(R.dimen.gray_line_h);
        params.height = DensityUtil.dp2px(20);
        firstDivider.setLayoutParams(params);
        secondDivider.setLayoutParams(params);
    }

    /**
     * The level header shows whenever levels has entries. The first divider also needs the area
     * header to be present, so after hideProvinceFilter the level header shows with no divider
     * before it.
     */
    private void updateLevelVisibility() {
        boolean levelVisible = levels != null && !levels.isEmpty();
        levelLayout.setVisibility(levelVisible ? VISIBLE : GONE);
        firstDivider.setVisibility(levelVisible && !provinceHidden ? VISIBLE : GONE);
    }

    /**
     * The type header and the second divider share one condition: the category list is non-empty
     * and the filter was not hidden by hideTypeFilter.
     */
    private void updateTypeVisibility() {
        boolean typeVisible = recommendCategories != null && !recommendCategories.isEmpty() && !typeHidden;
        typeLayout.setVisibility(typeVisible ? VISIBLE : GONE);
        secondDivider.setVisibility(typeVisible ? VISIBLE : GONE);
    }

    /**
     * Sends the whole current selection, not just the filter that changed, so the listener can
     * rebuild its query from a single call.
     */
    private void notifyFilterResult() {
        if (filterListener != null) {
            filterListener.onFilterResult(selectedProvince, selectedCity, selectedLevel, selectedCategoryId);
        }
    }

    public void refresh() {
        // Reloads only what is missing. By Java precedence the test reads "levels empty OR
        // (categories empty AND type not hidden)", so an empty category list for a hidden type
        // filter does not trigger a request.
        if (levels == null || levels.isEmpty() || (recommendCategories == null || recommendCategories.isEmpty()) && !typeHidden) {
            getData();
        }
        // Area data is reloaded through AreaCache only while the area filter is shown and the
        // picker holds no areas.
        if (!provinceHidden && (provincePicker.getAreas() == null || provincePicker.getAreas().isEmpty())) {
            AreaCache.getInstance().loadAreas();
        }
    }

    public void getData() {
        // Each call sends a new request; a successful response overwrites both lists and then
        // recomputes both visibilities.
        ApiManager.getService().getScenicFilterCondition().enqueue(new ResultCallback<BaseResponse<ScenicFilterConditionResp>>() {
            @Override
            public void onData(@NonNull BaseResponse<ScenicFilterConditionResp> data) {
                ScenicFilterConditionResp resp = data.data;
                levels = resp.levels;
                recommendCategories = resp.recommendClass;
                updateLevelVisibility();
                updateTypeVisibility();
            }

            // On the path without data, visibility is recomputed only for lists that are still
            // empty. Lists from an earlier success are kept and their headers stay visible, while
            // before any success both headers are hidden.
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                if (levels == null || levels.isEmpty()) {
                    updateLevelVisibility();
                }
                if (recommendCategories == null || recommendCategories.isEmpty()) {
                    updateTypeVisibility();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the three header layouts register this listener, so the final else branch handles
        // the category header.
        if (v == provinceLayout) {
            provincePicker.show();
            rotateArrowUp(provinceArrow);
        } else if (v == levelLayout) {
            // The picker receives the list as it is at click time, so data that loaded after
            // construction is used.
            levelPicker.setItems(levels);
            rotateArrowUp(levelArrow);
        } else {
            typePicker.setItems(recommendCategories);
            rotateArrowUp(typeArrow);
        }
    }

    public void setOnFilterResult(OnFilterResultListener listener) {
        filterListener = listener;
    }

    private void rotateArrowUp(ImageView v) {
        // Turns the arrow to 180°; updateFilterHeader turns it on to 360° when the picker closes
        // or a value is chosen.
        v.animate().rotation(180f).setDuration(500).start();
    }

    private void updateFilterHeader(TextView label, ImageView arrow, boolean isChecked) {
        // Only a choice (isChecked true) changes the color and icon, and nothing here resets them,
        // so a header keeps the selected style once any value has been picked.
        if (isChecked) {
            label.setTextColor(selectedColor);
            arrow.setImageResource(R.drawable.ic_arrow_filter_checked);
        }
        arrow.animate().rotation(360f).setDuration(500).start();
    }

    public void hideProvinceFilter() {
        // The flag keeps updateLevelVisibility from showing the first divider again.
        provinceHidden = true;
        provinceLayout.setVisibility(GONE);
        firstDivider.setVisibility(GONE);
    }

    public void hideTypeFilter() {
        // The flag keeps updateTypeVisibility from showing this header again and lets refresh skip
        // reloading categories.
        typeHidden = true;
        typeLayout.setVisibility(GONE);
        secondDivider.setVisibility(GONE);
    }

    public interface OnFilterResultListener {
        /**
         * sceneryClass carries selectedCategoryId, which is null until a category is chosen.
         */
        void onFilterResult(String province, String city, String level, Long sceneryClass);
    }
}
