/*
 * Full-screen vertical video player that is opened with a video list, a selected position and the
 * page number it came from. The first loadData call shows the content without a request. Later
 * calls come from pull-to-refresh (back to page 1) or load-more (next page) and fetch getVideoList
 * for curPage. A response stops the refresh indicators, shows the empty state for an empty first
 * page, and on the last page shows a no-more footer and stops further load-more. Playback follows
 * the activity's pause, resume and destroy.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.robot.common.annotation.ActivityConfig;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.VideoInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.view.emptystate.EmptyCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.soltevel.video.view.VerticalVideoPlayView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@ActivityConfig(isNeedTitle = false)
@LoadSirConfig(useLoadSir = true)
public class VideoPlayActivity extends BaseActivity {
    private VerticalVideoPlayView videoPlayView;
    private RefreshLayout refreshLayout;
    private View footerView;

    /**
     * Read from the intent extras in initView.
     */
    private ArrayList<VideoInfo> videoList;
    private int selPosition;
    private int curPage = 1;
    /**
     * True until the first loadData call, which skips the network request.
     */
    private boolean firstLoad = true;

    public static void start(@NonNull Context context, @NonNull List<VideoInfo> videoList, int selPosition, int curPage) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // The caller's list is copied into a new ArrayList before it is put in the intent.
        intent.putExtra("videoList", new ArrayList<>(videoList));
        intent.putExtra("selPosition", selPosition);
        intent.putExtra("curPage", curPage);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_video_play;
    }

    @Override
    protected void initView() {
        selPosition = getIntent().getIntExtra("selPosition", 0);
        videoList = getIntent().getParcelableArrayListExtra("videoList");
        curPage = getIntent().getIntExtra("curPage", 1);
        videoPlayView = findViewById(R.id.video_view);
        refreshLayout = findViewById(R.id.refreshLayout_video_play);
        // Closes any header or footer animation still open on the refresh layout.
        refreshLayout.closeHeaderOrFooter();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, so it is one higher than the last
                // loaded page.
                curPage++;
                loadData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh clears the no-more-data state, shows loading and restarts from page 1.
                resetNoMoreData();
                showLoading();
                curPage = 1;
                loadData(false);
            }
        });

        // Inflated without a parent and handed to the player only when the last page is reached.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more_video, null);
    }

    @Override
    public void loadData(boolean showLoading) {
        super.loadData(showLoading);
        // The first call only switches LoadSir to its success state and clears the flag; every
        // later call fetches curPage.
        if (firstLoad) {
            loadService.showSuccess();
            firstLoad = false;
        } else {
            Call<BaseResponse<BasePagingResp<VideoInfo>>> call = ApiManager.getService().getVideoList(curPage);
            callList.add(call);
            call.enqueue(new ResultCallback<BaseResponse<BasePagingResp<VideoInfo>>>(VideoPlayActivity.this, null) {
                @Override
                public void onData(@NonNull BaseResponse<BasePagingResp<VideoInfo>> data) {
                    finishLoading();
                    BasePagingResp<VideoInfo> page = data.data;
                    List<VideoInfo> videos = page.records;
                    if (videos == null || videos.isEmpty()) {
                        // The empty-state view shows only when the first page has no records; an
                        // empty later page leaves the content as it is.
                        if (page.first) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    }
                    // On the last page the footer is shown and load-more is finished with no more
                    // data, so paging stops until a refresh resets it.
                    if (page.last) {
                        videoPlayView.setFooter(footerView);
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                @Override
                public void handleResponse(@NonNull BaseResponse baseResponse) {
                    // Also stops the indicators and loading when handleResponse runs, after the
                    // base handling.
                    super.handleResponse(baseResponse);
                    finishLoading();
                }
            });
        }
    }

    /**
     * Stops both refresh and load-more animations, since either one may have started the request,
     * and then hides loading.
     */
    protected void finishLoading() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        hideLoading();
    }

    private void resetNoMoreData() {
        refreshLayout.resetNoMoreData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player after the base teardown.
        videoPlayView.releasePlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses with the activity and resumes in onResume.
        videoPlayView.pausePlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPlayView.resumePlayback();
    }

    @Override
    protected String getPageTitle() {
        return null;
    }
}
