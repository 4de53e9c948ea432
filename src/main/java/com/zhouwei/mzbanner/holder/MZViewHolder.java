package com.zhouwei.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView builds the page view, then onBind fills it with the item at the
 * given position.
 */
public interface MZViewHolder<T> {
    View createView(Context context);

    /**
     * position is the item index, never the looping pager position.
     */
    void onBind(Context context, int position, T data);
}
