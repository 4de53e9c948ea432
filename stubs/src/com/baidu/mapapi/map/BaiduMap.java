// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: the state of one map (status,
// zoom limits, overlays), drawn by its TextureMapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12.0f);
    private float maxZoom = 21.0f;
    private float minZoom = 4.0f;
    private boolean myLocationEnabled;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) return;
        maxZoom = max;
        minZoom = min;
        setStatus(status.target, status.zoom);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null || update.status == null) return;
        LatLng target = update.status.target != null ? update.status.target : status.target;
        setStatus(target, update.status.zoom);
    }

    private void setStatus(LatLng target, float zoom) {
        status = new MapStatus(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        view.onMapChanged();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void addOverlay(OverlayOptions options) {
        if (options == null) return;
        overlays.add(options);
        view.onOverlayAdded(options);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }
}
