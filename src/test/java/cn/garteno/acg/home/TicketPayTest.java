/*
 * Covers buying tickets, from the seat page of comic 1 to the pay page, then the pay results for
 * Alipay and WeChat, cancelling an order, and decoding a QR code from the camera. It does not use
 * HomeTestSupport; each test gets the backend replacement and logs in first. The helpers chain:
 * seatPage builds the seat page, chooseThreeTickets picks the second day and raises the count to
 * three, and confirm taps confirm, waits for the started intent, checks its ticket count and
 * builds PayPageActivity from it. Cases are set up by editing the server store directly, mostly
 * the stock of ticket 104, and the same store is read afterwards for orders and stock.
 */
package cn.garteno.acg.home;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.common.zxing.MipcaActivityCapture;
import cn.garteno.acg.core.entities.ComicTicket;
import cn.garteno.acg.home.activity.PayPageActivity;
import cn.garteno.acg.home.activity.SelectOrderingActivity;
import cn.garteno.acg.home.adapter.TicketAdapter;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.me.activity.TicketOrderActivity;
import cn.garteno.acg.me.activity.TicketsDetailsActivity;
import cn.garteno.acg.server.BackendServer;
import cn.garteno.acg.wxapi.WXEntryActivity;
import cn.garteno.acg.wxapi.WXPayEntryActivity;

