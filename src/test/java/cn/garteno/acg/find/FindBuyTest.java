/*
 * Robolectric tests that drive the buying screens against an in-process BackendServer, reading and
 * editing its JSON store directly. Each test builds an activity and waits with idleUntil until an
 * asynchronous load shows up in a RecyclerView count or a TextView. It then clicks, calls listener
 * methods or sends a broadcast, and checks either the views or the store's favorites, orders,
 * consignees and carts arrays. setUp calls AppTestSupport.logIn before every test. Assertions on
 * list rows first call laidOut, because view holders exist only after a layout pass.
 */
package cn.garteno.acg.find;

import static cn.garteno.acg.AppTestSupport.idleFor;
import static cn.garteno.acg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.common.datepicker.WheelView;
import cn.garteno.acg.find.activity.BuyGoodsActivity;
import cn.garteno.acg.find.activity.ChooseAddressActivity;
import cn.garteno.acg.find.activity.GoodsCommentsActivity;
import cn.garteno.acg.find.activity.GoodsDetailsActivity;
import cn.garteno.acg.find.activity.ModifyAddressActivity;
import cn.garteno.acg.find.activity.ShoppingCartActivity;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.find.entities.ConsigneeBean;
import cn.garteno.acg.find.entities.ShoppingCardShopGoods;
import cn.garteno.acg.find.widget.GoodsSpecLayout;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.me.activity.GoldActivity;
import cn.garteno.acg.server.BackendServer;

/** Goods details and comments, buying one SKU, addresses, the cart. */
@RunWith(RobolectricTestRunner.class)
public class FindBuyTest {
    /**
     * Set in setUp from AppTestSupport.server() before each test; tests inspect its store to see
     * which requests reached the backend.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.logIn();
    }

    /**
     * Returns the named array under the store's find_mall object, such as "orders" or "carts";
     * anEmptiedCartSaysSo removes entries from it to shrink what the cart screen loads.
     */
    private JsonArray stored(String key) {
        return server.store.object("find_mall").getAsJsonArray(key);
    }

