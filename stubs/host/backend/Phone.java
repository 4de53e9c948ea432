package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone that runs the app (Robolectric is the device): lets time pass on the main thread while the
 * backend answers, follows the screens the app starts, reads what a screen shows and saves it as a picture.
 */
public final class Phone {
    private Phone() {
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** The classes whose static state lives as long as the app's process (singletons, caches, the store). */
    private static final String[] PROCESS_STATE = {
            "com.robot.common.frame.BoxStoreHolder", "com.robot.common.api.ApiManager", "com.robot.common.api.AddressTracker",
            "com.robot.common.manager.ActivityStack", "com.robot.common.manager.LocationHelper",
            "com.robot.common.manager.ThreadPoolManager", "com.robot.common.view.areapicker.AreaCache",
            "com.robot.common.utils.ToastUtils", "com.soltevel.video.VideoCacheManager", "com.baidu.location.LocationClient",
            "com.umeng.message.PushAgent", "com.umeng.socialize.UMShareAPI", "org.greenrobot.eventbus.EventBus"};

    /**
     * Ends the app's process, as the phone does between two runs: Robolectric keeps static state from one test to the
     * next, so the singletons and the store the app keeps in statics are dropped here and made anew on the next start.
     */
    public static void endProcess() throws Exception {
        // The system destroys the screens: a screen's player is released, its thread stops loading and toasting
        for (ActivityController<?> screen : STARTED) {
            // Only screens opened through start or follow are destroyed here.
            if (!screen.get().isDestroyed()) screen.destroy();
        }
        STARTED.clear();
        for (String name : PROCESS_STATE) {
            for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                int mod = f.getModifiers();
                // A real process end resets every static; here primitive and final fields, and
                // unlisted classes, keep their values.
                if (java.lang.reflect.Modifier.isStatic(mod) && !java.lang.reflect.Modifier.isFinal(mod) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // ARouter keeps its routes and its "initialised" flags in statics too: the next start reads the routes again
        for (String name : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
            java.lang.reflect.Field f = Class.forName(name).getDeclaredField("hasInit");
            f.setAccessible(true);
            f.set(null, false);
        }
        // ExoPlayer's cache remembers the folders its caches lock for the life of the process
        java.lang.reflect.Field locked = Class.forName("com.google.android.exoplayer2.upstream.cache.SimpleCache").getDeclaredField("lockedCacheDirs");
        locked.setAccessible(true);
        ((java.util.Collection<?>) locked.get(null)).clear();
        // FileProvider remembers the app's folders (this run's data dir) for the life of the process
        java.lang.reflect.Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        for (java.lang.reflect.Field f : Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredFields()) {
            f.setAccessible(true);
            Object table = f.get(null);
            if (table instanceof java.util.Map) ((java.util.Map<?, ?>) table).clear();
            if (table instanceof java.util.Collection) ((java.util.Collection<?>) table).clear();
        }
    }

    /** Lets ms of the app's time pass on the main looper while network answers come in on other threads. */
    public static void settle(long ms) {
        // App time runs ahead of wall time: settle(100) idles 150 ms in three steps but sleeps
        // only 30 ms.
        for (long t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the activity that {@code from} asked for last, as the system would, or returns null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
        return start(cls, next);
    }

    /** Starts a screen as the system would; the end of the process destroys it. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(screen);
        return screen.get();
    }

    /** The texts a person sees on the screen: the activity's views, then the dialog on top if one shows. */
    public static String screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("| dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return activity.getClass().getSimpleName() + ": " + String.join(" / ", texts);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Clicks the first shown view of the window whose text is {@code text}; false when none shows it. */
    public static boolean click(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File out) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
