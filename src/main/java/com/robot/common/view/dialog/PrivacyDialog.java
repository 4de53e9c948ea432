/*
 * Asks for consent to the user agreement and privacy policy, reports the choice through
 * ActionListener and stores it under a preferences key. show() displays the dialog only for the
 * two channels it checks, and only when no stored agreement is found; in every other case it calls
 * onAgree directly. Back and outside touches cannot dismiss the dialog, so the choice has to come
 * from its buttons.
 */
package com.robot.common.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;
import com.robot.common.R;
import com.robot.common.api.AddressTracker;
import com.robot.common.frame.BaseApp;
import com.robot.common.net.reqEntity.LogParam;
import com.robot.common.utils.AppConfig;
import com.robot.common.utils.SpUtils;
import com.robot.common.utils.ScreenUtil;
import com.robot.common.web.CommWebActivity;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDialog extends BaseDialog
{
	private ActionListener callback;
	private static final String GRANTED_KEY = "IS_GRANTED";

	/**
	 * callback is used without a null check in show() and both buttons, so it must be non-null.
	 */
	public PrivacyDialog(@NonNull Context context, ActionListener callback)
	{
		super(context);
		this.callback = callback;
	}

	public interface ActionListener
	{
		void onAgree();

		void onDisagree();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.dialog_privacy;
	}

	@Override
	public void initView()
	{
		super.initView();

		if (getWindow() != null)
		{
			getWindow().getAttributes().width = ScreenUtil.getScreenWidth() * 4 / 5;
			getWindow().setGravity(Gravity.CENTER);
		}

		setCanceledOnTouchOutside(false);
		setCancelable(false);

		TextView title = findViewById(R.id.tv_dialog_title);
		TextView contentTv = findViewById(R.id.tv_dialog_message);
		String name = AppConfig.getAppName();
		// The link phrases below must appear word for word in this text, since each Link matches
		// its own string. The app name is inserted at several places.
		String contentString = "欢迎您访问" + name + "APP，当您使用我们的产品或服务时，我们可能会收集和使用您的相关信息。在使用我们的产品或服务前，请您务必仔细阅读《" + name + "用户隐私政策》了解我们对您个人信息的处理规则，包括：\n" +
				"我们如何收集和使用您的个人信息\n我们如何使用Cookie和同类技术\n我们如何共享、转让、公开披露用户的个人信息\n" +
				"我们如何存储收集的用户信息\n我们如何保证收集的用户信息安全\n" +
				"您如何管理个人信息\n未成年人保护\n" +
				"如您同意" + name + "《用户使用协议》和《隐私政策》请点击“同意”开始使用我们的产品和服务，我们将按照法律法规要求，采取严格的安全保护措施，尽全力保护您的个人信息安全！";
		title.setText(name + "用户声明");
		contentTv.setText(contentString);
		List<Link> links = new ArrayList<>();
		// Each link opens its document in the in-app web page and logs a click under the login
		// page.
		Link agreementLink = new Link("《用户使用协议》").setTextColor(getContext().getResources().getColor(R.color.main_color)).setUnderlined(false).setOnClickListener(s ->
		{
			CommWebActivity.startWeb(getContext(), "https://www.app-docs.example/xieyi/agreement2.html");
			AddressTracker.getInstance().logClick(LogParam.T.Login, LogParam.CT.UserProtocol_click);
		});
		Link privacyLink = new Link("《隐私政策》").setTextColor(getContext().getResources().getColor(R.color.main_color)).setUnderlined(false).setOnClickListener(s ->
		{
			CommWebActivity.startWeb(getContext(), "https://www.app-docs.example/xieyi/agreement1.html");
			AddressTracker.getInstance().logClick(LogParam.T.Login, LogParam.CT.PrivacyProtocol_click);
		});
		links.add(agreementLink);
		links.add(privacyLink);
		LinkBuilder.on(contentTv).addLinks(links).build();
		// Disagree stores false and notifies the callback but does not dismiss, so the dialog
		// stays up unless onDisagree closes it.
		findViewById(R.id.tv_dialog_cancel).setOnClickListener(v ->
		{
			SpUtils.putBoolean(getContext(), GRANTED_KEY, false);
			callback.onDisagree();
		});


		findViewById(R.id.tv_dialog_ok).setOnClickListener(v ->
		{
			// Dismisses first, then stores the grant and calls onAgree.
			dismiss();
			SpUtils.putBoolean(getContext(), GRANTED_KEY, true);
			callback.onAgree();
		});
	}

	@Override
	public void show()
	{
		// Only these two channel values go through the stored-consent check; any other channel
		// skips the dialog.
		boolean isYybChannel = "yyb".equals(AppConfig.getChannel()) || "only_test".equals(AppConfig.getChannel());
		if (isYybChannel)
		{
			// A true value stored by an earlier agree skips the dialog and calls onAgree at once.
			if (SpUtils.getBoolean(BaseApp.getInstance(), GRANTED_KEY))
			{
				callback.onAgree();
			} else
			{
				super.show();
			}
		} else
		{
			callback.onAgree();
		}
	}
}
