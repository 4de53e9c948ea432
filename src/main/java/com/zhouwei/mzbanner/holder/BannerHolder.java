/*
 * Contract for a banner page: create its view, then bind item data.
 */
package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

public interface BannerHolder<T> {
    // View创建
    View createView(Context context);

    //View绑定
    void onBind(Context context, int position, T t);
}
