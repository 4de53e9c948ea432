/*
 * Shows the card use rules in a centered dialog whose text comes from a dictionary lookup. show()
 * only queues the request, and the dialog becomes visible only after the response carries a
 * non-null mapping with a non-empty value. If the request yields no text, nothing appears on
 * screen.
 */
package com.robot.common.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.robot.common.R;
import com.robot.common.api.AddressTracker;
import com.robot.common.api.ApiManager;
import com.robot.common.api.ResultCallback;
import com.robot.common.entity.DictMapping;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.utils.ScreenUtil;

public class CardUseRuleDialog extends BaseDialog
{
	private String ruleText;

	public CardUseRuleDialog(@NonNull Context context)
	{
		super(context);
	}

	// 先请求规则文本，拿到非空内容后才真正显示
	@Override
	public void show()
	{
		ApiManager.getService().getDictMapping("HJD_ANDROID_USE_RULES").enqueue(new ResultCallback<BaseResponse<DictMapping>>() {
			@Override
			public void onData(@NonNull BaseResponse<DictMapping> response)
			{
				DictMapping dictMapping = response.data;
				if (dictMapping != null)
				{
					// Set before super.show() is called, since initView fills the rules view from
					// ruleText.
					ruleText = dictMapping.value;
					if (!TextUtils.isEmpty(ruleText))
					{
						CardUseRuleDialog.super.show();

					}
				}
			}
		});
		// This click is logged on every show() call, right after the request is queued and before
		// any response arrives, so it is recorded even when the rules never appear.
		AddressTracker.getInstance().logClick(LogParam.T.Vas_index, LogParam.CT.Rules_click);
	}

	@Override
	public void initView()
	{

		if (getWindow() != null)
		{
			getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 4 / 5;
			getWindow().setGravity(Gravity.CENTER);
		}

		setCanceledOnTouchOutside(true);
		setCancelable(true);
		findViewById(R.id.iv_dialog_use_rule_close).setOnClickListener(v ->
		{
			// Closing logs its own event under the same page as the open click, then dismisses.
			AddressTracker.getInstance().logClick(LogParam.T.Vas_index, LogParam.CT.Rules_close_click);
			dismiss();
		});
		((TextView) findViewById(R.id.tv_rules)).setText(ruleText);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.dialog_card_use_rule;
	}
}
