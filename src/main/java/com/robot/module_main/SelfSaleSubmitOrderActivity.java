/*
 * Builds and pays for a self-service ticket order for one scenic spot, whose id comes in through
 * start(). initView binds the views and listeners, and initData then loads the pay channels and
 * the buy-ticket info. Once that info arrives, the scenic card, the user details and a horizontal
 * date strip are filled from the CalendarDialog's date map. The strip and the dialog share the
 * chosen date through selectDate, and submit passes an OrderPayParams to PayManager. A pay-success
 * event on the EventBus queries the exchanged ticket, opens the result screen and closes this
 * page.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.robot.common.annotation.ActivityFeature;
import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.DateInfo;
import com.robot.common.entity.PayResult;
import com.robot.common.entity.ScenicDetailInfoSelfSale;
import com.robot.common.entity.SelfBuyTicketInfo;
import com.robot.common.entity.SelfSaleTicketInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.glide.GlideUtil;
import com.robot.common.manager.PayManager;
import com.robot.common.net.reqEntity.OrderPayParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.DateFormatUtils;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ToastUtils;
import com.robot.common.view.PayChannelListView;
import com.robot.common.view.ScreenRatioRoundedImageView;
import com.robot.module_main.dialog.CalendarDialog;
import com.robot.module_main.dialog.SameDateFailDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 自助售票提交订单
 */
@ActivityFeature(useEventBus = true)
@LoadSirConfig(useLoadSir = true)
public class SelfSaleSubmitOrderActivity extends BaseActivity {
    private ScreenRatioRoundedImageView imgScenic;
    private TextView tvScenicName;//标题名称
    private TextView tvTicketNum;
    private TextView tvUnitPrice;//单价
    private RecyclerView rvDates;//日期列表
    private TextView tvMoreDates;//更多日期
    private TextView tvUserName;//用户姓名
    private TextView tvUserPhone;//用户手机号
    private TextView tvUserCard;//用户身份证
    private PayChannelListView payChannelView;//支付渠道
    private TextView tvTotalPrice;//总价
    private TextView btnSubmit;//提交订单
    private DateAdapter dateAdapter;

    private CalendarDialog calendarDialog;

    /**
     * Set only when the user picks a date, either in the calendar dialog or by tapping an enabled
     * item in the strip; submit reads it.
     */
    private DateInfo selectedDate;//选择的日期

    private String scenicId;//景区id
    /**
     * Taken from buyTicketInfo.selfScenicInfoDto when the ticket info loads; it stays null until
     * then, which is how submit tells that loading has not finished.
     */
    private ScenicDetailInfoSelfSale scenicDetail;//售票信息
    private SelfBuyTicketInfo buyTicketInfo;//购票信息
    private String payChannelCode;

    private LinearLayoutManager dateLayoutManager;
    private PayResult payResult;

    /**
     * Backing list shared with DateAdapter: the constructor and loadDates both hand this same list
     * to the adapter.
     */
    private List<DateInfo> dateList = new ArrayList<>();

