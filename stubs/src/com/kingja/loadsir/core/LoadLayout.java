// Stand-in for LoadSir 1.3 (com.kingja.loadsir.core.LoadLayout): holds the page content and shows
// one callback page over it (the content then stays in place but invisible).
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private View successView;
    private Class<? extends Callback> currentCallback;
    private View currentCallbackView;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setSuccessView(View view) {
        successView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void addCallback(Callback callback) {
        Callback copy = callback.copy();
        copy.setCallback(null, getContext(), onReloadListener);
        callbacks.put(copy.getClass(), copy);
    }

    public void showCallback(final Class<? extends Callback> status) {
        // The library checks that the callback is registered before this hand-off, on the caller's
        // thread; here an unregistered callback posted from another thread throws later, on the
        // main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showCallback(status));
            return;
        }
        if (!callbacks.containsKey(status)) {
            throw new IllegalArgumentException(String.format("The Callback (%s) is nonexistent.", status.getSimpleName()));
        }
        if (status == currentCallback) {
            return;
        }
        detachCurrent();
        Callback callback = callbacks.get(status);
        View rootView = callback.getRootView();
        if (rootView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) rootView.getParent()).removeView(rootView);
        }
        if (successView != null) {
            successView.setVisibility(View.INVISIBLE);
        }
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        currentCallbackView = rootView;
        currentCallback = status;
        callback.onAttach(getContext(), rootView);
    }

    public void showSuccess() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::showSuccess);
            return;
        }
        detachCurrent();
        if (successView != null) {
            successView.setVisibility(View.VISIBLE);
        }
    }

    private void detachCurrent() {
        if (currentCallback != null) {
            callbacks.get(currentCallback).onDetach();
            removeView(currentCallbackView);
            currentCallback = null;
            currentCallbackView = null;
        }
    }

    /**
     * Gives null once success is shown, where the library reports its SuccessCallback class.
     */
    public Class<? extends Callback> getCurrentCallback() {
        return currentCallback;
    }
}
