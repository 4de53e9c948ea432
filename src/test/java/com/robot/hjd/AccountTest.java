/*
 * Robolectric tests of the account flows against an in-process backend: phone-code login and its
 * rejections, the masked phone on screens, logout, session expiry, account deletion and identity
 * authentication, plus the WeChat entry screen. Each test drives activities through the base
 * class's start, click, type and next helpers, then checks the latest toast, the local user store,
 * the backend's user records and EventBus events. The backend clock is advanced to expire codes
 * and sessions.
 */
package com.robot.hjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.robot.common.entity.User;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.frame.BaseApp;
import com.robot.common.frame.BoxStoreHolder;
import com.robot.hjd.wxapi.WXEntryActivity;
import com.robot.module_main.AccountDeleteActivity;
import com.robot.module_main.AccountDeleteConfirmActivity;
import com.robot.module_main.IdentityAuthActivity;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.R;
import com.robot.module_main.UserInfoActivity;
import com.robot.module_main.home.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Phone;

public class AccountTest extends AppTestCase {

    /**
     * String.valueOf makes the result comparable as text; with no toast yet it is the string
     * "null".
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Records the EventBus events the app posts. */
    public static class Events {
        /**
         * Actions in the order received; each test registers its own instance.
         */
        final List<EventAction> seen = new ArrayList<>();

        @Subscribe
        public void on(EventMessage msg) {
            seen.add(msg.getAction());
        }
    }

