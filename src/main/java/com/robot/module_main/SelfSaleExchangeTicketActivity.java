/*
 * Books a ticket exchange for one self-sale scenic activity, identified by the scenic id passed to
 * start. loadData fetches the activity details, limits the date picker to the activity's range,
 * copies the server ids and user fields into the shared ticketParams, and shows decrypted copies
 * in the form. The user picks a scenic spot and a date through dialogs, which also write into
 * ticketParams. The submit button then opens a confirmation dialog whose callback sends the
 * encrypted request. On success the result screen opens, a ticket-success event is posted and this
 * screen closes.
 */
package com.robot.module_main;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.annotation.LoadSirConfig;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.entity.DateInfo;
import com.robot.common.entity.ScenicDetailInfo;
import com.robot.common.entity.ScenicDetailInfoSelfSale;
import com.robot.common.entity.SelfSaleExchangeTicketInfo;
import com.robot.common.entity.SelfSaleTicketInfo;
import com.robot.common.frame.BaseActivity;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.SelfSaleTicketParams;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.crypto.CryptoUtils;
import com.robot.module_main.dialog.CalendarDialog;
import com.robot.module_main.dialog.ConfirmExchangeDialog;
import com.robot.module_main.dialog.ScenicSelectDialog;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

@LoadSirConfig(useLoadSir = true)
public class SelfSaleExchangeTicketActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private String scenicId;
    private TextView scenicNameView;
    private TextView timeView;
    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText idCardEdit;
    private View submitButton;

    private ScenicSelectDialog scenicPicker;
    private CalendarDialog datePicker;
    private DateInfo selectedDate;
    private SelfSaleTicketParams ticketParams;
    private ConfirmExchangeDialog confirmDialog;


    public static void start(@NonNull Context context, String scenicId) {
        // An empty id opens nothing, so the id read later in initView is expected to be non-empty.
        if (TextUtils.isEmpty(scenicId)) {
            return;
        }
        Intent intent = new Intent(context, SelfSaleExchangeTicketActivity.class);
        intent.putExtra("scenicId", scenicId);
        context.startActivity(intent);
    }

    @Override
    protected String getPageTitle() {
        return "预约兑票";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_activity_self_sale_exchange_ticket;
    }

    @Override
    protected void initView() {
        scenicId = getIntent().getStringExtra("scenicId");

        scenicNameView = findViewById(R.id.m_tv_self_sale_exchange_scenic_name);
        timeView = findViewById(R.id.m_tv_self_sale_exchange_time);
        phoneEdit = findViewById(R.id.m_tv_self_sale_exchange_user_phone);
        nameEdit = findViewById(R.id.m_tv_self_sale_exchange_user_name);
        idCardEdit = findViewById(R.id.m_tv_self_sale_exchange_user_card);
        submitButton = findViewById(R.id.m_btn_exchange_ticket);
        submitButton.setOnClickListener(this);
        scenicNameView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        nameEdit.addTextChangedListener(this);
        idCardEdit.addTextChangedListener(this);

        // Prefilled from the logged-in user and not editable. loadData later overwrites it
        // with the decrypted server value.
        phoneEdit.setText(BaseApp.getInstance().getCurrentUser().getMobile());
        phoneEdit.setEnabled(false);

        ticketParams = new SelfSaleTicketParams();

        // The picked date is stored both as selectedDate and as the request's dateUsed. The label
        // shows the date followed by its week name.
        datePicker = new CalendarDialog(this, dateInfo -> {
            selectedDate = dateInfo;
            String date = dateInfo.getDate();
            ticketParams.dateUsed = date;
            timeView.setText(String.format("%s %s", date, dateInfo.getWeekName()));
            updateSubmitState();
        });

        // Only views tagged with a ScenicDetailInfoSelfSale change the selection; taps on views
        // with any other tag are ignored.
        scenicPicker = new ScenicSelectDialog(this, view -> {
            Object tag = view.getTag();
            if (tag instanceof ScenicDetailInfoSelfSale) {
                ScenicDetailInfo detailInfo = (ScenicDetailInfoSelfSale) tag;
                scenicNameView.setText(detailInfo.name);
                ticketParams.scenicId = detailInfo.scenicId;
                ticketParams.scenicName = detailInfo.name;
                updateSubmitState();
            }
        });
        updateSubmitState();
    }

    @Override
    public void loadData() {
        super.loadData();
        Call<BaseResponse<SelfSaleExchangeTicketInfo>> callback = ApiManager.getService().getSelfSaleExchangeInfo(scenicId);
        callList.add(callback);
        callback.enqueue(new ResultCallback<BaseResponse<SelfSaleExchangeTicketInfo>>(this, null) {
            @Override
            public void onData(@NonNull BaseResponse<SelfSaleExchangeTicketInfo> response) {
                SelfSaleExchangeTicketInfo exchangeInfo = response.data;
                // Dates outside the activity's start and end dates cannot be chosen in the
                // calendar.
                datePicker.setDateRange(exchangeInfo.startDate, exchangeInfo.endDate);

                ticketParams.activityId = exchangeInfo.activityId;
                ticketParams.scenicId = exchangeInfo.scenicId;
                ticketParams.scenicName = exchangeInfo.sname;

                // ticketParams keeps the server's values as received, while the fields show
                // decrypted text. The setText calls below fire the text watcher, which
                // re-evaluates the submit button.
                ticketParams.userName = exchangeInfo.name;
                ticketParams.idCard = exchangeInfo.idNo;
                ticketParams.mobile = exchangeInfo.mobile;
                ticketParams.scenicName = exchangeInfo.sname;

                scenicNameView.setText(exchangeInfo.sname);
                phoneEdit.setText(CryptoUtils.decrypt(exchangeInfo.mobile));
                // Name and ID card are locked only when the server already has them; empty values
                // leave the fields editable for the user.
                if (!TextUtils.isEmpty(exchangeInfo.idNo)) {
                    idCardEdit.setText(CryptoUtils.decrypt(exchangeInfo.idNo));
                    idCardEdit.setEnabled(false);
                }
                if (!TextUtils.isEmpty(exchangeInfo.name)) {
                    nameEdit.setText(CryptoUtils.decrypt(exchangeInfo.name));
                    nameEdit.setEnabled(false);
                }

                // The current scenic id is passed along with the list of spots the picker offers.
                scenicPicker.setData(exchangeInfo.scenicInfoList, ticketParams.scenicId);
            }
        });
    }

    /**
     * Only name and ID card gate the button. The scenic spot and date are checked later in
     * submitExchange, which reports a missing one with a toast.
     */
    private void updateSubmitState() {
        boolean canSubmit = nameEdit.length() > 0
                && idCardEdit.length() > 0;
        submitButton.setEnabled(canSubmit);
    }

    private void submitExchange() {
        if (TextUtils.isEmpty(ticketParams.scenicName)) {
            showToast("请选择景区");
            return;
        }
        // dateUsed is set only by the date picker, so a submit without picking a date stops here.
        if (TextUtils.isEmpty(ticketParams.dateUsed)) {
            showToast("请选择兑票日期");
            return;
        }
        // Re-encrypted from the current field text at submit time, replacing the values prefilled
        // by loadData. mobile is sent as received.
        ticketParams.idCard = CryptoUtils.encrypt(idCardEdit.getText().toString());
        ticketParams.userName = CryptoUtils.encrypt(nameEdit.getText().toString());
        showLoading();

        Call<BaseResponse<SelfSaleTicketInfo>> callback = ApiManager.getService().submitSelfSaleTicket(ticketParams);
        callList.add(callback);
        callback.enqueue(new ResultCallback<BaseResponse<SelfSaleTicketInfo>>() {
            @Override
            public void handleResponse(@NonNull BaseResponse response) {
                hideLoading();
            }

            @Override
            public void onData(@NonNull BaseResponse<SelfSaleTicketInfo> response) {
                hideLoading();
                SelfSaleTicketInfo exchangeInfo = response.data;
                SelfSaleExchangeTicketResultActivity.launch(SelfSaleExchangeTicketActivity.this, exchangeInfo);
                // The success event is posted after the result screen is launched and before this
                // screen finishes, so other screens can react to the new ticket.
                EventBus.getDefault().post(new EventMessage(EventAction.ACTION_TICKET_SUCCESS));
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.m_tv_self_sale_exchange_scenic_name) {
            scenicPicker.show();
        } else if (id == R.id.m_tv_self_sale_exchange_time) {
            datePicker.show();
        } else if (id == R.id.m_btn_exchange_ticket) {
            // The confirmation dialog is created once and reused, and submitExchange runs only
            // from its confirm callback.
            if (confirmDialog == null) {
                confirmDialog = new ConfirmExchangeDialog(this, view1 -> submitExchange());
            }
            confirmDialog.show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only name and ID card have this watcher, so every edit to either one re-checks whether
        // submit is allowed.
        updateSubmitState();
    }
}
