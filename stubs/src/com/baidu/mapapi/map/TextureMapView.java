// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextureMapView. The real view renders map
// tiles with a native engine; this one draws a plain placeholder (a blank grid), the markers of its
// BaiduMap at their projected places around the map center, and the info windows of those markers
// as child views above them.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class TextureMapView extends FrameLayout {
    private static final float TILE_DP = 256f;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<View, InfoWindow> infoWindows = new HashMap<>();
    private final Map<Integer, Bitmap> icons = new HashMap<>();
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
        invalidate();
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
        invalidate();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
        infoWindows.clear();
        icons.clear();
    }

    void onMapChanged() {
        requestLayout();
        invalidate();
    }

    void onOverlayAdded(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            InfoWindow infoWindow = ((MarkerOptions) options).infoWindow;
            if (infoWindow != null && infoWindow.view != null) {
                if (infoWindow.view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) infoWindow.view.getParent()).removeView(infoWindow.view);
                }
                infoWindows.put(infoWindow.view, infoWindow);
                addView(infoWindow.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        onMapChanged();
    }

    /** Screen x and y of a position, Web Mercator around the map center at the current zoom. */
    private float[] project(LatLng position) {
        MapStatus status = map.getMapStatus();
        double world = TILE_DP * getResources().getDisplayMetrics().density * Math.pow(2, status.zoom);
        double dx = (position.longitude - status.target.longitude) / 360.0 * world;
        double dy = (mercator(status.target.latitude) - mercator(position.latitude)) / (2 * Math.PI) * world;
        return new float[]{(float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + dy)};
    }

    private static double mercator(double latitude) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    private Bitmap icon(BitmapDescriptor descriptor) {
        if (descriptor == null) return null;
        if (!icons.containsKey(descriptor.resourceId)) {
            icons.put(descriptor.resourceId, BitmapFactory.decodeResource(getResources(), descriptor.resourceId));
        }
        return icons.get(descriptor.resourceId);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<View, InfoWindow> entry : infoWindows.entrySet()) {
            View child = entry.getKey();
            float[] point = project(entry.getValue().position);
            int childLeft = Math.round(point[0] - child.getMeasuredWidth() / 2f);
            int childBottom = Math.round(point[1] + entry.getValue().yOffset);
            child.layout(childLeft, childBottom - child.getMeasuredHeight(),
                    childLeft + child.getMeasuredWidth(), childBottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE4));
        paint.setColor(Color.rgb(0xD8, 0xD4, 0xCB));
        paint.setStrokeWidth(density);
        float step = 48 * density;
        for (float x = 0; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = 0; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);
        for (OverlayOptions overlay : map.overlays) {
            if (!(overlay instanceof MarkerOptions) || ((MarkerOptions) overlay).position == null) continue;
            MarkerOptions marker = (MarkerOptions) overlay;
            float[] point = project(marker.position);
            Bitmap bitmap = icon(marker.icon);
            if (bitmap != null) {
                // The icon's bottom center sits on the position, as the SDK's default anchor does.
                canvas.drawBitmap(bitmap, point[0] - bitmap.getWidth() / 2f, point[1] - bitmap.getHeight(), null);
            } else {
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(point[0], point[1] - 8 * density, 8 * density, paint);
            }
        }
    }
}
