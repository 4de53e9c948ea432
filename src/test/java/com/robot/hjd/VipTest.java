/*
 * Drives the membership screens end to end against the in-process backend: buying, exchanging with
 * a code, giving a membership and activating it, sharing a card, and the membership center.
 * Payment is split in two steps: payUnpaid lets the app's payment screen give up with no paid
 * order, then paid marks the order paid on the server and posts the success event, so success
 * screens appear only after both. serverUser reads the backend's private user map by reflection,
 * letting tests check level, counts and cards on the server side. clickRow and the View-based
 * click tap widgets inside lists and dialogs, each followed by settle.
 */
package com.robot.hjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.robot.common.entity.PayResult;
import com.robot.common.entity.ShareInfo;
import com.robot.common.entity.VipInfo;
import com.robot.common.event.EventAction;
import com.robot.common.event.EventMessage;
import com.robot.common.manager.PayManager;
import com.robot.module_main.ActiveVipActivity;
import com.robot.module_main.ExchangeVipActivity;
import com.robot.module_main.GiveRecordActivity;
import com.robot.module_main.GiveVipActivity;
import com.robot.module_main.GiveVipSuccessActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.OpenVipSuccessActivity;
import com.robot.module_main.R;
import com.robot.module_main.ShareCardSuccessActivity;
import com.robot.module_main.VipCenterActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.Backend;
import backend.Phone;

public class VipTest extends AppTestCase {

    /** The server's record of a user (the backend keeps it by phone number). */
    @SuppressWarnings("unchecked")
    static JsonObject serverUser(Backend backend, String mobile) throws Exception {
        // getDeclaredField searches only the exact class of the endpoints object, not its
        // superclasses, so the "users" field must be declared there.
        java.lang.reflect.Field f = backend.endpoints.getClass().getDeclaredField("users");
        f.setAccessible(true);
        // Gives null when the server holds no record for that number, which the gift test relies
        // on before the friend ever logs in.
        return ((Map<String, JsonObject>) f.get(backend.endpoints)).get(mobile);
    }

    /** Follows the app into PayManager and lets the real Alipay PayTask (or the missing WeChat) answer. */
    static Activity payUnpaid(Activity from) throws Exception {
        // next returns the activity the app started from the given screen; the instanceof check
        // proves the order was handed to the payment screen.
        Activity pay = next(from);
        assertTrue(pay instanceof PayManager);
        // Polls up to 60 times at 500 ms each, about 30 seconds of simulated time, until the
        // payment screen finishes on its own; the assert below fails if it never does.
        for (int i = 0; i < 60 && !pay.isFinishing(); i++) Phone.settle(500);
        assertTrue(pay.isFinishing());
        return pay;
    }

    /** The payment side confirms the order; PayManager tells the app as it does after queryPayStatus. */
    static void paid(Backend backend, String orderNo) {
        // The server side is marked first, so server records checked after the event (level,
        // unActivateNum) already reflect the paid order.
        backend.endpoints.markPaid(orderNo);
        PayResult result = new PayResult();
        result.orderNo = orderNo;
        // A payStatus of 1 is the paid state; the result carries the same order number the app is
        // waiting on.
        result.payStatus = 1;
        EventBus.getDefault().post(new EventMessage(EventAction.ACTION_PAY_SUCCESS, result));
        // settle lets the event subscribers run and start their success screens before the caller
        // looks for them.
        settle();
    }

    /** Taps the list row (the RecyclerView's child) that shows {@code text}. */
    private static void clickRow(View root, String text) {
        // Climbs from the view showing the text up to the direct child of the RecyclerView, the
        // row that carries the click listener.
        View v = MineTest.find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        assertTrue(v.performClick());
        settle();
    }

    private static View dialog() {
        // The decor view of the newest dialog, so the View-based click can find buttons inside it
        // by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void openVipPaysTheFirstServiceAndShowsSuccess() throws Exception {
        login("13800001111");
        OpenUpVipActivity open = start(OpenUpVipActivity.class);
        String screen = Phone.screen(open);
        // The first service is shown with its price, and a pay channel and the pay button are on
        // screen before anything is tapped.
        assertTrue(screen, screen.contains("199 / /年") && screen.contains("支付宝") && screen.contains("立即支付"));
        click(open, R.id.m_btn_open_vip);
        payUnpaid(open);
        // An unpaid order shows the failure toast, yet the order number exists on the server and
        // the buyer's level stays 0.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        String orderNo = backend.endpoints.lastOrderNo();
        assertEquals(0, serverUser(backend, "13800001111").get("level").getAsInt());

        paid(backend, orderNo);
        OpenVipSuccessActivity success = next(open);
        screen = Phone.screen(success);
        assertTrue(screen, screen.contains("恭喜您开通会员成功") && screen.contains("景区畅游会员 / 有效期 / 年卡VIP"));
        assertTrue(open.isFinishing());
        // Buying for oneself adds one card waiting for activation instead of raising the level
        // directly.
        assertEquals(1, serverUser(backend, "13800001111").get("unActivateNum").getAsInt());
    }

