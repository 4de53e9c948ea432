/*
 * Shows an OptionsPickerView of up to three linked wheels (province, city and district) over the
 * tree held by AreaCache, and reports the chosen names to an AreaSelectionListener. The
 * constructor fixes the depth and title, then calls buildData, which copies the cached tree into
 * per-province city and district lists. show repeats buildData, builds the picker view once and
 * opens it only when provinces exist. Preset names become wheel start positions through
 * applySelectedIndexes. The builder reads those indexes only when the picker is first built.
 */
package com.robot.common.view.areapicker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.robot.common.R;
import com.robot.common.entity.Area;
import com.robot.common.utils.ToastUtils;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class AreaPicker {
    /**
     * Filled from AreaCache by buildData and then kept, so later cache refreshes do not reach this
     * picker once its lists are filled.
     */
    private List<Area> areas;
    /**
     * 地区选择数据
     */
    private List<List<Area>> cityLists = new ArrayList<>();
    /**
     * Indexed by province, then city: districtLists.get(i).get(j) holds the districts of city j in
     * province i. It stays empty unless level is ALL, and cityLists stays empty for PROVINCE.
     */
    private List<List<List<Area>>> districtLists = new ArrayList<>();

    public static final String PROVINCE_PLACEHOLDER = "全国";
    public static final String CITY_PLACEHOLDER = "不限";

    private Context context;
    private OnDismissListener dismissListener;
    private AreaSelectionListener<String> selectionListener;
    private OptionsPickerView<Area> pickerView;

    /**
     * Start positions of the three wheels, set by applySelectedIndexes from the selected names;
     * when no name matches they keep their last value, 0 at first.
     */
    private int selectedProvinceIndex;
    private int selectedCityIndex;
    private int selectedDistrictIndex;
    private String title;
    private AreaLevel level;
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;

    /**
     * Depth of the picker: PROVINCE gives one wheel, PROVINCE_CITY two and ALL three, through
     * which of cityLists and districtLists buildData fills.
     */
    public enum AreaLevel {
        PROVINCE,
        PROVINCE_CITY,
        ALL
    }

    public AreaPicker(Context context) {
        this(context, AreaLevel.ALL);
    }

    public AreaPicker(Context context, AreaLevel level) {
        this.context = context;
        this.level = level;
        switch (level) {
            case PROVINCE:
                title = "选择省份";
                break;
            case PROVINCE_CITY:
                title = "选择省份城市";
                break;
            default:
                title = "选择省市区";
                break;
        }
        buildData();
    }


    /**
     * Copies the tree from AreaCache unless the lists this level needs are already filled; those
     * early returns also skip applySelectedIndexes.
     */
    private void buildData() {
        //如果有缓存，不用初始化
        if (level == AreaLevel.PROVINCE && (areas != null && areas.size() > 0)) return;
        if (level == AreaLevel.PROVINCE_CITY && (areas != null && areas.size() > 0) && (cityLists.size() > 0))
            return;
        if (level == AreaLevel.ALL && (areas != null && areas.size() > 0) && (cityLists.size() > 0) && (districtLists.size() > 0))
            return;

        // This read also starts a refresh in AreaCache; if nothing was cached yet, areas is null
        // here, no lists are filled and a later show tries again.
        areas = AreaCache.getInstance().getAreas();
        if (areas != null) {
            if (level == AreaLevel.ALL || level == AreaLevel.PROVINCE_CITY) {
                for (Area province : areas) {
                    //避免出现省份为空数据
                    if (province == null) continue;
                    List<Area> children = province.children;
                    // A province without cities keeps an empty column, so the lists stay in step
                    // with areas.
                    if (children == null) children = new ArrayList<>();
                    cityLists.add(children);
                    if (level == AreaLevel.ALL) {
                        List<List<Area>> cities = new ArrayList<>();
                        for (Area city : children) {
                            List<Area> districts = city.children;
                            if (districts == null) districts = new ArrayList<>();
                            cities.add(districts);
                        }
                        districtLists.add(cities);
                    }
                }
            }
        }
        // Runs after the lists are filled, so names set earlier are mapped onto the fresh lists.
        applySelectedIndexes();
    }

    /**
     * 应用选中索引，方便打开时显示上次选中位置
     */
    private void applySelectedIndexes() {
        try {
            if (!TextUtils.isEmpty(selectedProvince)) {
                //获取省份 索引
                for (int i = 0; i < areas.size(); i++) {
                    Area area = areas.get(i);
                    if (selectedProvince.equals(area.name)) {
                        selectedProvinceIndex = i;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(selectedCity)) {

                // Every province's city list is searched and only the inner loop breaks, so a
                // later match overwrites an earlier one; e.g. a name at index 2 in province 0's
                // list and at index 0 in province 5's list gives selectedCityIndex 0.
                for (List<Area> city : cityLists) {
                    for (int i = 0; i < city.size(); i++) {
                        Area area = city.get(i);
                        if (selectedCity.equals(area.name)) {
                            selectedCityIndex = i;
                            break;
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(selectedDistrict)) {

                // Districts are matched the same way across every city of every province, so the
                // last match wins and only its position inside its own list is kept.
                for (List<List<Area>> district : districtLists) {
                    for (List<Area> area : district) {
                        for (int i = 0; i < area.size(); i++) {
                            Area it = area.get(i);
                            if (selectedDistrict.equals(it.name)) {
                                selectedDistrictIndex = i;
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            // A failure here, such as areas still null while a province name is set, is printed
            // and leaves the indexes as they were.
            ex.printStackTrace();
        }
        Logger.i("selectIndex1:" + selectedProvinceIndex + " selectIndex2:" + selectedCityIndex + " selectIndex3:" + selectedDistrictIndex);
    }

    /**
     * 显示选择器
     *
     * @param parent 父布局
     */
    public void show(ViewGroup parent) {
        try {
            buildData();
            // The picker is built once areas exist, so start indices and lists come from the state
            // at that show; later selections do not move it.
            if (pickerView == null) {
                // Maps the three wheel positions back to display texts, checking each against its
                // list size so an unfilled column yields null; e.g. with PROVINCE, cityLists is
                // empty and cname and dname stay null.
                pickerView = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {
                    String pname = null, cname = null, dname = null;
                    pname = areas != null && areas.size() > options1 ? areas.get(options1).getPickerViewText() : null;
                    if (cityLists.size() > options1) {
                        List<Area> city = cityLists.get(options1);
                        if (city != null && city.size() > options2) {
                            cname = city.get(options2).getPickerViewText();
                        }
                    }
                    if (districtLists.size() > options1) {
                        List<List<Area>> district = districtLists.get(options1);
                        if (district != null && district.size() > options2) {
                            List<Area> list = district.get(options2);
                            if (list != null && list.size() > options3) {
                                dname = list.get(options3).getPickerViewText();
                            }
                        }
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelected(pname, cname, dname);
                    }
                }).setSubmitText("确定")
                        .setCancelText("取消")
                        .setTitleText(title)
                        .setSubCalSize(17)
                        .setTitleSize(17)
                        .setSubmitColor(context.getResources().getColor(R.color.main_color))
                        .setCancelColor(Color.parseColor("#FFABACAC"))
                        .setLineSpacingMultiplier(1.8f)
                        .setTextColorOut(Color.parseColor("#FF9EA0A0"))
                        .setBgColor(Color.WHITE)
                        .setTitleBgColor(Color.WHITE)
                        .setDividerType(WheelView.DividerType.FILL)
                        .setDividerColor(Color.TRANSPARENT)
                        .setTextColorCenter(Color.parseColor("#FF242629"))
                        .setContentTextSize(17)
                        .isCenterLabel(false)
                        .setCyclic(false, false, false)
                        .setSelectOptions(selectedProvinceIndex, selectedCityIndex, selectedDistrictIndex)
                        .setOutSideCancelable(true)
                        .isDialog(false)
                        .isRestoreItem(true)
                        .setDecorView(parent)
                        .build();
                //关闭监听
                pickerView.setOnDismissListener(v -> {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(v);
                    }
                });

                // The wheel count follows the filled lists: three for ALL, province and city for
                // PROVINCE_CITY, and provinces alone for PROVINCE.
                if (!cityLists.isEmpty() && !districtLists.isEmpty()) {
                    pickerView.setPicker(areas, cityLists, districtLists);
                } else if (!cityLists.isEmpty()) {
                    pickerView.setPicker(areas, cityLists);
                } else {
                    pickerView.setPicker(areas);
                }
            }
            if (areas != null && !areas.isEmpty()) {
                pickerView.show();
            } else {
                // A picker built before the areas came is dropped, so the next show builds it
                // with them.
                pickerView = null;
                ToastUtils.show(R.string.t_load_data_fail);
            }
        } catch (Exception e) {
            // Any exception while building or showing ends in an error toast and is not passed to
            // the caller.
            ToastUtils.show(R.string.areapicker_error);
        }
    }

    public String getSelectedCity() {
        return selectedCity;
    }

    public void setSelectedCity(String selectedCity) {
        this.selectedCity = selectedCity;
    }

    public String getSelectedDistrict() {
        return selectedDistrict;
    }

    public void setSelectedDistrict(String selectedDistrict) {
        this.selectedDistrict = selectedDistrict;
    }

    public List<Area> getAreas() {
        return areas;
    }

    /**
     * Unlike the city and district setters, this recomputes the start indexes at once; a city or
     * district set after the province only counts after another setSelectedProvince call or a
     * buildData that refills the lists.
     */
    public void setSelectedProvince(String selectedProvince) {
        this.selectedProvince = selectedProvince;
        applySelectedIndexes();
    }

    public String getSelectedProvince() {
        return selectedProvince;
    }

    /**
     * Same as show(ViewGroup) with null passed to the builder as the decor view.
     */
    public void show() {
        show(null);
    }


    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The listener gets the province, city and district texts, with null for any column that is
     * not filled.
     */
    public void setOnPickerSelectedListener(AreaSelectionListener<String> listener) {
        this.selectionListener = listener;
    }
}
