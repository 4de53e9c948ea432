// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. The real client asks a
// native engine and Baidu's servers; here the device is the run or the test: it sets the position
// with setDeviceLocation (a hook of this stand-in). start() reports that position to the registered
// listeners on the main thread, or, with none set, a failed fix (type 62, no coordinates, no
// address) as the real client does when it cannot locate.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    /** Result types of the real SDK: network fix, and "no location could be found". */
    private static final int TYPE_NETWORK_LOCATION = 161;
    private static final int TYPE_CRITERIA_EXCEPTION = 62;
    /** What the real SDK reports as latitude and longitude when it has no fix. */
    private static final double NO_COORDINATE = 4.9E-324;

    private static BDLocation deviceLocation;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** Sets the position this device reports (bd09ll coordinates). */
    public static synchronized void setDeviceLocation(double latitude, double longitude, String province,
                                                      String city, String district, String address) {
        deviceLocation = new BDLocation(TYPE_NETWORK_LOCATION, latitude, longitude, province, city,
                district, address);
    }

    /** Takes the position away again: the next start reports a failed fix. */
    public static synchronized void clearDeviceLocation() {
        deviceLocation = null;
    }

    private static synchronized BDLocation currentDeviceLocation() {
        return deviceLocation;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(this::report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void report() {
        if (!started) return;
        BDLocation device = currentDeviceLocation();
        BDLocation location;
        if (device == null) {
            location = new BDLocation(TYPE_CRITERIA_EXCEPTION, NO_COORDINATE, NO_COORDINATE, null, null,
                    null, null);
        } else if (!option.isNeedAddress) {
            location = new BDLocation(device.getLocType(), device.getLatitude(), device.getLongitude(),
                    null, null, null, null);
        } else {
            location = device;
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
