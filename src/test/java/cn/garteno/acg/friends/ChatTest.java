/*
 * Drives the Messages tab and one-to-one chat under Robolectric, against the test backend and the
 * Hyphenate chat client, and checks both what the lists show and what the chat client stores.
 * Every test starts from setUp, which starts the backend, logs the app user in, creates the local
 * database and logs the chat client in as user "1". The helpers build screens, either through the
 * splash-to-main path or straight into a chat with a peer id, and lay out lists so their rows
 * exist. A message from another user is made by logging the chat client in as that user, sending,
 * and logging back in as "1" before any screen is built.
 */
package cn.garteno.acg.friends;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.account.activity.LoginActivity;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.friends.activity.ChatReplyActivity;
import cn.garteno.acg.friends.activity.SearchFriendActivity;
import cn.garteno.acg.friends.activity.SystemMessageActivity;
import cn.garteno.acg.friends.chat.ChatManager;
import cn.garteno.acg.friends.chat.activity.AMapViewLocationActivity;
import cn.garteno.acg.friends.chat.activity.ChatActivity;
import cn.garteno.acg.friends.chat.activity.ContextMenuActivity;
import cn.garteno.acg.friends.chat.activity.EaseShowBigImageActivity;
import cn.garteno.acg.friends.chat.activity.NewFriendsMsgActivity;
import cn.garteno.acg.friends.chat.db.ChatHistoryRemover;
import cn.garteno.acg.friends.chat.entities.FriendInfo;
import cn.garteno.acg.friends.chat.ui.ConversationFragment;
import cn.garteno.acg.guide.activity.GuidePageActivity;
import cn.garteno.acg.main.activity.MainActivity;

