/*
 * Builds the membership promotion page. The title bar fades from clear to white as the page
 * scrolls, the header image stretches while the refresh header is pulled, and a price text and a
 * sideways list of scenic spots are shown under a progress-bar indicator. initView finds the views
 * and sets up the listeners. showLoading loads the header picture and sends two requests whose
 * callbacks fill the price and the list and end the refresh; it runs when the fragment is shown
 * again and on pull-to-refresh. The vertical scroll listener writes scrollY and titleAlpha, which
 * updateTitleBar reads.
 */
package com.robot.module_main.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.robot.common.annotation.ActivityConfig;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.LoginAction;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.entity.ServiceInfo;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.BaseFragment;
import com.robot.common.glide.GlideUtil;
import com.robot.common.manager.LoginManager;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.net.respEntity.GoodRecommResp;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.HtmlTagHandler;
import com.robot.common.utils.HtmlUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.HorRecyclerView;
import com.robot.common.view.ScreenRatioRoundedImageView;
import com.robot.common.view.dialog.CardUseRuleDialog;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;
import com.robot.module_main.dialog.VipDialog;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

import java.util.List;

import retrofit2.Call;

@ActivityConfig(isNeedTitle = false)
public class VipFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach by casting the host context, so the host must be a MainActivity; used for
     * the status bar, tab switching, dialogs and navigation.
     */
    private MainActivity mainActivity;
    private LinearLayout categoryLayout;
    private HorRecyclerView<ScenicInfo> scenicList;
    private TextView priceText;
    private ProgressBar scenicIndicator;
    /**
     * Holds the first entry of the service list response; only its priceHtml is used here.
     */
    private ServiceInfo serviceInfo;
    private NestedScrollView scrollView;

    //顶部title
    private LinearLayout titleLayout;
    private TextView titleText;

    //背景头图拉伸需要use
    private ImageView vipBgView;

    private ImageView vipPicView;
    private RefreshLayout refreshLayout;
    /**
     * The header image's measured size, taken on the first header movement and kept while
     * stretching; 0 means not captured yet.
     */
    private int bgWidth;
    private int bgHeight;
    /**
     * State for the scenic list indicator, kept between onScrolled calls: scrollRange is the
     * largest horizontal offset, scrollX the tracked position and scrollPercentage scrollX as a
     * fraction of scrollRange.
     */
    private int scrollRange;
    private float scrollPercentage;
    private float scrollX;

    //滚动
    private int scrollY;
    //滑动多大距离开始改变透明度
    private final int scrollThreshold = ScreenUtil.getScreenHeight()/4;
    /**
     * Cap for titleAlpha, so the title background never becomes fully opaque.
     */
    private final double maxTitleAlpha = 0.97;
    private double titleAlpha;

    public static VipFragment newInstance() {
        return new VipFragment();
    }

    /**
     * Status bar dark mode turns on once scrollY passes a third of the threshold: with a 2400 px
     * screen the threshold is 600 and the switch happens past 200 px. Text color blends from
     * transparent white to black, and the white background takes titleAlpha as its alpha. Returns
     * early until initView has found titleText.
     */
    protected void updateTitleBar() {
        if (titleText == null) return;

        if (scrollY > scrollThreshold/3) {
            if (mainActivity != null)
                mainActivity.setStatusBarDarkMode(true);
        } else {
            if (mainActivity != null)
                mainActivity.setStatusBarDarkMode(false);
        }

        //修改文字颜色,从白-》黑
        titleText.setTextColor(ColorUtil.blendColor(0x00FFFFFF, Color.BLACK, (float) titleAlpha));
        //修改标题栏背景
        titleLayout.setBackgroundColor(Color.parseColor(ColorUtil.getAlphaColor("#ffffff",titleAlpha)));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // Logged-in users go to tab index 1 of the main activity. Others are sent to login with an
        // action that targets the scenic tab. The click event is logged in both cases.
        if (vId == R.id.m_ll_open_vip_now) {
            if (BaseApp.getInstance().isLogin()) {
                if (mainActivity != null) {
                    mainActivity.selectTab(1);
                }
            } else {
                LoginManager.toLogin(mainActivity, new LoginAction(LoginAction.ACTION_TO_SCENIC_TAB));
            }
            AddressTracker.getInstance().logEvent(LogParam.T.Vip_index, LogParam.CT.Experience_click, "立即体验", LogParam.MN.vipRecommend, LogParam.Pg.vip);
        } else if (vId == R.id.m_tv_vip_learn_more) {
            new CardUseRuleDialog(mainActivity).show();
        } else if (vId == R.id.m_tv_vip_call) {
            // ACTION_DIAL only opens the dialer with the hot line number filled in, so no call is
            // placed without the user.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+getStringSafe(R.string.tel_hot_line_vip)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads all page data each time the fragment is shown again after being hidden.
        if (!hidden) {
            showLoading(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_vip;
    }

    /**
     * No-op before initView has found the scroll view.
     */
    protected void scrollToTop() {
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    @Override
    protected void initView(View rootView) {
        // The dialog is shown every time the fragment's view is created.
        new VipDialog(mainActivity).show();

        //初始化头部布局
        titleLayout = rootView.findViewById(R.id.m_ll_vip_title);
        titleText = rootView.findViewById(R.id.m_tv_vip_title);
        // Run once with scrollY and titleAlpha still 0, so the title starts transparent and the
        // status bar starts in light mode.
        updateTitleBar();
        // Adds the status bar height to the top padding so the title text sits below the status
        // bar.
        titleLayout.setPadding(DensityUtil.dp2px(12), DensityUtil.dp2px(12) + ScreenUtil.getStatusBarHeight(), DensityUtil.dp2px(12), DensityUtil.dp2px(12));

        //初始化背景头图
        vipBgView = rootView.findViewById(R.id.fl_vip_bg);

        //初始化下拉拉伸刷新
        refreshLayout = rootView.findViewById(R.id.m_refresh);
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
                            @Override
                            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
                                // The size is read before any stretch changes the layout params,
                                // so it stays the unstretched base size.
                                if (bgHeight == 0){
                                    bgHeight = vipBgView.getMeasuredHeight();
                                }
                                if (bgWidth == 0) {
                                    bgWidth = vipBgView.getMeasuredWidth();
                                }
                                // While a refresh state is active or the header is pulled down,
                                // height is base plus offset and width is scaled to keep the
                                // ratio. With a 1080x600 base and offset 120, height is 720 and
                                // width 720*1080/600 = 1296 (integer division).
                                if ((refreshLayout.getState() != RefreshState.None && refreshLayout.getState() != RefreshState.PullUpCanceled) || offset > 0) {
                                    ViewGroup.LayoutParams layoutParams = vipBgView.getLayoutParams();
                                    layoutParams.height = offset + bgHeight;
                                    layoutParams.width = (layoutParams.height * bgWidth) / bgHeight;
                                    vipBgView.setLayoutParams(layoutParams);
                                }
                            }
                        }
        );

        refreshLayout.setHeaderInsetStart(60f);
        // Pull-to-refresh reloads everything; the refresh ends in the recommend request's
        // callbacks.
        refreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> {
            showLoading(false);
        });
        // The page has no paging, so load-more is marked as having no more data.
        refreshLayout.finishLoadMoreWithNoMoreData();

        vipPicView = rootView.findViewById(R.id.m_iv_vip_pic);
        scenicIndicator = rootView.findViewById(R.id.m_vip_scenic_indicator);

        TextView learnMoreView = rootView.findViewById(R.id.m_tv_vip_learn_more);
        priceText = rootView.findViewById(R.id.m_tv_vip_price);
        View openNowView = rootView.findViewById(R.id.m_ll_open_vip_now);
        learnMoreView.setOnClickListener(this);
        openNowView.setOnClickListener(this);

        rootView.findViewById(R.id.m_tv_vip_call).setOnClickListener(this);

        categoryLayout = rootView.findViewById(R.id.m_ll_vip_category);
        scenicList = rootView.findViewById(R.id.m_rv_vip_excellent_scenic);

        // Leaves 50dp of padding below the content.
        contentView.setPadding(0, 0, 0, DensityUtil.dp2px(50));

        scrollView = rootView.findViewById(R.id.m_sv_vip);

        /**
         * 监听滚动实现title淡出淡入效果
         * scrollY: 目前滚动距离
         * oldScrollY：上一次滚动距离
         */
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Past the threshold alpha is set to the cap. Within 0..threshold it rises linearly
            // and is clamped to 0..0.97.
            this.scrollY = scrollY;
            if (scrollY > scrollThreshold){
                titleAlpha =  maxTitleAlpha;
            }
            if (this.scrollY >= 0 && this.scrollY <= scrollThreshold) {
                // With a threshold of 600, y=300 gives 0.55. y=530 gives about 0.972, clamped to
                // 0.97, so the cap is reached near 529 px instead of 600.
                titleAlpha = 1.1*this.scrollY / scrollThreshold;//乘以1.1使透明度更快达到上限
                if (titleAlpha > maxTitleAlpha || this.scrollY >= scrollThreshold){
                    titleAlpha =  maxTitleAlpha;}
                if (titleAlpha < 0 || this.scrollY <=0){
                    titleAlpha = 0;
                }
            }
            updateTitleBar();
            com.orhanobut.logger.Logger.d((Object) (">>>>>>>>mScrollY:" + this.scrollY + " scrollY:" + scrollY + " titleAlpha:" + titleAlpha));
        });

        //精选景区列表
        scenicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // scrollRange is content range minus visible extent. When the percentage is 0 it
                // is reseeded from the real offset, then dx is added to the previous position.
                // Example: range 3000 and extent 1000 give 2000; at 0.25 the position is 500, and
                // dx 40 gives 540, or 0.27.
                int xOffset = scenicList.computeHorizontalScrollOffset();//水平滚过的像素点
                int range = scenicList.computeHorizontalScrollRange();
                int extent = scenicList.computeHorizontalScrollExtent();
                scrollRange = range - extent;
                if (scrollPercentage == 0) {
                    scrollPercentage = (xOffset *1.0f)/scrollRange;
                }
                scrollX = (scrollPercentage * scrollRange) + dx;

                // Snaps to the exact ends, so rounding drift from adding dx does not leave the
                // indicator short at the start or end.
                if (xOffset == 0) scrollX = 0;
                if (xOffset == scrollRange) scrollX = xOffset;

                scrollPercentage = scrollX / scrollRange;

                com.orhanobut.logger.Logger.w("xOffset:" + xOffset + " range:" + range + " extent:" + extent +" percentage:"+scrollPercentage+" scrollX:"+scrollX+" dx:"+dx);
                scenicIndicator.setMax(scrollRange);
                // Progress is shifted by an eighth of the range, so the bar is never empty: with a
                // range of 2000 it shows 250 at offset 0.
                scenicIndicator.setProgress((int) scrollX + scrollRange/8);
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        scenicList.setHasFixedSize(true);

        scenicList.bindAdapter(R.layout.m_item_vip_excellent_scenic, (holder, item) -> {
            // Items whose adapter position is a multiple of the span count get a 5dp bottom
            // margin. With 2 spans that is positions 0, 2, 4 and so on. Others are reset to 0
            // because holders are recycled.
            scenicList.setItemMargins(holder.itemView, holder.getLayoutPosition(), DensityUtil.dp2px(13));
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (holder.getAdapterPosition() % scenicList.getSpanCount() == 0) {
                lp.bottomMargin = DensityUtil.dp2px(5);
            } else {
                lp.bottomMargin = 0;
            }

            ScreenRatioRoundedImageView icon = holder.getView(R.id.m_iv_item_vip_qy_icon);
            GlideUtil.load4Scenic(item.img, icon);

            holder.setText(R.id.m_iv_item_vip_scenic_name, item.sname);

            TextView originTxt = holder.getView(R.id.m_iv_item_vip_origin);
            originTxt.setText(String.format("原价：%s", item.price));
            holder.setText(R.id.m_iv_item_vip_dis, item.discounts);
            // Self-sale items show an empty label and their current price description; others show
            // the label text and the member discount price.
            holder.setText(R.id.m_tv_item_jq_vip_price_temp, item.isSelfSale() ? "" : "会员");
            holder.setText(R.id.m_iv_item_vip_fee, item.isSelfSale() ? item.currentPriceDescribe : item.discountsMember);

            // The container two levels above the icon takes the icon's width, so the text column
            // lines up with the image.
            LinearLayout vipLayout = (LinearLayout) icon.getParent().getParent();
            vipLayout.getLayoutParams().width = icon.getViewW();
        }, (adapter, view, position) -> {
            List<ScenicInfo> dataList = scenicList.getData();
            // The bounds check skips clicks on positions the current data no longer has.
            if (dataList != null && dataList.size() > position) {
                ScenicInfo scenicInfo = dataList.get(position);
                ScenicDetailActivity.openDetail(mainActivity, scenicInfo);
                AddressTracker.getInstance().logEvent(LogParam.T.Vip_index, LogParam.CT.Recommend_scenic_click, scenicInfo.scenicId, LogParam.MN.vipRecommend, LogParam.Pg.vip);
            }
        });
    }

    @Override
    public void showLoading(boolean cancelTip) {
        super.showLoading(cancelTip);

        // Loaded without cache and with a local placeholder, so a changed remote image shows on
        // every load.
        GlideUtil.loadWithPlaceholderAndNoCache("https://rs.media-host.example/wt/image/hjd_app/android/bg_vip_data218.webp", vipPicView, R.mipmap.ic_vip_top_header);

        // Only the first service entry is used. A null or empty list, or empty priceHtml, leaves
        // the price text unchanged.
        Call<BaseResponse<List<ServiceInfo>>> callInfo = ApiManager.getService().getVipServiceList();
        callInfo.enqueue(new ResultCallback<BaseResponse<List<ServiceInfo>>>() {
            @Override
            public void onData(@NonNull BaseResponse<List<ServiceInfo>> response) {
                List<ServiceInfo> result = response.data;
                if (result != null && result.size() > 0) {
                    serviceInfo = result.get(0);
                    if (!TextUtils.isEmpty(serviceInfo.priceHtml)) {
                        priceText.setText(HtmlUtil.fromHtml(serviceInfo.priceHtml, new HtmlTagHandler()));
                    }
                }
            }
        });
        // Both calls are kept in requestCalls, which is held by the base fragment.
        requestCalls.add(callInfo);

        Call<BaseResponse<GoodRecommResp>> call = ApiManager.getService().getGoodRecommend();
        requestCalls.add(call);
        call.enqueue(new ResultCallback<BaseResponse<GoodRecommResp>>() {

            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                if (response.isSuccessWithNoData()) {
                    scenicList.setData(null);
                    categoryLayout.setVisibility(View.GONE);
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onData(@NonNull BaseResponse<GoodRecommResp> response) {
                GoodRecommResp data = response.data;

                // The category section is hidden when the list is null or empty and shown
                // otherwise.
                List<ScenicInfo> scenics = data.goodScenicDtoList;
                scenicList.setData(scenics);
                categoryLayout.setVisibility(scenics == null || scenics.isEmpty() ? View.GONE : View.VISIBLE);

                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }
}
