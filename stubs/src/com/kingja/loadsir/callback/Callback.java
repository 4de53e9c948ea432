// Stand-in for LoadSir 1.3 (com.kingja.loadsir.callback.Callback): one state page (loading, empty,
// error...) whose layout comes from onCreateView; a click on it asks for a reload unless
// onReloadEvent consumes it.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class Callback {
    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;

    public Callback() {
    }

    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    public View getRootView() {
        int resId = onCreateView();
        if (resId == 0 && rootView != null) {
            return rootView;
        }
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(resId, null);
        }
        rootView.setOnClickListener(v -> {
            if (onReloadEvent(context, rootView)) {
                return;
            }
            if (onReloadListener != null) {
                onReloadListener.onReload(v);
            }
        });
        return rootView;
    }

    /** Returns true when the click on this page is handled here and must not reload. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** A fresh instance of the same callback type, so that each page gets its own views. */
    public Callback copy() {
        try {
            // LoadSir copies a callback by serializing it; this builds a fresh instance instead,
            // so field values set on the original are not carried over.
            java.lang.reflect.Constructor<? extends Callback> constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Callback needs a no-argument constructor: " + getClass().getName(), e);
        }
    }

    protected abstract int onCreateView();

    /** Called when this page is shown. */
    public void onAttach(Context context, View view) {
    }

    /** Called when this page is replaced by another one. */
    public void onDetach() {
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
