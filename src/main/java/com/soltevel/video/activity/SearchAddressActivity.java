/*
 * Lets the user search for a place and returns the chosen address to the calling screen as the
 * activity result. Every text edit, the search button and each location refresh call
 * searchAddress, which queries the server by the typed text or, when the text is empty, by the
 * current city; lastSearch holds the newest call, so only its response rebuilds the shared list.
 * Each rebuild starts with a no-location placeholder while the app has no province or address. If
 * location permission is missing, the user is sent to settings, and onResume repeats the location
 * start and the search on return.
 */
package com.soltevel.video.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.annotation.ActivityConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.Location;
import com.robot.common.entity.VideoAddress;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.manager.LocationHelper;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.VideoAddressResp;
import com.robot.common.utils.AppConfig;
import com.robot.common.utils.ScreenUtil;
import com.soltevel.video.R;
import com.soltevel.video.adapter.AddressSearchAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@ActivityConfig(isNeedTitle = false)
public class SearchAddressActivity extends BaseActivity {

    private EditText searchInput;
    private ImageView clearButton;
    private TextView cancelButton;
    private RecyclerView addressList;
    private AddressSearchAdapter addressAdapter;

    private List<VideoAddress> addresses = new ArrayList<>();
    private VideoAddress selectedAddress;
    private boolean locationPending;
    private Call<?> lastSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.v_activity_v_add_address;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    protected void initView() {
        int statusTopHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusTopHeight = ScreenUtil.getStatusBarHeight();
        }
        // Top padding of the status bar height (0 below API 19) keeps the search bar below the
        // status bar.
        rootView.setPadding(0, statusTopHeight, 0, 0);
        searchInput = findViewById(R.id.m_et_search);
        searchInput.setHint("搜索景点、目的地");
        clearButton = findViewById(R.id.m_iv_search_clear);
        clearButton.setOnClickListener((v) -> {
            searchInput.setText("");
        });
        clearButton.setVisibility(View.GONE);
        cancelButton = findViewById(R.id.m_tv_search_cancel);
        cancelButton.setOnClickListener(v -> {
            // The button searches when there is text and closes the screen otherwise;
            // afterTextChanged switches its label to match.
            if (searchInput.length() > 0) {
                showLoading();
                searchAddress();
            } else {
                finish();
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (searchInput.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    cancelButton.setText("搜索");
                } else {
                    clearButton.setVisibility(View.GONE);
                    cancelButton.setText("取消");
                }
                // Every edit sends a new request. Only the response to the latest one replaces the
                // list, whatever order the responses arrive in.
                searchAddress();
            }
        });

        addressList = findViewById(R.id.v_rv_search_address);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data, so the empty view is shown until a response fills the list.
        addressAdapter = new AddressSearchAdapter(null);
        addressAdapter.setEmptyView(R.layout.v_scenic_empty_search, addressList);
        addressAdapter.bindToRecyclerView(addressList);
        addressAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Picking a row returns it as the result at once.
            selectedAddress = addressAdapter.getItem(position);
            returnSelectedAddress();
        });
        addressAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.v_item_tv_address_to_location) {
                // Without coarse location permission the user is sent to the settings screen, and
                // locationPending makes onResume start the location client on return; with the
                // permission, the client starts now and the search runs again 500 ms later.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    startActivity(AppConfig.getPermissionSettingIntent());
                    locationPending = true;
                } else {
                    showLoading();
                    LocationHelper.getInstance().startClient();
                    getHandler().postDelayed(this::searchAddress, 500);
                }
            }
        });
        searchAddress();

    }

    /**
     * Adds a placeholder row of TYPE_NO_LOCATION when province or address is empty; it is called
     * right after the list is cleared, so the placeholder becomes the first row.
     */
    private void addCurrentLocationItem() {
        Location location = BaseApp.getInstance().getLocation();
        // 如果定位还没成功
        if (TextUtils.isEmpty(location.getProvince())
                || TextUtils.isEmpty(location.getAddress())) {
            VideoAddress address = new VideoAddress();
            address.linkType = VideoAddress.TYPE_NO_LOCATION;
            addresses.add(address);
        }
    }

    /**
     * 返回用户选择的地址
     */
    private void returnSelectedAddress() {
        // setResult hands the intent to whichever screen started this one; the address travels
        // under the "selVideoAddress" extra.
        Intent intent = new Intent(this, PublishVideoActivity.class);
        intent.putExtra("selVideoAddress", selectedAddress);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 查询地址列表
     */
    private void searchAddress() {
        String key = searchInput.getText().toString();
        // 如果没录入联想词，取当前定位的城市
        if (TextUtils.isEmpty(key)) {
            // An empty query falls back to the city from the app's stored location.
            Location location = BaseApp.getInstance().getLocation();
            key = location.getCity();
        }
        // 查询地址-某个城市
        Call<BaseResponse<List<VideoAddressResp>>> call =
                ApiManager.getService().searchVideoAddress(key, 1);
        callList.add(call);
        // Recorded before enqueue, so every response can compare its own call against the newest
        // one.
        lastSearch = call;
        call.enqueue(new ResultCallback<BaseResponse<List<VideoAddressResp>>>() {
            @Override
            public void onData(@NonNull BaseResponse<List<VideoAddressResp>> response) {
                // Identity check against the newest call: if "a" and then "ab" are typed and the
                // "a" response arrives last, it is ignored and the loading view is left for the
                // newest response to hide.
                if (call != lastSearch) return;
                hideLoading();
                addresses.clear();
                // 当前位置
                addCurrentLocationItem();
                List<VideoAddressResp> addressRespList = response.data;
                if (addressRespList != null && !addressRespList.isEmpty()) {
                    for (VideoAddressResp addressResp : addressRespList) {
                        if (addressResp == null ) continue;
                        int linkType = addressResp.getLinkType();
                        // Only address and scenic groups are kept; each address inside is tagged
                        // with its group's link type, and null groups or null entries are skipped.
                        if (linkType != VideoAddress.TYPE_ADDRESS && linkType != VideoAddress.TYPE_SCENIC) continue;
                        List<VideoAddress> linkAddresses = addressResp.getLinkInfoList();
                        if (linkAddresses != null && !linkAddresses.isEmpty()) {
                            for (VideoAddress address : linkAddresses) {
                                if (address == null) continue;
                                address.linkType = linkType;
                                addresses.add(address);
                            }
                        }
                    }
                }
                // The same list instance is passed each time and refilled in place.
                addressAdapter.setNewData(addresses);
            }

            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                if (call != lastSearch) return;
                hideLoading();
                addresses.clear();
                // 当前位置
                addCurrentLocationItem();
                addressAdapter.setNewData(addresses);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (locationPending) {
            // The flag is cleared first, so the restart runs once per trip to settings even if the
            // permission is still not granted.
            locationPending = false;
            showLoading();
            LocationHelper.getInstance().startClient();
            getHandler().postDelayed(this::searchAddress, 500);
        }
    }

}
