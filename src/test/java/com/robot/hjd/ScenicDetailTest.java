/*
 * Robolectric tests for the scenic detail screen: the label of its main button in each account
 * state (logged out, member without VIP, card bought but not activated, active VIP) and where a
 * tap on that button leads. They also cover the map screen, follows and the ticket-info dialog.
 * Server state is built through the API client, through screens such as open VIP, exchange and
 * activate, or through backend endpoints, before the detail is opened with detail. started checks
 * the activity first and the application second, because routed navigation starts from the
 * application. qrText decodes the server page's QR image with ZXing, so the gate check compares
 * what a scanner reads with the card number and spot id.
 */
package com.robot.hjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.TextureMapView;
import com.robot.module_main.view.ScenicListView;
import org.robolectric.RuntimeEnvironment;
import com.robot.common.api.ApiManager;
import com.robot.common.entity.ScenicAttention;
import com.robot.common.net.respEntity.BasePagingResp;
import com.robot.common.net.respEntity.BaseResponse;
import com.robot.common.web.BackWebActivity;
import com.robot.module_main.ActiveVipActivity;
import com.robot.module_main.ExchangeVipActivity;
import com.robot.module_main.LoginActivity;
import com.robot.module_main.MineAttentionActivity;
import com.robot.module_main.OpenUpVipActivity;
import com.robot.module_main.OrderActivity;
import com.robot.module_main.R;
import com.robot.module_main.ScenicDetailActivity;
import com.robot.module_main.ScenicDetailMapActivity;
import com.robot.module_main.SelfSaleScenicDetailActivity;
import com.robot.module_main.home.MainActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Phone;

/** Issue 8: the scenic detail, its map, follows and the verification at the gate (jobs 17-20). */
public class ScenicDetailTest extends AppTestCase {

    /**
     * The spot to show is passed in the SCENIC_ID_EXTRA extra.
     */
    private static ScenicDetailActivity detail(String scenicId) {
        return start(ScenicDetailActivity.class,
                new Intent().putExtra(ScenicDetailActivity.SCENIC_ID_EXTRA, scenicId));
    }

    private List<ScenicAttention> follows() throws Exception {
        // Reads the first page of the logged-in user's follows synchronously; the tests count this
        // page, which is enough while they follow at most one spot.
        BaseResponse<BasePagingResp<ScenicAttention>> r = ApiManager.getService().getAttentions(1).execute().body();
        return r.data.records;
    }

