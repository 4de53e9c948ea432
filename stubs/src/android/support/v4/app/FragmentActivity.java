package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the old support library's FragmentActivity, which no registry here serves. Glide 3.7.0 names it in its
 * signatures; the app's activities are androidx ones, so only its name is needed.
 */
public class FragmentActivity extends Activity {
}
