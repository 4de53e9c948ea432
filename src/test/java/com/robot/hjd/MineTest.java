/*
 * Robolectric tests for the main screen's "mine" tab and the screens it opens, run against a
 * backend. Each test first sets up server state through the app's own API client (a login, visits
 * through recordScenicVisit, orders through orderPay). It then opens the tab with mineTab and
 * checks three things: the screen text, the intents the taps start, and the user record the server
 * keeps. The helpers find and texts walk the view tree depth-first and skip any view that is not
 * VISIBLE, so a hidden view hides its whole subtree; ScenicTest reuses find. clickRow and
 * clickDialog settle after the click so the next assertion sees its result.
 */
package com.robot.hjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.robot.common.api.ApiManager;
import com.robot.common.net.reqEntity.OrderPayParams;
import com.robot.common.web.CommWebActivity;
import com.robot.module_main.AboutUsActivity;
import com.robot.module_main.AboutUsProtocolActivity;
import com.robot.module_main.HelpCenterActivity;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.MineFootMarkActivity;
import com.robot.module_main.MineTravelActivity;
import com.robot.module_main.OrderActivity;
import com.robot.module_main.R;
import com.robot.module_main.SelfSaleExchangeTicketResultActivity;
import com.robot.module_main.home.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Phone;

/**
 * The tests lean on AppTestCase for start, click, next, type, login and settle, and for the
 * backend field whose endpoints and log they read.
 */
public class MineTest extends AppTestCase {

