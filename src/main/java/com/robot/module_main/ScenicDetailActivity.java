/*
 * Shows the detail page for one scenic spot. It reads the spot id from the launching intent,
 * requests the detail from the API, and renders the banner images, ticket rows, booking notes and
 * introduction. It also sets up a bottom action button whose label and action depend on login
 * state and the server's userOpt code. Scrolling does two jobs: the app-bar offset (or the scroll
 * view position when the banner is hidden) feeds scrollY, which sets the title bar's transparency,
 * and when scrolling stops the tab indicator highlights whichever section header sits nearest its
 * bottom edge. Tapping a tab scrolls to that section instead. Login and membership EventBus events
 * trigger a reload, and the static openDetail methods route an id either to this activity or to
 * the self-sale detail activity.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.orhanobut.logger.Logger;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.annotation.ActivityFeature;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.api.SuccessCallback;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.ScenicDetailInfo;
import com.robot.common.entity.ScenicInfo;
import com.robot.common.entity.VipInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.ScaleTransitionPagerTitleViewBold;
import com.robot.common.view.ScrollStateMonitor;
import com.robot.common.view.TicketInfoView;
import com.robot.common.view.ViewHeightAnimator;
import com.robot.common.view.dialog.CheckTicketDialog;
import com.robot.common.web.BackWebActivity;
import com.robot.module_main.dialog.SameDateFailDialog;
import com.robot.module_main.view.AttentionView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * description：景区介绍页面
 */