    /**
     * Does nothing when scenicId is null or empty, so no page opens without an id.
     */
    public static void start(@NonNull Context context, String scenicId) {
        if (!TextUtils.isEmpty(scenicId)) {
            Intent intent = new Intent(context, SelfSaleSubmitOrderActivity.class);
            intent.putExtra("scenicId", scenicId);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_self_sale_submit_order;
    }

    @Override
    protected void initView() {
        scenicId = getIntent().getStringExtra("scenicId");
        imgScenic = findViewById(R.id.m_iv_submit_order_s_img);
        tvScenicName = findViewById(R.id.m_tv_submit_order_s_name);
        tvTicketNum = findViewById(R.id.m_tv_submit_order_s_num);
        tvUnitPrice = findViewById(R.id.m_tv_submit_order_s_p);
        rvDates = findViewById(R.id.m_rv_submit_order_date);
        tvMoreDates = findViewById(R.id.m_tv_submit_order_date_more);
        tvUserName = findViewById(R.id.m_tv_submit_order_u_name);
        tvUserPhone = findViewById(R.id.m_tv_submit_order_u_phone);
        tvUserCard = findViewById(R.id.m_tv_submit_order_u_card);
        payChannelView = findViewById(R.id.m_rv_submit_order_pay);
        tvTotalPrice = findViewById(R.id.m_tv_submit_order_p);
        btnSubmit = findViewById(R.id.m_tv_submit_order);

        payChannelView.setShowLastLine(false);
        // Stores the code of whichever channel the user selects; the submit handler reads it when
        // it builds the order.
        payChannelView.setOnPaySelectedListener(payChannel -> payChannelCode = payChannel.code);

        // calendarDialog is assigned further down in this method, but a click can only arrive
        // after initView returns, so it exists by then.
        tvMoreDates.setOnClickListener(v -> calendarDialog.show());

        //提交
        btnSubmit.setOnClickListener(v -> {
            // An empty channel code shows the un_release message and stops before any order is
            // built.
            if ("".equals(payChannelCode)) {
                showToast(R.string.un_release);
                return;
            }
            // Submitting before the ticket info has loaded is ignored without a message.
            if (scenicDetail == null) {
                return;
            }
            OrderPayParams params = new OrderPayParams();
            params.payChannel = payChannelCode;
            params.orderType = 11;
            // The amount sent is payPrice, while the price labels show discountsMember.
            params.amount = scenicDetail.payPrice;//金额
            params.dateUsed = selectedDate.getDate();
            params.scenicId = scenicDetail.scenicId;
            params.scenicName = scenicDetail.name;
            PayManager.start(this, params);
        });

        // Calendar picks update selectedDate, then highlight the item with the same timestamp in
        // the strip and scroll to it; the strip step is skipped while the strip is still empty.
        calendarDialog = new CalendarDialog(this, dateInfo -> {
            selectedDate = dateInfo;
            if (dateList.size() > 0) {
                scrollToDate(dateAdapter.selectDate(dateInfo));
            }
        });

        dateLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvDates.setLayoutManager(dateLayoutManager);
        dateAdapter = new DateAdapter();
        // Only dates with canSelect set are accepted. The strip, selectedDate and the dialog are
        // all updated, so the two views show the same choice.
        dateAdapter.setOnItemClickListener((adapter, view, position) -> {
            DateInfo dateInfo = dateAdapter.getItem(position);
            if (dateInfo != null) {
                if (dateInfo.canSelect) {
                    dateAdapter.selectDate(dateInfo);
                    selectedDate = dateInfo;
                    calendarDialog.selectDate(dateInfo);
                } else {
                    showToast("当前日期不可选");
                }
            }
        });
        dateAdapter.bindToRecyclerView(rvDates);
    }

    @Override
    public void initData() {
        super.initData();
        payChannelView.loadChannels();

        //购票信息
        Call<BaseResponse<SelfBuyTicketInfo>> call = ApiManager.getService().getSelfBuyTicketInfo(scenicId);
        // Kept in the inherited callList together with the other requests this page starts.
        callList.add(call);
        call.enqueue(new ResultCallback<BaseResponse<SelfBuyTicketInfo>>(SelfSaleSubmitOrderActivity.this, null) {
            @Override
            public void onData(@NonNull BaseResponse<SelfBuyTicketInfo> baseResponse) {
                // Order matters here: scenicDetail must come from buyTicketInfo before
                // showScenicInfo runs, and loadDates reads the start and end dates from
                // buyTicketInfo.
                buyTicketInfo = baseResponse.data;
                scenicDetail = buyTicketInfo.selfScenicInfoDto;
                showScenicInfo();
                showUserInfo();
                loadDates();
            }
        });
    }

    /**
     * Sets the dialog's range, then walks its month map in LinkedHashMap insertion order and
     * appends to dateList every entry that is non-null and has a positive timestamp. For example,
     * a month list of [null, d1, d2] where d1 and d2 have positive timestamps adds d1 and d2. The
     * method appends without clearing and is called once, when the ticket info loads.
     */
    private void loadDates() {
        calendarDialog.setDateRange(buyTicketInfo.startDate, buyTicketInfo.endDate);
        LinkedHashMap<Long, ArrayList<DateInfo>> calendarModelLinkedHashMap = calendarDialog.getDateMap();
        Set<Long> keySet = calendarModelLinkedHashMap.keySet();
        for (Long aLong : keySet) {
            ArrayList<DateInfo> dateInfoArrayList = calendarModelLinkedHashMap.get(aLong);
            if (dateInfoArrayList != null) {
                for (DateInfo dateInfo : dateInfoArrayList) {
                    if (dateInfo != null && dateInfo.timestamp > 0) {
                        dateList.add(dateInfo);
                    }
                }
            }
        }

        dateAdapter.setNewData(dateList);
        // Highlights the dialog's current selection in the strip. When it is null or matches no
        // item, selectDate returns 0 and the strip scrolls to the first item.
        scrollToDate(dateAdapter.selectDate(calendarDialog.getSelectedDate()));
    }

    private void showScenicInfo() {
        if (scenicDetail == null) {
            return;
        }
        GlideUtil.load(scenicDetail.img, imgScenic);
        tvScenicName.setText(scenicDetail.name);
        // The unit price and total price labels both show discountsMember; nothing here multiplies
        // by a ticket count.
        tvUnitPrice.setText(scenicDetail.discountsMember);
        tvTotalPrice.setText(scenicDetail.discountsMember);
    }

    private void showUserInfo() {
        tvUserName.setText(buyTicketInfo.getName());
        tvUserPhone.setText(buyTicketInfo.getMobile());
        tvUserCard.setText(buyTicketInfo.getIdCardNo());
    }

    /**
     * First puts the target item flush against the left edge. Then it smooth-scrolls 10 dp back
     * (negative dx) over 500 ms, so part of the item before it stays visible.
     */
    private void scrollToDate(int position) {
        dateLayoutManager.scrollToPositionWithOffset(position, 0);
        rvDates.smoothScrollBy(-DensityUtil.dp2px(10), 0, new AccelerateDecelerateInterpolator(), 500);
    }

    /**
     * Runs on the main thread. A pay success stores the PayResult and immediately queries the
     * exchanged ticket.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(EventMessage eventMessage) {
        if (eventMessage != null) {
            switch (eventMessage.getAction()) {
                case ACTION_PAY_SUCCESS:
                    payResult = (PayResult) eventMessage.getData();
                    queryExchangeTicket();
                    break;
                case ACTION_PAY_FAIL_SELF_ORDER_SAME_DATE:
                    Object data = eventMessage.getData();
                    if (data instanceof BaseResponse) {
                        BaseResponse baseResponse = (BaseResponse) data;
                        // Only error code -617 opens the same-date dialog; other responses for
                        // this action are ignored.
                        if (baseResponse.code == -617) {
                            // Posted 10 ms later on the submit button; it cancels any toast on
                            // screen and then shows the server's message in the dialog.
                            btnSubmit.postDelayed(() -> {
                                ToastUtils.cancel();
                                SameDateFailDialog sameDateFailDialog = new SameDateFailDialog(SelfSaleSubmitOrderActivity.this);
                                sameDateFailDialog.show(baseResponse.msg);
                            }, 10);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    private void queryExchangeTicket() {
        // Needs an order number from the payment result; without one the user only gets a retry
        // toast.
        if (payResult == null || TextUtils.isEmpty(payResult.orderNo)) {
            showToast("操作失败，请重试");
            return;
        }
        showLoading();
        Call<BaseResponse<SelfSaleTicketInfo>> call = ApiManager.getService().getSelfSaleTicket(payResult.orderNo);
        callList.add(call);
        call.enqueue(new ResultCallback<BaseResponse<SelfSaleTicketInfo>>(null, this) {
            @Override
            public void onData(@NonNull BaseResponse<SelfSaleTicketInfo> baseResponse) {
                // Opens the result page with the ticket data and closes this order page.
                SelfSaleExchangeTicketResultActivity.launch(SelfSaleSubmitOrderActivity.this, baseResponse.data);
                finish();
            }
        });
    }

    /**
     * Inner adapter for the date strip. It reads and writes the isSelected flag on the shared
     * DateInfo objects in dateList.
     */
    private class DateAdapter extends BaseQuickAdapter<DateInfo, BaseViewHolder> {

        public DateAdapter() {
            super(R.layout.m_item_self_sale_submit_order, dateList);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, DateInfo item) {
            View llRoot = helper.getView(R.id.m_item_fl_self_sale_submit_order_date);
            View ivSelected = helper.getView(R.id.m_item_iv_self_sale_submit_order);

            TextView tvDate = helper.getView(R.id.m_item_tv_self_sale_submit_order_date);
            TextView tvWeek = helper.getView(R.id.m_item_tv_self_sale_submit_order_week);
            tvDate.setText(DateFormatUtils.format(item.timestamp, ""));
            tvWeek.setText(item.getWeekName());
            // The selected item shows its marker, draws white text and disables its root view;
            // other items re-enable the root.
            if (item.isSelected) {
                ivSelected.setVisibility(View.VISIBLE);
                llRoot.setEnabled(false);
                tvDate.setTextColor(0xFFFFFFFF);
                tvWeek.setTextColor(0xFFFFFFFF);
            } else {
                ivSelected.setVisibility(View.INVISIBLE);
                llRoot.setEnabled(true);
                // Dates that cannot be chosen use the same dark color with alpha 0x88, so they
                // look faded.
                tvDate.setTextColor(item.canSelect ? 0xFF282832 : 0x88282832);
                tvWeek.setTextColor(!item.canSelect ? 0x88282832 : 0xFF282832);
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
            // The first item gets an 18 dp left margin and every other item 8 dp, so the strip has
            // a wider leading inset.
            if (helper.getAdapterPosition() == 0) {
                params.leftMargin = DensityUtil.dp2px(18);
            } else {
                params.leftMargin = DensityUtil.dp2px(8);
            }
        }

        /**
         * Sets isSelected to true on items whose timestamp equals the given one and to false on
         * all others, then redraws the list. It returns the index of the last match, or 0 when
         * nothing matches. For timestamps [t1, t2, t3] and a target of t2, the flags become false,
         * true, false and it returns 1. A null argument returns 0 before any flag changes, so the
         * old highlight stays.
         */
        int selectDate(DateInfo dateInfo) {
            if (dateInfo == null) {
                return 0;
            }
            int selectPos = 0;
            DateInfo itemDateInfo;
            for (int i = 0; i < mData.size(); i++) {
                itemDateInfo = mData.get(i);
                itemDateInfo.isSelected = dateInfo.timestamp == itemDateInfo.timestamp;
                if (itemDateInfo.isSelected) {
                    selectPos = i;
                }
            }
            notifyDataSetChanged();
            return selectPos;
        }
    }

}
