/*
 * Shows one scenic spot on a Baidu map. start() opens the screen only when the passed info has
 * non-empty latitude and longitude strings; otherwise it shows a toast. initView reads the
 * parcelable back, configures the map, then centres on the point at zoom 18 and adds a jumping
 * marker whose info window shows the name and address. The pause, resume and destroy callbacks are
 * forwarded to the map view.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.robot.common.entity.ScenicDetailInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ToastUtils;

public class ScenicDetailMapActivity extends BaseActivity {

  private TextureMapView mapView;

  private BaiduMap baiduMap;

  private ScenicDetailInfo detailInfo;

  public static void start(Context context, @Nullable ScenicDetailInfo detailInfo) {
    // Checks emptiness only, so a caller passing a null info or a blank coordinate never reaches
    // the map screen.
    if (detailInfo != null && !TextUtils.isEmpty(detailInfo.getLat()) && !TextUtils.isEmpty(detailInfo.getLng())) {
      Intent starter = new Intent(context, ScenicDetailMapActivity.class);
      // The extra key must match the one read in initView.
      starter.putExtra("scenicDetailInfo", detailInfo);
      context.startActivity(starter);
    } else {
      ToastUtils.show("位置信息不存在");
    }
  }

  @Override
  protected String getPageTitle() {
    return "景区地图";
  }

  @Override
  protected void initView() {
    // This is null if the activity was started without the extra; showMarker then returns before
    // touching the map.
    detailInfo = getIntent().getParcelableExtra("scenicDetailInfo");
    // initMapSettings must run first because showMarker uses both mapView and baiduMap.
    initMapSettings();
    showMarker();
  }

  private void initMapSettings() {
    mapView = findViewById(R.id.bmapView);
    mapView.showZoomControls(false);
    mapView.showScaleControl(false);
    baiduMap = mapView.getMap();
    // Zoom is clamped to levels 6 through 21; the 18.0 used in showMarker lies inside this range.
    baiduMap.setMaxAndMinZoomLevel(21, 6);
    UiSettings setting = baiduMap.getUiSettings();
    // 是否允许指南针
    setting.setCompassEnabled(true);
    // 是否允许拖拽
    setting.setScrollGesturesEnabled(true);
    // 是否允许缩放
    setting.setZoomGesturesEnabled(true);
    // 是否允许旋转
    setting.setRotateGesturesEnabled(true);
  }

  private void showMarker() {
    if (detailInfo == null) return;
    String lat = detailInfo.getLat();
    String lng = detailInfo.getLng();
    // With no coordinates the whole map is hidden instead of being parsed.
    if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
      mapView.setVisibility(View.GONE);
      return;
    }

    mapView.setVisibility(View.VISIBLE);

    double latitude = Double.parseDouble(lat);
    double longitude = Double.parseDouble(lng);

    // LatLng takes latitude first, then longitude.
    LatLng ll = new LatLng(latitude, longitude);

    // 设置缩放级别
    MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(18.0f).build();
    // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
    // Centring happens before the marker is added, so the camera is already on the spot when the
    // overlay appears.
    baiduMap.setMapStatus(mMapStatusUpdate);

    // custom marker
    View view = LayoutInflater.from(this).inflate(R.layout.m_jq_map_marker, null);
    TextView markerName = view.findViewById(R.id.m_tv_jq_marker_name);
    TextView markerAddress = view.findViewById(R.id.m_tv_jq_marker_address);
    markerName.setText(detailInfo.name);
    markerAddress.setText(detailInfo.address);

    // The info window is anchored at the marker's point. The negative offset of 35dp, converted to
    // pixels, lifts it above the icon.
    InfoWindow infoWindow = new InfoWindow(view, ll, -DensityUtil.dp2px(35.0f));

    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_marker);
    MarkerOptions option = new MarkerOptions()
        .position(ll)
        .perspective(true)
        .animateType(MarkerOptions.MarkerAnimateType.jump)
        .infoWindow(infoWindow)
        .icon(bdA);

    baiduMap.addOverlay(option);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the map view's resources after the base class has finished its teardown.
    mapView.onDestroy();
    //关闭定位图层
    baiduMap.setMyLocationEnabled(false);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.m_activity_scenic_map;
  }

  @Override
  public void onPause() {
    super.onPause();
    //在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
    mapView.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    //在activity执行onResume时执行mMapView.onResume(), 实现地图生命周期管理
    mapView.onResume();
  }

}