/** The Messages tab and one-to-one chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Application used as the Context for intents, system services and files in every helper and
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Steps run in this order: backend, app login, local database, then the chat session the
        // tests act from.
        AppTestSupport.server();
        AppTestSupport.logIn();
        DataLoader.init(app); // the splash skips it once the friend store has made Default.db
        // Chat session as user "1", the account the tests treat as themselves; any test that
        // switches to another id switches back to this one before it checks anything.
        EMClient.getInstance().login("1", "pw1", null);
    }

    /**
     * Builds the chat screen through its own createIntent and runs it to resumed with setup(), so
     * its views and message adapter exist when it returns.
     */
    private ChatActivity chat(String userId) {
        return Robolectric.buildActivity(ChatActivity.class, ChatActivity.createIntent(app, userId)).setup().get();
    }

    /** The tabs as the app's start opens them, after the splash has stored the init config. */
    private static MainActivity main() {
        // MainActivity is later built from the intent the splash starts, so the splash runs first;
        // that start happens asynchronously, so the test idles until it shows up.
        GuidePageActivity splash = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // Shows the Messages page, so the ids looked up by the callers belong to views that are on
        // screen.
        main.findViewById(R.id.tab_messages).performClick();
        return main;
    }

    /** The Messages tab's conversation list, laid out. */
    private static ListView conversations(Activity main) {
        ListView list = main.findViewById(R.id.lv_conversations);
        // A ListView only creates its row views during layout, so without measure and layout
        // getChildAt(0) would return null; 480x800 is enough for the first rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The friends fetched into the local friend store, and a conversation with friend 3. */
    private static void chatWithMyFriend() {
        // Friends are stored asynchronously, so the test waits until the store holds exactly one
        // friend before it sends; the conversation row then has a nickname to look up.
        ChatManager.getInstance().loadFriends();
        idleUntil(() -> new ChatHistoryRemover().getFriendInfos().size() == 1);
        // Sending from user "1" to "3" creates the conversation with id "3".
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "3"));
    }

    private static ListView messages(Activity chat) {
        // Message list of a chat screen; its adapter count is the number of messages shown.
        return chat.findViewById(R.id.lv_chat_messages);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        chat.findViewById(R.id.tv_chat_send).performClick();
    }

    @Test
    public void afterLogInTheFriendsAreInTheLocalStore() throws InterruptedException {
        Thread.sleep(850); // LoginActivity ignores a click within 800 ms of the one before
        // Built only after the sleep above, so the click further down is not ignored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.cet_account)).setText(AppTestSupport.PHONE);
        ((TextView) login.findViewById(R.id.cet_password)).setText(AppTestSupport.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The friend store is filled after login completes, so the test polls until it reaches one
        // entry before reading it.
        idleUntil(() -> new ChatHistoryRemover().getFriendInfos().size() == 1);
        FriendInfo friend = new ChatHistoryRemover().queryFriends().get(0);
        assertEquals(3, friend.userId);
        assertEquals("COS达人", friend.nickname);
        assertEquals("C", friend.initial);
    }

    @Test
    public void aSentTextIsListedAndTopsTheConversations() {
        // A conversation with "2" is made first, so there are two conversations and the order
        // check means something: the later send to "3" must be at index 0.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("早", "2"));
        ChatActivity chat = chat("3");
        send(chat, "你好");
        assertEquals(1, messages(chat).getAdapter().getCount());
        // The fragment is created without being attached and asked only for its loaded list, which
        // should hold the two conversations.
        List<?> conversations = new ConversationFragment().loadConversations();
        assertEquals(2, conversations.size());
        assertEquals("3", ((com.hyphenate.chat.EMConversation) conversations.get(0)).conversationId());
    }

    @Test
    public void aDeliveredMessageRaisesTheUnreadCountAndOpeningTheChatClearsIt() {
        // Signing in as "3" and sending to "1" leaves an unread message for user "1" once the
        // session is switched back.
        EMClient.getInstance().login("3", "pw3", null);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", "1"));
        EMClient.getInstance().login("1", "pw1", null);
        MainActivity main = main();
        ListView list = conversations(main);
        // The first row's badge shows the count of 1, and the client's total below agrees with it.
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.unread_msg_number)).getText().toString());
        assertEquals(1, EMClient.getInstance().chatManager().getUnreadMsgsCount());
        // Clicking row 0 starts the chat; the started intent names the peer in its "userId" extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("3", next.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        assertEquals(1, messages(chat).getAdapter().getCount());
        // The count drops to 0 only because the chat screen was opened on this conversation.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMsgsCount());
    }

    @Test
    public void deletingThroughTheContextMenuRemovesTheMessage() {
        ChatActivity chat = chat("3");
        // Two messages, so deleting one can be told apart from clearing all of them.
        send(chat, "第一条");
        send(chat, "第二条");
        ListView list = messages(chat);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Long-clicking row 0, the first message sent, opens the menu screen rather than a popup
        // in place.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Intent menu = shadowOf(chat).getNextStartedActivity();
        assertEquals(ContextMenuActivity.class.getName(), menu.getComponent().getClassName());
        ContextMenuActivity menuScreen = Robolectric.buildActivity(ContextMenuActivity.class, menu).setup().get();
        // delete is called directly with a null View; it sets the result code that the chat reads
        // back below.
        menuScreen.delete(null);
        // Robolectric does not pass results between separately built activities, so the menu's
        // result code is handed to the chat by hand; the chat then removes the message from both
        // the list and the stored conversation.
        shadowOf(chat).receiveResult(menu, shadowOf(menuScreen).getResultCode(), null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("3").getAllMsgCount());
    }

    @Test
    public void aLocationPickedAtAFixIsSent() throws InterruptedException {
        // Location permissions and an enabled GPS provider are needed before the map screen can
        // receive fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ChatActivity chat = chat("3");
        chat.findViewById(R.id.tv_chat_location).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        AMapViewLocationActivity map = Robolectric.buildActivity(AMapViewLocationActivity.class, pick).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.6586);
        fix.setLongitude(104.0647);
        fix.setAccuracy(5);
        fix.setAltitude(500); // a fix as a GPS receiver gives it: the map SDK takes a bare one for a mock
        fix.setSpeed(1);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        fix.setExtras(extras);
        // Feeds the fix again until the map screen's private latitude becomes non-zero, for at
        // most 1200 rounds of 500 ms idle plus 100 ms sleep, about 720 s in all; each round stamps
        // the fix with the current time.
        for (int i = 0; i < 1200 && (double) FriendsTest.field(map, "latitude") == 0; i++) {
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            AppTestSupport.idleFor(500);
            Thread.sleep(100);
        }
        // On the map screen, the view with this id confirms the pick and sets the result intent.
        map.findViewById(R.id.tv_chat_add_friend).performClick();
        Intent result = shadowOf(map).getResultIntent();
        // 30.6586 lies within 0.01 of 30.66.
        assertEquals(30.66, result.getDoubleExtra("latitude", 0), 0.01);
        // Passing the result back makes the chat send a location message to "3".
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, result);
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("3").getLastMessage();
        assertEquals(EMMessage.Type.LOCATION, sent.getType());
        // 104.0647 lies within 0.01 of 104.07.
        assertEquals(104.07, ((EMLocationMessageBody) sent.getBody()).getLongitude(), 0.01);
        ListView list = messages(chat);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("", ((EMLocationMessageBody) sent.getBody()).getAddress()); // a fix with no address
        // The last row shows the location label as its content, not coordinates.
        assertEquals("[位置]", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_chat_msg_content)).getText().toString());
    }

    @Test
    public void aPictureOpensFullScreen() throws Exception {
        java.io.File picture = new java.io.File(app.getFilesDir(), "p.png");
        // The image message needs a file that exists at this path; its path is what the
        // full-screen intent must carry.
        java.nio.file.Files.write(picture.toPath(), new byte[]{1, 2, 3});
        EMClient.getInstance().login("3", "pw3", null);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createImageSendMessage(picture.getPath(), false, "1"));
        EMClient.getInstance().login("1", "pw1", null);
        ChatActivity chat = chat("3");
        ListView list = messages(chat);
        // A null view is passed because the click listener only needs position 0, the one image
        // message.
        list.performItemClick(null, 0, 0);
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals(EaseShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        // The full-screen screen is given the local file through the "uri" extra.
        assertEquals(picture.getPath(), ((android.net.Uri) big.getParcelableExtra("uri")).getPath());
    }

    @Test
    public void theMessagesTabsEntriesOpenTheirScreensWithUnreadCounts() {
        MainActivity main = main();
        TextView comments = main.findViewById(R.id.tv_unread_comments);
        // The comment count comes from the backend asynchronously, so the test waits for the value
        // "12" before clicking.
        idleUntil(() -> "12".equals(comments.getText().toString()));
        main.findViewById(R.id.rl_msg_comments).performClick();
        // The comments entry starts its screen with 272 in "intent_action"; the likes entry below
        // uses 273 on the same screen class.
        assertEquals(272, shadowOf(main).getNextStartedActivity().getIntExtra("intent_action", 0));
        main.findViewById(R.id.rl_msg_zan).performClick();
        Intent likes = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatReplyActivity.class.getName(), likes.getComponent().getClassName());
        assertEquals(273, likes.getIntExtra("intent_action", 0));
        main.findViewById(R.id.rl_msg_system).performClick();
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_msg_new_friend).performClick();
        // The new-friend entry opens the friend-request screen.
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().equals(NewFriendsMsgActivity.class.getName()));
    }

    @Test
    public void aConversationRowShowsTheFriendsNickname() {
        chatWithMyFriend();
        ListView list = conversations(main());
        // The row's name comes from the friend store filled by chatWithMyFriend, not from the
        // conversation id.
        assertEquals("COS达人", ((TextView) list.getChildAt(0).findViewById(R.id.ease_chat_name)).getText().toString());
    }

    @Test
    public void aMessageDeliveredWhileAnotherTabIsShownIsListedWhenTheMessagesTabIsShownAgain() {
        MainActivity main = main();
        // Switching to another tab means the message below arrives while the Messages tab is
        // hidden.
        main.findViewById(R.id.tab_home).performClick();
        EMClient.getInstance().login("3", "pw3", null);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", "1"));
        EMClient.getInstance().login("1", "pw1", null);
        main.findViewById(R.id.tab_messages).performClick();
        // The list has to be reloaded when the tab is shown again to contain this one
        // conversation.
        assertEquals(1, conversations(main).getAdapter().getCount());
    }

    @Test
    public void myFriendsAreFoundThroughTheMessagesTabsSearchAndOpenTheChat() {
        chatWithMyFriend();
        MainActivity main = main();
        main.findViewById(R.id.tv_friend_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The search intent uses the upper-case key "INTENT_ACTION", unlike the lower-case key the
        // Messages entries use.
        assertEquals(272, open.getIntExtra("INTENT_ACTION", 0));
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.cet_friend_search)).setText("COS");
        RecyclerView list = search.findViewById(R.id.rv_friend_search);
        // Setting the text alone filters the list down to the one friend; no search action is
        // sent.
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // Clicking the result opens the chat with friend "3".
        assertEquals("3", shadowOf(search).getNextStartedActivity().getStringExtra("userId"));
    }
}