    @Test
    public void logInFromTheMineTabAndStayLoggedIn() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, "我的");
        click(main, R.id.ll_user);
        // next yields the screen that main opened, typed here as the login activity.
        LoginActivity login = next(main);
        type(login, R.id.m_et_login_phone, "13800001111");
        click(login, R.id.m_tv_get_verify_code);
        assertEquals("验证码已发送", toast());
        // The code is read from the backend, so the test works with whatever it generated.
        type(login, R.id.m_et_login_code, backend.endpoints.lastCode("13800001111"));
        click(login, R.id.m_btn_login);

        assertTrue(login.isFinishing());
        assertEquals("登录成功", toast());
        // Login must store the user locally, flag the app as logged in, create the server record
        // and show the masked number.
        User stored = BoxStoreHolder.getBoxStore().boxFor(User.class).query().build().findFirst();
        assertEquals("13800001111", stored.getMobile());
        assertTrue(BaseApp.getInstance().isLogin());
        assertNotNull(VipTest.serverUser(backend, "13800001111"));
        assertTrue(Phone.screen(main), Phone.screen(main).contains("138****1111"));

        // leaving the main screen and coming back: still logged in
        main.finish();
        // A fresh main screen must still show the user as logged in.
        MainActivity again = start(MainActivity.class);
        click(again, "我的");
        assertTrue(Phone.screen(again), Phone.screen(again).contains("138****1111"));
        click(again, R.id.ll_user);
        // Once logged in, the user row opens account info instead of login.
        assertTrue(next(again) instanceof UserInfoActivity);
    }

    @Test
    public void loginRefusesEmptyOrMalformedPhonesAndWrongOrExpiredCodes() {
        LoginActivity login = start(LoginActivity.class);
        View getCode = login.findViewById(R.id.m_tv_get_verify_code);
        // Disabled with an empty or seven-digit phone, enabled once eleven digits are typed.
        assertFalse(getCode.isEnabled());
        type(login, R.id.m_et_login_phone, "1380000");
        assertFalse(getCode.isEnabled());
        type(login, R.id.m_et_login_phone, "13800001111");
        assertTrue(getCode.isEnabled());
        click(login, R.id.m_tv_get_verify_code);
        String code = backend.endpoints.lastCode("13800001111");

        // A surely wrong code: whichever of 000000 and 111111 differs from the real one.
        type(login, R.id.m_et_login_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.m_btn_login);
        assertEquals("验证码错误", toast());
        assertFalse(BaseApp.getInstance().isLogin());

        // 5 * 60 * 1000 + 1000 ms is just over five minutes, so the right code now must be refused
        // as expired.
        backend.endpoints.passTime(5 * 60 * 1000 + 1000);
        type(login, R.id.m_et_login_code, code);
        click(login, R.id.m_btn_login);
        assertEquals("验证码已过期", toast());
        assertFalse(BaseApp.getInstance().isLogin());
        // A failed login leaves the screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void accountInfoShowsTheMaskedPhone() {
        login("13800002222");
        UserInfoActivity info = start(UserInfoActivity.class);
        assertTrue(Phone.screen(info), Phone.screen(info).contains("138****2222"));
    }

    @Test
    public void logOutFromAccountInfo() throws Exception {
        login("13800003333");
        UserInfoActivity info = start(UserInfoActivity.class);
        click(info, R.id.m_tv_user_info_logout);
        // Confirms the logout dialog through its OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        settle();

        assertFalse(BaseApp.getInstance().isLogin());
        // Logout keeps the stored user row but marks it logged out.
        assertEquals(User.LOGIN_STATUS_LOGOUT,
                BoxStoreHolder.getBoxStore().boxFor(User.class).query().build().findFirst().loginStatus);
        // the login screen offers the last phone again
        LoginActivity login = start(LoginActivity.class);
        assertEquals("13800003333", ((android.widget.EditText) login.findViewById(R.id.m_et_login_phone)).getText().toString());
    }

    @Test
    public void anExpiredSessionLogsOut() throws Exception {
        login("13800004444");
        // 7200 * 1000 + 1000 ms is just past two hours, which this test expects to end the
        // session.
        backend.endpoints.passTime(7200 * 1000L + 1000);
        UserInfoActivity info = start(UserInfoActivity.class);
        click(info, R.id.m_rl_user_info_identity);
        // The next screen's request meets the expired session; the app must then log out and
        // toast.
        next(info);
        assertFalse(BaseApp.getInstance().isLogin());
        assertEquals("登录已过期，请重新登录", toast());
    }

    @Test
    public void deleteAccountWithItsOwnCode() throws Exception {
        login("13800005555");
        Events events = new Events();
        EventBus.getDefault().register(events);
        UserInfoActivity info = start(UserInfoActivity.class);
        click(info, R.id.m_rl_user_info_account_del);
        AccountDeleteActivity del = next(info);
        assertTrue(Phone.screen(del), Phone.screen(del).contains("138****5555所绑定的账号"));
        click(del, R.id.m_tv_account_del);
        AccountDeleteConfirmActivity confirm = next(del);
        click(confirm, R.id.m_tv_get_verify_code);
        String code = backend.endpoints.lastCode("13800005555");

        // Same wrong-code choice as in the login test.
        type(confirm, R.id.m_et_account_delete_code, code.equals("000000") ? "111111" : "000000");
        click(confirm, R.id.m_tv_account_del);
        // Waits 2500 ms before the toast is read.
        Phone.settle(2500);
        assertEquals("注销失败", toast());
        // A failed deletion keeps the server user.
        assertNotNull(VipTest.serverUser(backend, "13800005555"));

        type(confirm, R.id.m_et_account_delete_code, code);
        click(confirm, R.id.m_tv_account_del);
        Phone.settle(2500);
        assertEquals("注销成功", toast());
        // Success must delete the server user, log out, post ACTION_ACCOUNT_DEL, close all three
        // screens and clear the phone from every stored user.
        assertNull(VipTest.serverUser(backend, "13800005555"));
        assertFalse(BaseApp.getInstance().isLogin());
        assertTrue(events.seen.contains(EventAction.ACTION_ACCOUNT_DEL));
        assertTrue(info.isFinishing() && del.isFinishing() && confirm.isFinishing());
        for (User u : BoxStoreHolder.getBoxStore().boxFor(User.class).getAll()) {
            assertNull(u.getMobile());
        }
    }

    @Test
    public void identityAuthentication() throws Exception {
        login("13800006666");
        Events events = new Events();
        EventBus.getDefault().register(events);
        UserInfoActivity info = start(UserInfoActivity.class);
        click(info, R.id.m_rl_user_info_identity);
        IdentityAuthActivity auth = next(info);
        assertFalse(Phone.screen(auth), Phone.screen(auth).contains("您已完成实名认证"));
        View submit = auth.findViewById(R.id.m_btn_auth);
        type(auth, R.id.m_et_identity_auth_name, "张三");
        // A five-digit card number fills the form but must be refused on submit.
        type(auth, R.id.m_et_identity_auth_card, "12345");
        click(auth, R.id.m_tv_auth_get_verify_code);
        // Submit stays off until a code is entered.
        assertFalse(submit.isEnabled());
        type(auth, R.id.m_et_identity_auth_code, backend.endpoints.lastCode("13800006666"));
        // Waits just over a second after typing the code before the button is checked.
        Phone.settle(1100);
        assertTrue(submit.isEnabled());
        // Clearing the code must disable submit again.
        type(auth, R.id.m_et_identity_auth_code, "");
        assertFalse("the code field itself gates the button", submit.isEnabled());
        type(auth, R.id.m_et_identity_auth_code, backend.endpoints.lastCode("13800006666"));
        assertTrue(submit.isEnabled());
        click(auth, R.id.m_btn_auth);
        assertEquals("身份信息不正确", toast());
        assertFalse(auth.isFinishing());

        // With an 18-character card number the same name and code must succeed.
        type(auth, R.id.m_et_identity_auth_card, "11010519491231002X");
        click(auth, R.id.m_btn_auth);
        assertEquals("认证成功", toast());
        assertTrue(auth.isFinishing());
        assertTrue(events.seen.contains(EventAction.ACTION_IDENTITY_SUCCESS));
        // The server now records the user with auth 1.
        assertEquals(1, VipTest.serverUser(backend, "13800006666").get("auth").getAsInt());
        // the stored user still says not authenticated; the page follows the user it fetches
        IdentityAuthActivity again = start(IdentityAuthActivity.class);
        // The reopened page hides its submit button.
        assertEquals(Phone.screen(again), View.GONE, again.findViewById(R.id.m_btn_auth).getVisibility());
    }

    @Test
    public void wechatReturnsToItsEntryScreen() {
        // The entry screen must finish by itself after this intent.
        Activity entry = start(WXEntryActivity.class, new Intent("com.tencent.mm.openapi.token"));
        assertTrue(entry.isFinishing());
    }
}
