package cn.garteno.acg.find;

import static cn.garteno.acg.AppTestSupport.idleFor;
import static cn.garteno.acg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.base.util.RegionLoader;
import cn.garteno.acg.find.activity.BuyGoodsActivity;
import cn.garteno.acg.find.activity.ChooseAddressActivity;
import cn.garteno.acg.find.activity.ModifyAddressActivity;
import cn.garteno.acg.find.activity.ShoppingCartActivity;
import cn.garteno.acg.find.entities.ConsigneeBean;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.server.BackendServer;

/** Jobs F8-F11: buying one SKU, addresses, the cart. */
@RunWith(RobolectricTestRunner.class)
public class FindBuyTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.logIn();
    }

    private JsonArray stored(String key) {
        return server.store.object("find_mall").getAsJsonArray(key);
    }

    private static int count(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    @Test
    public void buyNowStoresAnUnpaidOrderPricedByTheServer() {
        Activity a = Robolectric.buildActivity(BuyGoodsActivity.class,
                BuyGoodsActivity.createIntent(RuntimeEnvironment.getApplication(), 101, 2)).setup().get();
        idleUntil(() -> count(a, R.id.goods_info_list) == 3); // address, shop order, coins
        laidOut((RecyclerView) a.findViewById(R.id.goods_info_list));
        a.findViewById(R.id.ll_pay_alipay).performClick();
        a.findViewById(R.id.pay_button).performClick();
        idleUntil(() -> stored("orders").size() == 1);
        JsonObject order = stored("orders").get(0).getAsJsonObject();
        assertEquals(1990 * 2 + 1000 - 12 * 100, order.get("totalPrice").getAsInt()); // 2 x price + freight - 12 coins
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("goods_pay_value", next.getStringExtra("intent_pay_key"));
        assertEquals(0, order.get("status").getAsInt()); // the Alipay stand-in answered unpaid
    }

    @Test
    public void buyNowWithoutSkuIsRefused() {
        Activity a = Robolectric.buildActivity(BuyGoodsActivity.class,
                BuyGoodsActivity.createIntent(RuntimeEnvironment.getApplication(), -1, 1)).setup().get();
        assertTrue(a.isFinishing());
    }

    @Test
    public void addedAddressIsListedChosenEditedAndDeleted() {
        Activity add = Robolectric.buildActivity(ModifyAddressActivity.class,
                ModifyAddressActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        ((EditText) add.findViewById(R.id.input_name)).setText("小明");
        ((EditText) add.findViewById(R.id.contact_id)).setText("13900000000");
        ((EditText) add.findViewById(R.id.detail_address_content)).setText("人民路2号");
        add.findViewById(R.id.confirm_button).performClick();
        idleUntil(() -> server.store.array("me_consignees").size() == 3 && add.isFinishing());

        Activity choose = Robolectric.buildActivity(ChooseAddressActivity.class,
                ChooseAddressActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        idleUntil(() -> count(choose, R.id.choose_addr) == 3);
        ((ChooseAddressActivity) choose).onCountChanged(2); // the row's select area
        ConsigneeBean chosen = (ConsigneeBean) shadowOf(choose).getResultIntent().getSerializableExtra("INTENT_USING_ADDRESS");
        assertEquals("小明", chosen.name);

        Activity edit = Robolectric.buildActivity(ModifyAddressActivity.class,
                ModifyAddressActivity.createIntent(RuntimeEnvironment.getApplication(), chosen)).setup().get();
        ((EditText) edit.findViewById(R.id.detail_address_content)).setText("人民路3号");
        edit.findViewById(R.id.confirm_button).performClick();
        idleUntil(() -> server.store.array("me_consignees").get(2).getAsJsonObject().get("address").getAsString().equals("人民路3号"));

        Activity list = Robolectric.buildActivity(ChooseAddressActivity.class,
                ChooseAddressActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        idleUntil(() -> count(list, R.id.choose_addr) == 3);
        ((ChooseAddressActivity) list).onSortChanged(2);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> server.store.array("me_consignees").size() == 2);
    }

    @Test
    public void pickerReadsTheRegionAsset() {
        RegionLoader loader = new RegionLoader();
        loader.loadRegions(RuntimeEnvironment.getApplication());
        assertEquals(3, loader.regions.size());
        assertEquals(2, loader.cityMap.get("广东省").size());
        assertEquals(110101, loader.districtMap.get("北京市").get(0).id);
    }

    @Test
    public void cartListsShopsAndGoodsAndUpdatesStatus() {
        Activity a = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        idleUntil(() -> count(a, R.id.recycleView) == 5); // 2 shop titles + 3 goods rows
        RecyclerView rv = laidOut((RecyclerView) a.findViewById(R.id.recycleView));
        CheckBox box = (CheckBox) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_goods_selector);
        box.setPressed(true);
        box.setChecked(!box.isChecked());
        idleUntil(() -> stored("carts").get(0).getAsJsonObject().get("status").getAsInt() == (box.isChecked() ? 1 : 0));
        idleFor(100);
    }
}
