package backend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.robot.common.api.ApiManager;
import com.robot.module_main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start, as the phone does it (README: mvn -B test -Dtest=AppStart): the app is created, SplashActivity is
 * launched from the launcher intent against the backend stand-in on 127.0.0.1, the privacy dialog is agreed to where
 * it shows, and the app is followed to the main screen. Prints each screen and saves target/start-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        ApiManager.getInstance().setBaseUrl(backend.url());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Phone.settle(200);
        System.out.println("[start] " + Phone.screen(screen));
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            Phone.click(privacy.getWindow().getDecorView(), "同意");
        }
        Phone.settle(1500);
        for (Activity next; (next = Phone.follow(screen)) != null; ) {
            screen = next;
            Phone.settle(1500);
            System.out.println("[start] " + Phone.screen(screen));
        }
        System.out.println("[start] saved " + Phone.screenshot(screen, new File("target/start-main.png")));
        System.out.println("[start] backend saw " + backend.log);
        backend.stop();
    }
}
