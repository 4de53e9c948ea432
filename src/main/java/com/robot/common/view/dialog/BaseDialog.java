/*
 * Subclasses supply a layout id and may override initView. onCreate uses the window from the
 * BaseDialog style, removes the title and sets the layout. It then makes the window background
 * transparent so only the layout's own background shows, and calls initView last.
 */
package com.robot.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.robot.common.R;

/**
 * 对话框基类：无标题、透明背景，布局来自getLayoutId，onCreate里设置布局后调用initView
 */
public abstract class BaseDialog extends android.app.Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
    }

    public abstract int getLayoutId();

    /**
     * 布局已设置，查找控件、设置监听
     */
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView adds content; otherwise the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        initView();
    }
}