@ActivityFeature(useEventBus = true)
@LoadSirConfig(useLoadSir = true)
@ActivityConfig(isNeedTitle = false)
@Route(path = "/main/ScenicDetailActivity")
public class ScenicDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels in index order; the positions match TAB_TICKET, TAB_NOTICE and TAB_INTRO, and the
     * navigator adapter's getCount returns this array's length.
     */
    private static final String[] TAB_TITLES = new String[]{"景区门票", "订票须知", "景区介绍"};
    /**
     * Pixel distance within which a section header counts as aligned with the indicator's bottom
     * edge when scrolling stops, even if another header happens to be nearer.
     */
    private static final int SNAP_THRESHOLD_PX = 50;
    /**
     * Extra key written by openDetailById; initView reads it only when the ARouter "param" extra
     * left scenicId empty.
     */
    public static final String SCENIC_ID_EXTRA = "scenicId";
    private static final int TAB_TICKET = 0;
    private static final int TAB_NOTICE = 1;
    private static final int TAB_INTRO = 2;
    //最大偏移
    private final int maxScrollDistance = ScreenUtil.getScreenHeight() / 4;
    /**
     * Filled by ARouter.inject from the "param" string extra; it stays empty when the page is
     * opened through openDetailById, which uses SCENIC_ID_EXTRA instead.
     */
    @Autowired(name = "param")
    public String scenicId;
    private Banner banner;
    private NestedScrollView scrollView;
    private TextView applyButton;
    private View backButton;
    private TextView titleView;
    private TextView openTimeView;
    private RelativeLayout titleBar;
    private TextView nameView;
    private AttentionView attentionView;
    private HtmlTextView notesView;
    private HtmlTextView introView;
    private HtmlTextView ticketTipsView;
    private TextView descView;
    private ImageView moreArrow;
    private TextView moreText;
    private LinearLayout moreLayout;
    private SameDateFailDialog timePopup;
    private LinearLayout ticketContainer;
    private View ticketTipsLayout;
    private MagicIndicator magicIndicator;
    private ImageView ticketArrow;
    private TextView telView;
    private TextView addressView;
    private View jqBackView;
    private TextView ticketTitleView;
    private TextView ticketDescView;
    /**
     * Latest detail from the API, or null before the first response or when a response carried no
     * data; the click handlers and showDetail check it for null before use.
     */
    private ScenicDetailInfo scenicDetail;
    /**
     * 标题栏顶部偏移
     */
    private int scrollY;
    /**
     * Absolute app-bar offset seen by the previous callback, kept so each new offset can be turned
     * into a delta added to scrollY.
     */
    private int lastOffset;
    private AppBarLayout appBarLayout;
    /**
     * Index of the highlighted tab, changed both by tab clicks and by the idle-scroll snapping
     * logic, which skips the check for the tab already current.
     */
    private int currentTab;
    /**
     * Indicator bottom cached on the first idle scroll state; 0 means it has not been measured
     * yet.
     */
    private int indicatorBottom = 0;
    /**
     * Introduction starts collapsed to the fixed dimension height; the ticket list starts
     * expanded, matching the arrow's initial 0 degree rotation.
     */
    private boolean introExpanded = false;
    private boolean ticketExpanded = true;

    @Override
    protected void initView() {
        // Injection runs first so scenicId is set before the empty check below and before
        // attentionView.setScenicId receives it.
        ARouter.getInstance().inject(this);
        if (TextUtils.isEmpty(scenicId)) {
            scenicId = getIntent().getStringExtra(SCENIC_ID_EXTRA);
        }

        titleBar = findViewById(R.id.m_rl_scenic_detail_title);
        //设置顶部状态栏高度
        titleBar.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);
        titleView = findViewById(R.id.m_tv_scenic_title);
        titleView.setOnClickListener(this);
        backButton = findViewById(R.id.m_iv_scenic_detail_back);
        backButton.setOnClickListener(this);

        initBanner();
        ticketTitleView = findViewById(R.id.m_tv_jq_detail_ticket);
        ticketDescView = findViewById(R.id.m_tv_jq_detail_ticket_desc);
        descView = findViewById(R.id.m_tv_jq_detail_desc);


        appBarLayout = findViewById(R.id.appbar_layout_detail);
        // AppBarLayout reports offsets as zero or negative, so the absolute value is used and each
        // change is added to scrollY as a delta. For example, offsets 0, -120, -80 give deltas 120
        // and -40, which leaves scrollY at 80.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            verticalOffset = Math.abs(verticalOffset);

            int dy = verticalOffset - lastOffset;

            scrollY += dy;

            updateTitleBarAlpha();

            // Stored after the update so the next callback's delta is measured from this offset.
            lastOffset = verticalOffset;
        });

        scrollView = findViewById(R.id.m_nsv_jq_detail);
        scrollView.setOnScrollChangeListener(new ScrollStateMonitor() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                super.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                Logger.d(">>>>scrollY:" + scrollY + "  scrollY-oldScrollY=" + (scrollY - oldScrollY));
                // The tab indicator appears as soon as the content is scrolled past its top and
                // hides again once it returns to the top.
                magicIndicator.setVisibility(scrollY <= 0 ? View.GONE : View.VISIBLE);
                // When the banner is hidden, the scroll view's own position replaces scrollY
                // directly instead of the app-bar deltas; the listener parameter shadows the
                // field, hence the qualified assignment.
                if (banner.getVisibility() == View.GONE) {
                    ScenicDetailActivity.this.scrollY = scrollY;
                    updateTitleBarAlpha();
                }
            }

            @Override
            public void onStateChanged(ScrollState state) {
                super.onStateChanged(state);
                switch (state) {
                    case IDLE:
                        // Measured once and reused so every later comparison is made against the
                        // same edge.
                        if (indicatorBottom == 0) {
                            indicatorBottom = magicIndicator.getBottom();
                        }
                        int ticket = Math.abs(ScenicDetailActivity.this.getScreenTop(ticketTitleView) - indicatorBottom);
                        int desc = Math.abs(getScreenTop(ticketDescView) - indicatorBottom);
                        int intro = Math.abs(getScreenTop(descView) - indicatorBottom);
                        // The checks run ticket, notice, intro; each is skipped for the tab
                        // already current, and a later match overrides an earlier one. Example:
                        // ticket 300, desc 40 and intro 500 with the current tab 0 skip the ticket
                        // check; desc is within 50, so tab 1 is chosen; intro is neither within 50
                        // nor smallest, so tab 1 stays.
                        if (currentTab != TAB_TICKET) {
                            if (ticket <= SNAP_THRESHOLD_PX
                                    || ticket < desc && ticket < intro) {
                                currentTab = TAB_TICKET;
                                magicIndicator.onPageSelected(currentTab);
                            }
                        }
                        if (currentTab != TAB_NOTICE) {
                            if (desc <= SNAP_THRESHOLD_PX
                                    || desc < ticket && desc < intro) {
                                currentTab = TAB_NOTICE;
                                magicIndicator.onPageSelected(currentTab);
                            }
                        }
                        if (currentTab != TAB_INTRO) {
                            if (intro <= SNAP_THRESHOLD_PX
                                    || intro < ticket && intro < desc) {
                                currentTab = TAB_INTRO;
                                magicIndicator.onPageSelected(currentTab);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        jqBackView = findViewById(R.id.m_iv_jq_detail_back);

        // Moves the floating back button below the status bar by adding the status bar height to
        // an 8 dp top margin; the existing params object is changed in place.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) jqBackView.getLayoutParams();
        params.topMargin = DensityUtil.dp2px(8f) + ScreenUtil.getStatusBarHeight();


        ticketArrow = findViewById(R.id.m_iv_jq_detail_ticket_arrow);
        nameView = findViewById(R.id.m_tv_jq_name);
        openTimeView = findViewById(R.id.m_tv_jq_open_time);
        addressView = findViewById(R.id.m_tv_jq_address);
        telView = findViewById(R.id.m_tv_jq_tel);

        notesView = findViewById(R.id.m_tv_jq_notes);
        introView = findViewById(R.id.m_tv_jq_introduction);

        ticketTipsView = findViewById(R.id.m_tv_jq_ticket_tips);
        ticketTipsLayout = findViewById(R.id.m_ll_jq_ticket_tips);


        ticketContainer = findViewById(R.id.m_ll_scenic_detail_ticket);

        moreArrow = findViewById(R.id.m_iv_scenic_shit_more);
        moreText = findViewById(R.id.m_tv_scenic_shit_more);

        //景区介绍 查看更多 点击事件
        moreLayout = findViewById(R.id.m_ll_scenic_shit_more);
        moreLayout.setOnClickListener(this);


        attentionView = findViewById(R.id.m_iv_scenic_detail_add);
        // Needs the resolved scenicId, which is why the id fallback above runs first.
        attentionView.setScenicId(scenicId);

        applyButton = findViewById(R.id.m_btn_apply_card);
        applyButton.setOnClickListener(this);

        // Address, open time, back, telephone and ticket-arrow views all route to onClick, which
        // dispatches on the view id.
        findViewById(R.id.m_tv_jq_address).setOnClickListener(this);
        findViewById(R.id.m_tv_jq_open_time).setOnClickListener(this);
        findViewById(R.id.m_iv_jq_detail_back).setOnClickListener(this);
        findViewById(R.id.m_tv_jq_tel).setOnClickListener(this);
        findViewById(R.id.m_iv_jq_detail_ticket_arrow).setOnClickListener(this);
        initIndicator();
        // Reports the visit once per creation; onEventMsg reports again after a login.
        reportVisit();

    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Both back views call this method too, so the back event is logged for every back path
        // before the activity finishes.
        AddressTracker.getInstance().logEvent(LogParam.T.Scenic_detail, LogParam.CT.ScenicDetails_back_click,scenicId,null, LogParam.Pg.scenicDetail);
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_scenic_detail;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.m_tv_jq_address) {
            // Opens the map page with whatever detail is currently held, which is still null
            // before the request returns.
            ScenicDetailMapActivity.start(this, scenicDetail);
        } else if (i == R.id.m_tv_jq_open_time) {
            // The open-time dialog shows only once the detail is loaded and has a non-empty
            // open_time; it is created lazily and then reused.
            if (scenicDetail != null && !TextUtils.isEmpty(scenicDetail.open_time)) {
                if (timePopup == null) {
                    timePopup = new SameDateFailDialog(this);
                }
                timePopup.show(scenicDetail.open_time);
            }
        } else if (i == R.id.m_tv_jq_tel) {
            if (scenicDetail != null) {
                callPhone(scenicDetail.tel);
            }
        } else if (i == R.id.m_btn_apply_card) {
            //根据用户状态添加 点击事件
            if (BaseApp.getInstance().isLogin()) {
                // If no detail has arrived, the user is told the page failed to load and a forced
                // reload is started instead of acting.
                if (scenicDetail == null) {
                    showToast(R.string.page_loading_fail);
                    loadData(true);

                } else {
                    // userOpt selects the action using the same codes updateApplyButton maps to
                    // labels: 1 login, 2 open membership, 3 identity, 4 ticket verification, and 0
                    // or anything else disables the button.
                    switch (scenicDetail.userOpt) {
                        case 1:
                            openActivity(LoginActivity.class);
                            break;
                        case 2:
                            OpenUpVipActivity.launch(this);
                            AddressTracker.getInstance().logEvent(LogParam.T.Scenic_detail, LogParam.CT.ScenicDetails_Purchase_click,scenicId,null, LogParam.Pg.scenicDetail);
                            break;
                        case 3:
                            // With exactly one unactivated card, goes straight to activation
                            // carrying that card's number and service description; any other count
                            // opens the order list.
                            if (scenicDetail.unActivateNum == 1) {
                                VipInfo vipInfo = new VipInfo();
                                vipInfo.cardNo = scenicDetail.cardNo;
                                vipInfo.serviceTypeDesc = scenicDetail.serviceTypeDesc;
                                ActiveVipActivity.start(this, vipInfo);
                            } else {
                                OrderActivity.launch(this);
                            }
                            break;
                        /**
                         * 验证凭证入园
                         */
                        case 4:
                            // The dialog's confirm callback opens the detail's qrcode in a web
                            // page together with the verify log type and back-click constant, then
                            // finishes this page.
                            CheckTicketDialog checkDialog = new CheckTicketDialog(this, p_v -> {
                                BackWebActivity.start(this, new String[]{scenicDetail.qrcode, LogParam.T.Scenic_verify, LogParam.CT.VerificationPage_back_click});
                                finish();
                            }, scenicId);
                            checkDialog.show();
                            AddressTracker.getInstance().logEvent(LogParam.T.Scenic_detail, LogParam.CT.ScenicDetails_Verification_click,scenicId,null, LogParam.Pg.scenicDetail);
                            break;
                        case 0:
                        default:
                            applyButton.setEnabled(false);
                            break;
                    }
                }
            } else {
                // Logged-out taps always go to login, whatever userOpt holds.
                openActivity(LoginActivity.class);
                AddressTracker.getInstance().logEvent(LogParam.T.Scenic_detail, LogParam.CT.ScenicDetails_login_click,scenicId,null, LogParam.Pg.scenicDetail);
            }
        } else if (i == R.id.m_iv_jq_detail_back
                || i == R.id.m_iv_scenic_detail_back) {
            onBackPressed();
        } else if (i == R.id.m_iv_jq_detail_ticket_arrow) {
            // Flips the flag before animating, so updateTicketExpand reads the new state.
            ticketExpanded = !ticketExpanded;
            updateTicketExpand();

        } else if (i == R.id.m_ll_scenic_shit_more) {
            //景点介绍 查看更多
            ViewGroup.LayoutParams layoutParams = introView.getLayoutParams();
            // Collapsed height comes from the scenic_intro_h dimension; expanded uses WRAP_CONTENT
            // so the whole HTML shows. The arrow rotation mirrors the state.
            if (introExpanded) {
                moreText.setText("查看更多");
                moreArrow.animate().rotation(0f).setDuration(500).start();
                layoutParams.height = (int) this.getResources().getDimension(R.dimen.scenic_intro_h);
            } else {
                moreText.setText("收起");
                moreArrow.animate().rotation(180f).setDuration(500).start();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Flipped after the layout change, so the branch above reads the state from before the
            // tap.
            introExpanded = !introExpanded;


        }

    }

    /**
     * 内容高度与滚动视图高度之和
     */
    private int getContentHeight() {
        return scrollView.getChildAt(0).getMeasuredHeight() + scrollView.getHeight();
    }

    /**
     * 获取view在窗口中的y坐标
     */
    private int getScreenTop(View view) {
        // Uses window coordinates, so the value includes everything above the scroll view, such as
        // the status bar; index 1 is the y coordinate.
        int[] point = new int[2];
        view.getLocationInWindow(point);
        return point[1];
    }

    private void callPhone(String mobile) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * 门票详情
     */
    private void addTicketViews(List<ScenicDetailInfo.TicketInfo> tickDetails) {
        // A null or empty list returns early and leaves any previously added ticket rows in place.
        if (tickDetails == null || tickDetails.isEmpty()) {
            return;
        }
        // Cleared before adding so a reload does not duplicate rows.
        ticketContainer.removeAllViews();

        for (ScenicDetailInfo.TicketInfo item : tickDetails) {
            TicketInfoView view = new TicketInfoView(this);
            view.setTicketInfo(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            // Inflated without a parent, so addView below gives the title row the container's
            // default layout params.
            View titleView = LayoutInflater.from(this).inflate(R.layout.m_layout_jq_detail_ticket_title, null);
            TextView titleTextView = titleView.findViewById(R.id.m_tv_jq_detail_ticket_title);
            ImageView titleImg = titleView.findViewById(R.id.m_iv_jq_detail_ticket_title);
            titleTextView.setText(item.name);
            // The info icon appears only for tickets with ticket_info; tapping it shows that text
            // in a cancelable dialog.
            if (!TextUtils.isEmpty(item.ticket_info)) {
                titleImg.setVisibility(View.VISIBLE);
                titleImg.setOnClickListener(p_v -> {
                    AlertDialog noticeDialog = new AlertDialog.Builder(ScenicDetailActivity.this)
                            .setMessage(item.ticket_info)
                            .setCancelable(true)
                            .setPositiveButton("知道了", null)
                            .create();
                    noticeDialog.show();
                });
            } else {
                titleImg.setVisibility(View.GONE);
            }

            //画标题
            ticketContainer.addView(titleView);
            //画详细内容
            ticketContainer.addView(view, params);
        }
    }


    /**
     * 请求景区详情
     */
    @Override
    public void loadData(boolean force) {
        // Each call issues a new request. The response replaces scenicDetail and redraws, so a
        // null data field sends showDetail down its empty branch.
        super.loadData(force);
        ApiManager.getService().getScenicDetail(scenicId).enqueue(new ResultCallback<BaseResponse<ScenicDetailInfo>>(this, null) {
            @Override
            public void onData(@NonNull BaseResponse<ScenicDetailInfo> data) {
                scenicDetail = data.data;
                showDetail();
            }
        });
    }
    /**
     * 根据登录状态和用户状态设置按钮文字及是否可用
     */
    private void updateApplyButton() {
        // Re-enabled first so each call starts fresh and only the cases below disable it;
        // logged-out users get the login label with the button enabled.
        applyButton.setEnabled(true);
        if (BaseApp.getInstance().isLogin()) {//是否已登录
            if (scenicDetail != null) {
                switch (scenicDetail.userOpt) {
                    case 1:
                        applyButton.setText("登录验证");
                        break;
                    case 2:
                        applyButton.setText("立即开通");
                        break;
                    case 3:
                        applyButton.setText("身份认证");
                        break;
                    case 4:
                        applyButton.setText("验证凭证入园");
                        break;
                    case 0:
                    default:
                        applyButton.setEnabled(false);
                        break;
                }
            } else {
                // Logged in but without a detail, the button stays disabled until a load succeeds.
                applyButton.setEnabled(false);
            }
        } else {
            applyButton.setText("登录验证");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage msg) {
        // Delivered on the main thread, so the reload and view updates below run there.
        if (msg == null) return;
        switch (msg.getAction()) {
            // A login can change userOpt and the follow status, so the detail is reloaded, the
            // attention view refreshes, and the visit is reported again.
            case ACTION_LOGIN_SUCCESS:
                loadData(true);
                attentionView.getStatus();
                reportVisit();
                break;
            // Membership changes only need a fresh detail so the button label and action follow
            // the new userOpt.
            case ACTION_ACTIVE_SUCCESS:
            case ACTION_OPEN_VIP_SUCCESS:
            case ACTION_IDENTITY_SUCCESS:
                loadData(true);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转景区详情
     */
    public static void openDetail(@NonNull Context context, @Nullable ScenicInfo scenicInfo) {
        // A null ScenicInfo is ignored without logging.
        if (scenicInfo != null) {
            ScenicDetailActivity.openDetailById(context, scenicInfo.scenicId);
        }
    }

    /**
     * 跳转景区详情
     */
    public static void openDetailById(@NonNull Context context, String scenicId) {
        if (!TextUtils.isEmpty(scenicId)) {
            Intent i = new Intent();
            // Self-sale ids open a different activity; both receive the id under SCENIC_ID_EXTRA.
            if (ScenicInfo.isSelfSale(scenicId)) {
                i.setClass(context, SelfSaleScenicDetailActivity.class);
            } else {
                i.setClass(context, ScenicDetailActivity.class);
            }
            i.putExtra(ScenicDetailActivity.SCENIC_ID_EXTRA, scenicId);
            context.startActivity(i);
        } else {
            Logger.e("scenicId==null,不执行操作");
        }
    }


    /**
     * 初始化轮播图
     */
    private void initBanner() {
        banner = findViewById(R.id.m_banner_jq_detail);
        // Numeric page indicator on the right, up to six offscreen pages kept, no autoplay; each
        // image is loaded through GlideUtil from the path's string form.
        banner.setBannerStyle(BannerConfig.NUM_INDICATOR);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                GlideUtil.load(path.toString(), imageView);
            }
        });
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        banner.setOffscreenPageLimit(6);
        banner.isAutoPlay(false);
    }


    /**
     * 滑动渐变规则：
     * a:滑动的距离/滑动的总距离.alpha的值；
     * b:最大是1，最小是0；
     */
    private void updateTitleBarAlpha() {
        //a:滑动的距离/滑动的总距离.alpha的值；取值范围为(0---1)
        double alpha = 1.1 * scrollY / maxScrollDistance;
        //b:最大值是1，最小值为0
        if (alpha > 1) {
            alpha = 1;
        }
        if (alpha < 0) {
            alpha = 0;
        }

        // Above 0.7 (scrollY over about 318 when maxScrollDistance is 500) the bar counts as
        // opaque: the follow icon switches and the bar's own back button appears.
        boolean opaque = alpha > 0.7;
        attentionView.setImage(opaque);
        backButton.setVisibility(!opaque ? View.GONE : View.VISIBLE);
        // The title text and the bar and indicator backgrounds all share one alpha, so at scrollY
        // 0 the bar is fully transparent. Example: maxScrollDistance 400 and scrollY 200 give 1.1
        // * 200 / 400 = 0.55.
        titleView.setTextColor(Color.parseColor(ColorUtil.getAlphaColor("#333333", alpha)));
        int color = Color.parseColor(ColorUtil.getAlphaColor("#ffffff", alpha));
        titleBar.setBackgroundColor(color);
        // The indicator background follows the bar so the two read as one strip once the indicator
        // is visible.
        magicIndicator.setBackgroundColor(color);
    }

    /**
     * 已登录时向服务端提交当前景区id
     */
    private void reportVisit() {
        // Sent only for logged-in users; the callback has an empty body, so the result does not
        // change the page.
        if (BaseApp.getInstance().isLogin()) {
            ApiManager.getService().recordScenicVisit(scenicId).enqueue(new SuccessCallback<BaseResponse>() {
            });
        }
    }

    private void initIndicator() {
        magicIndicator = findViewById(R.id.indicator_scenic_detail);
        // Hidden until the scroll view leaves its top, as the scroll listener decides.
        magicIndicator.setVisibility(View.GONE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode is set so the three titles share the available width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleViewBold simplePagerTitleView = new ScaleTransitionPagerTitleViewBold(context);
                simplePagerTitleView.setMinScale(0.83f);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black_text1));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.main_color));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setGravity(Gravity.CENTER);
                simplePagerTitleView.setText(TAB_TITLES[index]);
                // Selects the tab and scrolls so the section container lands just below the
                // indicator and title bar: target = container top - indicator height - title bar
                // height, e.g. 1200 - 120 - 150 = 930. The ticket header's container is its
                // grandparent rather than its parent.
                simplePagerTitleView.setOnClickListener(p_view -> {
                    currentTab = index;
                    magicIndicator.onPageSelected(currentTab);
                    if(index==TAB_NOTICE){
                        scrollView.smoothScrollTo(0, ((View) ticketDescView.getParent()).getTop() - magicIndicator.getHeight()-titleBar.getHeight());
                    }else if(index==TAB_INTRO){
                        scrollView.smoothScrollTo(0, ((View) descView.getParent()).getTop() - magicIndicator.getHeight()-titleBar.getHeight());
                    }else {
                        scrollView.smoothScrollTo(0, ((View) ticketTitleView.getParent().getParent()).getTop() - magicIndicator.getHeight()-titleBar.getHeight());
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // A fixed 20 dp by 3 dp line drawn in the main color.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.main_color));
                indicator.setLineWidth(DensityUtil.dp2px(20f));
                indicator.setLineHeight(DensityUtil.dp2px(3f));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Preselects the ticket tab, matching the initial currentTab of 0.
        magicIndicator.onPageSelected(TAB_TICKET);
    }

    /**
     * 门票展开、隐藏
     */
    private void updateTicketExpand() {
        // When expanded the arrow returns to 0 degrees and the container grows; otherwise it
        // rotates to 180 degrees and the container shrinks, both through ViewHeightAnimator.
        if (ticketExpanded) {
            ticketArrow.animate().rotation(0f).setDuration(500).start();
            ViewHeightAnimator.expand(ticketContainer);
        } else {
            ticketArrow.animate().rotation(180f).setDuration(500).start();
            ViewHeightAnimator.collapse(ticketContainer);
        }
    }

    /**
     * 详情页面UI处理 区域
     */
    private void showDetail() {
        if (scenicDetail != null) {
            titleView.setText(scenicDetail.name);
            openTimeView.setText(scenicDetail.open_time);
            nameView.setText(scenicDetail.name);
            addressView.setText(scenicDetail.address);
            telView.setText(scenicDetail.tel);

            //轮播图
            if (scenicDetail.imgs != null && !scenicDetail.imgs.isEmpty()) {
                // Images hide or show the banner; a hidden banner makes the scroll listener drive
                // the title alpha from the scroll view.
                banner.setVisibility(View.VISIBLE);
                banner.update(scenicDetail.imgs);
            } else {
                banner.setVisibility(View.GONE);
            }

            //门票
            addTicketViews(scenicDetail.ticketList);
            //订票须知
            if (!TextUtils.isEmpty(scenicDetail.notes)) {
                notesView.setHtml(scenicDetail.notes, new HtmlHttpImageGetter(notesView));
                notesView.setVisibility(View.VISIBLE);
                // The notes header shows and hides together with the notes, so its tab target and
                // snap distance refer to visible content.
                ticketDescView.setVisibility(View.VISIBLE);
            } else {
                notesView.setVisibility(View.GONE);
                ticketDescView.setVisibility(View.GONE);
            }
            //景区介绍
            if (!TextUtils.isEmpty(scenicDetail.introduction)) {
                introView.setHtml(scenicDetail.introduction, new HtmlHttpImageGetter(introView, null, true));
                introView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.VISIBLE);
                // The introduction, its header and the more row are shown or hidden together.
                moreLayout.setVisibility(View.VISIBLE);

            } else {
                introView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(scenicDetail.remark)) {
                ticketTipsLayout.setVisibility(View.VISIBLE);
                // The remark is rendered as HTML without an image getter.
                ticketTipsView.setHtml(scenicDetail.remark);
            } else {
                ticketTipsLayout.setVisibility(View.GONE);
            }

        } else {
            // With no detail, only the banner, open time and more row are hidden; the other views
            // keep their earlier content.
            banner.setVisibility(View.GONE);
            openTimeView.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }
        // Runs on both branches so the button always reflects the current detail and login state.
        updateApplyButton();
    }
}
