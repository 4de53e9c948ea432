package android.support.v4.app;

/**
 * Stand-in for the old support library's ActivityCompat, which no registry here serves: ARouter 1.5.2 starts its
 * activities through it. It hands on to its androidx successor, as the Jetifier of an Android build does.
 */
public class ActivityCompat extends androidx.core.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