/** Buying tickets, the pay results, the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class TicketPayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.logIn();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The grid is not laid out, so the item view is built from its adapter; position doubles as
     * the row id.
     */
    private static void pick(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Seat page of comic 1. */
    private SelectOrderingActivity seatPage() {
        return Robolectric.buildActivity(SelectOrderingActivity.class,
                new Intent(app, SelectOrderingActivity.class).putExtra("intent_comic_id", 1)).setup().get();
    }

    /** Seat page of comic 1: the second day, its one ticket with stock (3 left), as many as allowed. */
    private SelectOrderingActivity chooseThreeTickets() {
        SelectOrderingActivity seats = seatPage();
        GridView days = seats.findViewById(R.id.tickets_time);
        idleUntil(() -> days.getAdapter().getCount() == 2);
        pick(days, 1);
        // Starting from one ticket, five presses would reach 6, but the count stops at the 3 left.
        for (int i = 0; i < 5; i++) seats.findViewById(R.id.inc_tickets).performClick();
        assertEquals("3", ((Button) seats.findViewById(R.id.ticket_counts)).getText().toString());
        return seats;
    }

    /** Confirms the seat page and opens the pay page it starts, which gets count tickets. */
    private static PayPageActivity confirm(SelectOrderingActivity seats, int count) {
        seats.findViewById(R.id.bug_confirm).performClick();
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        idleUntil(() -> shadowOf(seats).peekNextStartedActivity() != null);
        Intent pay = shadowOf(seats).getNextStartedActivity();
        assertEquals(count, pay.getIntExtra("COMIC_TICKET_COUNT", 0));
        return Robolectric.buildActivity(PayPageActivity.class, pay).setup().get();
    }

    private PayPageActivity orderThreeTickets() {
        return confirm(chooseThreeTickets(), 3);
    }

    @Test
    public void aReloadAfterTicketsLackShowsTheFirstDayAndSellsTheDayPicked() {
        SelectOrderingActivity seats = chooseThreeTickets();
        // Stock drops to 1 after three were chosen, so the confirm below fails and the page
        // reloads.
        server.store.find("home_tickets", "id", 104).addProperty("stock", 1);
        seats.findViewById(R.id.bug_confirm).performClick();
        idleUntil(() -> "余票不足".equals(ShadowToast.getTextOfLatestToast()));
        GridView days = seats.findViewById(R.id.tickets_time);
        GridView tickets = seats.findViewById(R.id.tickets);
        // The reload shows the first day's tickets again, where 101 is listed first.
        idleUntil(() -> ((TicketAdapter) tickets.getAdapter()).getTickets().get(0).id == 101);
        // the reloaded page shows day 1's tickets with day 1 highlighted
        TextView firstDay = days.getAdapter().getView(0, null, days).findViewById(R.id.tickets_date);
        assertEquals(app.getColor(R.color.ordering_pink), firstDay.getCurrentTextColor());

        pick(days, 1);
        // Two decrements take the count from 3 to 1, which the single ticket left can cover.
        seats.findViewById(R.id.dec_tickets).performClick();
        seats.findViewById(R.id.dec_tickets).performClick();
        PayPageActivity pay = confirm(seats, 1);
        assertEquals(104, ((ComicTicket) pay.getIntent().getSerializableExtra("COMIC_TICKET_KEY")).id);
    }

    @Test
    public void aSoldOutTicketTappedLeavesTheChosenTicketToPay() {
        SelectOrderingActivity seats = seatPage();
        GridView tickets = seats.findViewById(R.id.tickets);
        idleUntil(() -> tickets.getAdapter().getCount() == 2);
        pick(tickets, 1); // 102, sold out
        PayPageActivity pay = confirm(seats, 1);
        // The sold-out tap changes nothing, so the pay page still gets 101, the ticket chosen when
        // the page opened.
        assertEquals(101, ((ComicTicket) pay.getIntent().getSerializableExtra("COMIC_TICKET_KEY")).id);
    }

    @Test
    public void aDayWithFewerTicketsLeftLowersTheCountToWhatIsLeft() {
        SelectOrderingActivity seats = seatPage();
        GridView days = seats.findViewById(R.id.tickets_time);
        idleUntil(() -> days.getAdapter().getCount() == 2);
        for (int i = 0; i < 5; i++) seats.findViewById(R.id.inc_tickets).performClick(); // 6 of 101's 50
        pick(days, 1); // 104 has 3 left
        // The count of 6 chosen for ticket 101 is lowered to the 3 that ticket 104 has left.
        assertEquals("3", ((Button) seats.findViewById(R.id.ticket_counts)).getText().toString());
        PayPageActivity pay = confirm(seats, 3);
        assertEquals(104, ((ComicTicket) pay.getIntent().getSerializableExtra("COMIC_TICKET_KEY")).id);
    }

    @Test
    public void ticketsChosenByDayAndCountBecomeAnUnpaidAlipayOrder() {
        PayPageActivity pay = orderThreeTickets();
        assertEquals("可用35个ACG币抵扣35.00元", text(pay, R.id.enable_vir_money)); // the balance the coin screen shows
        // Three tickets cost 120.00, and the 35 coins bring it to 85.00 (120 - 35); the tap below
        // turns the coins off, giving 120.00 again.
        assertEquals("实付款：￥85.00", text(pay, R.id.eventual_money));
        pay.findViewById(R.id.pay_virtual_money).performClick();
        assertEquals("实付款：￥120.00", text(pay, R.id.eventual_money));

        ((EditText) pay.findViewById(R.id.input_phone)).setText("1380000");
        // A 7-digit number is rejected with a toast; the 11-digit one after it is accepted.
        pay.findViewById(R.id.ok_pay).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.input_phone)).setText("13800000001");
        pay.findViewById(R.id.ll_pay_alipay).performClick();
        pay.findViewById(R.id.ok_pay).performClick();
        // No result is queued for PayTask here, unlike the next test, and the toast below reports
        // the payment as failed.
        idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);

        Intent main = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("ticket_pay_value", main.getStringExtra("intent_pay_key"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        JsonArray orders = server.store.array("me_ticket_orders");
        // The newest order is last; its payable amount, 12000, matches 120.00 in hundredths, and
        // status 0 leaves it unpaid.
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals(104, order.get("ticketId").getAsInt());
        assertEquals(12000, order.get("payableAmount").getAsInt());
        assertEquals(0, order.get("status").getAsInt());
        // Placing the order took all three tickets from stock (3 - 3 = 0).
        assertEquals(0, server.store.find("home_tickets", "id", 104).get("stock").getAsInt());

        // cancelling the unpaid order puts its tickets back on sale
        TicketOrderActivity list = Robolectric.buildActivity(TicketOrderActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recy_home_ticket_order);
        idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        // Laying out the list makes its rows children, so getChildAt(0) finds the first order.
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).performClick();
        TicketsDetailsActivity detail = Robolectric.buildActivity(TicketsDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.close_pay_id).performClick();
        // Confirming the dialog cancels the order, and the wait shows stock back at 3.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.store.find("home_tickets", "id", 104).get("stock").getAsInt() == 3);
    }

    @Test
    public void aPaidAlipayAnswerIsToldAndWeChatPayReachesNoApp() {
        PayPageActivity pay = orderThreeTickets();
        ((EditText) pay.findViewById(R.id.input_phone)).setText("13800000001");
        // Queues the answer PayTask gives next; with it the toast reports success.
        PayTask.setNextResultForTest("resultStatus={9000};memo={};result={ok}");
        pay.findViewById(R.id.ll_pay_alipay).performClick();
        pay.findViewById(R.id.ok_pay).performClick();
        // This wait consumes the started intent with getNextStartedActivity instead of only
        // peeking at it.
        idleUntil(() -> shadowOf(pay).getNextStartedActivity() != null);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        // Stock is restored so a second order of three can be placed.
        server.store.find("home_tickets", "id", 104).addProperty("stock", 3);
        PayPageActivity wechat = orderThreeTickets();
        assertEquals("实付款：￥120.00", text(wechat, R.id.eventual_money)); // the first order spent the coins
        ((EditText) wechat.findViewById(R.id.input_phone)).setText("13800000001");
        // No pay method is tapped here; the pay attempt ends with a toast and no activity is
        // started.
        wechat.findViewById(R.id.ok_pay).performClick();
        idleUntil(() -> "无法启动微信支付".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wechat).peekNextStartedActivity());
    }

    @Test
    public void wechatPayResponseIsMappedBroadcastAndOpensTheTabs() throws Exception {
        // ERR_OK maps to 1 and also sends the action_wechat_pay_station broadcast; user cancel
        // maps to 2 and a communication error to 100.
        assertEquals(1, payResult(BaseResp.ErrCode.ERR_OK));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "action_wechat_pay_station".equals(i.getAction())));
        assertEquals(2, payResult(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertEquals(100, payResult(BaseResp.ErrCode.ERR_COMM));
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }

    /** Delivers a pay response to WXPayEntryActivity the way WeChat does and returns the mapped state. */
    private int payResult(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wxT100001";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The checksum extra is the MD5 hex of characters 1 to 8 of content, SDK version, package
        // and a fixed suffix joined, passed as bytes.
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        String s = (content + Build.SDK_INT + "com.tencent.mm" + "mMcShCsTr").substring(1, 9);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) hex.append(String.format("%02x", b));
        Intent intent = new Intent(app, WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", hex.toString().getBytes());
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        // getPayState is static, so it holds the state from the last response delivered.
        return WXPayEntryActivity.getPayState().status;
    }

    @Test
    public void theScannerDecodesAQrCodeInFrontOfTheCamera() throws Exception {
        MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        java.lang.reflect.Field f = MipcaActivityCapture.class.getDeclaredField("camera");
        f.setAccessible(true);
        // The camera is a private field, so it is read through reflection.
        Camera camera = (Camera) f.get(scan);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A preview frame holds width * height brightness bytes plus half as many colour bytes,
        // hence * 3 / 2; an all-zero frame holds no code, so the scanner keeps running.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(!scan.isFinishing());

        BitMatrix qr = new QRCodeWriter().encode("ticket:T100001", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int y = 0; y < size.height; y++) {
            // Only the brightness plane is written, with 0 for dark modules and 255 for light
            // ones; the colour bytes stay zero.
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scan.isFinishing());
        // Decoding the frame finishes the scanner with the QR text in the result intent's result
        // extra.
        assertEquals("ticket:T100001", shadowOf(scan).getResultIntent().getStringExtra("result"));
    }
}