    /**
     * Yields -1 while no adapter is attached, so a wait such as count(...) == 3 stays false until
     * the first load has set an adapter.
     */
    private static int count(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * Measures and lays out the list in a 1080 by 4000 pixel box so it creates view holders;
     * without this, findViewHolderForAdapterPosition finds nothing. The tall box leaves room for
     * every row the tests read, and the same view is returned for chaining.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /**
     * Depth-first search in child index order for the first GoodsSpecLayout.SpecTextView; returns
     * null when v is neither a spec view nor a group holding one.
     */
    private static View firstSpec(View v) {
        if (v instanceof GoodsSpecLayout.SpecTextView) return v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstSpec(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Goods 102 must show its title and first comment; favouriting must add exactly one
     * me_favorites entry, and buying through the spec popup must start checkout for SKU 101 with
     * quantity 1.
     */
    @Test
    public void goodsDetailsShowFavouritePickSpecAndBuy() {
        Activity a = Robolectric.buildActivity(GoodsDetailsActivity.class,
                GoodsDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), 102)).setup().get();
        // Both texts are checked so the test goes on only once the details and the comment preview
        // are both on screen.
        idleUntil(() -> "初音未来景品 豪华版".equals(((TextView) a.findViewById(R.id.tv_goods_title)).getText().toString())
                && "发货很快".equals(((TextView) a.findViewById(R.id.tv_acg_comments_content)).getText().toString()));
        // Taken after the page has loaded, so only the favourite click can account for the extra
        // entry.
        int before = server.store.array("me_favorites").size();
        a.findViewById(R.id.tv_favorite).performClick();
        idleUntil(() -> server.store.array("me_favorites").size() == before + 1);

        a.findViewById(R.id.btn_buy_now).performClick();
        // The popup and its specLayout and buyButton are private fields read by reflection after
        // the buy-now click.
        Object popup = ReflectionHelpers.getField(a, "specPopup");
        firstSpec((View) ReflectionHelpers.getField(popup, "specLayout")).performClick(); // the standard SKU
        ((View) ReflectionHelpers.getField(popup, "buyButton")).performClick();
        // getNextStartedActivity removes the recorded intent, so each started activity can be read
        // only once.
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(BuyGoodsActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(101, buy.getIntExtra("skuId_key", 0));
        assertEquals(1, buy.getIntExtra("quantity_key", 0));
    }

    /**
     * Goods 1 has two comments; the layout check also requires the title bar to start at or below
     * the bottom of the content view's last child.
     */
    @Test
    public void goodsCommentsListAll() {
        Activity a = Robolectric.buildActivity(GoodsCommentsActivity.class,
                GoodsCommentsActivity.newIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        idleUntil(() -> count(a, R.id.rv_comments) == 2);
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content); // the layout, then the status-bar band over it
        assertTrue(a.findViewById(R.id.fl_title).getTop() >= content.getChildAt(content.getChildCount() - 1).getBottom());
    }

    /**
     * Goods 2 has no comments, so the empty-state text returned by AppTestSupport.noData must
     * equal comment_no_data_str.
     */
    @Test
    public void aGoodsWithoutCommentsSaysSo() {
        Activity a = Robolectric.buildActivity(GoodsCommentsActivity.class,
                GoodsCommentsActivity.newIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        idleUntil(() -> a.getString(R.string.comment_no_data_str).equals(AppTestSupport.noData(a)));
    }

    /**
     * Checks out two of SKU 101 paying with coins and Alipay, then checks the stored order's price
     * and status, the navigation back to MainActivity, and the coin history.
     */
    @Test
    public void buyNowStoresAnUnpaidOrderPricedByTheServer() {
        Activity a = Robolectric.buildActivity(BuyGoodsActivity.class,
                BuyGoodsActivity.createIntent(RuntimeEnvironment.getApplication(), 101, 2)).setup().get();
        idleUntil(() -> count(a, R.id.goods_info_list) == 3); // address, shop order, coins
        RecyclerView rows = laidOut((RecyclerView) a.findViewById(R.id.goods_info_list));
        // the user's one balance, which the Mine tab's coin screen shows (35)
        assertEquals("可用35个ACG币抵扣35元", ((TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.enable_vir_money)).getText().toString());
        // Row 0 is the address row; the address it shows carries no default mark.
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_default_address_mark).getVisibility());
        // The Alipay option is selected before tapping pay.
        a.findViewById(R.id.ll_pay_alipay).performClick();
        a.findViewById(R.id.pay_button).performClick();
        idleUntil(() -> stored("orders").size() == 1);
        JsonObject order = stored("orders").get(0).getAsJsonObject();
        // Worked through in fen: 1990 × 2 + 1000 − 3500 = 1480, that is ¥14.80.
        assertEquals(1990 * 2 + 1000 - 35 * 100, order.get("totalPrice").getAsInt()); // 2 x price + freight - 35 coins
        // MainActivity is started only after the order request completes, so the test waits for an
        // intent before taking it.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("goods_pay_value", next.getStringExtra("intent_pay_key"));
        assertEquals(0, order.get("status").getAsInt()); // the Alipay stand-in answered unpaid

        // the coins are spent: the coin screen shows what is left, the purchase on top
        Activity gold = Robolectric.buildActivity(GoldActivity.class).setup().get();
        // Five history rows are expected once the purchase is recorded.
        idleUntil(() -> count(gold, R.id.recy_gold) == 5);
        // The 35 coins offered at checkout were the whole balance, so 35 − 35 leaves 0.
        assertEquals("0金币", ((TextView) gold.findViewById(R.id.tv_gold_cont)).getText().toString());
        View spent = laidOut((RecyclerView) gold.findViewById(R.id.recy_gold)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("购买商品", ((TextView) spent.findViewById(R.id.tv_gold_detail_name)).getText().toString());
        assertEquals("-35", ((TextView) spent.findViewById(R.id.tv_gold_detail)).getText().toString());
    }

    /**
     * One SKU 101 costs 1990 + 1000 freight = 2990 fen. The coin offer is capped at the whole yuan
     * of that sum, 29, even though the balance is 35, leaving 2990 − 2900 = 90 fen, the ¥0.90
     * checked below.
     */
    @Test
    public void coinsOfferedAreAtMostTheOrdersPriceInWholeYuan() {
        Activity a = Robolectric.buildActivity(BuyGoodsActivity.class,
                BuyGoodsActivity.createIntent(RuntimeEnvironment.getApplication(), 101, 1)).setup().get(); // ¥19.90 + ¥10 freight
        idleUntil(() -> count(a, R.id.goods_info_list) == 3);
        RecyclerView rows = laidOut((RecyclerView) a.findViewById(R.id.goods_info_list));
        assertEquals("可用29个ACG币抵扣29元", ((TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.enable_vir_money)).getText().toString());
        assertEquals("实付款：￥0.90", ((TextView) a.findViewById(R.id.all_brands_pay)).getText().toString());
    }

    /**
     * A login broadcast makes checkout load again; the reload must replace the three rows, not
     * append three more.
     */
    @Test
    public void aLoginBroadcastReloadsCheckoutWithoutDuplicatingRows() {
        Activity a = Robolectric.buildActivity(BuyGoodsActivity.class,
                BuyGoodsActivity.createIntent(RuntimeEnvironment.getApplication(), 101, 1)).setup().get();
        idleUntil(() -> count(a, R.id.goods_info_list) == 3);
        // The test keeps this list and polls it, so it relies on getItems returning the list that
        // the adapter changes in place.
        List<?> rows = ((ViewModelAdapter<?>) ((RecyclerView) a.findViewById(R.id.goods_info_list)).getAdapter()).getItems();
        Object coins = rows.get(2);
        a.sendBroadcast(new Intent("action_login_state").putExtra("login_state_is_login", true)); // as LoginActivity sends it
        // Compared by identity, so a newly built coin summary counts as reloaded even if its
        // content is unchanged.
        idleUntil(() -> rows.get(rows.size() - 1) != coins); // reloaded: a new coin summary is the last row
        assertEquals(3, count(a, R.id.goods_info_list)); // address, shop order, coins
    }

    /**
     * After the same reload, the rebound shop order row must hold one goods view, not one per
     * load.
     */
    @Test
    public void aReloadedCheckoutListsTheGoodsOnce() {
        Activity a = Robolectric.buildActivity(BuyGoodsActivity.class,
                BuyGoodsActivity.createIntent(RuntimeEnvironment.getApplication(), 101, 1)).setup().get();
        idleUntil(() -> count(a, R.id.goods_info_list) == 3);
        RecyclerView rv = laidOut((RecyclerView) a.findViewById(R.id.goods_info_list));
        List<?> rows = ((ViewModelAdapter<?>) rv.getAdapter()).getItems();
        Object coins = rows.get(2);
        a.sendBroadcast(new Intent("action_login_state").putExtra("login_state_is_login", true));
        idleUntil(() -> rows.get(rows.size() - 1) != coins);
        // The list is laid out again so the holder at position 1 exists for the reloaded data.
        View order = laidOut(rv).findViewHolderForAdapterPosition(1).itemView; // the shop order, bound again
        assertEquals(1, ((ViewGroup) order.findViewById(R.id.goods_detail_id)).getChildCount()); // its one goods row
    }

    /**
     * Opens checkout for one unit of skuId, taps pay without picking a payment method, and returns
     * the toast it causes. ShadowToast.reset clears earlier toasts so the wait stops only on this
     * payment's toast.
     */
    private String payFor(int skuId) {
        Activity a = Robolectric.buildActivity(BuyGoodsActivity.class,
                BuyGoodsActivity.createIntent(RuntimeEnvironment.getApplication(), skuId, 1)).setup().get();
        idleUntil(() -> count(a, R.id.goods_info_list) == 3);
        ShadowToast.reset();
        a.findViewById(R.id.pay_button).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void payWithoutAddressOrBeyondStockMakesNoOrder() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tickets_lack), payFor(105)); // its stock is 0
        // Moves every stored address to userId 9, leaving the test's user without one, so paying
        // for SKU 101 must ask for an address first.
        server.store.array("me_consignees").getAsJsonArray().forEach(c -> c.getAsJsonObject().addProperty("userId", 9));
        assertEquals("请先添加收货地址", payFor(101));
        // Neither refused payment may have stored an order.
        assertEquals(0, stored("orders").size());
    }

