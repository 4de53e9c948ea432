/*
 * Gathers device, network and location details into one request body. It also records in shared
 * preferences whether the current location lacked an address, city or district. Every value is
 * read once inside the constructor.
 */
package com.robot.common.net.reqEntity;

import android.os.Build;
import android.text.TextUtils;

import com.robot.common.entity.Location;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseApp;
import com.robot.common.utils.SpUtils;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.common.utils.device.DeviceInfo;
import com.robot.common.utils.device.NetworkUtils;

public class RegisterDeviceParams {
    /**
     * 设备imei, 已编码
     */
    public String deviceImei;

    /**
     * 网络
     */
    public String network;

    /**
     * 运营商
     */
    public String operator;
    public String memory;

    /**
     * 经度
     */
    public String lon;
    /**
     * 纬度
     */
    public String lan;

    /**
     * 地址国家
     */
    public String country;

    /**
     * 地址省
     */
    public String province;

    /**
     * 地址市
     */
    public String city;
    /**
     * 地址区域
     */
    public String district;
    /**
     * 地址街道
     */
    public String address;

    /**
     * 品牌（厂商）
     */
    public String brand;

    /**
     * 机型
     */
    public String model;

    /**
     * 屏幕比例
     */
    public String screenRatio;

    /**
     * 屏幕尺寸
     */
    public String screenSize;

    /**
     * CPU型号
     */
    public String cpu;


    /**
     * CPU数量
     */
    public int cpuNum;

    /**
     * Construction also writes a shared-preferences flag as a side effect.
     */
    public RegisterDeviceParams() {
        // If BaseApp.getInstance() or getLocation() returns null, a NullPointerException is thrown
        // before any field is set.
        Location location = BaseApp.getInstance().getLocation();
        deviceImei = CryptoUtils.encode(DeviceInfo.getDeviceId());
        address = location.getAddress();
        province = location.getProvince();
        // country is a fixed literal, not taken from the location, so it stays the same whatever
        // province or city was read.
        country = "中国";
        // lan receives the latitude and lon receives the longitude.
        lan = location.getLat();
        lon = location.getLng();
        city = location.getCity();
        district = location.getDistrict();
        brand = Build.BRAND;
        model = Build.MODEL;
        cpu = DeviceInfo.getCpuModel();
        cpuNum = DeviceInfo.getCpuCount();
        memory = DeviceInfo.getMemory();
        screenRatio = DeviceInfo.getScreenRatio();
        screenSize = String.valueOf(DeviceInfo.getScreenSize());
        network = NetworkUtils.getNetworkType();
        operator = DeviceInfo.getOperator();

        // TextUtils.isEmpty treats null and zero length alike; for example, a location with
        // address and city set but a null district stores true. The flag is rewritten on every
        // construction, and province and the coordinates are not checked.
        if(TextUtils.isEmpty(address) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)){
            SpUtils.putBoolean(BaseApp.getInstance().getApplicationContext(), AppConstants.KEY_IS_NULL_LOCATION,true);
        } else {
            SpUtils.putBoolean(BaseApp.getInstance().getApplicationContext(), AppConstants.KEY_IS_NULL_LOCATION,false);
        }
    }
}
