/*
 * Tests the "me" screens (profile tab, coins and sign-in, profile edits, date picker, feedback,
 * logout, cache, collections and addresses) against the backend replacement. It also holds the
 * static helpers the order tests share. start() builds the server and seeds the settings and the
 * login. open, list and text build screens and read views, and confirm and resultBack stand in for
 * dialog taps and the hand-back of activity results. A test acts through the views, waits in
 * idleUntil for asynchronous work, and then checks the server's store and the screen.
 */
package cn.garteno.acg.me;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.function.Consumer;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.ComicType;
import cn.garteno.acg.core.entities.Region;
import cn.garteno.acg.home.data.HomeFunFilterItem;
import cn.garteno.acg.find.activity.GoodsDetailsActivity;
import cn.garteno.acg.find.activity.ModifyAddressActivity;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.me.activity.*;
import cn.garteno.acg.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MeProfileTest {

    private BackendServer server;
    /**
     * The Robolectric application of the current test, used for settings, intents, cache folders
     * and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = start();
    }

    /** The backend replacement, the settings the app's start stores (the home tab reads them) and a logged-in user. */
    static BackendServer start() {
        // Each call yields the server that the test's requests reach; the rest of start() points
        // the app at it.
        BackendServer server = AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // Initialised before any settings or data access, since the seeding below and the screens
        // depend on it.
        DataLoader.init(app);
        Gson gson = new Gson();
        AppPreferences.saveFileServer(app, BackendServer.baseUrl() + "/files/");
        // RestDataSource reads that through the first test's Application; each test has its own
        ReflectionHelpers.setStaticField(RestDataSource.class, "baseUrl", BackendServer.baseUrl() + "/files/");
        // The three lists are copied from the server's store into settings. Gson's TypeToken keeps
        // the generic element type, so the saved lists hold ComicType, HomeFunFilterItem and
        // Region objects.
        AppPreferences.saveComicTypes(app, gson.<List<ComicType>>fromJson(server.store.array("comicTypes"), new TypeToken<List<ComicType>>() {}.getType()));
        AppPreferences.saveRecreationTypes(app, gson.<List<HomeFunFilterItem>>fromJson(server.store.array("recreationTypes"), new TypeToken<List<HomeFunFilterItem>>() {}.getType()));
        AppPreferences.saveHotCities(app, gson.<List<Region>>fromJson(server.store.array("hotCity"), new TypeToken<List<Region>>() {}.getType()));
        // Login comes last, once the settings are in place, so screens opened next see a logged-in
        // user.
        AppTestSupport.logIn();
        return server;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        // An explicit intent with no extras, for screens that need no arguments.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses OK on the dialog shown last (platform or support AlertDialog). */
    static void confirm() {
        // If no dialog was shown, the cast yields null and the button lookup fails the test. A
        // dialog of any other type fails the cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    /** Opens the screen from started for a result (after prep edits its intent), runs act on it, hands the result back. */
    static <T extends Activity> T resultBack(Activity from, Class<T> type, Consumer<Intent> prep, Consumer<T> act) {
        // Takes the next started intent, so it must run right after the click that starts the
        // screen, before anything else starts one.
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails early if the click started a different screen than the one expected.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Lets a test check or add extras before the next screen reads its intent in onCreate.
        prep.accept(started);
        T next = open(type, started);
        act.accept(next);
        // The screen must finish itself, which means it has set its result.
        idleUntil(next::isFinishing);
        // The result code and data are passed back by hand, since Robolectric does not pass
        // results between separately built activities.
        shadowOf(from).receiveResult(started, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        return next;
    }

    static RecyclerView list(Activity a, int id) {
        // Measured and laid out at a phone-sized 1080×1920 so that rows exist as children.
        RecyclerView list = a.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }
    /** The web view loaded the expected address, a page that the backend replacement serves. */
    private static void assertServed(String expected, String loaded) throws IOException {
        assertEquals(expected, loaded);
        // Besides matching the address, the page is fetched for real and must answer HTTP 200.
        assertEquals(200, ((HttpURLConnection) new URL(loaded).openConnection()).getResponseCode());
    }

    @Test
    public void mineTabShowsTheUserAndTheGoldScreenItsCoins() throws IOException {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tab_mine).performClick();
        assertEquals("小樱", text(main, R.id.tv_me_name));
        assertEquals("ACG号：100001", text(main, R.id.tv_me_acgid));
        main.findViewById(R.id.rl_my_gold).performClick();
        GoldActivity gold = open(GoldActivity.class, shadowOf(main).getNextStartedActivity());
        // Four coin records are listed, and the balance reads 35.
        idleUntil(() -> list(gold, R.id.recy_gold).getAdapter().getItemCount() == 4);
        assertEquals("35金币", text(gold, R.id.tv_gold_cont));
        gold.findViewById(R.id.img_gold_help).performClick();
        GoldHelpActivity help = open(GoldHelpActivity.class, shadowOf(gold).getNextStartedActivity());
        assertServed(BackendServer.baseUrl() + "/files/trend/gold/goldnote.html", shadowOf((android.webkit.WebView) help.findViewById(R.id.web_gold_help)).getLastLoadedUrl());
        // createIntent with 1 opens the agreement page, while the intent the gold screen starts
        // loads the coin notes page.
        help = open(GoldHelpActivity.class, GoldHelpActivity.createIntent(app, 1));
        assertServed(BackendServer.baseUrl() + "/files/trend/gold/agreement.html", shadowOf((android.webkit.WebView) help.findViewById(R.id.web_gold_help)).getLastLoadedUrl());
    }

    @Test
    public void signInAddsTheDaysCoinsOnceOnly() throws InterruptedException {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tab_mine).performClick();
        int before = server.store.array("me_coins").size();
        Thread.sleep(850);
        main.findViewById(R.id.iv_my_gold_sign).performClick();
        // The first tap adds the day's coins, and the second tap on the same day is refused with a
        // different toast.
        idleUntil(() -> "签到成功，金币已到账".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(850);
        main.findViewById(R.id.iv_my_gold_sign).performClick();
        idleUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        // Only one coin record is added for both taps.
        assertEquals(before + 1, server.store.array("me_coins").size());
    }

    @Test
    public void leavingTheTabsBeforeTheSignInAnswersIsNoCrash() throws InterruptedException {
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class).setup();
        tabs.get().findViewById(R.id.tab_mine).performClick();
        int before = server.store.array("me_coins").size();
        Thread.sleep(850);
        tabs.get().findViewById(R.id.iv_my_gold_sign).performClick();
        tabs.pause().stop().destroy(); // back pressed while the sign-in is on its way
        AppTestSupport.answered(); // the answer, delivered to the gone tab
        // The coins are still recorded even though the screen that asked for them is gone.
        assertEquals(before + 1, server.store.array("me_coins").size());
    }

    @Test
    public void editedNicknameSexAndBirthdayAreStoredAndShown() {
        EditYellowVDataActivity edit = open(EditYellowVDataActivity.class);
        edit.findViewById(R.id.rl_setting_nickname).performClick();
        resultBack(edit, SettingSexNickNameActivity.class, i -> {}, n -> {
            ((EditText) n.findViewById(R.id.cet_set_nickname)).setText("  小狼 ");
            n.findViewById(R.id.tv_title_right).performClick();
        });
        assertEquals("小狼", user().get("nickname").getAsString());
        assertEquals("小狼", text(edit, R.id.tv_yellowbigv_details_nickname));

        edit.findViewById(R.id.rl_setting_sex).performClick();
        // The prep step checks that the current sex ("女") is passed to the picker. Choosing the
        // first row then stores 1 and shows "男".
        resultBack(edit, SettingSexNickNameActivity.class, i -> assertEquals("女", i.getStringExtra("userSex")), n -> {
            list(n, R.id.rv_sex).getChildAt(0).performClick();
            n.findViewById(R.id.tv_title_right).performClick();
        });
        assertEquals(1, user().get("sex").getAsInt());
        assertEquals("男", text(edit, R.id.tv_yellowbigv_details_sex));

        edit.findViewById(R.id.rl_setting_birthday).performClick();
        // The date is put into the picker's intent in advance, so pressing complete returns it
        // without any scrolling.
        resultBack(edit, DatePickerActivity.class, i -> i.putExtra("intent_action", "2001-03-21"),
                d -> d.findViewById(R.id.tv_date_picker_complete).performClick());
        idleUntil(() -> "2001-03-21".equals(text(edit, R.id.tv_yellowbigv_details_birthday)));
        // 21 March is the first day of Aries, which is stored as 3.
        assertEquals("白羊座", text(edit, R.id.tv_yellowbigv_details_constellation));
        assertEquals(3, user().get("constellation").getAsInt());
        // The birthday is stored as a long and formatted back to the same date.
        assertEquals("2001-03-21", CommonUtils.formatDate(user().get("birthday").getAsLong()));
    }

    @Test
    public void datePickerNamesTheConstellationByItsCutDay() {
        DatePickerActivity picker = open(DatePickerActivity.class, new Intent(app, DatePickerActivity.class).putExtra("intent_action", "2001-03-20"));
        assertEquals("03月20日", text(picker, R.id.tv_date_picker_birthday));
        // 20 March, one day before the Aries cut, is still Pisces.
        assertEquals("双鱼座", text(picker, R.id.tv_date_picker_constellation));
        picker = open(DatePickerActivity.class, new Intent(app, DatePickerActivity.class).putExtra("intent_action", "2001-01-19"));
        assertEquals("摩羯座", text(picker, R.id.tv_date_picker_constellation));
        picker.findViewById(R.id.tv_date_picker_complete).performClick();
        // 19 January is Capricorn, which the picker returns as 0 (Capricorn 0 through Aries 3,
        // matching the stored 3 above).
        assertEquals(0, shadowOf(picker).getResultIntent().getIntExtra("intent_action_star", -1));
    }

    @Test
    public void feedbackOverTheLimitCannotBeSentAndASentOneIsListed() {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        View send = feedback.findViewById(R.id.send_feedback);
        EditText content = feedback.findViewById(R.id.feedback_content);
        // Builds 250 copies of one character: a string of 250 zero characters has each one
        // replaced.
        content.setText(new String(new char[250]).replace('\0', '字'));
        assertFalse(send.isEnabled());
        content.setText("希望能按时间筛选订单");
        // Text under the limit enables sending again.
        assertTrue(send.isEnabled());
        send.performClick();
        idleUntil(feedback::isFinishing);
        RecyclerView history = list(open(FeedbackRecorderActivity.class), R.id.feedback_list);
        // The history holds one seeded entry plus the new one.
        idleUntil(() -> history.getAdapter().getItemCount() == 2);
        // Laid out again because the rows arrived after the first layout in list().
        history.layout(0, 0, 1080, 1920);
        // The new question comes first in the list.
        assertEquals("希望能按时间筛选订单", ((TextView) history.getChildAt(0).findViewById(R.id.question_id)).getText().toString());
    }

    @Test
    public void logOutClearsTheUserAndTheTabThenAsksToLogIn() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.tab_mine).performClick();
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.account_exit).performClick();
        confirm();
        idleUntil(setting::isFinishing);
        assertNull(AppPreferences.getUser(app));
        // Logging out sends a login-state broadcast, the first one recorded in this test.
        assertEquals("action_login_state", shadowOf(app).getBroadcastIntents().get(0).getAction());
        Robolectric.buildActivity(MainActivity.class).setup();
        // Calls the tab's onResume directly, so it rereads the now-missing user and shows its
        // logged-out layout.
        main.getSupportFragmentManager().findFragmentByTag("tab4").onResume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_logout_layout).getVisibility());
        main.findViewById(R.id.bn_me_login).performClick();
        // The login button starts a screen whose class name ends in LoginActivity.
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
    }

    @Test
    public void clearingTheCacheEmptiesItsFolders() throws Exception {
        // One image-cache folder each for Picasso and Universal Image Loader, plus the voice
        // folder, each given one 1 MiB file.
        File[] dirs = {new File(app.getCacheDir(), "picasso-cache"), new File(app.getCacheDir(), "uil-images"), new File(SdcardManager.getInstance().getVoicesPath())};
        for (File dir : dirs) {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
                out.write(new byte[1024 * 1024]);
            }
        }
        SettingActivity setting = open(SettingActivity.class);
        // Three 1 MiB files add up to 3.00MB, so the size covers all three folders.
        assertEquals("3.00MB", text(setting, R.id.cache_size));
        setting.findViewById(R.id.clean_cache_id).performClick();
        confirm();
        idleUntil(() -> "0.00MB".equals(text(setting, R.id.cache_size)));
        // Every folder is left in place but empty.
        for (File dir : dirs) assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void collectionShowsTheMallsGoodsAndShopsAndOpensThem() {
        CollectionActivity collection = open(CollectionActivity.class);
        // Both fragments use the same list id, so each one is read from its own fragment view.
        RecyclerView goods = collection.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recy_collection_shop);
        RecyclerView shops = collection.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recy_collection_shop);
        idleUntil(() -> goods.getAdapter().getItemCount() == 2 && shops.getAdapter().getItemCount() == 1);
        shops.measure(0, 0);
        shops.layout(0, 0, 1080, 1920);
        assertEquals("次元手办屋", ((TextView) shops.getChildAt(0).findViewById(R.id.tv_shop_name)).getText().toString());
        shops.getChildAt(0).performClick();
        // Tapping the shop row passes the shop's id 1 as the SHOP_ID extra.
        assertEquals(1, shadowOf(collection).getNextStartedActivity().getIntExtra("SHOP_ID", -1));
        goods.measure(0, 0);
        goods.layout(0, 0, 1080, 1920);
        goods.getChildAt(0).performClick();
        GoodsDetailsActivity details = open(GoodsDetailsActivity.class, shadowOf(collection).getNextStartedActivity());
        // The goods row opens its detail screen, whose title arrives asynchronously.
        idleUntil(() -> "樱花粘土人 标准版".equals(text(details, R.id.tv_goods_title)));
    }

    @Test
    public void addressesAreDeletedEditedAndAdded() {
        ConsigneeListActivity addresses = open(ConsigneeListActivity.class);
        idleUntil(() -> list(addresses, R.id.choose_addr).getAdapter().getItemCount() == 2);
        list(addresses, R.id.choose_addr).getChildAt(0).findViewById(R.id.delete_addr).performClick();
        confirm();
        idleUntil(() -> list(addresses, R.id.choose_addr).getAdapter().getItemCount() == 1);
        // The deleted address is also removed from the server's store.
        assertNull(server.store.find("me_consignees", "consigneeId", 1));

        list(addresses, R.id.choose_addr).getChildAt(0).findViewById(R.id.edit_addr).performClick();
        // After the delete, row 0 is consignee 2, which the edit then updates on the server.
        resultBack(addresses, ModifyAddressActivity.class, i -> {}, m -> {
            ((EditText) m.findViewById(R.id.detail_address_content)).setText("望京街1号");
            m.findViewById(R.id.confirm_button).performClick();
        });
        assertEquals("望京街1号", server.store.find("me_consignees", "consigneeId", 2).get("address").getAsString());

        addresses.findViewById(R.id.add_address_button).performClick();
        resultBack(addresses, ModifyAddressActivity.class, i -> {}, m -> {
            ((EditText) m.findViewById(R.id.input_name)).setText("小可");
            ((EditText) m.findViewById(R.id.contact_id)).setText("13911112222");
            ((EditText) m.findViewById(R.id.detail_address_content)).setText("天府大道2号");
            m.findViewById(R.id.confirm_button).performClick();
        });
        // The new address brings the list back to two entries.
        idleUntil(() -> list(addresses, R.id.choose_addr).getAdapter().getItemCount() == 2);
    }

    private JsonObject user() {
        // The logged-in user's row, read again on each call so that updates show.
        return server.store.find("users", "userId", 1);
    }
}
