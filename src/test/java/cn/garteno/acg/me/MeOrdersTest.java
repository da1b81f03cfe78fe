/*
 * Robolectric tests that drive the goods-order, refund, order-detail, comment, ticket and
 * ticket-gift screens against the backend replacement, then check both what the screens show and
 * what the server's store now holds. Each test gets a fresh server from MeProfileTest.start() and
 * opens screens through the shared helpers imported from MeProfileTest. The helpers tab, detail
 * and validTickets measure and lay out the lists so that their rows exist as child views. Loads
 * and submissions finish asynchronously, so every check that depends on them waits in idleUntil
 * rather than asserting at once.
 */
package cn.garteno.acg.me;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static cn.garteno.acg.me.MeProfileTest.confirm;
import static cn.garteno.acg.me.MeProfileTest.list;
import static cn.garteno.acg.me.MeProfileTest.open;
import static cn.garteno.acg.me.MeProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.find.activity.BuyGoodsActivity;
import cn.garteno.acg.find.activity.GoodsCommentsActivity;
import cn.garteno.acg.friends.chat.db.ChatHistoryRemover;
import cn.garteno.acg.friends.chat.entities.FriendInfo;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.me.activity.*;
import cn.garteno.acg.me.fragment.RefundListFragment;
import cn.garteno.acg.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MeOrdersTest {

    /**
     * Replaced before each test; the tests read its store to see what the app actually sent, not
     * only what it displays.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Must run before any activity opens: it seeds the settings the screens read and logs the
        // user in.
        server = MeProfileTest.start();
    }

    /** The order list of a goods order tab (its page made current first), laid out. */
    private RecyclerView tab(GoodsOrderActivity orders, int page) {
        ((ViewPager) orders.findViewById(R.id.viewPager_find)).setCurrentItem(page);
        // Finds the fragment behind the requested page. A pager may hold several fragments, so the
        // match is done by type and argument, not by position.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            boolean refunds = f instanceof RefundListFragment;
            // Pages 0 to 3 map to the order types 0, 1, 3 and 4 (page 2 gives type 3), and page 4
            // is the refund list. The page < 4 guard keeps the array lookup in bounds for page 4,
            // and a RefundListFragment matches nothing else.
            if (refunds ? page == 4 : page < 4 && f.getArguments().getInt("key_order_type") == new int[]{0, 1, 3, 4}[page]) {
                RecyclerView list = f.getView().findViewById(R.id.order_list);
                // Without a measure and layout pass the RecyclerView creates no children, and
                // getChildAt would return null.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        // Reached for a page with no matching fragment, such as 5, or when the fragment is not
        // attached yet.
        throw new AssertionError("no tab " + page);
    }

    private JsonObject order(int id) {
        // The server's stored row for the order, read again on each call so that polling sees
        // updates.
        return server.store.find("me_orders", "orderId", id);
    }

    @Test
    public void aCheckedOutOrderIsListedUnderItsStatusTab() {
        BuyGoodsActivity buy = open(BuyGoodsActivity.class, BuyGoodsActivity.createIntent(RuntimeEnvironment.getApplication(), 101, 2));
        // The checkout list must be filled (three entries) before paying, or the pay click may act
        // on an empty order.
        idleUntil(() -> list(buy, R.id.goods_info_list).getAdapter().getItemCount() == 3);
        buy.findViewById(R.id.ll_pay_alipay).performClick();
        buy.findViewById(R.id.pay_button).performClick();
        // The payment counts as done once the checkout screen starts another activity.
        idleUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
        GoodsOrderActivity orders = open(GoodsOrderActivity.class);
        ImageView back = orders.findViewById(R.id.img_title_back); // 返回 is drawn at its own size
        // The content width (view width minus horizontal padding) must equal the drawable's
        // intrinsic width, so the icon is not scaled.
        assertEquals(back.getDrawable().getIntrinsicWidth(), back.getWidth() - back.getPaddingLeft() - back.getPaddingRight());
        // The unpaid tab (page 1) shows one seeded order on a fresh store, as the cancel test
        // expects, so two means the new order arrived.
        idleUntil(() -> tab(orders, 1).getAdapter().getItemCount() == 2);
        assertEquals("待付款", ((TextView) tab(orders, 1).getChildAt(0).findViewById(R.id.order_status)).getText().toString());
        assertEquals("实付款：¥14.80", ((TextView) tab(orders, 1).getChildAt(0).findViewById(R.id.sum_id)).getText().toString());
        // The "all" tab counts the four seeded orders plus the new one.
        idleUntil(() -> tab(orders, 0).getAdapter().getItemCount() == 5);
        idleUntil(() -> tab(orders, 2).getAdapter().getItemCount() == 1);
    }

    @Test
    public void cancelAndConfirmMoveOrdersToTheStatusTheServerSets() {
        GoodsOrderActivity orders = open(GoodsOrderActivity.class);
        idleUntil(() -> tab(orders, 1).getAdapter().getItemCount() == 1);
        // The cancel button sits inside the row's bottom control layout. Clicking it opens a
        // dialog whose address_complete_id view confirms the cancel.
        tab(orders, 1).getChildAt(0).findViewById(R.id.bottom_control_layout).findViewById(R.id.order_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.address_complete_id).performClick();
        // The server's flag is checked first. The row then stays in the unpaid tab with its status
        // text changed, not removed.
        idleUntil(() -> order(1).get("isCancel").getAsInt() == 1);
        idleUntil(() -> "已取消".equals(((TextView) tab(orders, 1).getChildAt(0).findViewById(R.id.order_status)).getText().toString()));

        idleUntil(() -> tab(orders, 2).getAdapter().getItemCount() == 1);
        // Page 2 lists type 3 orders. Confirming one needs the dialog's positive button, pressed
        // by confirm().
        tab(orders, 2).getChildAt(0).findViewById(R.id.bottom_control_layout).findViewById(R.id.confirm_id).performClick();
        confirm();
        idleUntil(() -> order(3).get("status").getAsInt() == 4);
    }

    @Test
    public void aRowReusedFromAShippedOrderOffersAPaidOrderARefundAndShowsItsPriceInYuan() {
        GoodsOrderActivity orders = open(GoodsOrderActivity.class);
        idleUntil(() -> tab(orders, 0).getAdapter().getItemCount() == 4);
        RecyclerView all = tab(orders, 0);
        // Row 1 shows a shipped order ("待收货"). Binding position 2's data into the same holder
        // tests that the binding resets every button and text a previous order set.
        View row = all.getChildAt(1);
        assertEquals("待收货", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        // This calls the adapter directly, as RecyclerView does when it recycles a row for another
        // position.
        all.getAdapter().bindViewHolder(all.getChildViewHolder(row), 2);
        assertEquals("待发货", ((TextView) row.findViewById(R.id.order_status)).getText().toString());
        View buttons = row.findViewById(R.id.bottom_control_layout);
        assertEquals(View.VISIBLE, buttons.findViewById(R.id.refund_id).getVisibility());
        assertEquals(View.GONE, buttons.findViewById(R.id.logistics_id).getVisibility());
        assertEquals(View.GONE, buttons.findViewById(R.id.confirm_id).getVisibility());
        // The price is shown in yuan with two decimals and no currency sign in the list row.
        assertEquals("69.90", ((TextView) row.findViewById(R.id.pay_price)).getText().toString());
    }

    /** The detail screen of the order in row of the "all" tab (newest first). */
    private OrderDetailActivity detail(int row) {
        // Opens a fresh order list, waits for the four seeded orders, taps the goods area of the
        // given row and opens the detail screen from the intent that tap started.
        GoodsOrderActivity orders = open(GoodsOrderActivity.class);
        idleUntil(() -> tab(orders, 0).getAdapter().getItemCount() == 4);
        tab(orders, 0).getChildAt(row).findViewById(R.id.goods_layout).performClick();
        return open(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void aRefundAppliedIsListedUnderRefunds() {
        OrderDetailActivity detail = detail(2);
        // The total and the paid amount differ (139.80 against 69.90), so the two fields must come
        // from different order values.
        assertEquals("¥139.80", text(detail, R.id.order_all_price));
        assertEquals("¥69.90", text(detail, R.id.pay_price));
        detail.findViewById(R.id.order_operator_layout).findViewById(R.id.refund_id).performClick();
        RefundActivity refund = open(RefundActivity.class, shadowOf(detail).getNextStartedActivity());
        ((EditText) refund.findViewById(R.id.et_refund_reason)).setText("尺寸不合适");
        refund.findViewById(R.id.confirm_button).performClick();
        // A finishing refund screen marks the submission as done, and the store then holds status
        // 5 for the order.
        idleUntil(refund::isFinishing);
        assertEquals(5, order(2).get("status").getAsInt());
        GoodsOrderActivity orders = open(GoodsOrderActivity.class);
        // Page 4 is the refund list fragment, so tab() matches it by type.
        idleUntil(() -> tab(orders, 4).getAdapter().getItemCount() == 1);
        assertEquals("申请退货", ((TextView) tab(orders, 4).getChildAt(0).findViewById(R.id.order_status)).getText().toString());
    }

    @Test
    public void aRecreatedOrderDetailKeepsShowingItsOrder() {
        GoodsOrderActivity orders = open(GoodsOrderActivity.class);
        idleUntil(() -> tab(orders, 0).getAdapter().getItemCount() == 4);
        tab(orders, 0).getChildAt(2).findViewById(R.id.goods_layout).performClick();
        // Built through a controller, unlike open(), so the same screen can be recreated as on a
        // configuration change.
        ActivityController<OrderDetailActivity> detail = Robolectric.buildActivity(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity()).setup();
        detail.recreate();
        // After recreation the screen must still find its order from the saved intent or state,
        // not finish itself.
        assertFalse(detail.get().isFinishing());
        assertEquals("¥139.80", text(detail.get(), R.id.order_all_price));
    }

    @Test
    public void trackingOpensTheCarriersPageForTheShipment() {
        OrderDetailActivity detail = detail(1);
        detail.findViewById(R.id.logistics_layout).performClick();
        LogisticsActivity track = open(LogisticsActivity.class, shadowOf(detail).getNextStartedActivity());
        // The tracking page is the kuaidi100 result page for the shipment number, loaded into the
        // WebView.
        assertEquals("http://m.kuaidi100.com/result.jsp?nu=SF1234567890", shadowOf((WebView) track.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aCommentReachesTheServer() {
        OrderDetailActivity detail = detail(0);
        detail.findViewById(R.id.order_operator_layout).findViewById(R.id.comments_id).performClick();
        // The intent is kept so that the comment screen's result can be handed back to the detail
        // screen at the end.
        Intent started = shadowOf(detail).getNextStartedActivity();
        OrderCommentsActivity comments = open(OrderCommentsActivity.class, started);
        ((EditText) list(comments, R.id.comments_content).getChildAt(0).findViewById(R.id.goods_comments_id)).setText("做工很好");
        comments.findViewById(R.id.confirm_button).performClick();
        idleUntil(comments::isFinishing);
        JsonArray stored = server.store.object("find_mall").getAsJsonArray("comments");
        // New comments are appended, so the last array element is the one just sent.
        JsonObject comment = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("做工很好", comment.get("content").getAsString());
        // Goods 8 receives the comment, and its comment list then holds exactly one entry.
        assertEquals(8, comment.get("targetId").getAsInt()); // the goods of item 4, whose comments list it
        GoodsCommentsActivity goods = open(GoodsCommentsActivity.class, GoodsCommentsActivity.newIntent(RuntimeEnvironment.getApplication(), 8));
        idleUntil(() -> list(goods, R.id.rv_comments).getAdapter().getItemCount() == 1);
        // Delivers the comment screen's result by hand, since Robolectric does not route results
        // between separately built activities.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(comments).getResultIntent());
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.order_operator_layout).findViewById(R.id.order_deal_button_layout).getVisibility());
    }

    @Test
    public void aTicketOrderCountsDownFromItsCreationAndCanBeCancelled() {
        // The creation time is set ten minutes in the past, which leaves about five minutes to
        // pay. The pattern accepts 05:00 down to 04:40 to allow for time spent by the test.
        server.store.find("me_ticket_orders", "id", 2).addProperty("ctime", System.currentTimeMillis() - 10 * 60 * 1000);
        TicketOrderActivity orders = open(TicketOrderActivity.class);
        idleUntil(() -> list(orders, R.id.recy_home_ticket_order).getAdapter().getItemCount() == 2);
        list(orders, R.id.recy_home_ticket_order).getChildAt(0).performClick();
        TicketsDetailsActivity detail = open(TicketsDetailsActivity.class, shadowOf(orders).getNextStartedActivity());
        // Gives the countdown time to tick and write its text before it is read.
        AppTestSupport.idleFor(100);
        assertTrue(text(detail, R.id.tv_item_ticket_countdown), text(detail, R.id.tv_item_ticket_countdown).matches("剩余支付时间0(5:00|4:[45]\\d)"));
        detail.findViewById(R.id.close_pay_id).performClick();
        confirm();
        // Status 2 in the ticket-order store is what the cancel writes, and the screen shows
        // "已取消".
        idleUntil(() -> server.store.find("me_ticket_orders", "id", 2).get("status").getAsInt() == 2);
        assertEquals("已取消", text(detail, R.id.order_details_pay_state));
    }

    @Test
    public void afterAPaymentTheTabsOpenItsOrders() {
        // The pay-key extra tells the main screen which order list to open after a payment.
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intent_pay_key", "goods_pay_value");
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class, paid).setup();
        MainActivity main = tabs.get();
        assertEquals(GoodsOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second intent reaches the same running activity through onNewIntent. With the ticket
        // value it must open the ticket order list instead.
        tabs.newIntent(new Intent(paid).putExtra("intent_pay_key", "ticket_pay_value"));
        assertEquals(TicketOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private ViewPager validTickets(TicketVerificateActivity tickets) {
        // The valid-ticket pager lives in the screen's first fragment and is laid out so that its
        // pages become child views.
        ViewPager pager = tickets.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.id_viewpager);
        pager.measure(0, 0);
        pager.layout(0, 0, 1080, 1920);
        return pager;
    }

    @Test
    public void aValidTicketsQrCodeDecodesToItsCode() throws Exception {
        TicketVerificateActivity tickets = open(TicketVerificateActivity.class);
        idleUntil(() -> validTickets(tickets).getAdapter().getCount() == 2);
        // The first page's status image holds the QR code as a BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) validTickets(tickets).getChildAt(0).findViewById(R.id.img_ticket_status)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // ZXing reads the ARGB pixels through a luminance source and a hybrid binarizer, and the
        // decoded text must be the ticket's code.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("ACG-TICKET-0001", code);
    }

    @Test
    public void aUserWithoutFriendsIsToldSoWhenGivingATicket() {
        FriendsListActivity friends = open(FriendsListActivity.class, FriendsListActivity.createIntent(RuntimeEnvironment.getApplication(), 1));
        // With no friends saved locally, the screen shows the "no friends" string as its
        // empty-state text.
        assertEquals(friends.getString(R.string.friends_no_data_str), AppTestSupport.noData(friends));
    }

    @Test
    public void aTicketGivenToAFriendLeavesTheUsersValidTickets() {
        FriendInfo friend = new FriendInfo();
        friend.userId = 2;
        friend.nickname = "漫展官方";
        friend.initial = "M";
        // The friend is saved locally, where the friends screen reads its list, not on the server.
        new ChatHistoryRemover().saveFriends(Collections.singletonList(friend));
        FriendsListActivity friends = open(FriendsListActivity.class, FriendsListActivity.createIntent(RuntimeEnvironment.getApplication(), 1));
        assertNull(AppTestSupport.noData(friends));
        ListView list = friends.findViewById(R.id.lv_friends);
        // Tapping position 0 picks the only friend, and confirm() accepts the gift dialog.
        list.performItemClick(null, 0, 0);
        confirm();
        idleUntil(friends::isFinishing);
        // The given ticket is marked status 3, and a new ticket whose key adds the "-2" suffix now
        // belongs to user 2.
        assertEquals(3, server.store.find("me_tickets", "id", 1).get("status").getAsInt());
        assertEquals(2, server.store.find("me_tickets", "secretKey", "ACG-TICKET-0001-2").get("userId").getAsInt());
        TicketVerificateActivity tickets = open(TicketVerificateActivity.class);
        // Only one of the two valid tickets remains for the giver.
        idleUntil(() -> validTickets(tickets).getAdapter().getCount() == 1);
    }
}
