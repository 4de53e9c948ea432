/*
 * Builds a general confirm dialog with an optional title, a message and one or two buttons.
 * Builder collects the settings on top of its defaults, and build() constructs the dialog and
 * shows it at once. The constructor copies every setting into matching fields, which initView
 * later reads to set texts, colors, margins, visibility and click handlers. Each button calls its
 * listener, if one is set, and then dismisses.
 */
package com.robot.common.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.robot.common.R;
import com.robot.common.utils.DensityUtil;
import com.robot.common.utils.ScreenUtil;

public class ConfirmDialog extends BaseDialog
{
	private TextView titleView, messageView, okButton, cancelButton;

	/**
	 * Entry point for callers; nothing is shown until build() is called on the returned builder.
	 */
	public static ConfirmDialog.Builder builder(Context context)
	{
		return new ConfirmDialog.Builder(context);
	}

	/**
	 * Copies the builder's values as they are now, so calling setters on the builder afterwards
	 * does not change this dialog.
	 */
	public ConfirmDialog(ConfirmDialog.Builder builder)
	{
		super(builder.context);

		this.context = builder.context;
		title = builder.title;
		message = builder.message;
		okText = builder.okText;
		cancelText = builder.cancelText;
		okListener = builder.okListener;
		cancelListener = builder.cancelListener;
		showTitle = builder.showTitle;
		gravity = builder.gravity;
		messageColor = builder.messageColor;
		okColor = builder.okColor;
		showCancel = builder.showCancel;
		cancelable = builder.cancelable;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.confirm_layout;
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
		// Outside-touch cancelling is only switched on here when cancelable; when false,
		// setCancelable(false) also keeps the back key from cancelling.
		if (cancelable)
			setCanceledOnTouchOutside(true);
		setCancelable(cancelable);
		okButton = findViewById(R.id.tv_dialog_ok);
		cancelButton = findViewById(R.id.tv_dialog_cancel);

		messageView = findViewById(R.id.tv_dialog_message);
		titleView = findViewById(R.id.tv_dialog_title);
		// The message top margin depends on the title: with a title it uses the common dialog
		// top-margin dimension, and without one a fixed 30 dp.
		if (showTitle)
		{
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			setMessageTopMargin(DensityUtil.dimenToPx(R.dimen.common_dialog_margin_top));
		} else
		{
			titleView.setVisibility(View.GONE);
			setMessageTopMargin(DensityUtil.dp2px(30.0F));
		}

		messageView.setGravity(gravity);
		messageView.setText(message);
		// messageColor holds a color resource id, not a color value, so it is resolved through the
		// resources here.
		messageView.setTextColor(context.getResources().getColor(messageColor));
		okButton.setText(okText);
		cancelButton.setText(cancelText);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// A null listener only skips the callback; the dialog is still dismissed.
				if (okListener != null)
					okListener.onClick(v);
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (cancelListener != null)
					cancelListener.onClick(v);
				dismiss();
			}
		});
		View line = findViewById(R.id.view_dialog_line);
		// With a cancel button, the ok button takes the right-side background and the divider is
		// shown. Without one, the cancel button and divider are hidden and ok uses the
		// single-button background.
		if (showCancel)
		{
			cancelButton.setVisibility(View.VISIBLE);
			okButton.setBackgroundResource(R.drawable.btn_dialog_right);
			line.setVisibility(View.VISIBLE);
		} else
		{
			line.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			okButton.setBackgroundResource(R.drawable.btn_dialog_only_right);
		}

	}

	/**
	 * Replaces all four margins, not only the top: left and right come from the common left-margin
	 * dimension and bottom from the bottom dimension. The cast requires the message view's parent
	 * to supply margin layout params.
	 */
	private void setMessageTopMargin(int margin)
	{
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) messageView.getLayoutParams();
		lp.setMargins(DensityUtil.dimenToPx(R.dimen.common_dialog_margin_left),
				margin, DensityUtil.dimenToPx(R.dimen.common_dialog_margin_left), DensityUtil.dimenToPx(R.dimen.common_dialog_margin_bottom));
		messageView.setLayoutParams(lp);
	}

	/**
	 * Filled from the Builder by the constructor and read in initView.
	 */
	private CharSequence title;
	private CharSequence message;
	private CharSequence okText, cancelText;
	private View.OnClickListener okListener, cancelListener;
	private boolean showTitle;
	private int gravity;
	private int messageColor;
	private int okColor;
	private boolean showCancel;
	private Context context;
	private boolean cancelable;

	public static class Builder
	{
		private CharSequence title;
		private CharSequence message;
		private CharSequence okText, cancelText;
		private View.OnClickListener okListener, cancelListener;
		private boolean showTitle;
		private int gravity;
		private int messageColor;
		private int okColor;
		private boolean showCancel;
		private Context context;
		private boolean cancelable;

		/**
		 * Defaults: title shown with the default title text, default ok and cancel texts, centered
		 * message, black message text, cancel button shown and dialog cancelable. The message and
		 * both listeners start as null.
		 */
		public Builder(Context context)
		{
			this.context = context;
			showTitle = true;
			title = "提示";
			okText = "确定";
			cancelText = "取消";
			gravity = Gravity.CENTER;
			messageColor = R.color.black_text;
			okColor = R.color.main_color;
			showCancel = true;
			cancelable = true;
		}

		public boolean isCancelable()
		{
			return cancelable;
		}


		public Builder setMessage(CharSequence message)
		{
			this.message = message;
			return this;
		}

		public Builder setOkText(CharSequence okText)
		{
			this.okText = okText;
			return this;
		}

		public Builder setTitle(CharSequence title)
		{
			this.title = title;
			return this;
		}

		public Builder setOkColor(@ColorRes int okColor)
		{
			this.okColor = okColor;
			return this;
		}

		/**
		 * setTitleRes, setTitleResId and setTitleStringRes all resolve the string through the
		 * context at call time and set the same title field.
		 */
		public Builder setTitleRes(@StringRes int titleRes)
		{
			this.title = context.getText(titleRes);
			return this;
		}

		public Builder setTitleResId(@StringRes int titleResId)
		{
			this.title = context.getText(titleResId);
			return this;
		}

		public Builder setCancelable(boolean cancelable)
		{
			this.cancelable = cancelable;
			return this;
		}

		public Builder setTitleStringRes(@StringRes int titleRes)
		{
			this.title = context.getText(titleRes);
			return this;
		}

		public Builder setMessageColor(@ColorRes int messageColor)
		{
			this.messageColor = messageColor;
			return this;
		}

		public Builder setGravity(int gravity)
		{
			this.gravity = gravity;
			return this;
		}

		public Builder setCancelText(CharSequence cancelText)
		{
			this.cancelText = cancelText;
			return this;
		}

		public Builder setOkListener(View.OnClickListener okListener)
		{
			this.okListener = okListener;
			return this;
		}

		public Builder setShowCancel(boolean showCancel)
		{
			this.showCancel = showCancel;
			return this;
		}

		public Builder setCancelTextRes(@StringRes int cancelTextRes)
		{
			this.cancelText = context.getText(cancelTextRes);
			return this;
		}

		/**
		 * Sets text and listener together, while setOkText and setOkListener each change only one
		 * of the two.
		 */
		public Builder setOkButton(CharSequence text, View.OnClickListener listener)
		{
			this.okText = text;
			this.okListener = listener;
			return this;
		}

		public Builder setCancelListener(View.OnClickListener cancelListener)
		{
			this.cancelListener = cancelListener;
			return this;
		}

		public Builder setCancelButton(CharSequence cancelText, View.OnClickListener cancelListener)
		{
			this.cancelText = cancelText;
			this.cancelListener = cancelListener;
			return this;
		}

		public Builder setOkButtonRes(@StringRes int textRes, View.OnClickListener listener)
		{
			this.okText = context.getText(textRes);
			this.okListener = listener;
			return this;
		}

		public Builder setCancelButtonRes(@StringRes int cancelTextRes, View.OnClickListener cancelListener)
		{
			this.cancelText = context.getText(cancelTextRes);
			this.cancelListener = cancelListener;
			return this;
		}

		public Builder setShowTitle(boolean hasTitle)
		{
			this.showTitle = hasTitle;
			return this;
		}

		// 创建并立即显示对话框
		public ConfirmDialog build()
		{
			// show() runs here rather than in the caller, so build() must only be called when the
			// builder's context can display a dialog.
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.show();
			return dialog;
		}
	}

}
