/*
 * Builds the "mine" tab of the main screen: a user header with login and VIP state, travel, follow
 * and footprint counts, a self-sale ticket status row, and a menu list supplied by the server.
 * initView binds the views and draws them from cached fields through the four refresh methods.
 * loadData starts network calls whose callbacks store results in those same fields (or in BaseApp
 * for the user) and then call the matching refresh method. Each refresh method returns early while
 * its views are unbound, so callbacks may land before or after initView. Every resume after the
 * first reloads the data, and all taps pass through the single onClick dispatcher.
 */
package com.robot.module_main.home;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.api.SuccessCallback;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.Location;
import com.robot.common.entity.MineHistoryScenic;
import com.robot.common.entity.MineMenu;
import com.robot.common.entity.SelfSaleTicketInfo;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.BaseFragment;
import com.robot.common.glide.GlideUtil;
import com.robot.common.manager.LoginManager;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.utils.ShareUtil;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.BoldTextView;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.AboutUsActivity;
import com.robot.module_main.ExchangeVipActivity;
import com.robot.module_main.GiveVipActivity;
import com.robot.module_main.HelpCenterActivity;
import com.robot.module_main.IdentityAuthActivity;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.MineAttentionActivity;
import com.robot.module_main.MineFootMarkActivity;
import com.robot.module_main.MineTravelActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.OrderActivity;
import com.robot.module_main.R;
import com.robot.module_main.SelfSaleExchangeTicketResultActivity;
import com.robot.module_main.UserInfoActivity;
import com.robot.module_main.dialog.CalendarDialog;
import com.robot.module_main.dialog.VipDialog;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Implements View.OnClickListener so one instance handles the clicks of every header, row and
 * entry view registered in initView.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private ShareUtil shareUtil;
    private LinearLayout userLayout;
    private LinearLayout shareLayout;
    private LinearLayout aboutLayout;
    private LinearLayout menuContainer;
    private User user;
    private List<MineMenu> menus;
    private ImageView headImage;
    private ImageView openVipImage;
    private ImageView userVipImage;
    private BoldTextView userIdText;
    private TextView vipDeadlineText;
    private TextView orderText;
    private TextView activeText;
    private TextView activeNumText;
    private TextView sendVipText;
    private View travelView;
    private View attentionView;
    private View footMarkView;
    private TextView travelNumText;
    private TextView attentionNumText;
    private TextView footMarkNumText;
    private TextView identityText;
    private RelativeLayout ticketStatusLayout;
    private TextView ticketNameText;
    private TextView ticketStatusText;

    /**
     * Last travel, follow and footprint response; while it is null, refreshHistoryCounts shows
     * zero in all three counters.
     */
    private MineHistoryScenic historyScenic;
    /**
     * First entry of the self-sale ticket list, or null; null hides the ticket row, and the row's
     * click handler uses this object.
     */
    private SelfSaleTicketInfo ticket;
    /**
     * Set in onAttach and used as the context for dialogs, launches and host callbacks throughout
     * the fragment.
     */
    private MainActivity mainActivity;
    /**
     * Lets onResume skip its reload on the first resume; only later resumes, such as returning
     * from a page opened here, call loadData.
     */
    private boolean isFirstResume = true;

    /**
     * Test-panel host labels; hostIndex indexes both this array and the selected item of the host
     * dialog.
     */
    private String[] hostOptions;
    private int hostIndex;
    private TextView hostSelectText;

    private View helpView;

    /**
     * 更新测试选项布局
     */
    private void initTestOptions(View parentView) {
        // The test panel is inflated only in test mode; otherwise hostOptions and hostSelectText
        // stay null and none of these listeners exist.
        if (BaseApp.getInstance().isTestMode()) {
            //显示vs布局
            ViewStub vs_test_option = parentView.findViewById(R.id.vs_test_option);
            // A ViewStub can be inflated only once, because inflating replaces the stub in its
            // parent; the returned view roots every lookup below.
            View inflated = vs_test_option.inflate();

            LottieAnimationView animationView = inflated.findViewById(R.id.animation_view);
            animationView.setAnimation(com.robot.common.R.raw.refresh);
            animationView.setRepeatCount(ValueAnimator.INFINITE);
            animationView.playAnimation();

            // Each label holds a name and a host on two lines; the order must match the indexes
            // used by both switch statements.
            hostOptions = new String[]{
                    "内网-小王\n192.168.1.145:8083",
                    "内网-小李\n192.168.1.127:8092",
                    "预发布\n203.0.113.10:60030",
                    "正式\napp.scenic.example"
            };
            // Maps the active base URL, which has a scheme and a trailing slash, to its option
            // index; a URL matching no case leaves hostIndex at its previous value.
            switch (ApiManager.getInstance().getBaseUrl()) {
                case "http://192.168.1.145:8083/":
                    hostIndex = 0;
                    break;
                case "http://192.168.1.127:8092/":
                    hostIndex = 1;
                    break;
                case "http://203.0.113.10:60030/":
                    hostIndex = 2;
                    break;
                case "https://app.scenic.example/":
                    hostIndex = 3;
                    break;
            }
            hostSelectText = inflated.findViewById(R.id.tv_host_select);
            hostSelectText.setText(hostOptions[hostIndex]);
            // In the dialog, tapping an item writes hostIndex at once, and the positive button
            // maps that index back to a full base URL.
            hostSelectText.setOnClickListener(
                    v -> new AlertDialog.Builder(mainActivity)
                            .setTitle("选择环境")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", (dialog, which) -> {
                                String newHost = null;
                                switch (hostIndex) {
                                    case 0:
                                        newHost = "http://192.168.1.145:8083/";
                                        break;
                                    case 1:
                                        newHost = "http://192.168.1.127:8092/";
                                        break;
                                    case 2:
                                        newHost = "http://203.0.113.10:60030/";
                                        break;
                                    case 3:
                                        newHost = "https://app.scenic.example/";
                                        break;
                                }
                                // The label is updated before the equality check, so it shows the
                                // chosen entry even when the host does not change.
                                hostSelectText.setText(hostOptions[hostIndex]);
                                // Choosing the host already in use ends here, with no host change
                                // and no reload.
                                if (ApiManager.getInstance().getBaseUrl().equals(newHost)) {
                                    return;
                                }

                                // The login state is read before changeHost runs, and the hint is
                                // added to the toast only for logged-in users.
                                String hint = BaseApp.getInstance().isLogin() ? "\n>>>host地址变更，请重新登录" : "";
                                ApiManager.getInstance().changeHost(newHost);
                                // The host activity refresh, the data reload and the toast run
                                // only while a host activity reference is present.
                                if (mainActivity != null) {
                                    mainActivity.onHostChanged();
                                    loadData();
                                    ToastUtils.show("host成功变更为：\n" + newHost + "\n首页数据已刷新..." + hint);
                                }
                            })
                            .setSingleChoiceItems(hostOptions, hostIndex, (dialog, which) -> hostIndex = which)
                            .create()
                            .show()
            );

            //切换城市
            View test_btn_change_city = inflated.findViewById(R.id.test_btn_change_city);
            // A blank or whitespace-only city leaves the stored location unchanged, but the
            // VipDialog is shown on every press.
            test_btn_change_city.setOnClickListener(v -> {
                EditText test_et_change_city = inflated.findViewById(R.id.test_et_change_city);
                // The city is trimmed, so an input such as "  abc " is stored as "abc".
                String city = test_et_change_city.getText().toString().trim();
                if (!TextUtils.isEmpty(city)) {
                    Location location = BaseApp.getInstance().getLocation();
                    location.setCity(city);
                    BaseApp.getInstance().setLocation(location);
                    ToastUtils.show("修改成功");
                    mainActivity.refreshCity();
                }
                new VipDialog(mainActivity).show();
            });
            //H5 页面测试
            EditText test_et_h5_url = inflated.findViewById(R.id.test_et_h5_url);
            // The field is prefilled with a sample page; the button passes whatever is typed to
            // CommWebActivity under the "url" extra.
            test_et_h5_url.setText("https://d.guide.example/m/?time=1559801209820#/otherpage/guide?s=00023");
            View test_btn_h5_url = inflated.findViewById(R.id.test_btn_h5_url);
            test_btn_h5_url.setOnClickListener(v -> {
                String url = test_et_h5_url.getText().toString();
                if (TextUtils.isEmpty(url)) {
                    showToast("请输入url");
                    return;
                }
                Intent intent = new Intent(mainActivity, CommWebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            });
            //友盟token复制
            TextView test_et_um_token = inflated.findViewById(R.id.test_et_um_token);
            // Shows the push SDK registration id; the copy button puts the same id on the
            // clipboard under the label "token".
            test_et_um_token.setText("友盟deviceToken:" + PushAgent.getInstance(getContext()).getRegistrationId());
            View test_btn_copy_token = inflated.findViewById(R.id.test_btn_copy_token);
            test_btn_copy_token.setOnClickListener(v -> {
                ClipboardManager cm = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("token", PushAgent.getInstance(getContext()).getRegistrationId());
                cm.setPrimaryClip(mClipData);
                showToast("复制成功");
            });

            //日历弹框测试
            CalendarDialog calendarDialog = new CalendarDialog(mainActivity, dateInfo -> showToast(dateInfo.getDate()));
            EditText test_et_date_dialog = inflated.findViewById(R.id.test_et_date_dialog);
            View test_btn_date_dialog = inflated.findViewById(R.id.test_btn_date_dialog);
            test_btn_date_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so a press always reconfigures it before it
                    // is shown again.
                    calendarDialog.dismiss();
                    // The input must hold two parts split by a full-width comma "，". For example,
                    // "a，b" gives ["a", "b"]; with fewer than two parts the method returns and the
                    // dialog stays closed.
                    String[] split = test_et_date_dialog.getText().toString().split("，");
                    if (split.length < 2) return;
                    calendarDialog.setDateRange(split[0], split[1]);
                    calendarDialog.show();
                }
            });

            GlideUtil.load("", inflated.findViewById(R.id.test_iv_placeholder));
        }
    }

    /**
     * 显示内容
     */
    private void refreshUserInfo() {
        // The user field is refreshed from BaseApp before the view check, so it stays current even
        // when no views are bound.
        user = BaseApp.getInstance().getCurrentUser();
        if (userIdText == null) return;
        if (BaseApp.getInstance().isLogin()) {
            headImage.setImageResource(R.mipmap.ic_mine_logined);
            userIdText.setText(BaseApp.getInstance().getCurrentUser().getPhoneByFormat());
            // VIP state picks the deadline text, the badge visibility and which purchase-button
            // image is shown.
            if (user.isVip()) {
                vipDeadlineText.setText("(有效期至" + user.endDate + ")");
                userVipImage.setVisibility(View.VISIBLE);
                openVipImage.setImageResource(R.mipmap.ic_mine_open_vip1);
            } else {
                vipDeadlineText.setText("您当前未开通惠景点会员");
                userVipImage.setVisibility(View.GONE);
                openVipImage.setImageResource(R.mipmap.ic_mine_open_vip);
            }
            // The count appears only when it is positive; for example, 2 gives "有2张卡待认证", while
            // zero or less hides the label.
            if (user.unActivateNum > 0) {
                activeNumText.setText("有" + user.unActivateNum + "张卡待认证");
                activeNumText.setVisibility(View.VISIBLE);
            } else activeNumText.setVisibility(View.GONE);
            //没有身份认证显示
            identityText.setVisibility(user.hasAuth() ? View.GONE : View.VISIBLE);
        } else {
            // The logged-out branch resets every view the logged-in branch may have changed,
            // because the views keep their state across refreshes.
            userVipImage.setVisibility(View.GONE);
            activeNumText.setVisibility(View.GONE);
            userIdText.setText("未登录");
            vipDeadlineText.setText("点击登录>");
            headImage.setImageResource(R.mipmap.ic_mine_head_unlogin);
            identityText.setVisibility(View.GONE);
            openVipImage.setImageResource(R.mipmap.ic_mine_open_vip);
        }
    }

    /**
     * 解析我的菜单
     */
    private void refreshMenus() {
        if (menuContainer == null) return;
        // The container is cleared first, so repeated calls after each menu response do not stack
        // rows; a null or empty list leaves it empty.
        menuContainer.removeAllViews();
        if (null == menus || menus.isEmpty()) return;

        for (int i = 0; i < menus.size(); i++) {
            MineMenu mineMenu = menus.get(i);
            // Null entries are skipped, but i still advances, so the special first-row background
            // follows the list position, not the count of rows added.
            if (null == mineMenu) continue;
            final View view = inflater.inflate(R.layout.layout_mine_item, null);
            ImageView m_iv_mine_item = view.findViewById(R.id.m_iv_mine_item);
            TextView m_tv_mine_item = view.findViewById(R.id.m_tv_mine_item);
            GlideUtil.loadNoPlaceholder(mineMenu.img, m_iv_mine_item);
            m_tv_mine_item.setText(mineMenu.name);
            // Only a row with linkType 1 and a non-empty link opens a web page; a tap on any other
            // row does nothing.
            view.setOnClickListener(v -> {
                if (mineMenu.linkType == 1 && !TextUtils.isEmpty(mineMenu.link)) {
                    CommWebActivity.startWeb(mainActivity, mineMenu.link);
                }
            });
            if (0 == i) {
                view.setBackgroundResource(R.drawable.item_mine_selector);
            } else {
                view.setBackgroundResource(R.drawable.item_comm_selector);
            }
            menuContainer.addView(view);

            // With more than one menu, a divider follows every row, including the last; a single
            // menu gets no divider. For example, 3 menus give 3 rows and 3 dividers.
            if (menus.size() > 1) {
                //添加分割线
                View line = new View(getContext());
                line.setBackgroundResource(R.color.gray_line);
                // A width of -1 is MATCH_PARENT. The container's default params are
                // LinearLayout.LayoutParams, so the cast holds, and the margins set afterwards
                // apply on the layout pass that addView requests.
                menuContainer.addView(line, -1, getResources().getDimensionPixelSize(R.dimen.gray_line_h));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
                layoutParams.leftMargin = DensityUtil.dp2px(15.0F);
                layoutParams.rightMargin = DensityUtil.dp2px(15.0F);
            }
        }
    }

    /**
     * 刷新自助售取票信息
     */
    private void refreshTicketStatus() {
        // With a ticket, the row shows its scenic name and status text; without one, the row is
        // hidden.
        if (ticketStatusLayout == null) return;
        if (ticket == null) {
            ticketStatusLayout.setVisibility(View.GONE);
        } else {
            ticketNameText.setText(ticket.scenicName);
            ticketStatusText.setText(ticket.statusStr);
            ticketStatusLayout.setVisibility(View.VISIBLE);
        }
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_frg_mine;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) context;
    }

    @Override
    protected void initView(View parentView) {
        // Registered here and unregistered in onDestroy, so that onEventMsg receives account
        // events while the fragment exists.
        EventBus.getDefault().register(this);
        initTestOptions(parentView);
        // The status bar setup runs only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            ScreenUtil.initStatusBar();
        // Bottom padding equal to the navigation bar height keeps the last items above that bar.
        parentView.setPadding(0, 0, 0, mainActivity.getNavigationBarHeight());
        userLayout = parentView.findViewById(R.id.ll_user);
        headImage = parentView.findViewById(R.id.iv_more_head);
        userIdText = parentView.findViewById(R.id.m_tv_mine_user_id);
        openVipImage = parentView.findViewById(R.id.m_tv_mine_open_vip);
        userVipImage = parentView.findViewById(R.id.m_tv_mine_user_vip);
        vipDeadlineText = parentView.findViewById(R.id.m_tv_mine_user_vip_deadline);
        orderText = parentView.findViewById(R.id.m_tl_mine_order);
        activeText = parentView.findViewById(R.id.m_tv_mine_active);
        activeNumText = parentView.findViewById(R.id.m_tv_mine_active_num);
        sendVipText = parentView.findViewById(R.id.m_tv_mine_send_vip);
        shareLayout = parentView.findViewById(R.id.m_ll_mine_share);
        aboutLayout = parentView.findViewById(R.id.m_ll_mine_about);
        helpView = parentView.findViewById(R.id.m_ll_mine_help);
        travelView = parentView.findViewById(R.id.m_ll_mine_travel);
        attentionView = parentView.findViewById(R.id.m_ll_mine_attention);
        footMarkView = parentView.findViewById(R.id.m_ll_mine_foot_mark);
        travelNumText = parentView.findViewById(R.id.m_tv_mine_travel_num);
        attentionNumText = parentView.findViewById(R.id.m_tv_mine_attention_num);
        footMarkNumText = parentView.findViewById(R.id.m_tv_mine_foot_mark_num);
        identityText = parentView.findViewById(R.id.m_tv_mine_identity);
        ticketStatusLayout = parentView.findViewById(R.id.m_rl_mine_ticket_status);
        ticketNameText = parentView.findViewById(R.id.m_tv_mine_ticket_name);
        ticketStatusText = parentView.findViewById(R.id.m_tv_mine_ticket_status);
        menuContainer = parentView.findViewById(R.id.m_ll_mine_item_container);

        TextView m_tv_mine_version = parentView.findViewById(R.id.m_tv_mine_version);
        m_tv_mine_version.setText("v2.2.0");

        userLayout.setOnClickListener(this);
        openVipImage.setOnClickListener(this);
        orderText.setOnClickListener(this);
        activeText.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        helpView.setOnClickListener(this);
        userIdText.setOnClickListener(this);
        sendVipText.setOnClickListener(this);
        travelView.setOnClickListener(this);
        attentionView.setOnClickListener(this);
        footMarkView.setOnClickListener(this);
        identityText.setOnClickListener(this);
        ticketStatusLayout.setOnClickListener(this);
        // The views are drawn from cached state. Before any response arrives, the counts read
        // zero, the ticket row is hidden and the menu list is empty.
        refreshUserInfo();
        refreshHistoryCounts();
        refreshTicketStatus();
        refreshMenus();
    }

    @Override
    public void loadData() {
        // Menus load for every user; the profile, history and ticket requests below are sent only
        // when logged in.
        Call<BaseResponse<List<MineMenu>>> call_menus = ApiManager.getService().getMineMenus();
        requestCalls.add(call_menus);
        call_menus.enqueue(new ResultCallback<BaseResponse<List<MineMenu>>>(false) {
            @Override
            public void onData(@NonNull BaseResponse<List<MineMenu>> response) {
                // The response list replaces the cached menus, and refreshMenus rebuilds the
                // container from it.
                menus = response.data;
                refreshMenus();
            }
        });
        if (BaseApp.getInstance().isLogin()) {
            Call<BaseResponse<User>> call_userInfo = ApiManager.getService().getUserInfo();
            call_userInfo.enqueue(new ResultCallback<BaseResponse<User>>(false) {
                @Override
                public void onData(@NonNull BaseResponse<User> response) {
                    // The user is saved first because refreshUserInfo re-reads it from BaseApp.
                    response.data.syncLocalLoginStatusAndSave();
                    refreshUserInfo();
                }
            });
            requestCalls.add(call_userInfo);

            Call<BaseResponse<MineHistoryScenic>> call_scenic = ApiManager.getService().getMineHistoryScenic();//我的旅行，关注，足迹
            requestCalls.add(call_scenic);
            call_scenic.enqueue(new ResultCallback<BaseResponse<MineHistoryScenic>>(false) {
                @Override
                public void onData(@NonNull BaseResponse<MineHistoryScenic> response) {
                    // The response is cached first, so a later initView can redraw the counts
                    // without another request.
                    historyScenic = response.data;
                    refreshHistoryCounts();
                }
            });

            Call<BaseResponse<List<SelfSaleTicketInfo>>> call_ticket = ApiManager.getService().getSelfSaleTickets();//自助售取票信息
            requestCalls.add(call_ticket);
            call_ticket.enqueue(new ResultCallback<BaseResponse<List<SelfSaleTicketInfo>>>(false) {
                @Override
                public void onData(@NonNull BaseResponse<List<SelfSaleTicketInfo>> response) {
                    List<SelfSaleTicketInfo> list = response.data;
                    // Only the first ticket is shown; an empty list clears the cached ticket, so
                    // refreshTicketStatus hides the row.
                    if (!list.isEmpty()) {
                        ticket = list.get(0);
                    } else {
                        ticket = null;
                    }
                    refreshTicketStatus();
                }
            });
        }
    }

    /**
     * 刷新累计游览景点统计
     */
    private void refreshHistoryCounts() {
        // The counts are strings from the server shown as they come; with no response, each
        // counter shows "0".
        if (travelNumText == null) return;
        if (historyScenic != null) {
            travelNumText.setText(historyScenic.cumulativeVerifyCountStr);
            attentionNumText.setText(historyScenic.followCountStr);
            footMarkNumText.setText(historyScenic.footPrintCountStr);
        } else {
            String zerotext = String.valueOf(0);
            travelNumText.setText(zerotext);
            attentionNumText.setText(zerotext);
            footMarkNumText.setText(zerotext);
        }
    }

    @Override
    public void onClick(View v) {
        // The head area and the id text share one action: the profile page when logged in, login
        // otherwise. The click log records which of the two cases applied.
        if (v == userLayout || v == userIdText) {
            if (BaseApp.getInstance().isLogin()) {
                openActivity(UserInfoActivity.class);
            } else {
                LoginManager.toLogin(getContext());
            }
            AddressTracker.getInstance().logClick(LogParam.T.My_index, BaseApp.getInstance().isLogin() ? LogParam.CT.MyPage_Personal_Login_click : LogParam.CT.MyPage_Personal_unLogin_click);
        } else if (v == openVipImage) {
            OpenUpVipActivity.launch(mainActivity);
            AddressTracker.getInstance().logClick(LogParam.T.My_index, LogParam.CT.MyPage_Purchase_click);
        } else if (v == orderText) {
            // openPage is used for pages that need login; help and about go through openActivity
            // directly, with no login check.
            openPage(OrderActivity.class);
            AddressTracker.getInstance().logClick(LogParam.T.My_index, LogParam.CT.MyPage_Order_click);
        } else if (v == activeText) {
            openPage(ExchangeVipActivity.class);
        } else if (v == sendVipText) {
            openPage(GiveVipActivity.class);
        } else if (v == shareLayout) {
            // The ShareUtil is created on the first share tap and reused afterwards, keeping the
            // page tag set once.
            if (shareUtil == null) {
                shareUtil = new ShareUtil(mainActivity);
                shareUtil.logPage = LogParam.T.My_index;
            }
            shareUtil.shareApp(true);
            AddressTracker.getInstance().logClick(LogParam.T.My_index, LogParam.CT.MyPage_Share_click);
        } else if (v == helpView) {
            openActivity(HelpCenterActivity.class);
            AddressTracker.getInstance().logClick(LogParam.T.My_index, LogParam.CT.Help_click);
        } else if (v == aboutLayout) {
            openActivity(AboutUsActivity.class);
            AddressTracker.getInstance().logClick(LogParam.T.My_index, LogParam.CT.About_click);
        } else if (v == travelView) {
            openPage(MineTravelActivity.class);
        } else if (v == attentionView) {
            openPage(MineAttentionActivity.class);
        } else if (v == footMarkView) {
            openPage(MineFootMarkActivity.class);
        } else if (v == identityText) {
            openPage(IdentityAuthActivity.class);
        } else if (v == ticketStatusLayout) {
            // Opens the result page for the cached ticket and sends a mark-read request whose
            // callback adds no handling of its own.
            SelfSaleExchangeTicketResultActivity.launch(mainActivity, ticket);
            ApiManager.getService().markTicketRead(ticket.id).enqueue(new SuccessCallback<BaseResponse>() {
            });
        }
    }

    /**
     * For a logged-out user, LoginActivity is opened carrying an "intoPageAfterLogin" Intent for
     * the target. For example, tapping orders while logged out opens login holding an Intent for
     * OrderActivity.
     */
    private void openPage(Class pageClass) {
        if (BaseApp.getInstance().isLogin()) {
            openActivity(pageClass);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.putExtra("intoPageAfterLogin", new Intent(getContext(), pageClass));
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The share API is released for the host activity, and the EventBus registration made in
        // initView is removed.
        UMShareAPI.get(mainActivity).release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it updates views; only ACTION_ACCOUNT_DEL is handled,
     * by re-reading the user state from BaseApp.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage eventMessage) {
        if (eventMessage != null) {
            switch (eventMessage.getAction()) {
                case ACTION_ACCOUNT_DEL:
                    refreshUserInfo();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag; each later resume calls loadData, which refetches
        // the menus and, when logged in, the user data.
        if (!isFirstResume) loadData();
        isFirstResume = false;
    }
}
