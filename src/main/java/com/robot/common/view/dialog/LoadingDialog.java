/*
 * Shows a loading indicator that stays up at least 800 ms. show() records the start time, and
 * dismiss() posts a delayed message whose handler performs the real dismiss. Closing with back
 * needs two presses within a second, and outside touches never close it.
 */
package com.robot.common.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.robot.common.R;

public class LoadingDialog extends Dialog
{
	private static final long MIN_SHOW_DURATION = 800;

	private static final int MSG_DISMISS = 100;

	@SuppressLint("HandlerLeak")
	private Handler dismissHandler = new Handler()
	{
		@Override
		public void handleMessage(@NonNull Message msg)
		{
			if (msg.what == MSG_DISMISS)
			{
				try
				{
					LoadingDialog.super.dismiss();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};
	private long lastBackTime;
	private long showStartTime;

	public LoadingDialog(Context context)
	{
		super(context, R.style.MyLoadDialog);
	}

	// 保证对话框至少显示MIN_SHOW_DURATION毫秒后才关闭
	@Override
	public void dismiss()
	{
		// The delay is what remains of the minimum: shown 300 ms ago gives 800 - 300 = 500 ms.
		// After more than 800 ms the delay is negative, and Handler treats it as zero.
		long timeElapse = System.currentTimeMillis() - showStartTime;
		dismissHandler.sendEmptyMessageDelayed(MSG_DISMISS, MIN_SHOW_DURATION - timeElapse);
	}

	// 1秒内连按两次返回键才关闭
	@Override
	public void onBackPressed()
	{
		// A first press only records its time, and a second press within 1000 ms of it dismisses.
		if (lastBackTime > 0 && System.currentTimeMillis() - lastBackTime <= 1000)
			dismiss();

		lastBackTime = System.currentTimeMillis();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);
		if (getWindow() != null)
		{
			getWindow().setWindowAnimations(R.style.pop_in_out_anim);
		}
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show()
	{
		// Recorded before super.show(), so it is set even if showing throws and the exception is
		// only printed.
		showStartTime = System.currentTimeMillis();

		try
		{
			super.show();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


}
