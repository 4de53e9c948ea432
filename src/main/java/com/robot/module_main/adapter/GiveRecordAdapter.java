/*
 * Binds each gift record row of a membership gift list, choosing the wording of the phone line
 * from the list type fixed at construction. Records given away show the receiver's number, other
 * records the giver's. The validity line joins member and serviceTypeDesc with a slash, and
 * linkValidity then recolours the serviceTypeDesc part.
 */
package com.robot.module_main.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.entity.GiftRecord;
import com.robot.module_main.GiveRecordFragment;
import com.robot.module_main.R;

import java.util.List;

/**
 * 会员赠送记录
 */
public class GiveRecordAdapter extends BaseQuickAdapter<GiftRecord, BaseViewHolder> {

    /**
     * Compared only against GiveRecordFragment.TYPE_GIVEN; any other value gives the received
     * wording.
     */
    private int giveType;

    public GiveRecordAdapter(@Nullable List<GiftRecord> data, int giveType) {
        super(R.layout.item_give_record, data);
        this.giveType = giveType;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GiftRecord record) {
        if (giveType == GiveRecordFragment.TYPE_GIVEN) {
            helper.setText(R.id.m_tv_item_give_phone, "送给好友" + record.revMobile);
        } else {
            helper.setText(R.id.m_tv_item_give_phone, "由好友" + record.giveMobile + "赠送");
        }
        helper.setText(R.id.m_tv_item_give_time, record.buyTime);
        helper.setText(R.id.m_tv_item_give_valid,
                new StringBuilder()
                        .append(record.member)
                        .append("/")
                        .append(record.serviceTypeDesc)
                        .toString());
        // The colour is the fixed int passed here; a row whose serviceTypeDesc is empty or null
        // keeps plain text.
        linkValidity(helper.getView(R.id.m_tv_item_give_valid),
                -374422,
                record.serviceTypeDesc);
    }

    /**
     * Colours the text equal to validity inside textView with the given colour and no underline,
     * then disables the view; empty or null validity leaves the view untouched, including any
     * enabled state left by an earlier bind of the recycled row.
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