    /**
     * A SKU id of -1 makes the activity finish during setup.
     */
    @Test
    public void buyNowWithoutSkuIsRefused() {
        Activity a = Robolectric.buildActivity(BuyGoodsActivity.class,
                BuyGoodsActivity.createIntent(RuntimeEnvironment.getApplication(), -1, 1)).setup().get();
        // The check runs right after setup, with no idling, so the refusal happens synchronously.
        assertTrue(a.isFinishing());
    }

    /**
     * One address runs through its whole life: it is created, chosen, edited and deleted, with the
     * store going from 2 to 3 entries and back to 2.
     */
    @Test
    public void addedAddressIsListedChosenEditedAndDeleted() {
        Activity add = Robolectric.buildActivity(ModifyAddressActivity.class,
                ModifyAddressActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        ((EditText) add.findViewById(R.id.input_name)).setText("小明");
        ((EditText) add.findViewById(R.id.contact_id)).setText("13900000000");
        ((EditText) add.findViewById(R.id.detail_address_content)).setText("人民路2号");
        add.findViewById(R.id.confirm_button).performClick();
        // Waits for the stored entry and for the screen to close, since both follow the save
        // request.
        idleUntil(() -> server.store.array("me_consignees").size() == 3 && add.isFinishing());

        Activity choose = Robolectric.buildActivity(ChooseAddressActivity.class,
                ChooseAddressActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        // The new address is the third row, position 2.
        idleUntil(() -> count(choose, R.id.choose_addr) == 3);
        ((ChooseAddressActivity) choose).onCountChanged(2); // the row's select area
        // Calling onCountChanged(2) directly chooses row 2, and the chooser hands the chosen
        // ConsigneeBean back in its result intent.
        ConsigneeBean chosen = (ConsigneeBean) shadowOf(choose).getResultIntent().getSerializableExtra("INTENT_USING_ADDRESS");
        assertEquals("小明", chosen.name);

        Activity edit = Robolectric.buildActivity(ModifyAddressActivity.class,
                ModifyAddressActivity.createIntent(RuntimeEnvironment.getApplication(), chosen)).setup().get();
        ((EditText) edit.findViewById(R.id.detail_address_content)).setText("人民路3号");
        edit.findViewById(R.id.confirm_button).performClick();
        // Saving the edit must update entry 2 in place rather than add a fourth address.
        idleUntil(() -> server.store.array("me_consignees").get(2).getAsJsonObject().get("address").getAsString().equals("人民路3号"));

        Activity list = Robolectric.buildActivity(ChooseAddressActivity.class,
                ChooseAddressActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        idleUntil(() -> count(list, R.id.choose_addr) == 3);
        ((ChooseAddressActivity) list).onSortChanged(2);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // onSortChanged(2), called directly, opens a confirmation dialog for row 2; confirming it
        // must bring the store back to two entries.
        idleUntil(() -> server.store.array("me_consignees").size() == 2);
    }

    /**
     * Picks the asset's third province and second district on the wheels, checks the joined region
     * text, then saves and checks the stored regionId and the address list text.
     */
    @Test
    public void pickerReadsTheRegionAssetAndSetsTheDistrict() {
        Activity add = Robolectric.buildActivity(ModifyAddressActivity.class,
                ModifyAddressActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        // Tapping the region field opens the wheel picker dialog.
        add.findViewById(R.id.province_wheel_id).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.province_wheel)).setCurrentItem(2); // the asset's third province
        ((WheelView) picker.findViewById(R.id.district_wheel)).setCurrentItem(1);
        // Completing the pick writes province, city and district into the region field as one
        // string.
        picker.findViewById(R.id.address_complete_id).performClick();
        assertEquals("广东省广州市越秀区", ((TextView) add.findViewById(R.id.province_wheel_id)).getText().toString());
        ((EditText) add.findViewById(R.id.input_name)).setText("小明");
        ((EditText) add.findViewById(R.id.contact_id)).setText("13900000000");
        ((EditText) add.findViewById(R.id.detail_address_content)).setText("人民路2号");
        add.findViewById(R.id.confirm_button).performClick();
        idleUntil(() -> server.store.array("me_consignees").size() == 3);
        // The saved entry must carry the regionId that belongs to the district picked above.
        assertEquals(440104, server.store.array("me_consignees").get(2).getAsJsonObject().get("regionId").getAsInt());

        // the address list names the picked region
        Activity choose = Robolectric.buildActivity(ChooseAddressActivity.class,
                ChooseAddressActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        idleUntil(() -> count(choose, R.id.choose_addr) == 3);
        // Row 2 is the newly saved address; its text joins the region name and the street.
        View row = laidOut((RecyclerView) choose.findViewById(R.id.choose_addr)).findViewHolderForAdapterPosition(2).itemView;
        assertEquals("广东省广州市越秀区人民路2号", ((TextView) row.findViewById(R.id.addr_content)).getText().toString());
    }

    /**
     * Toggling the first goods row (cart 1) must store status 1 for checked or 0 for unchecked on
     * that cart.
     */
    @Test
    public void cartListsShopsAndGoodsAndUpdatesStatus() {
        Activity a = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        idleUntil(() -> count(a, R.id.recycleView) == 5); // 2 shop titles + 3 goods rows
        RecyclerView rv = laidOut((RecyclerView) a.findViewById(R.id.recycleView));
        CheckBox box = (CheckBox) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_goods_selector);
        // The box is marked pressed before its state changes, as a user's tap would leave it.
        box.setPressed(true);
        box.setChecked(!box.isChecked());
        idleUntil(() -> stored("carts").get(0).getAsJsonObject().get("status").getAsInt() == (box.isChecked() ? 1 : 0));
        // Gives queued work another 100 ms before the test ends.
        idleFor(100);
    }

    /**
     * Checking shop 1's title must check its goods on the server as well; cart 2, unchecked
     * before, must end with status 1.
     */
    @Test
    public void tickingAShopTitleTicksItsGoodsOnTheServer() {
        Activity a = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        idleUntil(() -> count(a, R.id.recycleView) == 5); // shop 1: title row 0, goods rows 1-2 (carts 1 and 2)
        RecyclerView rv = laidOut((RecyclerView) a.findViewById(R.id.recycleView));
        CheckBox title = (CheckBox) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_shopping_selector);
        title.setPressed(true);
        title.setChecked(true);
        idleUntil(() -> stored("carts").get(1).getAsJsonObject().get("status").getAsInt() == 1); // cart 2, unticked before
    }

    /** Taps the delete button of the cart row at position and confirms. */
    private static void deleteCartRow(RecyclerView rv, int position) {
        // Both deletion steps are needed: the delete button only opens the dialog, and the
        // positive button confirms.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_goods_del).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Deleting cart 2 must drop the store to two carts and the list from five to four rows.
     */
    @Test
    public void cartRowDeletedIsGoneAfterReload() {
        Activity a = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        idleUntil(() -> count(a, R.id.recycleView) == 5);
        RecyclerView rv = laidOut((RecyclerView) a.findViewById(R.id.recycleView));
        deleteCartRow(rv, 2); // cart 2
        idleUntil(() -> stored("carts").size() == 2 && count(a, R.id.recycleView) == 4);
        // No remaining goods row may still refer to cart 2.
        for (Object row : ((ViewModelAdapter<?>) rv.getAdapter()).getItems()) {
            assertTrue(!(row instanceof ShoppingCardShopGoods) || ((ShoppingCardShopGoods) row).cartId != 2);
        }
    }

    @Test
    public void anEmptiedCartSaysSo() {
        // Only the first cart is kept, and this is done before the activity is built so its first
        // load sees one cart.
        JsonArray carts = stored("carts");
        while (carts.size() > 1) carts.remove(1);
        Activity a = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        idleUntil(() -> count(a, R.id.recycleView) == 2); // a shop title and its one goods row
        // While a goods row is shown there is no empty-state text.
        assertNull(AppTestSupport.noData(a));
        RecyclerView rv = laidOut((RecyclerView) a.findViewById(R.id.recycleView));
        deleteCartRow(rv, 1); // the last one
        idleUntil(() -> a.getString(R.string.shopping_card_no_data_str).equals(AppTestSupport.noData(a)));
    }

    /**
     * Select-all must check and then uncheck every goods row of both shops: rows 1, 2 and 4.
     */
    @Test
    public void selectAllTicksAndUnticksEveryShop() {
        Activity a = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        idleUntil(() -> count(a, R.id.recycleView) == 5); // shop 1: goods rows 1-2, shop 2: goods row 4
        RecyclerView rv = laidOut((RecyclerView) a.findViewById(R.id.recycleView));
        CheckBox all = (CheckBox) a.findViewById(R.id.cb_goods_all);
        all.setPressed(true);
        for (boolean on : new boolean[]{true, false}) {
            all.setChecked(on);
            // Lays the list out again after each change so the holders are rebound before their
            // boxes are read.
            laidOut(rv);
            for (int row : new int[]{1, 2, 4}) {
                assertEquals(on, ((CheckBox) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cb_goods_selector)).isChecked());
            }
        }
    }
}
