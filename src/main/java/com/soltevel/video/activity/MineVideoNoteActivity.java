/*
 * Shows the current user's video notes as a paged list below a header with avatar, name and note
 * count, with pull-to-refresh and load-more. pageNum is the shared cursor: refresh, and a resume
 * after tapping publish, reset it through reloadFirstPage; load-more increments it, and loadData
 * then requests that page. A response fills the header and either replaces or appends records. The
 * last page, or a page with no data, adds a no-more footer and stops further loading. Tapping an
 * item opens single-video playback, and its operate button opens an options popup.
 */
package com.soltevel.video.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.VideoNoteInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.MineVideoResp;
import com.robot.common.utils.DensityUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.soltevel.video.R;
import com.soltevel.video.adapter.MineVideoAdapter;
import com.soltevel.video.view.MineVideoPopup;

import java.util.List;

import retrofit2.Call;

@LoadSirConfig(useLoadSir = true)
public class MineVideoNoteActivity extends BaseActivity {


    private ImageView avatarView;
    private TextView userNameView;
    TextView noteCountView;
    private View footerView;
    private RecyclerView recyclerView;
    MineVideoAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * 1-based page index sent to getMineVideos.
     */
    private int pageNum = 1;
    int noteCount;
    /**
     * Set when the publish button opens RecordedActivity; onResume then reloads page one.
     */
    boolean returnFromRecord = false;


    /**
     * Only resets state and shows the loading view, so callers must follow with loadData. The
     * reset must come first because loadData reads pageNum. resetNoMoreData re-enables load-more
     * after an earlier last page.
     */
    final void reloadFirstPage() {
        showLoading();
        pageNum = 1;
        refreshLayout.resetNoMoreData();
    }

    /**
     * Marks the list as complete so load-more stops triggering, and shows the footer below the
     * items.
     */
    private void showNoMoreFooter() {
        adapter.setFooterView(footerView);
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    private MineVideoPopup optionsPopup;

    @Override
    protected void initView() {
        titleBar.setLineVisible(false);
        titleBar.setTitleBackground(getResources().getColor(R.color.window_bg1));
        findViewById(R.id.v_iv_video_publish).setOnClickListener(v -> {
            returnFromRecord = true;
            openActivity(RecordedActivity.class);
        });
        recyclerView = findViewById(R.id.v_rv_mine_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MineVideoAdapter(null);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> VideoPlay4OneActivity.start(this, this.adapter.getItem(position)));
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            int id = view.getId();
            if (id == R.id.v_tv_item_mine_video_operate) {

                VideoNoteInfo videoNoteInfo = adapter.getItem(position);
                // Notes without an id get no options popup.
                if (videoNoteInfo == null || TextUtils.isEmpty(videoNoteInfo.id)) return;
                // The popup is built once and reused. Each tap updates its video and position,
                // then shows it 50 dp left of and 3 dp below the button.
                if (optionsPopup == null) {
                    optionsPopup = new MineVideoPopup(MineVideoNoteActivity.this, new MineVideoNoteCallback(this));
                }
                optionsPopup.setVideo(videoNoteInfo)
                        .setPosition(position)
                        .showAsDropDown(view, DensityUtil.dp2px(-50f), DensityUtil.dp2px(3f));
            }
        });


        refreshLayout = findViewById(R.id.v_refreshLayout_video_mine);
        refreshLayout.closeHeaderOrFooter();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {//load More
                // The page advances before loading so the request asks for the next one.
                pageNum++;
                loadData(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                reloadFirstPage();
                loadData(false);
            }
        });

        footerView = LayoutInflater.from(this).inflate(R.layout.footer_no_more_video, null);
        View headView = LayoutInflater.from(this).inflate(R.layout.v_header_mine_video, null);
        avatarView = headView.findViewById(R.id.v_iv_item_mine_video_usr_icon);
        userNameView = headView.findViewById(R.id.v_tv_item_mine_video_usr_id);
        noteCountView = headView.findViewById(R.id.v_iv_item_mine_video_num);
        adapter.setHeaderView(headView);

    }

    /**
     * Ends both the refresh and the load-more animation, whichever is running, then hides the
     * loading view.
     */
    protected void finishRefreshAndLoad() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        hideLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnFromRecord) {
            reloadFirstPage();
            loadData(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.v_activity_mine_video_note;
    }


    @Override
    public void loadData(boolean isReload) {
        super.loadData(isReload);
        Call<BaseResponse<MineVideoResp>> call = ApiManager.getService().getMineVideos(pageNum);
        callList.add(call);
        call.enqueue(new ResultCallback<BaseResponse<MineVideoResp>>(this, null) {
            @Override
            public void onData(@NonNull BaseResponse<MineVideoResp> response) {
                finishRefreshAndLoad();
                MineVideoResp info = response.data;
                GlideUtil.loadWithPlaceholder(info.avatar, avatarView, R.mipmap.ic_mine_logined);
                userNameView.setText(info.name);
                noteCount = info.notesNum;
                // Shown as the count followed by 篇作品, e.g. "12篇作品".
                noteCountView.setText(noteCount + "篇作品");
                BasePagingResp<VideoNoteInfo> tourismNotes = info.tourismNotes;
                if (tourismNotes != null) {
                    List<VideoNoteInfo> records = tourismNotes.records;
                    if (records != null && !records.isEmpty()) {
                        // The first page replaces the list, so a refresh drops old items; later
                        // pages append. An empty records list leaves the current items as they
                        // are.
                        if (tourismNotes.first) {
                            adapter.setNewData(records);
                        } else {
                            adapter.addData(records);
                        }
                    }
                    // e.g. with two pages, loading page 2 with last set adds the footer and
                    // disables further load-more.
                    if (tourismNotes.last) {
                        showNoMoreFooter();
                    }
                } else {
                    showNoMoreFooter();
                }
            }

            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                super.handleResponse(response);
                finishRefreshAndLoad();
                // A successful response carrying no data is treated as the end of the list.
                if (response.isSuccessWithNoData()) {
                    showNoMoreFooter();
                }
            }
        });
    }

    @Override
    protected String getPageTitle() {
        return "我的作品";
    }

}
