/*
 * Drives the self-sale spot screens end to end against the test backend: the detail screen's entry
 * button, paying for a dated ticket, exchanging a free ticket, and the ticket result page with no
 * ticket. The tests build their users with the base case's login, start, type and click helpers,
 * and follow the activity each click starts with next. Each check reads both the rendered screen
 * text and the server's own ticket list. vipWithIdentity has to run before any step that needs a
 * member with a verified name, because the order and exchange screens show the name and card
 * number it enters.
 */
package com.robot.hjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.robot.module_main.ExchangeVipActivity;
import com.robot.module_main.IdentityAuthActivity;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.R;
import com.robot.module_main.SelfSaleExchangeTicketActivity;
import com.robot.module_main.SelfSaleExchangeTicketResultActivity;
import com.robot.module_main.SelfSaleScenicDetailActivity;
import com.robot.module_main.SelfSaleSubmitOrderActivity;

import android.view.View;

import com.google.gson.JsonArray;
import com.robot.common.manager.LoginManager;
import com.robot.common.utils.crypto.CryptoUtils;


import org.robolectric.shadows.ShadowDialog;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Phone;

public class SelfSaleTest extends AppTestCase {
    /** 千岛湖, a self-run spot of the seed data (scenicType 2). */
    private static final String SPOT = "2020401";

    /**
     * Builds the detail screen's intent, with the spot id in the "param" extra and the entry mode
     * in "param1". A null mode gives the entry-check button; with "1" the exchange test clicks a
     * different, exchange button.
     */
    private static Intent detail(String scenicId, String entryMode) {
        return new Intent().putExtra("param", scenicId).putExtra("param1", entryMode);
    }

    /** A logged-in VIP (through a code the backend issued) who has passed the real-name check. */
    private void vipWithIdentity(String phone) {
        login(phone);
        // Membership comes from redeeming a one-use code the backend issues, confirmed with the
        // SMS code. The verify-code click has to come before lastCode is read, so that the code
        // read is the one this request produced.
        ExchangeVipActivity exchange = start(ExchangeVipActivity.class);
        type(exchange, R.id.m_et_exchange_code, backend.endpoints.issueExchangeCode(1));
        click(exchange, R.id.m_tv_exchange_get_verify_code);
        type(exchange, R.id.m_et_exchange_verify_code, backend.endpoints.lastCode(phone));
        click(exchange, R.id.m_btn_exchange_vip);
        // The identity screen then takes the name, the card number and a second SMS code. The same
        // order matters again, because lastCode returns the code from the newest send.
        IdentityAuthActivity auth = start(IdentityAuthActivity.class);
        type(auth, R.id.m_et_identity_auth_name, "张三");
        type(auth, R.id.m_et_identity_auth_card, "330106199001011234");
        click(auth, R.id.m_tv_auth_get_verify_code);
        type(auth, R.id.m_et_identity_auth_code, backend.endpoints.lastCode(phone));
        click(auth, R.id.m_btn_auth);
        // A finishing auth screen is the sign that the check passed; the failure message is the
        // screen text, so a failed run shows what the phone displayed.
        assertTrue(Phone.screen(auth), auth.isFinishing());
    }

    @Test
    public void detailButtonFollowsTheServersUserOpt() throws Exception {
        // While logged out, the detail screen shows the spot's name and photo banner, and its
        // entry button leads to the login screen first.
        SelfSaleScenicDetailActivity out = start(SelfSaleScenicDetailActivity.class, detail(SPOT, null));
        assertTrue(Phone.screen(out), Phone.screen(out).contains("千岛湖"));
        assertEquals("the spot's photos", View.VISIBLE, out.findViewById(R.id.m_banner_jq_detail).getVisibility());
        click(out, "验证入园");
        assertTrue(next(out) instanceof LoginActivity);

        // The spot with id "1002" answers the same click with the not-open notice instead of
        // starting another screen.
        SelfSaleScenicDetailActivity notSelfRun = start(SelfSaleScenicDetailActivity.class, detail("1002", null));
        click(notSelfRun, "验证入园");
        assertTrue(Phone.screen(notSelfRun), Phone.screen(notSelfRun).contains("当前景区暂未开放"));

        // A logged-in user without membership is sent to the membership purchase screen, so the
        // button's target depends on the login and member state.
        login("13800002222");
        SelfSaleScenicDetailActivity member = start(SelfSaleScenicDetailActivity.class, detail(SPOT, null));
        click(member, "验证入园");
        assertTrue(next(member) instanceof OpenUpVipActivity);
    }

