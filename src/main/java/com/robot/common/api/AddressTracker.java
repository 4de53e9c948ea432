package com.robot.common.api;

import com.robot.common.frame.AppConstants;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.BehaviorParam;
import com.robot.common.net.reqEntity.FrontLogParams;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.reqEntity.RegisterDeviceParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the device and the user's behaviour (clicks, pages, picks) to the backend. Reports are
 * fire-and-forget: a failed one is dropped.
 */
public class AddressTracker {

    /**
     * Volatile is what makes the double-checked locking in getInstance work: no thread can see a
     * half-built instance.
     */
    private static volatile AddressTracker instance;

    private AddressTracker() {
    }

    public static AddressTracker getInstance() {
        if (instance == null) {
            synchronized (AddressTracker.class) {
                if (instance == null) {
                    instance = new AddressTracker();
                }
            }
        }
        return instance;
    }

    /**
     * A click: type and child type.
     */
    public void logClick(String type, String childType) {
        // The callback body is empty, so the response is ignored and a failure is dropped.
        ApiManager.getService().logBehavior(new BehaviorParam(type, childType))
                .enqueue(new SuccessCallback<BaseResponse>() {
                });
    }

    /**
     * A click with the item's name, the module it sits in and the page; the page goes into ext.
     */
    public void logEvent(String type, String childType, String name, String moduleName, String page) {
        // Without a page, ext stays null and the log carries no ext map at all.
        Map<String, String> ext = null;
        if (page != null) {
            ext = new HashMap<>();
            ext.put("page", page);
        }
        send(new LogParam(type, childType, name, moduleName, ext));
    }

    /**
     * A click on a named item.
     */
    public void report(String type, String childType, String name) {
        send(new LogParam(type, childType, name));
    }

    /**
     * A page shown.
     */
    public void trackPage(String pageName) {
        ApiManager.getService().logFront(new FrontLogParams(pageName))
                .enqueue(new SuccessCallback<BaseResponse>() {
                });
    }

    /**
     * The area picker opened on the given area.
     */
    public void onPickerShow(String name, String code) {
        // The area code goes into ext; the shown area name goes in as the item name.
        Map<String, String> ext = new HashMap<>();
        ext.put("code", code);
        send(new LogParam(LogParam.T.Scenic_index, LogParam.CT.LocationScenicPage_click, name, null, ext));
    }

    /**
     * Registers the device again with its current data and location.
     */
    public void refresh() {
        ApiManager.getService().refreshDevice(new RegisterDeviceParams())
                .enqueue(new SuccessCallback<BaseResponse>() {
                });
    }

    /**
     * First start: registers the device; once the backend took it, "isActive" is kept so it is
     * not sent again.
     */
    public void reportActive() {
        ApiManager.getService().activeDevice(new RegisterDeviceParams())
                .enqueue(new SuccessCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The flag is written only on success, so a failed call leaves "isActive"
                        // unset.
                        SpUtils.putBoolean(BaseApp.getInstance().getApplicationContext(), AppConstants.KEY_IS_ACTIVE, true);
                    }
                });
    }

    /**
     * Every start of the app.
     */
    public void reportLaunch() {
        ApiManager.getService().reportLaunch(new RegisterDeviceParams())
                .enqueue(new SuccessCallback<BaseResponse>() {
                });
    }

    /**
     * Every LogParam report, with or without ext, goes through log/click.
     */
    private void send(LogParam param) {
        ApiManager.getService().logClick(param)
                .enqueue(new SuccessCallback<BaseResponse>() {
                });
    }
}
