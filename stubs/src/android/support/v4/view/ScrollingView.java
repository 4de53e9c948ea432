package android.support.v4.view;

/**
 * Stand-in for the old support library, which no registry here serves: the served SmartRefreshLayout kernel (2.0.5) is
 * built against it. Each class hands on to its androidx successor, as the Jetifier of an Android build does.
 */
public interface ScrollingView extends androidx.core.view.ScrollingView {
}