    /** What the screen started, directly or through ARouter (which starts from the application). */
    private static Intent started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Each call pops one intent: from the activity's queue first, and from the application's
        // only when the activity's is empty.
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the QR picture at the url says, read as a gate's scanner reads it. */
    static String qrText(String url) throws Exception {
        // ImageIO fetches and decodes the picture at the url on the test thread.
        BufferedImage img = ImageIO.read(new URL(url));
        int w = img.getWidth(), h = img.getHeight();
        // getRGB fills w*h packed ARGB ints row by row (offset 0, scan width w);
        // RGBLuminanceSource turns them into luminance and HybridBinarizer thresholds that for
        // QRCodeReader. decode throws when it finds no code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w))))).getText();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listItemOpensTheDetailWithTicketsNotesAndTheLoginGate() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, "景区");
        Phone.settle(1000);
        RecyclerView list = ((ScenicListView) main.findViewById(R.id.rv_home_scenic)).getRecyclerView();
        // The row at adapter position 1, the list's second spot, opens that spot's detail.
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performClick());
        ScenicDetailActivity detail = next(main);
        String screen = Phone.screen(detail);
        // Name, ticket type, entry note, opening hours and address all come from that spot's
        // detail data.
        assertTrue(screen, screen.contains("灵隐寺") && screen.contains("成人票") && screen.contains("请携带有效证件入园。"));
        assertTrue(screen, screen.contains("07:00-18:00") && screen.contains("杭州市西湖区法云弄1号"));
        // The rendered detail is written to a PNG under target for a person to look at; nothing is
        // asserted on it.
        Phone.screenshot(detail, new File("target/scenic-detail.png"));
        // Logged out, the button reads as a login check, and a tap starts the login screen.
        assertEquals("登录验证", ((TextView) detail.findViewById(R.id.m_btn_apply_card)).getText().toString());
        click(detail, R.id.m_btn_apply_card);
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // a self-run id opens the self-run detail instead
        ScenicDetailActivity.openDetailById(detail, "2020401");
        assertEquals(SelfSaleScenicDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberWithoutVipIsSentToOpenVipAndTheVisitIsKept() throws Exception {
        login("13800000001");
        ScenicDetailActivity detail = detail("1002");
        TextView apply = detail.findViewById(R.id.m_btn_apply_card);
        // A logged-in member without VIP sees the open-VIP label.
        assertEquals("立即开通", apply.getText().toString());
        click(detail, R.id.m_btn_apply_card);
        assertEquals(OpenUpVipActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The detail also posted the visit for 1002, which is how a footprint is recorded.
        assertTrue(backend.log.toString(), backend.log.toString().contains("POST scenic/visit {scenicId=1002}"));
    }

    /** Opens VIP through the app's order and PayManager; the payment side then confirms the order, as in VipTest. */
    private void buyVipCard() throws Exception {
        OpenUpVipActivity open = start(OpenUpVipActivity.class);
        click(open, R.id.m_btn_open_vip);
        Activity pay = next(open);
        // The pay screen gets up to 60 rounds of 500 ms, about 30 s, to finish; if it never does,
        // the loop just stops.
        for (int i = 0; i < 60 && !pay.isFinishing(); i++) Phone.settle(500);
        // The backend's last order is the one the open-VIP button just made, so this confirms
        // exactly that purchase.
        backend.endpoints.markPaid(backend.endpoints.lastOrderNo());
    }

    @Test
    public void oneUnactivatedCardIsActivatedFromTheDetailAndTwoOpenTheOrders() throws Exception {
        login("13800000004");
        buyVipCard();
        ScenicDetailActivity detail = detail("1002");
        // After one purchase the card is bought but not activated, so the button asks for an
        // identity check and opens the activation screen.
        assertEquals("身份认证", ((TextView) detail.findViewById(R.id.m_btn_apply_card)).getText().toString());
        click(detail, R.id.m_btn_apply_card);
        Activity active = next(detail);
        assertTrue(active instanceof ActiveVipActivity);
        String screen = Phone.screen(active);
        // (?s) lets the dot cross line breaks, so a card number of VC plus digits is found
        // anywhere in the multi-line screen text.
        assertTrue(screen, screen.matches("(?s).*VC\\d+.*") && screen.contains("年卡VIP"));

        buyVipCard();
        ScenicDetailActivity again = detail("1002");
        assertEquals("身份认证", ((TextView) again.findViewById(R.id.m_btn_apply_card)).getText().toString());
        click(again, R.id.m_btn_apply_card);
        // With two unactivated cards the same tap opens the orders screen instead of activation.
        assertEquals(OrderActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMapShowsTheSpotAtItsLatitudeAndLongitude() throws Exception {
        ScenicDetailActivity detail = detail("1001");
        click(detail, R.id.m_tv_jq_address);
        ScenicDetailMapActivity map = next(detail);
        TextureMapView view = map.findViewById(R.id.bmapView);
        // Tapping the address opens the map, centred on the spot's latitude and longitude to
        // within 1e-6 degrees.
        assertEquals(30.2590, view.getMap().getMapStatus().target.latitude, 1e-6);
        assertEquals(120.1300, view.getMap().getMapStatus().target.longitude, 1e-6);
        String screen = Phone.screen(map);
        assertTrue(screen, screen.contains("西湖") && screen.contains("杭州市西湖区龙井路1号"));
    }

    @Test
    public void followAndUnfollowFromTheDetailAndCancelFromMyFollows() throws Exception {
        ScenicDetailActivity loggedOut = detail("1001");
        click(loggedOut, R.id.m_iv_scenic_detail_add);
        // Logged out, the follow heart leads to login; that start may come from the application,
        // hence started.
        assertEquals(LoginActivity.class.getName(), started(loggedOut).getComponent().getClassName());

        login("13800000002");
        settle(); // the open detail reloads on the login: still one title and one table for its one ticket
        // Two children: one title and one table for the spot's single ticket.
        assertEquals(2, ((ViewGroup) loggedOut.findViewById(R.id.m_ll_scenic_detail_ticket)).getChildCount());
        ScenicDetailActivity detail = detail("1001");
        Phone.settle(1000);
        click(detail, R.id.m_iv_scenic_detail_add);
        // Each tap toggles the follow on the server (follow, unfollow, follow), checked through
        // follows after each tap.
        assertEquals(1, follows().size());
        Phone.settle(3000); // the heart takes one tap per 500 ms
        click(detail, R.id.m_iv_scenic_detail_add);
        assertEquals(0, follows().size());
        Phone.settle(3000);
        click(detail, R.id.m_iv_scenic_detail_add);
        assertEquals(1, follows().size());

        MineAttentionActivity mine = start(MineAttentionActivity.class);
        String screen = Phone.screen(mine);
        assertTrue(screen, screen.contains("西湖"));
        click(mine, "编辑");
        ScenicTest.tap(mine, "西湖");
        // In edit mode, selecting the row shows a cancel button that counts the selection, here 1;
        // the confirm dialog that follows does the cancel.
        click(mine, "取消关注(1)");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Phone.screen(mine), Phone.click(confirm.getWindow().getDecorView(), "确认"));
        settle();
        // On failure, the message carries the backend log and the screen text, to show what was
        // sent and what showed.
        assertEquals(backend.log.toString() + Phone.screen(mine), 0, follows().size());
        assertFalse(Phone.screen(mine), Phone.screen(mine).contains("西湖"));
    }

    @Test
    public void aVipVerifiesAtTheGateOnTheServersQrPage() throws Exception {
        login("13800000003");
        ExchangeVipActivity exchange = start(ExchangeVipActivity.class);
        // The exchange code is issued by the backend and confirmed with the SMS code it last sent
        // to this number, which makes the user an active VIP.
        type(exchange, R.id.m_et_exchange_code, backend.endpoints.issueExchangeCode(1));
        click(exchange, R.id.m_tv_exchange_get_verify_code);
        type(exchange, R.id.m_et_exchange_verify_code, backend.endpoints.lastCode("13800000003"));
        click(exchange, R.id.m_btn_exchange_vip);

        ScenicDetailActivity detail = detail("1002");
        assertEquals("验证凭证入园", ((TextView) detail.findViewById(R.id.m_btn_apply_card)).getText().toString());
        click(detail, R.id.m_btn_apply_card);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The gate dialog shows the service number.
        assertTrue(Phone.screen(detail), Phone.screen(detail).contains("400-000-0000"));
        // The dialog's check button starts the back-web screen and finishes the detail.
        assertTrue(dialog.findViewById(R.id.m_btn_check_ticket).performClick());
        settle();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(BackWebActivity.class.getName(), web.getComponent().getClassName());
        String cardNo = VipTest.serverUser(backend, "13800000003").get("cardNo").getAsString();
        // The QR picture at the page's url must encode the user's card number, a hyphen and the
        // spot id.
        assertEquals(cardNo + "-1002", qrText(web.getStringExtra("url")));
        assertTrue(detail.isFinishing());

        // a second year bought while a member is activated from the detail, and the days add up
        buyVipCard();
        ScenicDetailActivity renew = detail("1002");
        assertEquals("身份认证", ((TextView) renew.findViewById(R.id.m_btn_apply_card)).getText().toString());
        click(renew, R.id.m_btn_apply_card);
        ActiveVipActivity active = next(renew);
        type(active, R.id.m_et_active_vip_name, "王五");
        type(active, R.id.m_et_active_vip_identity, "330106199001011234");
        click(active, R.id.m_tv_active_vip_code);
        type(active, R.id.m_et_active_vip_code, backend.endpoints.lastCode("13800000003"));
        click(active, R.id.m_btn_active_vip);
        // The days add up: activating the second year leaves vasDay at 730, that is 2 × 365.
        assertEquals(730, VipTest.serverUser(backend, "13800000003").get("vasDay").getAsInt());
        // With the new year active, a fresh detail shows the gate-check label again.
        assertEquals("验证凭证入园", ((TextView) detail("1002").findViewById(R.id.m_btn_apply_card)).getText().toString());
    }

    @Test
    public void aTicketWithInfoShowsItsIconAndTheInfoOnATap() throws Exception {
        ScenicDetailActivity detail = detail("1001");
        android.view.View info = detail.findViewById(R.id.m_iv_jq_detail_ticket_title);
        // Spot 1001 has a ticket with extra info: its info icon is shown, and a tap opens a dialog
        // holding the info text.
        assertTrue(Phone.screen(detail), info.isShown() && info.performClick());
        assertTrue(Phone.screen(detail), Phone.screen(detail).contains("| dialog:") && Phone.screen(detail).contains("1.2米以下儿童免票"));
    }
}