    private JsonArray serverTickets(String mobile) throws Exception {
        // Reads the user's ticket list straight from the server through VipTest's helper, so the
        // checks do not rely on what the app shows.
        return VipTest.serverUser(backend, mobile).getAsJsonArray("tickets");
    }

    @Test
    public void buyATicketForADateAndPayOnce() throws Exception {
        String phone = "13800003333";
        vipWithIdentity(phone);
        SelfSaleScenicDetailActivity detail = start(SelfSaleScenicDetailActivity.class, detail(SPOT, null));
        click(detail, "验证入园");
        // With membership and identity in place, the entry button opens the order screen directly,
        // filled with the spot, the verified name and the phone.
        SelfSaleSubmitOrderActivity order = next(detail);
        String screen = Phone.screen(order);
        assertTrue(screen, screen.contains("千岛湖") && screen.contains("张三") && screen.contains("13800003333"));
        assertTrue("the member price is what the order charges: " + screen, screen.contains("¥130.00"));

        // The first payment comes back unpaid. The app has to toast the failure, and the server
        // must hold no ticket yet.
        click(order, R.id.m_tv_submit_order);
        VipTest.payUnpaid(order);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverTickets(phone).size());
        // Marking the backend's latest order as paid is what moves the app on to the result
        // screen, with exactly one ticket now on the server.
        VipTest.paid(backend, backend.endpoints.lastOrderNo());
        SelfSaleExchangeTicketResultActivity ticket = next(order);
        screen = Phone.screen(ticket);
        assertTrue(screen, screen.contains("千岛湖") && screen.contains("张三") && screen.contains("13800003333"));
        assertEquals(1, serverTickets(phone).size());
        // the back office issues the ticket: its state and QR picture show
        backend.endpoints.issueTicket(serverTickets(phone).get(0).getAsJsonObject().get("id").getAsString());
        // Reopens the result screen through LoginManager's route so that it reloads the ticket's
        // issued state.
        LoginManager.navigate(ticket, "/main/SelfSaleExchangeTicketResultActivity");
        SelfSaleExchangeTicketResultActivity issued = next(ticket);
        android.widget.ImageView qr = issued.findViewById(R.id.m_iv_exchange_ticket_code);
        // The QR picture arrives off the main thread, so settle is repeated up to 16 times,
        // stopping as soon as the image view has a drawable.
        for (int i = 0; i < 16 && qr.getDrawable() == null; i++) settle();
        assertTrue(Phone.screen(issued), Phone.screen(issued).contains("已出票") && qr.getDrawable() != null);

        // A second order for the same spot is refused: the screen shows the no-repeat message, and
        // an unchanged lastOrderNo proves that no new order reached the server.
        String lastOrder = backend.endpoints.lastOrderNo();
        SelfSaleSubmitOrderActivity again = start(SelfSaleSubmitOrderActivity.class, new Intent().putExtra("scenicId", SPOT));
        click(again, R.id.m_tv_submit_order);
        VipTest.payUnpaid(again);
        screen = Phone.screen(again);
        assertTrue(screen, screen.contains("不能重复预约"));
        assertEquals(lastOrder, backend.endpoints.lastOrderNo());

