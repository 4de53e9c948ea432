// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI: the per-app share service handle.
// No share service is here, so it holds nothing but the application context.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;
    private Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context != null ? context.getApplicationContext() : null);
        } else if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** Lets go of what the last shares held. */
    public void release() {
        context = null;
    }
}