    @Test
    public void weChatPayWithoutWeChatMakesNoOrder() throws Exception {
        login("13800001112");
        OpenUpVipActivity open = start(OpenUpVipActivity.class);
        // Picks the second channel row, then pays; with no app to pay through, no order number is
        // ever created.
        clickRow(open.getWindow().getDecorView(), "微信支付");
        click(open, R.id.m_btn_open_vip);
        payUnpaid(open);
        assertEquals("该设备未安装微信，请安装后再支付", ShadowToast.getTextOfLatestToast());
        assertNull(backend.endpoints.lastOrderNo());
    }

    @Test
    public void anIssuedCodeExchangesOnce() throws Exception {
        String phone = "13800001113";
        login(phone);
        String code = backend.endpoints.issueExchangeCode(1);
        ExchangeVipActivity exchange = start(ExchangeVipActivity.class);
        type(exchange, R.id.m_et_exchange_code, code);
        click(exchange, R.id.m_tv_exchange_get_verify_code);
        // Types a code certain to be wrong: when the server's last code happens to be "000000" it
        // types "111111", otherwise "000000".
        type(exchange, R.id.m_et_exchange_verify_code, "000000".equals(backend.endpoints.lastCode(phone)) ? "111111" : "000000");
        click(exchange, R.id.m_btn_exchange_vip);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverUser(backend, phone).get("level").getAsInt());

        click(exchange, R.id.m_tv_exchange_get_verify_code);
        type(exchange, R.id.m_et_exchange_verify_code, backend.endpoints.lastCode(phone));
        click(exchange, R.id.m_btn_exchange_vip);
        OpenVipSuccessActivity success = next(exchange);
        assertTrue(Phone.screen(success), Phone.screen(success).contains("兑换成功"));
        assertEquals(1, serverUser(backend, phone).get("level").getAsInt());
        click(success, R.id.m_btn_exchange_vip_suc);
        assertTrue(exchange.isFinishing());

