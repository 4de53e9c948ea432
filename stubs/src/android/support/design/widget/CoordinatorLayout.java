package android.support.design.widget;

import android.content.Context;

/**
 * Stand-in for the old support library, which no registry here serves: the served SmartRefreshLayout kernel (2.0.5) is
 * built against it. Each class hands on to its androidx successor, as the Jetifier of an Android build does.
 * Only its name is asked for (the kernel tests views against it); the app's views are the androidx ones.
 */
public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {
    /**
     * Unlike the support class, only the Context constructor exists.
     */
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
