/*
 * Presents the verification tips before the user enters the verification page. The confirm button
 * runs the caller's listener and the cancel button does not. Each button logs its own event on the
 * scenic detail page, passing along the log parameter given at construction, and both then
 * dismiss. The tips text is set in code, and parts of it are recolored with the price color.
 */
package com.robot.common.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.R;
import com.robot.common.api.AddressTracker;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckTicketDialog extends BaseDialog
{

	private View.OnClickListener confirmListener;
	private String logParam;

	public CheckTicketDialog(@NonNull Context context, View.OnClickListener confirmListener, String logParam)
	{
		super(context);
		this.logParam = logParam;
		this.confirmListener = confirmListener;

	}

	@Override
	public int getLayoutId()
	{
		return R.layout.dialog_check_ticket;
	}

	@Override
	public void initView()
	{
		if (getWindow() != null)
		{
			// Uses 6/7 of the screen width: for example 1080 * 6 / 7 = 6480 / 7, truncated to 925
			// px.
			getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 6 / 7;
			getWindow().setGravity(Gravity.CENTER);
		}

		setCanceledOnTouchOutside(true);
		setCancelable(true);

		findViewById(R.id.m_btn_check_ticket).setOnClickListener(v ->
		{
			if (confirmListener != null)
			{
				// The listener runs before logging and dismissal; a null listener means the button
				// only logs and closes.
				confirmListener.onClick(v);
			}
			AddressTracker.getInstance().logEvent(LogParam.T.Scenic_detail, LogParam.CT.VerificationTips_VerBtn_click, logParam, null, LogParam.Pg.scenicDetail);
			CheckTicketDialog.this.dismiss();
		});

		findViewById(R.id.m_btn_check_ticket_cancel).setOnClickListener(v ->
		{
			AddressTracker.getInstance().logEvent(LogParam.T.Scenic_detail, LogParam.CT.VerificationTips_CancelBtn_click, logParam, null, LogParam.Pg.scenicDetail);
			CheckTicketDialog.this.dismiss();
		});
		TextView contentView = findViewById(R.id.m_tv_check_ticket_content);
		contentView.setText("1、点击【现在验证】进入验证页面，凭验证页面可免票或购买优惠价格门票。" +
				"\n2、同一个景区一天只能以会员优惠价入景区1次。" +
				"\n3、同一个景区一天只能进入【验证页面】2次且2小时内有效。" +
				"\n4、因此建议您到景区后再进行验证，避免验证次数过多，无法再次进入验证页。" +
				"\n5、景区需凭证页面的身份信息和身份证信息一致，方可享受会员优惠。" +
				"\n6、如有疑问，请咨询客服：400-000-0000");

		// Each Link matches its phrase inside the text set above and only recolors it, without
		// underline or click handler. When editing the tips, keep these phrases word for word, or
		// they stop being highlighted.
		List<Link> links = new ArrayList<>();
		int priceColor = getContext().getResources().getColor(R.color.price_color);
		Link line1 = new Link("同一个景区一天").setTextColor(priceColor).setUnderlined(false);
		Link line2 = new Link("入景区1次。").setTextColor(priceColor).setUnderlined(false);
		Link line3 = new Link("同一个景区一天只能进入【验证页面】2次且2小时内有效。").setTextColor(priceColor).setUnderlined(false);

		links.add(line1);
		links.add(line2);
		links.add(line3);

		LinkBuilder.on(contentView).addLinks(links).build();
		contentView.setEnabled(false);
	}
}
