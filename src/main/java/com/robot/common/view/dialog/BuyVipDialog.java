/*
 * Shows a centered, cancelable buy prompt with a buy button and a close icon. The buy button first
 * runs the caller's listener. Both buttons then log a click under the names set through
 * setLogParams and dismiss the dialog. Those names stay null unless setLogParams runs before a
 * click.
 */
package com.robot.common.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.robot.common.R;
import com.robot.common.api.AddressTracker;
import com.robot.common.utils.ScreenUtil;

public class BuyVipDialog extends BaseDialog
{

	public String logPage;
	public String buyAction, closeAction;
	private View.OnClickListener buyClickListener;

	public BuyVipDialog(@NonNull Context context, View.OnClickListener buyClickListener)
	{
		super(context);
		this.buyClickListener = buyClickListener;

	}

	@Override
	public int getLayoutId()
	{
		return R.layout.dialog_buy_vip;
	}

	@Override
	public void initView()
	{
		if (getWindow() != null)
		{
			// Multiplying before dividing keeps precision in integer math, so a 1080 px wide
			// screen gives 1080 * 4 / 5 = 864 px.
			getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 4 / 5;
			getWindow().setGravity(Gravity.CENTER);
		}

		setCanceledOnTouchOutside(true);
		setCancelable(true);

		findViewById(R.id.iv_dialog_use_rule_close).setOnClickListener(v ->
		{
			AddressTracker.getInstance().logClick(logPage, closeAction);
			dismiss();
		});

		findViewById(R.id.m_btn_dialog_buy_vip).setOnClickListener(v ->
		{
			// The caller's listener runs before the click is logged and the dialog dismissed; a
			// null listener only skips this step.
			if (buyClickListener != null)
			{
				buyClickListener.onClick(v);
			}
			AddressTracker.getInstance().logClick(logPage, buyAction);
			dismiss();
		});
	}

	public void setLogParams(String page, String buyAction, String closeAction)
	{
		this.logPage = page;
		this.buyAction = buyAction;
		this.closeAction = closeAction;
	}
}
