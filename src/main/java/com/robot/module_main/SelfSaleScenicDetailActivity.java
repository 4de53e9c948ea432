/*
 * Shows the self-sale detail page for one scenic spot: initView reads the spot id and entry mode
 * from the intent and wires the views, loadData fetches the detail, and bindDetail fills or hides
 * each section from the result. Scroll offsets from the app bar and the nested scroll view feed
 * scrollY, which updateTitleAlpha turns into the opacity of the title bar and tab strip. When
 * scrolling stops, the two-tab indicator is synced to whichever section heading lies nearest its
 * anchor. The action button dispatches on the server-supplied userOpt code to a tip dialog or
 * another screen. EventBus messages for login, VIP, identity and ticket success trigger a reload.
 * scenicId must be set in initView before loadData, reportVisit or any logging reads it.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.appbar.AppBarLayout;
import com.robot.common.annotation.ActivityConfig;
import com.robot.common.annotation.ActivityFeature;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.api.SuccessCallback;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.ScenicDetailInfoSelfSale;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.glide.GlideUtil;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ColorUtil;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.view.AppendViewAfterTextView;
import com.robot.common.view.ScaleTransitionPagerTitleViewBold;
import com.robot.common.view.ScrollStateMonitor;
import com.robot.module_main.dialog.SameDateFailDialog;
import com.robot.module_main.view.AttentionView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import com.orhanobut.logger.Logger;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sufficientlysecure.htmltextview.HtmlTextView;

@ActivityConfig(isNeedTitle = false)
@ActivityFeature(useEventBus = true)
@LoadSirConfig(useLoadSir = true)
@Route(path = "/main/SelfSaleScenicDetailActivity")
public class SelfSaleScenicDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Filled by ARouter injection from the "param" extra; initView falls back to the "scenicId"
     * extra when this is empty. It is sent with every detail request, visit report and logged
     * event.
     */
    @Autowired(name = "param")
    public String scenicId;
    /**
     * From the "param1" extra. Empty or null selects the verify-entry button label and, after VIP
     * or identity success, a direct jump to the order page. Any non-empty value shows the exchange
     * label instead. It is also passed to the detail request.
     */
    @Autowired(name = "param1")
    public String entryMode;

    /**
     * Scroll distance over which the title bar fades in: a quarter of the screen width, e.g. 270
     * px on a 1080 px wide screen.
     */
    private final int fadeDistance = ScreenUtil.getScreenWidth() / 4;
    private ScenicDetailInfoSelfSale scenicInfo;//景区详情

    /**
     * Position read by updateTitleAlpha. It is fed by the app bar offset, or by the scroll view's
     * own y when the banner is hidden.
     */
    private int scrollY;
    /**
     * Last absolute app bar offset, kept so each offset callback adds only the change since the
     * previous one.
     */
    private int lastScrollY;
    /**
     * Index into tabTitles, kept in step with the indicator by tab clicks and by the idle-scroll
     * check.
     */
    private int selectedTab = 0; // 默认门票

    private View backButton;
    private TextView openTimeText;
    private LinearLayout moreLayout;
    private RelativeLayout titleBar;
    private TextView addressText, telText;
    private TextView ticketDesc1Text;
    private TextView ticketDesc2Text;
    private LinearLayout ticketLayout;
    private LinearLayout ticketUseLayout;
    private LinearLayout ticketOtherLayout;
    private HtmlTextView introText;
    private ImageView moreArrow;
    private TextView moreText;
    private TextView ticketTitleText, descTitleText;
    private Banner banner;
    private MagicIndicator magicIndicator;
    private final static String[] tabTitles = {"景区门票", "景区介绍"};
    private static final int tabTicket = 0, tabIntro = 1;
    /**
     * Pixel distance within which a section heading counts as sitting at the tab anchor.
     */
    private final static int scrollSlop = 50;
    /**
     * Taken from the indicator's bottom at the first idle scroll, then reused while it is nonzero.
     */
    private int tabAnchorY;// tab锚点坐标
    private AppBarLayout appBarLayout;
    private NestedScrollView scrollView;
    private TextView priceDescText; // 价格描述
    private TextView originPriceText;//原价
    /**
     * Whether the introduction is shown at full height; each tap on the more row flips it.
     */
    private boolean introExpanded = false;
    private TextView applyButton;
    private SameDateFailDialog tipDialog;//提示弹窗
    private TextView titleNameText;
    private View topBackButton;
    private AttentionView attentionView;
    private AppendViewAfterTextView titleText;

    @Override
    protected void initView() {

        // Injection has to come first, because the fallback below, attentionView.setScenicId and
        // reportVisit all read scenicId.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().inject(this);
        if (TextUtils.isEmpty(scenicId)){
            scenicId = getIntent().getStringExtra("scenicId");
        }

        titleBar = findViewById(R.id.m_rl_scenic_detail_title);
        titleBar.setPadding(0, ScreenUtil.getStatusBarHeight(), 0, 0);

        titleNameText = findViewById(R.id.m_tv_scenic_title);
        titleNameText.setOnClickListener(this);

        topBackButton = findViewById(R.id.m_iv_scenic_detail_back);
        topBackButton.setOnClickListener(this);

        initBanner();
        ticketTitleText = findViewById(R.id.m_tv_jq_detail_ticket);
        descTitleText = findViewById(R.id.m_tv_jq_detail_desc);
        appBarLayout = findViewById(R.id.appbar_layout_detail);
        // verticalOffset is zero when the bar is expanded and grows negative as it collapses, so
        // its absolute value is the collapsed distance. For example, moving from 40 to 100 adds 60
        // to scrollY.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int offset = Math.abs(verticalOffset);
            scrollY += offset - lastScrollY;
            updateTitleAlpha();
            lastScrollY = offset;
        });

        scrollView = findViewById(R.id.m_nsv_jq_detail);
        scrollView.setOnScrollChangeListener(new ScrollStateMonitor(){
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldx, int oldy) {
                super.onScrollChange(nestedScrollView, x, y, oldx, oldy);
                Logger.e(">>>>scrollY:" + y + "  scrollY-oldScrollY=" + (y - oldy));
                // The tab strip appears only once the content has scrolled at all.
                magicIndicator.setVisibility(y>0? View.VISIBLE: View.GONE);
                // When the banner is hidden, the scroll view's own y replaces the app-bar-based
                // value that drives the title fade.
                if (banner.getVisibility() == View.GONE){
                    scrollY = y;
                    updateTitleAlpha();
                }
            }
            @Override
            public void onStateChanged(ScrollState state) {
                super.onStateChanged(state);
                // Tabs are synced only when scrolling stops, by comparing each section heading's
                // window top with the anchor.
                if (state == ScrollState.IDLE) {
                    if (tabAnchorY == 0) {
                        tabAnchorY = magicIndicator.getBottom();
                    }
                    int ticketDiffY = Math.abs(getTopInWindow(ticketTitleText) - tabAnchorY);
                    int introDiffY = Math.abs(getTopInWindow(descTitleText) - tabAnchorY);
                    // && binds tighter than ||, so each side reads "not already on this tab, and
                    // the heading is within scrollSlop or nearer than the other heading". The two
                    // checks run in turn, so the second can override the first. For example, on
                    // intro with ticketDiffY 30 and introDiffY 20, the first check switches to
                    // tickets and the second switches back to intro.
                    if (selectedTab != tabTicket && ticketDiffY <= scrollSlop || selectedTab != tabTicket && ticketDiffY < introDiffY) {
                        selectedTab = tabTicket;
                        magicIndicator.onPageSelected(selectedTab);
                    }
                    if (selectedTab != tabIntro && introDiffY <= scrollSlop || selectedTab != tabIntro && introDiffY < ticketDiffY) {
                        selectedTab = tabIntro;
                        magicIndicator.onPageSelected(selectedTab);
                    }
                }
            }
        });

        backButton = findViewById(R.id.m_iv_jq_detail_back);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) backButton.getLayoutParams();
        // Pushes the overlay back button below the status bar plus 8 dp, in line with the
        // status-bar padding given to the title bar.
        layoutParams.topMargin = DensityUtil.dp2px(8f) + ScreenUtil.getStatusBarHeight();

        titleText = findViewById(R.id.m_scenic_self_sale_detail_title);
        openTimeText = findViewById(R.id.m_tv_jq_open_time);
        addressText = findViewById(R.id.m_tv_jq_address);
        telText = findViewById(R.id.m_tv_jq_tel);
        introText = findViewById(R.id.m_tv_jq_introduction);

        ticketDesc1Text = findViewById(R.id.m_tv_jq_detail_ticket_desc1);
        ticketDesc2Text = findViewById(R.id.m_tv_jq_detail_ticket_desc2);

        ticketLayout = findViewById(R.id.m_ll_jq_detail_ticket);
        ticketUseLayout = findViewById(R.id.m_ll_jq_detail_ticket1);
        ticketOtherLayout = findViewById(R.id.m_ll_jq_detail_ticket2);

        priceDescText = findViewById(R.id.m_tv_scenic_dis);
        originPriceText = findViewById(R.id.m_tv_scenic_price_origin);

        moreArrow = findViewById(R.id.m_iv_scenic_shit_more);
        moreText = findViewById(R.id.m_tv_scenic_shit_more);
        moreLayout = findViewById(R.id.m_ll_scenic_shit_more);
        moreLayout.setOnClickListener(this);
        attentionView = findViewById(R.id.m_iv_scenic_detail_add);
        // Set after the fallback, so the follow button gets whichever id was found.
        attentionView.setScenicId(scenicId);
        applyButton = findViewById(R.id.m_btn_apply_card);
        applyButton.setOnClickListener(this);

        findViewById(R.id.m_tv_jq_address).setOnClickListener(this);
        findViewById(R.id.m_tv_jq_open_time).setOnClickListener(this);
        findViewById(R.id.m_iv_jq_detail_back).setOnClickListener(this);
        telText.setOnClickListener(this);
        // No entry mode means the verify-entry flow; any mode value means the ticket-exchange
        // flow.
        if(TextUtils.isEmpty(entryMode)){
            applyButton.setText("验证入园");
        }else {
            applyButton.setText("立即兑票");
        }
        initIndicator();
        // Records the visit at page start if the user is already logged in; onEventMsg records it
        // again after a later login.
        reportVisit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_self_sale_scenic_detail;
    }

    @Override
    protected String getPageTitle() {
        return null;
    }

    private void showTip(String tip) {
        if (tipDialog == null) {
            tipDialog = new SameDateFailDialog(this);
        }
        tipDialog.show(tip);
    }

    @Override
    public void loadData(boolean show) {
        super.loadData(show);
        // On success the response data replaces scenicInfo and bindDetail redraws every section
        // from it.
        ApiManager.getService().getSelfSaleScenicDetail(scenicId, entryMode).enqueue(new ResultCallback<BaseResponse<ScenicDetailInfoSelfSale>>(this, null) {
            @Override
            public void onData(@androidx.annotation.NonNull BaseResponse<ScenicDetailInfoSelfSale> response) {
                scenicInfo = response.data;
                bindDetail();
            }
        });
    }

    /**
     * Returns the view's top edge in window coordinates, for the idle-scroll tab check.
     */
    private int getTopInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; it places no call itself.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private int getScrollRange() {
        return scrollView.getChildAt(0).getMeasuredHeight() + scrollView.getHeight();
    }

    private void initBanner() {
        banner = findViewById(R.id.m_banner_jq_detail);
        banner.setBannerStyle(BannerConfig.NUM_INDICATOR);
        // Banner items are the entries of detailImgList, each loaded through GlideUtil by its
        // toString form.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                GlideUtil.load(path.toString(), imageView);
            }
        });
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        // Keeps up to six pages on each side alive, and auto-play stays off, so the banner changes
        // only when swiped.
        banner.setOffscreenPageLimit(6);
        banner.isAutoPlay(false);
    }

    private void initIndicator() {
        magicIndicator = findViewById(R.id.indicator_scenic_detail);
        // Stays hidden until the scroll listener sees y above zero.
        magicIndicator.setVisibility(View.GONE);
        CommonNavigator scenicTitleNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles evenly across the full width.
        scenicTitleNavigator.setAdjustMode(true);
        scenicTitleNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ScaleTransitionPagerTitleViewBold scalePagerTitleView = new ScaleTransitionPagerTitleViewBold(context);
                scalePagerTitleView.setMinScale(0.83f);
                scalePagerTitleView.setNormalColor(getResources().getColor(R.color.black_text1));
                scalePagerTitleView.setSelectedColor(getResources().getColor(R.color.main_color));
                scalePagerTitleView.setTextSize(16f);
                scalePagerTitleView.setGravity(Gravity.CENTER);
                scalePagerTitleView.setText(tabTitles[position]);
                // A tap selects the tab at once and smooth-scrolls so the section container's top
                // lands just under the tab strip, that is, its top minus the indicator height.
                scalePagerTitleView.setOnClickListener(v -> {
                    selectedTab = position;
                    magicIndicator.onPageSelected(selectedTab);
                    if(selectedTab == tabIntro){
                        scrollView.smoothScrollTo(0, ((View)descTitleText.getParent()).getTop() - magicIndicator.getHeight());
                    }else {
                        scrollView.smoothScrollTo(0, ((View)ticketTitleText.getParent()).getTop() - magicIndicator.getHeight());
                    }

                });
                return scalePagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getResources().getColor(R.color.main_color));
                indicator.setLineWidth(DensityUtil.dp2px(20f));
                indicator.setLineHeight(DensityUtil.dp2px(3f));
                return indicator;
            }
        });
        magicIndicator.setNavigator(scenicTitleNavigator);
        // Starts on the ticket tab, matching selectedTab's initial 0.
        magicIndicator.onPageSelected(tabTicket);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage msg) {
        if (msg == null) {
            return;
        }
        switch (msg.getAction()) {
            // After login, reload the detail, follow the spot and record the visit, which
            // reportVisit skips while logged out.
            case ACTION_LOGIN_SUCCESS:
                loadData(true);
                attentionView.follow();
                reportVisit();
                break;
            case ACTION_OPEN_VIP_SUCCESS:
            case ACTION_IDENTITY_SUCCESS:
                // In the verify-entry flow, go straight to the order page using the id from the
                // detail already loaded; the reload below runs afterwards.
                if(TextUtils.isEmpty(entryMode)){
                    if (scenicInfo != null) {
                        SelfSaleSubmitOrderActivity.start(this,scenicInfo.scenicId);
                    }
                }
                loadData(true);
                break;
            case ACTION_TICKET_SUCCESS:
                loadData(true);
                break;
        }
    }

    /**
     * Each optional section is shown only when its text or image list is non-empty and hidden
     * otherwise, so a reload with less data hides sections that showed before.
     */
    private void bindDetail() {
        if (scenicInfo != null) {
            titleText.setText(scenicInfo.name);
            titleText.setSpecialViewText(scenicInfo.level);
            titleNameText.setText(scenicInfo.name);
            openTimeText.setText(scenicInfo.open_time);
            openTimeText.setVisibility(View.VISIBLE);
            // Each detail brings its own userOpt, so a click may act on it again.
            applyButton.setEnabled(true);
            addressText.setText(scenicInfo.address);
            if (!TextUtils.isEmpty(scenicInfo.tel)) {
                telText.setText(scenicInfo.tel);
                telText.setVisibility(View.VISIBLE);
            } else {
                telText.setVisibility(View.GONE);
            }
            if (scenicInfo.detailImgList != null && !scenicInfo.detailImgList.isEmpty()) {
                banner.setVisibility(View.VISIBLE);
                banner.update(scenicInfo.detailImgList);
            } else {
                banner.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(scenicInfo.introduction)) {
                introText.setHtml(scenicInfo.introduction, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(introText, null, true));
                introText.setVisibility(View.VISIBLE);
                descTitleText.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                introText.setVisibility(View.GONE);
                descTitleText.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(scenicInfo.useExplain)){
                ticketDesc1Text.setText(scenicInfo.useExplain);
                ticketUseLayout.setVisibility(View.VISIBLE);
            }else{
                ticketUseLayout.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(scenicInfo.otherExplain)){
                ticketDesc2Text.setText(scenicInfo.otherExplain);
                ticketOtherLayout.setVisibility(View.VISIBLE);
            }else{
                ticketOtherLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(scenicInfo.currentPriceDescribe)) {
                priceDescText.setVisibility(View.VISIBLE);
                priceDescText.setText(scenicInfo.currentPriceDescribe);
            } else {
                priceDescText.setVisibility(View.GONE);
            }
            originPriceText.setText(String.format("原价%s", scenicInfo.price));

        }else {
            // With no detail at all, the optional rows and the banner are hidden.
            banner.setVisibility(View.GONE);
            openTimeText.setVisibility(View.GONE);
            ticketUseLayout.setVisibility(View.GONE);
            ticketOtherLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            telText.setVisibility(View.GONE);
            priceDescText.setVisibility(View.GONE);
        }
        // The ticket block shows when at least one of its two sub-sections is visible. For
        // example, empty use notes with other notes present keep it shown.
        ticketLayout.setVisibility(ticketUseLayout.getVisibility()==View.GONE&&ticketOtherLayout.getVisibility()==View.GONE?View.GONE:View.VISIBLE);
    }

    /**
     * Maps scrollY to 1.1 × scrollY / fadeDistance, clamped to 0–1. With fadeDistance 270, a
     * scrollY of 135 gives about 0.55. The bar counts as opaque above 0.7, which is scrollY over
     * about 172, and reaches full white from about 246.
     */
    private void updateTitleAlpha() {
        double percentage = scrollY * 1.1 / fadeDistance;
        if (percentage > 1) {
            percentage = 1;
        }
        if (percentage < 0) {
            percentage = 0.0;
        }
        // Above 0.7 the follow icon switches style and the in-bar back button appears.
        boolean opaque = percentage > 0.7;
        attentionView.setImage(opaque);
        topBackButton.setVisibility(opaque ? View.VISIBLE : View.GONE);
        // Title text, bar and tab strip share one alpha, so they fade in together.
        titleNameText.setTextColor(Color.parseColor(ColorUtil.getAlphaColor("#333333", percentage)));
        int color = Color.parseColor(ColorUtil.getAlphaColor("#ffffff", percentage));
        titleBar.setBackgroundColor(color);
        magicIndicator.setBackgroundColor(color);
    }

    @Override
    public void onBackPressed() {
        // Logs the back event before leaving; both on-screen back buttons also come through here.
        AddressTracker.getInstance().logEvent(LogParam.T.Scenic_detail, LogParam.CT.ScenicDetails_back_click, scenicId, null,LogParam.Pg.scenicDetail);
        super.onBackPressed();
    }

    /**
     * Records a visit, only for logged-in users. Failures are ignored.
     */
    private void reportVisit() {
        if (BaseApp.getInstance().isLogin()) {
            ApiManager.getService().recordScenicVisit(scenicId).enqueue(new SuccessCallback<BaseResponse>() {
            });
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.m_tv_jq_address) {
            // Passes the current detail object to the map screen.
            ScenicDetailMapActivity.start(this, scenicInfo);
        } else if (i == R.id.m_tv_jq_open_time) {
            if (scenicInfo != null && !TextUtils.isEmpty(scenicInfo.open_time)) {
                showTip(scenicInfo.open_time);
            }
        } else if (i == R.id.m_tv_jq_tel) {
            if (scenicInfo != null) {
                dialPhone(scenicInfo.tel);
            }
        } else if (i == R.id.m_btn_apply_card) {
            // Without a loaded detail the button has no userOpt to act on, so it reports the
            // failure and retries the load.
            if (scenicInfo == null) {
                showToast(R.string.page_loading_fail);
                loadData(true); // 重试
                return;
            }
            // Re-enabled before the dispatch, so only an unknown userOpt leaves the button
            // disabled below.
            applyButton.setEnabled(true);
            // userOpt is the server's verdict for this user. Codes 1, 4 and 5 show fixed tips; 2
            // opens login and logs the click; 3 opens VIP signup; 6 opens ticket exchange; 7 opens
            // identity auth; 8 opens order submission.
            switch (scenicInfo.userOpt) {
                case 1:
                    showTip("当前景区暂未开放，无法验证");
                    break;
                case 2:
                    openActivity(LoginActivity.class);
                    AddressTracker.getInstance().logEvent(LogParam.T.Scenic_detail, LogParam.CT.ScenicDetails_login_click, scenicId, null, LogParam.Pg.scenicDetail);
                    break;
                case 3:
                    OpenUpVipActivity.launch(this);
                    break;
                case 4:
                    String warn = "您已参与过该活动，无法免票验证该景区";
                    showTip(warn);
                    break;
                case 5:
                    String warn2 = "您暂无资格免票验证该景区！\n\n" +
                            "当前景区面向以下用户进行免票：\n" +
                            "①购买乐游会员月卡且连续包月12个月及以上的用户\n" +
                            "②开通乐游会员年卡的用户";
                    showTip(warn2);
                    break;
                case 6:
                    SelfSaleExchangeTicketActivity.start(this,scenicInfo.scenicId);
                    break;
                case 7:
                    openActivity(IdentityAuthActivity.class);
                    break;
                case 8:
                    SelfSaleSubmitOrderActivity.start(this,scenicInfo.scenicId);
                    break;
                // Any other code disables the button until the next bindDetail enables it again.
                default:
                    applyButton.setEnabled(false);
                    break;
            }
        } else if (i == R.id.m_iv_jq_detail_back || i == R.id.m_iv_scenic_detail_back) {
            onBackPressed();
        } else if (i == R.id.m_ll_scenic_shit_more) {
            // The height is set on the existing params object: the scenic_intro_h dimension when
            // collapsing, WRAP_CONTENT when expanding.
            ViewGroup.LayoutParams layoutParams = introText.getLayoutParams();
            if (introExpanded) {
                moreText.setText("查看更多");
                // The arrow turns back to 0° when collapsing and to 180° when expanding, over 500
                // ms.
                moreArrow.animate().rotation(0).setDuration(500).start();
                layoutParams.height = (int) getResources().getDimension(R.dimen.scenic_intro_h);

            } else {
                moreText.setText("收起");
                moreArrow.animate().rotation(180).setDuration(500).start();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // Flipped only after the height and label are set, so each branch reads the state from
            // before the tap.
            introExpanded = !introExpanded;
        }
    }
}
