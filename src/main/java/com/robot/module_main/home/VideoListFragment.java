/*
 * Shows one vertically paged video list, either recommended or nearby, and loads it page by page
 * from getVideoNotes. The type comes from the arguments set in newInstance. Pull to refresh resets
 * pageIndex to 1 and load more raises it; both go through showLoading, whose callback sets or
 * appends videos according to the response's first flag and adds the no-more footer when last is
 * set. For the nearby type, an empty result with no province shows a GPS prompt whose button
 * either opens settings (reloading later in onResume) or restarts location and reloads after 500
 * ms. Playback follows the fragment's pause, resume and destroy.
 */
package com.robot.module_main.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.Location;
import com.robot.common.entity.VideoNoteInfo;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.BaseFragment;
import com.robot.common.manager.LocationHelper;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.AppConfig;
import com.robot.module_main.R;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.soltevel.video.view.VerticalVideoPlayView;

import java.util.List;

import com.orhanobut.logger.Logger;
import retrofit2.Call;

public class VideoListFragment extends BaseFragment {

    /**
     * Values sent to the server as the list type and read from the type argument.
     */
    public static final int TYPE_RECOMMEND = 1;

    public static final int TYPE_NEARBY = 2;

    private VerticalVideoPlayView videoPlayView;

    private RefreshLayout refreshLayout;

    /**
     * 1-based page to request, set before each request rather than after a response.
     */
    private int pageIndex = 1;

    private int listType = TYPE_RECOMMEND;

    private View footerView;

    private View nearbyEmptyView;

    private View emptyView;

    /**
     * Lets only the first request of this fragment show the loading dialog; it is separate from
     * showLoading's parameter of the same name.
     */
    private boolean firstLoad = true;

    /**
     * Set when the GPS button sent the user to settings, so onResume restarts location and reloads
     * once on return.
     */
    private boolean waitingForGpsSettings;

    private boolean hasLocationPermission() {
        int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_video_list;
    }

    private void resetNoMoreData() {
        refreshLayout.resetNoMoreData();
    }

    private void showEmptyView() {
        // Does nothing while any item is shown, so a failed load more keeps the current list.
        if (videoPlayView.getItemCount() == 0) {
            // A nearby list with no province yet gets the GPS prompt. The toast appears only when
            // permission is already granted, because otherwise the button leads to settings.
            if (listType == TYPE_NEARBY && TextUtils.isEmpty(BaseApp.getInstance().getLocation().getProvince())) {
                videoPlayView.setEmptyView(nearbyEmptyView);
                if (hasLocationPermission()) {
                    showToast("请确定GPS和网络是否打开~");
                }
            } else {
                videoPlayView.setEmptyView(emptyView);
            }
        }
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        Logger.d("initViews" + this);
        if (getArguments() != null) {
            listType = getArguments().getInt("type");
        }
        videoPlayView = contentView.findViewById(R.id.video_view);
        refreshLayout = contentView.findViewById(R.id.refreshLayout_video_play);
        refreshLayout.closeHeaderOrFooter();
        // Load more runs only when the user pulls up, not automatically when the list reaches its
        // end.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageIndex += 1;
                showLoading(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clears the no-more state left by an earlier last page, so pulling up works
                // again, and calls cancelRequests before page 1 is requested.
                resetNoMoreData();
                cancelRequests();
                pageIndex = 1;
                showLoading(false);
            }
        });
        // Inflated without a parent; the play view later takes them as its footer or empty view.
        footerView = LayoutInflater.from(activity).inflate(R.layout.footer_no_more_video, null);
        emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_video, null);
        nearbyEmptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_video_nearby, null);
        nearbyEmptyView.findViewById(R.id.v_tv_empty_video_open_gps).setOnClickListener(view -> {
            if (!hasLocationPermission()) {
                startActivity(AppConfig.getSettingsIntent());
                waitingForGpsSettings = true;
            } else {
                LocationHelper.getInstance().startClient();
                // The reload waits 500 ms after the location client restarts; showLoading reads
                // the province and city from BaseApp at call time.
                new Handler().postDelayed(() -> showLoading(false), 500);
            }
        });
    }

    @Override
    public void showLoading(boolean firstLoad) {
        super.showLoading(firstLoad);
        // Uses the field, not the parameter, so the dialog shows once per fragment instance.
        if (this.firstLoad) {
            showLoadingDialog();
            this.firstLoad = false;
        }
        Location location = BaseApp.getInstance().getLocation();
        String provinceId = null;
        String cityId = null;
        // Recommend requests send null province and city; nearby sends whatever BaseApp holds,
        // which may be empty.
        if (this.listType == TYPE_NEARBY) {
            provinceId = location.getProvince();
            cityId = location.getCity();
        }
        Call<BaseResponse<BasePagingResp<VideoNoteInfo>>> request =
                ApiManager.getService().getVideoNotes(pageIndex, this.listType, provinceId, cityId);
        // Each call is kept in the inherited requestCalls list before it is enqueued.
        requestCalls.add(request);
        request.enqueue(new ResultCallback<BaseResponse<BasePagingResp<VideoNoteInfo>>>() {
            @Override
            public void onData(@NonNull BaseResponse<BasePagingResp<VideoNoteInfo>> baseResponse) {
                finishLoading();
                BasePagingResp<VideoNoteInfo> resp = baseResponse.data;
                List<VideoNoteInfo> videos = resp.records;
                if (videos != null && !videos.isEmpty()) {
                    // The server's first flag, not pageIndex, decides between replacing and
                    // appending: the first page replaces the list from position 0, later pages are
                    // appended.
                    if(!resp.first) {
                        videoPlayView.appendVideos(videos);
                    } else {
                        videoPlayView.setVideos(videos, 0);
                    }
                } else {
                    // An empty later page leaves the list as it is; only an empty first page
                    // clears it and picks an empty view.
                    if (resp.first) {
                        //处理当所有videoRec空了时
                        videoPlayView.setVideos(null, 0);
                        showEmptyView();
                    }
                }
                // Footers are cleared on every response and re-added only when last is set; for
                // example, page 3 of 3 shows the no-more footer and blocks further load more.
                videoPlayView.clearFooters();
                if (resp.last) {
                    videoPlayView.setFooter(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void handleResponse(@NonNull BaseResponse baseResponse) {
                finishLoading();
                // Success without data while videos are shown adds the no-more footer. Otherwise
                // showEmptyView decides, and it acts only on an empty list.
                if (baseResponse.isSuccessWithNoData() && videoPlayView.getVideoList() != null
                        && !videoPlayView.getVideoList().isEmpty()) {
                    videoPlayView.setFooter(footerView);
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    showEmptyView();
                }
            }
        });
    }

    protected void finishLoading() {
        if (refreshLayout != null) {
            // Ends both the refresh and the load-more animation, because the same callback serves
            // either request.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        dismissLoadingDialog();
    }

    public void autoRefresh() {
        // Starts the refresh animation, which calls onRefresh through the listener; MainActivity
        // reaches this through VideoTabFragment when the video tab is reselected.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //TODO 这样写对全局来说是否合理？
        videoPlayView.releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs whenever the fragment pauses, including when MainActivity caps the hidden video tab
        // at STARTED.
        videoPlayView.pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads after returning from settings; the flag is cleared first so the reload runs
        // once.
        if (waitingForGpsSettings){
            waitingForGpsSettings = false;
            LocationHelper.getInstance().startClient();
            new Handler().postDelayed(() -> showLoading(false), 500);
        }
        videoPlayView.resumePlayback();
    }

    public static VideoListFragment newInstance(int type) {
        VideoListFragment f = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }
}
