package com.robot.hjd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.robot.common.api.ApiManager;
import com.robot.common.entity.User;
import com.robot.common.frame.BaseApp;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.Phone;

/**
 * Each test: a fresh app (the phone ends the process after the test), the backend stand-in on 127.0.0.1 with its
 * seed data, and the app pointed at it as the run does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // A new backend per test, so each test starts from the seed data and sees nothing another
        // test sent.
        backend = Backend.start();
        // Set before any screen starts, so every request the app makes in this test goes to this
        // test's backend.
        ApiManager.getInstance().setBaseUrl(backend.url());
    }

    @After
    public void endProcess() throws Exception {
        backend.stop();
        Phone.endProcess();
    }

    protected static void settle() {
        // Every click, start and wait below lets 600 ms pass, so the app's replies and screen
        // changes can land before the next step.
        Phone.settle(600);
    }

    /** Lets time pass until the screen shows the text (a busy machine answers later), or 10 s have passed. */
    protected static String waitFor(Activity activity, String text) {
        // At most 16 rounds of 600 ms, 9.6 s. The screen is returned even if the text never
        // showed, so the caller's assertion reports what was there.
        for (int i = 0; i < 16 && !Phone.screen(activity).contains(text); i++) settle();
        return Phone.screen(activity);
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Phone.start(cls, intent);
        settle();
        return activity;
    }

    /** The screen the app started from {@code from}, started as the system would. */
    protected static <T extends Activity> T next(Activity from) throws Exception {
        T activity = Phone.follow(from);
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), activity);
        settle();
        return activity;
    }

    protected static void click(Activity activity, String text) {
        assertTrue("nothing shows \"" + text + "\" on " + Phone.screen(activity),
                Phone.click(activity.getWindow().getDecorView(), text));
        settle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // performClick is true only when a click listener ran, so a view with no listener fails
        // here.
        assertTrue(view.performClick());
        settle();
    }

    /**
     * No settle after typing: the text is set directly, and the next click lets the time pass.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in on the real login screen with the SMS code the backend sends to the phone. */
    protected User login(String phone) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.m_et_login_phone, phone);
        click(login, R.id.m_tv_get_verify_code);
        // The code arrives at the backend after the request, so this polls up to 20 × 600 ms, 12
        // s.
        for (int i = 0; i < 20 && backend.endpoints.lastCode(phone) == null; i++) settle();
        type(login, R.id.m_et_login_code, backend.endpoints.lastCode(phone));
        click(login, R.id.m_btn_login);
        // Login completes asynchronously too, so this polls up to the same 12 s.
        for (int i = 0; i < 20 && !BaseApp.getInstance().isLogin(); i++) settle();
        assertTrue("login failed: " + Phone.screen(login), BaseApp.getInstance().isLogin());
        return BaseApp.getInstance().getCurrentUser();
    }
}