        // Both the code already used and an unknown code fail with the same toast.
        for (String used : new String[]{code, "EX00000000"}) {
            ExchangeVipActivity again = start(ExchangeVipActivity.class);
            type(again, R.id.m_et_exchange_code, used);
            click(again, R.id.m_tv_exchange_get_verify_code);
            type(again, R.id.m_et_exchange_verify_code, backend.endpoints.lastCode(phone));
            click(again, R.id.m_btn_exchange_vip);
            assertEquals("兑换码无效或已使用", ShadowToast.getTextOfLatestToast());
        }
        // vasDay stays 365 after the failed retries, so the year was granted only once.
        assertEquals(365, serverUser(backend, phone).get("vasDay").getAsInt());
    }

    @Test
    public void giveVipToAFriendWhoActivatesIt() throws Exception {
        String friend = "13900002222";
        login("13800001114");
        GiveVipActivity give = start(GiveVipActivity.class);
        // A seven-digit number is refused with a toast before any dialog or order.
        type(give, R.id.m_et_give_phone, "1390000");
        click(give, R.id.m_btn_open_vip);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        type(give, R.id.m_et_give_phone, friend);
        click(give, R.id.m_btn_open_vip);
        // The confirmation dialog shows the friend's number masked; its OK button leads into
        // payment.
        assertTrue(Phone.screen(give), Phone.screen(give).contains("139****2222"));
        click(dialog(), R.id.tv_dialog_ok);
        payUnpaid(give);
        // The friend may have no server record before the gift; a missing record counts as zero
        // cards.
        assertEquals(0, serverUser(backend, friend) == null ? 0 : serverUser(backend, friend).getAsJsonArray("cards").size());
        paid(backend, backend.endpoints.lastOrderNo());
        GiveVipSuccessActivity success = next(give);
        assertTrue(Phone.screen(success), Phone.screen(success).contains("已经成功赠送权益给139****2222"));
        click(success, R.id.m_btn_give_vip_suc);
        assertTrue(Phone.screen(success), Phone.screen(success).contains("确定打开微信？"));

        click(give, R.id.m_tv_give_record);
        GiveRecordActivity sent = next(give);
        assertTrue(Phone.screen(sent), Phone.screen(sent).contains("送给好友139****2222") && Phone.screen(sent).contains("景区畅游会员/年卡VIP"));
        // the gift is a membership order in the orders list
        com.robot.module_main.OrderActivity orders = start(com.robot.module_main.OrderActivity.class);
        assertTrue(Phone.screen(orders), Phone.screen(orders).contains("赠送VIP / 有效期：年卡VIP"));

        // Switches the login to the friend, whose received tab names the giver with a masked
        // number.
        login(friend);
        GiveRecordActivity received = start(GiveRecordActivity.class);
        click(received, "我收到的");
        assertTrue(Phone.screen(received), Phone.screen(received).contains("由好友138****1114赠送"));

        VipInfo card = new VipInfo();
        // The card number comes from the friend's first card on the server, the one the gift
        // created.
        card.cardNo = serverUser(backend, friend).getAsJsonArray("cards").get(0).getAsJsonObject().get("cardNo").getAsString();
        card.serviceTypeDesc = "年卡VIP";
        ActiveVipActivity active = start(ActiveVipActivity.class, new Intent().putExtra("vipInfo", card));
        assertTrue(Phone.screen(active), Phone.screen(active).contains(card.cardNo));
        type(active, R.id.m_et_active_vip_name, "李四");
        // A ten-digit identity number is refused and the friend's level stays 0.
        type(active, R.id.m_et_active_vip_identity, "3301061990");
        click(active, R.id.m_tv_active_vip_code);
        type(active, R.id.m_et_active_vip_code, backend.endpoints.lastCode(friend));
        click(active, R.id.m_btn_active_vip);
        assertEquals("身份信息不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverUser(backend, friend).get("level").getAsInt());

        type(active, R.id.m_et_active_vip_identity, "330106199001011234");
        // A fresh verification code is requested before the second try.
        click(active, R.id.m_tv_active_vip_code);
        type(active, R.id.m_et_active_vip_code, backend.endpoints.lastCode(friend));
        click(active, R.id.m_btn_active_vip);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(active.isFinishing());
        assertEquals(1, serverUser(backend, friend).get("level").getAsInt());
        // Activation raises the level to 1 and leaves no card waiting.
        assertEquals(0, serverUser(backend, friend).get("unActivateNum").getAsInt());
    }

    /**
     * Overload for views inside dialogs, which are not reachable through an Activity; it settles
     * after every click.
     */
    private static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        settle();
    }

    @Test
    public void aSharedCardOffersTheWeChatShare() throws Exception {
        login("13800001115");
        ShareInfo info = new ShareInfo();
        info.mobile = "139****3333";
        info.shareTitle = "送你一张VIP卡";
        ShareCardSuccessActivity shared = start(ShareCardSuccessActivity.class, new Intent().putExtra("shareInfo", info));
        assertTrue(Phone.screen(shared), Phone.screen(shared).contains("你已成功赠卡给139****3333"));
        click(shared, R.id.m_tv_share_to_wx);
        click(dialog(), R.id.m_tv_dialog_share_wx);
        Phone.settle(300);
        // The share attempt ends in the failure toast after a short settle, and the back-home
        // button finishes the screen.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        click(shared, R.id.m_tv_share_suc_back_home);
        assertTrue(shared.isFinishing());
    }

    @Test
    public void vipCenterShowsTheRecommendedSpots() {
        // Started by an explicit VIEW intent naming package and class, as an outside link would
        // start it.
        VipCenterActivity center = start(VipCenterActivity.class, new Intent(Intent.ACTION_VIEW)
                .setClassName("com.robot.hjd", VipCenterActivity.class.getName()));
        String screen = Phone.screen(center);
        assertTrue(screen, screen.contains("拙政园") && screen.contains("原价：90"));
    }

    @Test
    public void giveVipWithNoServiceOnSaleAsksAgainInsteadOfOrdering() throws Exception {
        // With no service on sale, giving shows the load-failure toast instead of placing an
        // order.
        backend.endpoints.withdrawServices();
        login("13800001115");
        GiveVipActivity give = start(GiveVipActivity.class);
        type(give, R.id.m_et_give_phone, "13900002223");
        click(give, R.id.m_btn_open_vip);
        assertEquals("页面加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNullPayChannelIsLeftOut() throws Exception {
        // The first channel in the list is a JSON null; the screen still lists both named
        // channels.
        backend.route("pay/channels", req -> com.google.gson.JsonParser.parseString(
                "[null, {\"name\": \"支付宝\", \"code\": \"AP\"}, {\"name\": \"微信支付\", \"code\": \"WX\"}]"));
        OpenUpVipActivity open = start(OpenUpVipActivity.class);
        String screen = Phone.screen(open);
        assertTrue(screen, screen.contains("支付宝") && screen.contains("微信支付"));
    }
}
