/*
 * Provides a base popup that adapts to the soft keyboard of its host Activity. The constructor
 * inflates the subclass layout, registers for global layout changes on the decor view, then lets
 * the subclass bind its views. onGlobalLayout tracks the visible bottom of the window and, after a
 * large jump, resizes a showing popup so it fills the space from the anchor's bottom to that edge.
 * showAsDropDown records the anchor only for full-height popups on API 24 and above.
 */
package com.robot.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.robot.common.utils.ScreenUtil;

public abstract class KeyboardAwarePopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener
{

	protected Context context;

	private View anchorView;

	private View decorView;

	//软键盘隐藏和显示的阀值
	private int keyboardThreshold;

	//Anchor View底部距离window顶部的距离
	private int anchorBottom;

	//当前window视图的底部距离window顶部的距离（软键盘可能遮挡住了一部分视图）
	private int visibleBottom;

	//上次window视图的底部距离window顶部的距离，用于判断软键盘是收起还是弹起
	private int lastBottom;

	//PopupView的布局资源id
	public abstract int getLayoutId();

	//收集PopupView内部的控件，并进行一些界面的填充之类的操作
	public abstract void initViews(View content);

	protected final LayoutInflater inflater;

	private final View contentView;

	/**
	 * The context must be an Activity, since the decor view is taken from its window. getLayoutId
	 * and initViews run inside this constructor before subclass field initializers, so they cannot
	 * rely on subclass fields.
	 */
	public KeyboardAwarePopup(Context context)
	{
		super(context);

		this.context = context;

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable());
		setOutsideTouchable(true);
		setFocusable(true);

		inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(getLayoutId(), null);
		setContentView(contentView);

		keyboardThreshold = ScreenUtil.getKeyboardThreshold(this.context);
		decorView = ((Activity) this.context).getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);

		initViews(contentView);
	}

	//根据检测宿主Activity的根布局是否发生大的变化来判断软键盘的显示状态
	@Override
	public void onGlobalLayout()
	{
		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		visibleBottom = rect.bottom;

		int currentBottom = visibleBottom;
		int previousBottom = lastBottom;
		if (lastBottom == 0)
		{
			//首次没有上次的可见底，用屏幕高度与当前可见底比较
			currentBottom = ScreenUtil.getScreenHeight();
			previousBottom = visibleBottom;
		}


		boolean isKeyboardShowing = false;

		//上下两次变化的绝对值是软键盘高度从而判断出Keyboard的变化
		if (Math.abs(currentBottom - previousBottom) > keyboardThreshold)
		{
			//上下防抖动
			if (visibleBottom != lastBottom)
			{
				isKeyboardShowing = true;
			}
		}

		if (isKeyboardShowing)
		{
			if (anchorView != null && isShowing())
			{
				this.update(ViewGroup.LayoutParams.MATCH_PARENT, visibleBottom - anchorBottom);
			}
		}

		//记录本次的可见底
		lastBottom = visibleBottom;
	}

	@Override
	public void showAsDropDown(View anchor)
	{
		if (getHeight() != WindowManager.LayoutParams.MATCH_PARENT)
		{
			super.showAsDropDown(anchor);
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			// 从anchor底部开始显示
			int[] loc = new int[2];
			anchorView = anchor;
			anchor.getLocationInWindow(loc);
			// anchorBottom is in window coordinates, like visibleBottom from the display frame, so
			// their difference is the height left below the anchor.
			anchorBottom = loc[1] + anchor.getHeight();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
			{
				// visibleBottom is the value recorded by the last layout pass, and stays 0 until
				// the first one.
				this.setHeight(visibleBottom - anchorBottom);
			}

			showAtLocation(anchor, Gravity.NO_GRAVITY, 0, anchorBottom);
		}
		else
		{
			super.showAsDropDown(anchor);
		}
	}
}
