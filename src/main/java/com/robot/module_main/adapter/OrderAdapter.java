/*
 * Binds each order row with its number, buy time, type text, scenic name, status and a price
 * prefixed with the yuan sign. Rows with orderType 1 show a validity line and a bundled VIP icon.
 * Every other type shows the travel date and loads item.img through GlideUtil. linkValidity
 * colours a text span inside a TextView.
 */
package com.robot.module_main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.entity.OrderInfo;
import com.robot.common.glide.GlideUtil;
import com.robot.module_main.R;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    public OrderAdapter(@Nullable List<OrderInfo> data) {
        super(R.layout.m_item_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfo item) {
        ImageView icon = helper.getView(R.id.m_iv_item_order);
        helper.setText(R.id.m_tv_item_order_no, "订单号：" + item.orderNo);
        helper.setText(R.id.m_tv_item_order_buy_time, item.buyTime);
        helper.setText(R.id.m_tv_item_order_type, item.orderTypeStr);
        String goodsPrice;
        // Example: orderType 1 with serviceTypeDesc "一年" shows "有效期：一年", while orderType 2 shows
        // "出行日期：" followed by dateUsed.
        if (item.orderType == 1) {
            goodsPrice = "有效期：" + item.serviceTypeDesc;
            GlideUtil.loadRes(R.mipmap.ic_order_vip, icon);
        } else {
            goodsPrice = "出行日期：" + item.dateUsed;
            GlideUtil.load(item.img, icon);
        }
        helper.setText(R.id.m_tv_item_order_name, item.scenicName);
        helper.setText(R.id.m_tv_item_order_date, goodsPrice);
        helper.setText(R.id.m_tv_item_order_status, item.ticketStatusStr);
        // The price is appended as it is after the ￥ sign, so its formatting comes entirely from
        // the OrderInfo value.
        helper.setText(R.id.m_tv_item_order_price, "￥" + item.price);
    }

    /**
     * Colours the text equal to validity without underline and then disables the view; empty or
     * null validity does nothing.
     */
    private void linkValidity(TextView textView, int color, String validity) {
        if (!TextUtils.isEmpty(validity)) {
            Link link = new Link(validity)
                    .setTextColor(color)
                    .setUnderlined(false);
            LinkBuilder.on(textView)
                    .addLink(link)
                    .build();
            textView.setEnabled(false);
        }
    }
}
