/*
 * Requests a single location fix from the Baidu location SDK and publishes it to the app.
 * startClient builds a new client with a cached option set and registers this object as its
 * listener. onReceiveLocation forwards the result to an optional caller listener and logs it. When
 * both city and address are present, it stores a Location entity on BaseApp. Every callback ends
 * in stopLocation, which unregisters the listeners, stops the client and clears the caller
 * listener, so each start delivers at most one fix. The client and listener fields belong to the
 * singleton and are shared by all callers.
 */
package com.robot.common.manager;

import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.robot.common.api.AddressTracker;
import com.robot.common.entity.Location;
import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseApp;
import com.robot.common.utils.SpUtils;
import com.robot.common.utils.ToastUtils;

import com.orhanobut.logger.Logger;

/**
 * 定位帮助类
 */
public class LocationHelper extends BDAbstractLocationListener {

    private LocationClient locationClient;
    private static LocationHelper instance;
    private LocationClientOption locationOption;
    private BDAbstractLocationListener listener;

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Built once and reused by every later client; the Wi-Fi cache timeout is 5 * 60 * 1000 =
     * 300000 ms.
     */
    private LocationClientOption getLocationOption() {
        if (locationOption == null) {
            locationOption = new LocationClientOption();
            locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //高精度定位模式
            locationOption.setCoorType("bd09ll");//坐标类型
            locationOption.setIsNeedAddress(true);//需要地址信息
            locationOption.setOpenGps(true);//使用gps
            locationOption.setLocationNotify(false);
            locationOption.setIsNeedLocationDescribe(false);//不需要位置描述信息
            locationOption.setIsNeedLocationPoiList(false);//不需要周边POI信息
            locationOption.setIgnoreKillProcess(true);
            locationOption.SetIgnoreCacheException(true);
            locationOption.setEnableSimulateGps(false);
            locationOption.setWifiCacheTimeOut(5 * 60 * 1000);//5分钟
        }
        return locationOption;
    }

    public void startWithListener(BDAbstractLocationListener listener) {
        // Set before starting so the first callback reaches the caller; stopLocation clears it
        // after that callback.
        this.listener = listener;
        startClient();
    }

    /**
     * 开启定位
     */
    public void startClient() {
        // A fresh client is created on each call and kept in locationClient so stopLocation can
        // unregister and stop it.
        locationClient = new LocationClient(BaseApp.getInstance().getApplicationContext());
        locationClient.setLocOption(getLocationOption());
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    /**
     * 实现定位回调
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // The caller listener sees every fix, including ones without a city or address that are
        // not stored below.
        if (listener != null) {
            listener.onReceiveLocation(location);
        }
        String lng = String.valueOf(location.getLongitude());
        String lat = String.valueOf(location.getLatitude());
        String city = location.getCity();
        String address = location.getAddrStr();
        Logger.i(
                "----> BaiDu定位onReceiveLocation：code = "
                        + location.getLocType()
                        + " lng="
                        + lng
                        + " lat="
                        + lat
                        + " city="
                        + city
                        + " address="
                        + address);
        if (BaseApp.getInstance().isDebug()) {
            ToastUtils.show("address:" + address + " code:" + location.getLocType());
        }
        // An empty city or address counts as a failed fix: only a warning is logged, and BaseApp's
        // location is left unchanged.
        if (TextUtils.isEmpty(city) || TextUtils.isEmpty(address)) {
            Logger.w("定位失败，检查定位权限可能没有打开...");
        } else {
            Location entity = new Location();
            entity.setLat(lat);
            entity.setLng(lng);
            entity.setProvince(location.getProvince());
            entity.setCity(city);
            entity.setDistrict(location.getDistrict());
            entity.setAddress(address);
            //更新位置
            BaseApp.getInstance().setLocation(entity);
            // The address tracker is refreshed only when the saved preference flag
            // KEY_IS_NULL_LOCATION is true; it defaults to false when unset.
            if (SpUtils.getBoolean(BaseApp.getInstance(), AppConstants.KEY_IS_NULL_LOCATION, false)) {
                AddressTracker.getInstance().refresh();
            }
        }
        // Stopping here makes the helper one-shot: another start call is needed for the next fix.
        stopLocation();
    }
    /**
     * 停止定位，回收它的资源
     */
    public void stopLocation() {
        if (locationClient != null) {
            if (listener != null) {
                // The caller listener is unregistered too, although startClient registers only
                // this helper; both fields are nulled afterwards so a later start begins from
                // empty state.
                locationClient.unRegisterLocationListener(listener);
            }
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        locationClient = null;
        listener = null;
    }

}