    /** The main screen on its "mine" tab, as the person taps it. */
    private MainActivity mineTab() {
        MainActivity main = start(MainActivity.class);
        // The tab is opened by its label text, so the label must be visible somewhere in the
        // window.
        click(main, "我的");
        // what earlier screens started (the login's way back to the main screen) is behind us
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** Orders through the API as the buy and open-VIP screens do; a free ticket needs no payment. */
    private void order(int orderType, String scenicId, Long vasId) throws Exception {
        OrderPayParams params = new OrderPayParams();
        params.orderType = orderType;
        // The pay channel is fixed, and dateUsed is today in the default time zone as zero-padded
        // year-month-day.
        params.payChannel = OrderPayParams.PAY_TYPE_ZFB;
        params.scenicId = scenicId;
        params.vasId = vasId;
        params.dateUsed = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // execute() runs the request synchronously on the test thread, so the order exists on the
        // server before the caller opens any screen; a body without success fails the test here.
        assertTrue(ApiManager.getService().orderPay(params).execute().body().success);
    }

    /** The person opens a spot's detail page, which records a footprint. */
    private void visit(String scenicId) throws Exception {
        // Synchronous, like order, so the footprint is stored before the tab loads its counts.
        assertTrue(ApiManager.getService().recordScenicVisit(scenicId).execute().body().success);
    }

    /** Taps the text on the dialog that shows. */
    private static void clickDialog(String text) {
        // Only the most recently shown dialog is searched, so the text must be on that one; the
        // assertion fails when Phone.click reports no match.
        assertTrue(Phone.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        settle();
    }

    /** Taps the list row (the nearest clickable parent) that shows the text. */
    private static void clickRow(View root, String text) {
        View v = find(root, text);
        assertTrue("nothing shows " + text, v != null);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        assertTrue(v.performClick());
        settle();
    }

    /**
     * Pre-order depth-first search that returns the first visible TextView whose text equals the
     * given text in full; contentEquals compares the characters, so styled text still matches. A
     * GONE or INVISIBLE view ends the search of its whole subtree, and children are tried in index
     * order, so the earliest match in layout order wins.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a view shows (a page of a pager, a dialog). */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each non-empty text is followed by " / ", parent before children; a row showing A with a
        // child showing B gives "A / B / ". Empty texts are skipped, so blank labels leave no
        // extra separator.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) sb.append(((TextView) view).getText()).append(" / ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Pops one queued start intent of this activity and returns its class name, or null when
     * nothing was started since the last pop; each call consumes that intent.
     */
    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void mineTabShowsProfileCountsTicketAndServerMenu() throws Exception {
        // The server state comes first: a login, one visit and one self-sale ticket for spot 1001,
        // so the tab shows one footprint and that ticket as to-use.
        login("13800005678");
        visit("1001");
        order(OrderPayParams.ORDER_TYPE_SELF, "1001", null);
        MainActivity main = mineTab();
        String screen = Phone.screen(main);
        assertTrue(screen, screen.contains("138****5678 / 您当前未开通惠景点会员"));
        // Visited and followed read 0 and footprints read 1, from the single visit above; the
        // ticket row then shows the spot name and its to-use status.
        assertTrue(screen, screen.contains("0 / 我去过的 / 0 / 关注 / 1 / 足迹 / 完成实名认证 / 西湖 / 待使用 / 景区合作"));

        clickRow(main.getWindow().getDecorView(), "景区合作");
        Intent web = shadowOf(main).getNextStartedActivity();
        // The cooperation row opens the common web screen, with the page passed in the "url"
        // extra.
        assertEquals(CommWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.service.example/cooperate", web.getStringExtra("url"));

        click(main, R.id.m_rl_mine_ticket_status);
        Activity ticket = next(main);
        assertTrue(ticket instanceof SelfSaleExchangeTicketResultActivity);
        assertTrue(Phone.screen(ticket), Phone.screen(ticket).contains("西湖"));
        // Opening the ticket marks it read on the server: the first ticket in the user's stored
        // record must carry read set to true.
        assertTrue(VipTest.serverUser(backend, "13800005678").getAsJsonArray("tickets").get(0).getAsJsonObject().get("read").getAsBoolean());
    }

    @Test
    public void loggedOutMineTabSendsAccountPagesThroughLoginAndOpensTheRest() throws Exception {
        // No login here, so the header shows the logged-out prompt, and the real-name and to-use
        // rows are absent.
        MainActivity main = mineTab();
        String screen = Phone.screen(main);
        assertTrue(screen, screen.contains("未登录 / 点击登录> / 我的订单"));
        assertFalse(screen, screen.contains("完成实名认证"));
        assertFalse(screen, screen.contains("待使用"));

        // a menu row that is not a web link opens nothing
        clickRow(main.getWindow().getDecorView(), "意见反馈");
        assertNull(started(main));
        // help and about need no account
        click(main, R.id.m_ll_mine_help);
        assertEquals(HelpCenterActivity.class.getName(), started(main));
        click(main, R.id.m_ll_mine_about);
        assertEquals(AboutUsActivity.class.getName(), started(main));
        // Travel, footprints and the activate entry each need an account: each click must start
        // the login screen, and its intent is popped before the next click.
        for (int id : new int[]{R.id.m_ll_mine_travel, R.id.m_ll_mine_foot_mark, R.id.m_tv_mine_active}) {
            click(main, id);
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        }

        click(main, "我的订单");
        Activity login = next(main);
        type(login, R.id.m_et_login_phone, "13800005690");
        click(login, R.id.m_tv_get_verify_code);
        // The code typed is the one the backend last sent to this number after the get-code tap.
        type(login, R.id.m_et_login_code, backend.endpoints.lastCode("13800005690"));
        click(login, R.id.m_btn_login);
        Activity orders = next(login);
        assertTrue(orders instanceof OrderActivity);
        // The login screen goes on to the orders screen it was opened for, and finishes itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void ordersListPaidOrdersByTabAndOpenTheTicket() throws Exception {
        login("13800005679");
        // Three orders: one self ticket and two first-time VIP orders. Only the first VIP order is
        // marked paid, which is why the second must not be listed.
        order(OrderPayParams.ORDER_TYPE_SELF, "1001", null);
        order(OrderPayParams.ORDER_TYPE_FIRST, null, 1L);
        String vipOrder = backend.endpoints.lastOrderNo();
        order(OrderPayParams.ORDER_TYPE_FIRST, null, 2L);
        backend.endpoints.markPaid(vipOrder);
        MainActivity main = mineTab();
        click(main, "我的订单");
        Activity orders = next(main);
        String screen = Phone.screen(orders);
        assertTrue(screen, screen.contains("订单号：" + vipOrder));
        assertTrue(screen, screen.contains("西湖 / 门票 / 出行日期："));
        // The all-orders tab shows the paid VIP order by number and the ticket with its travel
        // date, while "月卡VIP" must not appear anywhere.
        assertFalse(screen, screen.contains("月卡VIP"));
        // the VIP tab holds the VIP order only, and a tap on it opens nothing
        click(orders, "会员订单");
        // Tab pages are picked by their index in the support fragment manager (1 for VIP, 2 for
        // tickets), so a change in the order in which the orders screen adds its fragments breaks
        // these lookups.
        View vipPage = ((FragmentActivity) orders).getSupportFragmentManager().getFragments().get(1).getView();
        assertTrue(texts(vipPage), texts(vipPage).contains("订单号：" + vipOrder));
        assertFalse(texts(vipPage), texts(vipPage).contains("西湖"));
        clickRow(vipPage, "订单号：" + vipOrder);
        // The VIP row has a click listener but starts nothing.
        assertNull(started(orders));
        click(orders, "门票订单");
        View ticketPage = ((FragmentActivity) orders).getSupportFragmentManager().getFragments().get(2).getView();
        assertTrue(texts(ticketPage), texts(ticketPage).contains("西湖"));
        assertFalse(texts(ticketPage), texts(ticketPage).contains("订单号：" + vipOrder));
        click(orders, "全部订单");

        // Back on the all tab, the ticket row opens the ticket result screen for that spot.
        clickRow(orders.getWindow().getDecorView(), "西湖");
        Activity ticket = next(orders);
        assertTrue(ticket instanceof SelfSaleExchangeTicketResultActivity);
        assertTrue(Phone.screen(ticket), Phone.screen(ticket).contains("西湖"));
    }

    @Test
    public void footprintsDeleteOneThenAll() throws Exception {
        login("13800005680");
        visit("1001");
        visit("2020402");
        MainActivity main = mineTab();
        click(main, R.id.m_ll_mine_foot_mark);
        Activity foot = next(main);
        String screen = Phone.screen(foot);
        // Both footprints are listed with their delete buttons, the later visit (拙政园) above the
        // earlier one (西湖).
        assertTrue(screen, screen.contains("我的足迹 / 清空 / 删除 / 拙政园 / 江苏省苏州市 / 会员免费兑换 / 原价:90 / 删除 / 西湖"));

        // findViewById returns the first delete button in the tree, the top row's, so the 拙政园
        // footprint is the one deleted.
        assertTrue(foot.findViewById(R.id.m_fl_item_foot_delete).performClick());
        settle();
        assertTrue(Phone.screen(foot), Phone.screen(foot).contains("确认删除该足迹？删除后无法恢复。"));
        clickDialog("确认");
        screen = Phone.screen(foot);
        assertFalse(screen, screen.contains("拙政园"));
        assertTrue(screen, screen.contains("西湖"));
        // The server keeps only the remaining spot id, as a JSON array of strings.
        assertEquals("[\"1001\"]", VipTest.serverUser(backend, "13800005680").getAsJsonArray("footmarks").toString());

        click(foot, "清空");
        clickDialog("确认");
        // 2000 ms lets both the delete and the reload that follows it finish.
        Phone.settle(2000);
        screen = Phone.screen(foot);
        assertFalse(screen, screen.contains("西湖"));
        assertFalse(screen, screen.contains("清空"));
        // The log must end with the delete request and then a reload of page 1, and the clear
        // button must be hidden once the list is empty.
        assertTrue(backend.log.toString(), backend.log.toString().endsWith("POST footmark/delete {}, GET footmark/list {page=1}]"));
        assertEquals(0, VipTest.serverUser(backend, "13800005680").getAsJsonArray("footmarks").size());
    }

    @Test
    public void travelShowsTicketsHelpExpandsAboutDials() throws Exception {
        login("13800005681");
        order(OrderPayParams.ORDER_TYPE_SELF, "1001", null);
        MainActivity main = mineTab();
        click(main, R.id.m_ll_mine_travel);
        Activity travel = next(main);
        String screen = Phone.screen(travel);
        // For a user with one unused ticket, all three counters (member days, redemptions,
        // expected savings) read 0, and the ticket's spot is listed.
        assertTrue(screen, screen.contains("我去过的 / 138****5681 / 0 / 会员天数 / 0 / 核销次数 / 0 / 预计省(元) / 西湖"));

        click(main, R.id.m_ll_mine_help);
        Activity help = next(main);
        screen = Phone.screen(help);
        // At first only the first question shows its answer.
        assertTrue(screen, screen.contains("帮助中心 / Q：如何开通VIP? / A：在VIP页选择服务并支付即可开通。 / Q：如何使用兑换码? / Q：门票如何核验?"));
        ViewGroup questions = help.findViewById(R.id.m_rv_mine_help);
        // Tapping the second question's arrow expands its answer; the 1000 ms settle lets the
        // expand animation end before the text is read.
        assertTrue(questions.getChildAt(1).findViewById(R.id.m_iv_item_help).performClick());
        Phone.settle(1000);
        assertTrue(Phone.screen(help), Phone.screen(help).contains("Q：如何使用兑换码? / A：在我的-兑换VIP中输入兑换码。 / Q：门票如何核验?"));

        click(main, R.id.m_ll_mine_about);
        Activity about = next(main);
        click(about, R.id.m_ll_about_us_tel);
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone row starts a dial intent, which asks for the number to be shown and does not
        // place a call.
        assertEquals("tel:400-000-0000", dial.getDataString());
        click(about, R.id.m_ll_about_us_company);
        Intent web = shadowOf(about).getNextStartedActivity();
        // The company row opens a web page whose url starts with a fixed prefix followed by a
        // parameter.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith("https://app.service.example/wt/toH5/partner/converge/#/introduction?parameter="));
        click(about, R.id.m_ll_about_us_protocol);
        Activity protocol = next(about);
        assertTrue(protocol instanceof AboutUsProtocolActivity);

        click(main, R.id.m_ll_mine_share);
        screen = Phone.screen(main);
        // The share dialog's two items come last in the screen text, after the dialog marker.
        assertTrue(screen, screen.endsWith("| dialog: / 微信 / 朋友圈"));
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        settle();
        // no WeChat on the phone: the share fails
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aLongHelpAnswerOpensToItsWrappedHeight() throws Exception {
        // Thirty copies of one sentence give an answer long enough to wrap; NATIVE graphics mode
        // gives real text layout, so the line count and measured height are meaningful.
        String answer = String.join("", java.util.Collections.nCopies(30, "在我的-兑换VIP中输入兑换码。"));
        // The help route is replaced before the screen starts, so the list has two rows and the
        // long answer is in the row at index 1.
        backend.route("help/questions", req -> com.google.gson.JsonParser.parseString("[{\"id\": 1, \"title\": \"一\", \"content\": \"短\"}, "
                + "{\"id\": 2, \"title\": \"二\", \"content\": \"" + answer + "\"}]"));
        Activity help = start(HelpCenterActivity.class);
        View row = ((ViewGroup) help.findViewById(R.id.m_rv_mine_help)).getChildAt(1);
        TextView text = row.findViewById(R.id.m_tv_item_help_a);
        assertTrue(row.findViewById(R.id.m_iv_item_help).performClick());
        // the opening lasts 1 ms per dp of the height it opens to
        long duration = text.getAnimation().getDuration();
        Phone.settle(3000);
        assertTrue(text.getLineCount() > 1);
        assertEquals(text.getHeight() / help.getResources().getDisplayMetrics().density, duration, 1);
    }
}