        // Once the user holds a ticket, the detail screen's entry button answers with the
        // already-taken message.
        SelfSaleScenicDetailActivity after = start(SelfSaleScenicDetailActivity.class, detail(SPOT, null));
        click(after, "验证入园");
        assertTrue(Phone.screen(after), Phone.screen(after).contains("您已参与过该活动"));
    }

    @Test
    public void exchangeAFreeTicketWithTheDecryptedIdentity() throws Exception {
        String phone = "13800004444";
        vipWithIdentity(phone);
        // Entry mode "1" leads to the free exchange screen, which shows the spot, the name, the
        // card number and the phone entered during vipWithIdentity.
        SelfSaleScenicDetailActivity detail = start(SelfSaleScenicDetailActivity.class, detail(SPOT, "1"));
        click(detail, "立即兑票");
        SelfSaleExchangeTicketActivity exchange = next(detail);
        String screen = Phone.screen(exchange);
        assertTrue(screen, screen.contains("千岛湖") && screen.contains("张三") && screen.contains("330106199001011234"));
        assertTrue(screen, screen.contains("13800004444"));

        click(exchange, R.id.m_tv_self_sale_exchange_time);
        // Tomorrow is the current time plus 86400000 ms, formatted as yyyy-MM-dd. Its day part,
        // parsed as an int, is the calendar dialog's cell label, e.g. a date ending in "-07" gives
        // "7". The click goes to the label's parent view.
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        View day = MineTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), String.valueOf(Integer.parseInt(tomorrow.substring(8))));
        assertTrue(((View) day.getParent()).performClick());
        settle();
        assertTrue(Phone.screen(exchange), Phone.screen(exchange).contains(tomorrow));

        // Exchanging asks for confirmation first. Clicking the dialog's OK and settling opens the
        // result screen and finishes the exchange screen.
        click(exchange, R.id.m_btn_exchange_ticket);
        assertTrue(Phone.screen(exchange), Phone.screen(exchange).contains("确认兑换门票？"));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick());
        settle();
        SelfSaleExchangeTicketResultActivity ticket = next(exchange);
        assertTrue(Phone.screen(ticket), Phone.screen(ticket).contains(tomorrow) && Phone.screen(ticket).contains("张三"));
        assertTrue(exchange.isFinishing());
        // The server keeps the ticket's user name encrypted, and decrypting it with CryptoUtils
        // must give back the entered name.
        assertEquals("张三", CryptoUtils.decrypt(serverTickets(phone).get(0).getAsJsonObject().get("userName").getAsString()));
        // The detail screen that is still open keeps showing the exchange button, but clicking it
        // now returns the already-taken message.
        assertTrue(Phone.screen(detail), Phone.screen(detail).contains("立即兑票"));
        click(detail, "立即兑票");
        assertTrue(Phone.screen(detail), Phone.screen(detail).contains("您已参与过该活动"));

        // A fresh exchange screen for the same spot skips the detail check. The server's refusal
        // then shows as a toast, and the ticket count stays at one.
        SelfSaleExchangeTicketActivity twice = start(SelfSaleExchangeTicketActivity.class, new Intent().putExtra("scenicId", SPOT));
        click(twice, R.id.m_btn_exchange_ticket);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick());
        settle();
        assertEquals("您已兑换过该景区门票", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverTickets(phone).size());
    }

    @Test
    public void theTicketRouteWithoutATicketShowsTheEmptyPage() throws Exception {
        // A logged-in user with no ticket who opens the result route sees the empty-state layout.
        login("13800005555");
        Activity from = start(SelfSaleScenicDetailActivity.class, detail(SPOT, null));
        LoginManager.navigate(from, "/main/SelfSaleExchangeTicketResultActivity");
        SelfSaleExchangeTicketResultActivity none = next(from);
        assertEquals(View.VISIBLE, none.findViewById(R.id.m_ll_exchange_ticket_result_empty).getVisibility());
    }
}
