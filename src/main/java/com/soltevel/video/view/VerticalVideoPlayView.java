/*
 * Plays a vertically paged list of videos with one shared ExoPlayer and one TextureView that moves
 * into whichever page is current. A PagerSnapHelper settles scrolling on one item. When scrolling
 * goes idle on a different item, playVideoAt moves the texture into that item's container, shrinks
 * it to 1x1, and prepares the item's URL through a cache-backed ProgressiveMediaSource factory.
 * The first rendered frame then sizes the texture to fit this view and hides the spinner. A tap on
 * the list toggles pause and resume, and frame callbacks post progress to a thin bar. After
 * releasePlayer, the player field is null.
 */
package com.soltevel.video.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.robot.common.api.AddressTracker;
import com.robot.common.entity.VideoNoteInfo;
import com.robot.common.frame.BaseApp;
import com.robot.common.glide.GlideUtil;
import com.robot.common.manager.LoginManager;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.ScrollExpandTextView;
import com.soltevel.video.R;
import com.soltevel.video.VideoCacheManager;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VerticalVideoPlayView extends FrameLayout {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private VideoAdapter adapter;
    /**
     * The list the adapter is given and playVideoAt indexes into. It is null until a setter runs
     * and again after setEmptyView.
     */
    private List<VideoNoteInfo> videoList;
    private SimpleExoPlayer player;
    private TextureView textureView;
    private ProgressiveMediaSource.Factory mediaSourceFactory;
    private VideoPlayProgressView progressView;
    /**
     * Touch-down point, compared against touchSlop at ACTION_UP to tell a tap from a swipe.
     */
    private int downX, downY;

    private ImageView playPauseView;
    private VideoNoteInfo currentVideo;
    /**
     * This view's size, captured on the first rendered frame while either value is zero and not
     * refreshed afterwards.
     */
    private int viewWidth, viewHeight;
    private int touchSlop;
    private View backView;
    /**
     * Adapter position last settled on by the snap helper, or the one passed to setVideos; the
     * scroll listener compares against it so the current item is not restarted.
     */
    private int currentPosition;
    private ProgressBar loadingView;

    public VerticalVideoPlayView(@NonNull Context context) {
        this(context, null);
    }

    public VerticalVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalVideoPlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first because every init method below looks up children of this
        // layout.
        LayoutInflater.from(context).inflate(R.layout.v_layout_vertical_video, this);
        touchSlop= ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initRecyclerView();
        initControls();
        initLoading();
        initPlayer();
    }


    private void initPlayer() {
        textureView = new TextureView(getContext());
        player = new SimpleExoPlayer.Builder(getContext())
                .setUseLazyPreparation(true)
                .build();
        // Repeat-all loops the single prepared source, and playWhenReady makes each prepare start
        // playback as soon as it is ready.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                ToastUtils.show("播放失败");
                setLoadingVisible(false);
                Logger.e("onPlayerError>>>>>"+error.getMessage());
            }
        });
        // The listener is invoked on the playback thread, so the read and the view update are
        // posted to the UI thread; for example, 3000 ms into a 12000 ms video sets the bar to
        // 0.25.
        player.setVideoFrameMetadataListener((presentationTimeUs, releaseTimeNs, format, mediaFormat) -> post(() -> {
            // A released player leaves nothing to read.
            if (player == null) return;
            long duration = player.getDuration();
            float progress=(float)player.getCurrentPosition()/duration;
            progressView.setProgress(progress);
        }));
        player.addAnalyticsListener(new AnalyticsListener() {
            // Fits the texture inside this view while keeping the video's aspect ratio, then hides
            // the spinner and reports a video click for currentVideo. With a 1080x1920 view (ratio
            // 0.5625), a 1920x1080 video is wider, so it gets width 1080 and height 1080*1080/1920
            // = 607. A 480x1080 video (ratio 0.444) is narrower, so it gets height 1920 and width
            // 853. A 720x1280 video matches exactly and fills the view.
            @Override
            public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
                Format format=player.getVideoFormat();
                if (format!=null) {
                    if (viewHeight==0||viewWidth==0) {
                        viewHeight=getHeight();
                        viewWidth=getWidth();
                    }
                    int videoWidth = format.width;
                    int videoHeight = format.height;
                    int videoRotation=format.rotationDegrees;
                    // Rotated video: swap the two dimensions
                    if (videoRotation==90||videoRotation==270){
                        videoWidth = format.height;
                        videoHeight=format.width;
                    }
                    float videoRatio=videoWidth * 1f/ videoHeight;
                    float viewRatio=viewWidth * 1f / viewHeight;
                    LayoutParams layoutParams= (LayoutParams) textureView.getLayoutParams();
                    layoutParams.gravity= Gravity.CENTER;
                    if (videoRatio==viewRatio) {
                        layoutParams.width=viewWidth;
                        layoutParams.height=viewHeight;
                    }else if (videoRatio>viewRatio){
                        layoutParams.width=viewWidth;
                        // Integer arithmetic truncates, so the height is rounded down.
                        layoutParams.height=viewWidth*videoHeight/videoWidth;
                    }else {
                        layoutParams.width= (int) (viewHeight*videoRatio);
                        layoutParams.height=viewHeight;
                    }
                    textureView.setLayoutParams(layoutParams);
                    Logger.e("onRenderedFirstFrame>>>>>w/h:"+videoRatio+" "+format.rotationDegrees+" w"+layoutParams.width+" h"+layoutParams.height);
                }
                setLoadingVisible(false);
                if (currentVideo!=null){
                    AddressTracker.getInstance().report(LogParam.T.Video_click,LogParam.CT.VideoList_video_click,currentVideo.id);
                }
            }

            // Any media load error gets the same failure toast as a player error and clears the
            // spinner.
            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                ToastUtils.show("播放失败");
                setLoadingVisible(false);
            }

        });
        // Scale-to-fit leaves the displayed size to the texture's layout params set on the first
        // frame.
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        // Every source built by playVideoAt reads through the data source factory from
        // VideoCacheManager.
        mediaSourceFactory = new ProgressiveMediaSource.Factory(VideoCacheManager.getInstance().getDataSourceFactory());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_vertical_video);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // Only the ad block is handled. With a non-empty sid, it opens the scenic detail page and
        // reports scenicId. Without one, logged-in users go to the VIP page and others to login,
        // reported with id "0".
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            VideoNoteInfo noteInfo= adapter.getItem(position);
            if (view.getId()==R.id.m_ll_item_video_ad){
                if (noteInfo!=null&&!TextUtils.isEmpty(noteInfo.sid)) {
                    LoginManager.openWithId("/main/ScenicDetailActivity", noteInfo.sid);
                    AddressTracker.getInstance().report(LogParam.T.Video_click,LogParam.CT.VideoList_scenic_click,noteInfo.scenicId);
                }else {
                    if (BaseApp.getInstance().isLogin()) {
                        LoginManager.navigate(getContext(), "/main/OpenUpVipActivity");
                    }else {
                        LoginManager.toLogin(getContext());
                    }
                    AddressTracker.getInstance().report(LogParam.T.Video_click,LogParam.CT.VideoList_scenic_click,"0");
                }
            }
        });
        final PagerSnapHelper snapHelper=new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                Logger.w(">>>onScrollStateChanged:"+state);
                // Acts only once scrolling settles. A null snapHelper.findSnapView view leaves
                // currentPosition unchanged.
                if (state==RecyclerView.SCROLL_STATE_IDLE) {
                    View view=snapHelper.findSnapView(layoutManager);
                    if (view!=null){
                        int position=recyclerView.getChildAdapterPosition(view);
                        // getChildAdapterPosition returns a negative value when the view has no
                        // adapter position, and that case falls back to item 0.
                        if (position<0) position=0;
                        // Settling on the same item again does not restart it. A swipe to another
                        // item plays it even if the previous one was paused.
                        if (currentPosition != position) {
                            playVideoAt(position);
                            resumePlayback();
                        }
                        currentPosition = position;
                    }
                }
            }

            // Playback changes only on the idle state above, not during scrolling.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });
        // Only ACTION_DOWN and ACTION_UP are examined, and returning false leaves scrolling and
        // child clicks to the RecyclerView.
        recyclerView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int x=(int) event.getX();
                    int y=(int)event.getY();
                    // A tap (movement within touch slop) toggles play/pause
                    if (Math.abs(x-downX)<touchSlop&&Math.abs(y-downY)<touchSlop){
                        // Pausing shows the play icon with its drop-in animation; resuming hides
                        // it inside resumePlayback. With a released player, a tap only hides the
                        // icon.
                        performClick();
                        if (player!=null){
                            if (player.isPlaying()) {
                                pausePlayback();
                                playPauseView.setVisibility(VISIBLE);
                                animatePlayIcon();
                                setLoadingVisible(false);
                            }else {
                                resumePlayback();
                            }
                        }else {
                            playPauseView.setVisibility(INVISIBLE);
                        }
                    }
                    break;
                default:
            }
            return false;
        });
    }

    private void animatePlayIcon() {
        // Scales the icon from 2.6x down to its size about its centre while fading it in over 150
        // ms.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(2.6f,1.0f,2.6f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        AlphaAnimation alphaAnimation=new AlphaAnimation(0f,1f);
        AnimationSet animationSet=new AnimationSet(true);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(150);
        playPauseView.setAnimation(animationSet);
    }


    public int getItemCount() {
        // Counts data items only, excluding footers and the empty view.
        return adapter.getData().size();
    }

    public List<VideoNoteInfo> getVideoList() {
        return videoList;
    }

    public void setFooter(View footerView) {
        adapter.setFooterView(footerView);
    }

    /**
     * Reuses the existing list object, so if setVideos stored a caller's list, that list is
     * cleared and refilled here.
     */
    public void setOneVideo(VideoNoteInfo video) {
        if (this.videoList == null) {
            this.videoList = new ArrayList<>();
        }
        this.videoList.clear();
        this.videoList.add(video);
        adapter.setNewData(this.videoList);
    }

    private void initControls() {
        progressView = findViewById(R.id.v_play_progress);
        playPauseView = findViewById(R.id.iv_video_play_pause);
        playPauseView.setVisibility(INVISIBLE);
        playPauseView.setOnClickListener(v->{
            // A released player cannot resume, so the click shows the failure toast instead.
            if (player!=null) {
                resumePlayback();
            }else {
                ToastUtils.show("播放失败");
            }
        });
        backView=findViewById(R.id.iv_video_back);
        backView.setOnClickListener(v -> {
            // Finishes the host only when the context is an Activity; otherwise the click does
            // nothing.
            if (getContext() instanceof Activity) ((Activity)getContext()).finish();
        });
        // The back button stays hidden until a caller passes a visible state to
        // setControlsVisibility.
        setControlsVisibility(GONE);
    }

    private void initLoading(){
        loadingView=findViewById(R.id.v_play_loading);
        loadingView.setVisibility(GONE);
    }

    public void clearFooters() {
        adapter.removeAllFooterView();
    }

    /**
     * Resumes from the current position without re-preparing, and hides the play icon even when
     * the player is null.
     */
    public void resumePlayback() {
        if (player!=null){
            player.setPlayWhenReady(true);
        }
        if (playPauseView!=null) {
            playPauseView.setVisibility(GONE);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            // Nulling marks the player as released. The tap, pause and resume paths and a queued
            // progress update check for null to detect this.
            player = null;
        }
    }

    /**
     * Requires a non-null player, since it reads and prepares it directly. An out-of-range
     * position is clamped: with 5 videos, 7 becomes 4 and -2 becomes 0. prepare with both reset
     * flags starts the new source from its beginning with fresh state. When the item's container
     * is not laid out, the texture stays detached while the source still loads.
     */
    public void playVideoAt(int position) {
        if (videoList == null||videoList.isEmpty()) {
            return;
        }
        setLoadingVisible(true);
        if (position < 0) {
            position = 0;
        }
        if (position > videoList.size() - 1) {
            position = videoList.size() - 1;
        }
        progressView.setProgress(0);
        playPauseView.setVisibility(GONE);
        if (player.isPlaying()){
            player.stop(true);
        }
        currentVideo = videoList.get(position);
        if (textureView != null) {
            ViewParent parent=textureView.getParent();
            if (parent instanceof FrameLayout){
                ((FrameLayout)parent).removeView(textureView);
            }
        }
        ViewGroup container=((ViewGroup)adapter.getViewByPosition(position, R.id.fl_video_container));
        if (container!=null){
            // Index 1 places the texture directly after the container's first child, so later
            // children draw over it.
            container.addView(textureView,1);
            // Kept at 1x1 until the first frame is rendered and the real size is known
            LayoutParams layoutParams= (LayoutParams) textureView.getLayoutParams();
            layoutParams.gravity= Gravity.CENTER;
            layoutParams.width=1;
            layoutParams.height=1;
            textureView.setLayoutParams(layoutParams);
        }
        player.prepare(mediaSourceFactory.createMediaSource(Uri.parse(currentVideo.materialUrl)), true, true);
        // The texture is attached after prepare; the rendered frame callback then resizes it.
        player.setVideoTextureView(textureView);
    }

    public void setEmptyView(View emptyView){
        // A null list makes playVideoAt return at once until new videos are set.
        videoList=null;
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);
    }

    /**
     * Only clears playWhenReady, so the prepared source and position are kept for resumePlayback.
     */
    public void pausePlayback() {
        if (player!=null){
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Stores the caller's list itself rather than a copy and does not start playback. Setting
     * currentPosition first means an idle settle on this item is not treated as a change.
     */
    public void setVideos(List<VideoNoteInfo> videoList,int position) {
        this.videoList = videoList;
        currentPosition=position;
        adapter.setNewData(videoList);
        recyclerView.scrollToPosition(position);
    }

    /**
     * A null list is replaced by a copy of the argument; otherwise the items are added to the
     * existing list, which may be the one passed to setVideos.
     */
    public void appendVideos(List<VideoNoteInfo> videoList) {
        if (this.videoList == null) {
            this.videoList = new ArrayList<>(videoList);
        } else {
            this.videoList.addAll(videoList);
        }
        adapter.setNewData(this.videoList);
    }

    /**
     * Applies only to the back button.
     */
    public void setControlsVisibility(int visibility){
        backView.setVisibility(visibility);
    }

    private void setLoadingVisible(boolean visible){
        if (loadingView!=null) loadingView.setVisibility(visible?VISIBLE:GONE);
    }


    private class VideoAdapter extends BaseQuickAdapter<VideoNoteInfo, BaseViewHolder> {

        public VideoAdapter() {
            super(R.layout.v_item_video_play);
        }

        /**
         * Binds title, cover, ad icon, avatar, user name and ad title, and registers the ad block
         * for child clicks. It then pauses playback when the bound item is more than two positions
         * from currentPosition. For example, with currentPosition 1, binding item 4 gives a
         * distance of 3 and pauses. Item 0 never triggers this.
         */
        @Override
        protected void convert(@NonNull BaseViewHolder holder, VideoNoteInfo videoNoteInfo) {
            ((ScrollExpandTextView) holder.getView(R.id.v_tv_item_expand_title))
                    .setText(videoNoteInfo.shareMsg);
            ImageView coverView = holder.getView(R.id.iv_item_video_cover);
            ImageView adIcon=holder.getView(R.id.m_iv_item_video_ad_icon);
            ImageView userIcon=holder.getView(R.id.v_iv_item_video_usr_icon);
            GlideUtil.loadWithPlaceholder(videoNoteInfo.coverUrl,coverView,R.color.black);
            GlideUtil.loadWithPlaceholder(videoNoteInfo.img,adIcon,R.mipmap.img_vip_placeholder);
            GlideUtil.loadWithPlaceholder(videoNoteInfo.avatar,userIcon,R.mipmap.ic_mine_logined);
            // A missing account name shows as an empty string.
            String userId=videoNoteInfo.accountName != null ? videoNoteInfo.accountName.val : "";
            holder.setText(R.id.v_tv_item_video_usr_id,userId);
            // An empty scenicName falls back to the fixed membership promotion text.
            holder.setText(R.id.m_tv_item_video_ad_title,
                    !TextUtils.isEmpty(videoNoteInfo.scenicName)?
                            videoNoteInfo.scenicName:"惠景点会员，\n持卡免费游玩");
            holder.addOnClickListener(R.id.m_ll_item_video_ad);
            int itemPosition=holder.getLayoutPosition();
            if (itemPosition>0){
                if (Math.abs(currentPosition-itemPosition)>2){
                    pausePlayback();
                }
            }
            Logger.i(">>>convert:"+itemPosition);
        }

        /**
         * With exactly one item in the layout, as after setOneVideo with no footer, attaching it
         * starts playback, since no scroll will settle to do so.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (layoutManager.getItemCount()==1){
                playVideoAt(currentPosition);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }
    }
}
