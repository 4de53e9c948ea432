/*
 * Shows a city label with a drop-down arrow that opens a province/city picker on tap, and can fill
 * itself from a location fix. The picker callback and locate() both write the label and forward
 * province and city to the single listener set through setOnPickerSelectedListener. The arrow
 * turns up while the picker is open and back down on a choice or a dismiss. Each tap also reports
 * the values stored by setLogParams to AddressTracker.
 */
package com.robot.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.robot.common.R;
import com.robot.common.api.AddressTracker;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LocationHelper;
import com.robot.common.utils.DensityUtil;
import com.robot.common.view.areapicker.AreaCache;
import com.robot.common.view.areapicker.AreaPicker;
import com.robot.common.view.areapicker.AreaSelectionListener;

/**
 * 特征：支持定位，支持点击选择地址
 */
public class AddressSelectView extends LinearLayout {

    private TextView addressText;
    private ImageView arrowView;
    private int textColor;
    private int arrowRes;

    /**
     * The field initializer runs after the LinearLayout constructor has finished, so getContext()
     * already returns the context here.
     */
    private AreaPicker addressPicker = new AreaPicker(getContext(), AreaPicker.AreaLevel.PROVINCE_CITY);
    /**
     * 通过 setLogParams 设置的城市名称，点击时传给 AddressTracker
     */
    public String selectedName;
    /**
     * 通过 setLogParams 设置的城市编码，点击时传给 AddressTracker
     */
    public String selectedCode;
    private AreaSelectionListener<String> pickerListener;


    public AddressSelectView(Context context) {
        this(context, null);
    }

    public AddressSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This callback is registered before addressText exists. That works because it fires only
        // after the picker is shown, which needs a tap on the finished view.
        addressPicker.setOnPickerSelectedListener((province, city, area) -> {
            // A city of "不限" means no specific city, so the label shows the province instead. The
            // listener still receives the raw city value.
            if ("不限".equals(city)) {
                addressText.setText(province);
            } else {
                addressText.setText(city);
            }

            if (pickerListener != null) {
                pickerListener.onSelected(province, city, area);
            }
            setArrowAnim(false);
        });
        addressPicker.setOnDismissListener(dialog -> setArrowAnim(false));

        // These defaults are the baseline that setTextColor and setArrowRes compare against, so a
        // call with the same value does nothing.
        textColor = 0xFF1C2021;
        arrowRes = R.drawable.ico_city_arrowdown_black;
        addressText = new TextView(context);
        addressText.setText("全国");
        addressText.setTextColor(textColor);
        addressText.setTextSize(14);
        // The label holds at most 10 ems on one line and is cut with a trailing ellipsis. The 5dp
        // right padding separates it from the arrow.
        addressText.setMaxEms(10);
        addressText.setEllipsize(TextUtils.TruncateAt.END);
        addressText.setMaxLines(1);
        addressText.setPadding(0, 0, DensityUtil.dp2px(5), 0);

        arrowView = new ImageView(context);
        arrowView.setImageResource(arrowRes);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The arrow turns up before the picker opens. It turns down again through the selection
        // callback or the dismiss callback.
        setOnClickListener(v -> {
            setArrowAnim(true);
            addressPicker.show();
            // selectedName and selectedCode stay null until setLogParams is called, so the tracker
            // can receive nulls.
            AddressTracker.getInstance().onPickerShow(selectedName, selectedCode);
        });

        addView(addressText);
        addView(arrowView);
    }

    /**
     * Rotation is animated to an absolute angle over 500 ms, so repeated calls with the same flag
     * leave the arrow where it is.
     */
    private void setArrowAnim(boolean isUp) {
        // up  180 down  0
        if (isUp) {
            arrowView.animate().rotation(180).setDuration(500).start();
        } else {
            arrowView.animate().rotation(0).setDuration(500).start();
        }
    }

    public void setArrowRes(@DrawableRes int arrowRes) {
        if (this.arrowRes == arrowRes) {
            return;
        }
        this.arrowRes = arrowRes;
        arrowView.setImageResource(arrowRes);
    }

    /**
     * 设置地址回调，弹框选择和定位结果都会通过它返回
     *
     * @param pickerListener 地址回调
     */
    public void setOnPickerSelectedListener(AreaSelectionListener<String> pickerListener) {
        this.pickerListener = pickerListener;
    }

    /**
     * Each call starts the shared LocationHelper with a new listener. The fix presets the picker's
     * province and city, so the dialog opens on them. An empty city shows "全国", and the listener
     * receives an empty string as the area.
     */
    public void locate() {
        LocationHelper.getInstance().startWithListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                String selectedProvince = bdLocation.getProvince();
                String city = bdLocation.getCity();
                addressPicker.setSelectedProvince(selectedProvince);
                addressPicker.setSelectedCity(city);
                if (!TextUtils.isEmpty(city)) {
                    addressText.setText(city);
                } else {
                    addressText.setText("全国");
                }
                if (pickerListener != null) {
                    pickerListener.onSelected(selectedProvince, city, "");
                }
            }
        });
    }

    /**
     * @param selectEnable true 可以选择城市，false 隐藏箭头并固定显示定位省份
     */
    public void setSelectEnable(boolean selectEnable) {
        // Disabling the view also stops taps from opening the picker. The label then shows the
        // app's stored location province, or "全国" when that is empty.
        setEnabled(selectEnable);
        if (selectEnable) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
            String province = BaseApp.getInstance().getLocation().getProvince();
            addressText.setText(TextUtils.isEmpty(province) ? "全国" : province);
        }
    }

    public void setTextColor(int color) {
        if (textColor == color) {
            return;
        }
        textColor = color;
        addressText.setTextColor(textColor);
    }

    /**
     * 设置城市名称与编码，点击时一并传给 AddressTracker
     */
    public void setLogParams(String city, String code){
        this.selectedName = city;
        this.selectedCode = code;
    }

    /**
     * 地址数据为空时加载地址数据
     */
    public void loadAddressData(){
        // Loading is triggered only when the picker's area list is null or empty, so calls made
        // after the data has arrived do nothing.
        if (addressPicker != null && (addressPicker.getAreas() == null || addressPicker.getAreas().isEmpty())) {
            AreaCache.getInstance().loadAreas();
        }
    }

}
