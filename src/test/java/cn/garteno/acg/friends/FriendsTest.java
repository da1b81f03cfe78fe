/*
 * Exercises users' home pages, friend requests and deletion, the comment, like and system-message
 * lists, verified-user lists and the push-opened path, checking both the screens and the rows the
 * test backend stores. setUp keeps the backend handle so has() can scan its stored tables, logs
 * the app user in and logs the chat client in as user "1". Screens are built with Robolectric, and
 * asynchronous loads are awaited with idleUntil before any check. Two static reflection helpers
 * reach private members: loadMore triggers paging, and field, which ChatTest also uses, reads
 * private state of screens.
 */
package cn.garteno.acg.friends;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.base.common.widget.FriendsPopup;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.Trends;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.dynamic.entities.TrendsModel;
import cn.garteno.acg.friends.activity.AddConfirmActivity;
import cn.garteno.acg.friends.activity.BigVActivity;
import cn.garteno.acg.friends.activity.SearchBigVActivity;
import cn.garteno.acg.friends.activity.YellowvDetailsActivity;
import cn.garteno.acg.friends.activity.ChatReplyActivity;
import cn.garteno.acg.friends.activity.ReplyContentActivity;
import cn.garteno.acg.friends.activity.SystemMessageActivity;
import cn.garteno.acg.friends.activity.UserHomePageActivity;
import cn.garteno.acg.friends.activity.UserInfoActivity;
import cn.garteno.acg.friends.chat.ChatManager;
import cn.garteno.acg.friends.chat.activity.NewFriendsMsgActivity;
import cn.garteno.acg.friends.chat.activity.SearchNewFriend;
import cn.garteno.acg.friends.chat.db.ChatHistoryRemover;
import cn.garteno.acg.friends.entitys.CommentMeInfo;
import cn.garteno.acg.friends.entitys.VipInfo;
import cn.garteno.acg.home.activity.FunDetailsActivity;
import cn.garteno.acg.server.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** Users' pages, friend requests, the message screens and the push. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * Backend handle; has() reads its stored tables to confirm what a screen sent.
     */
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        AppTestSupport.logIn();
        EMClient.getInstance().login("1", "pw1", null);
    }

    /**
     * Builds a UserInfo with only userId and userType 2 set, which is all the createIntent calls
     * in these tests are given.
     */
    static UserInfo user(int id) {
        UserInfo u = new UserInfo();
        u.userId = id;
        u.userType = 2;
        return u;
    }

    /**
     * The page counts as loaded only when the action button has a label and the list holds its
     * first item plus at least one more.
     */
    private UserHomePageActivity page(int userId, boolean fromFriendList) {
        UserHomePageActivity page = Robolectric.buildActivity(UserHomePageActivity.class,
                UserHomePageActivity.createIntent(app, user(userId), fromFriendList)).setup().get();
        TextView button = page.findViewById(R.id.tv_user_home_page_add_friend);
        idleUntil(() -> button.getText().length() > 0
                && ((RecyclerView) page.findViewById(R.id.rv_bigv_infomation)).getAdapter().getItemCount() > 1);
        return page;
    }

    /**
     * True on the first row of the named table that matches p; false when none matches or the
     * table is empty.
     */
    private boolean has(String data, java.util.function.Predicate<JsonObject> p) {
        for (JsonElement e : server.store.array(data)) if (p.test(e.getAsJsonObject())) return true;
        return false;
    }

    @Test
    public void aFriendsPageShowsTheChatButtonAndTheirTrends() {
        UserHomePageActivity page = page(3, false);
        // For friend 3 the button's label turns into the chat label once the relation is known.
        idleUntil(() -> "聊天".equals(((TextView) page.findViewById(R.id.tv_user_home_page_add_friend)).getText().toString()));
        RecyclerView list = page.findViewById(R.id.rv_bigv_infomation);
        // Item 0 is the header row, with view type 100; the trends follow it.
        assertEquals(100, list.getAdapter().getItemViewType(0));
        assertTrue(list.getAdapter().getItemCount() > 1);
    }

    @Test
    public void hidingTrendsIsStoredAndTurnsTheMenuEntry() {
        UserHomePageActivity page = page(3, false);
        page.findViewById(R.id.img_title_right).performClick();
        // The popup exists only after the title button is clicked, so it is read through
        // reflection after that click.
        FriendsPopup menu = (FriendsPopup) field(page, "moreMenu");
        assertEquals("不看他动态", menu.getDynamicView().getText().toString());
        menu.getDynamicView().performClick();
        // The page's private isDynamic turns true once the backend has accepted the hide request.
        idleUntil(() -> (Boolean) field(page, "isDynamic"));
        // Backend now holds a shield row from user 1 for user 3.
        assertTrue(has("friends_shields", r -> r.get("userId").getAsInt() == 1 && r.get("shieldUserId").getAsInt() == 3));
        page.findViewById(R.id.img_title_right).performClick();
        // Reopening the menu shows the opposite label.
        assertEquals("看他动态", ((FriendsPopup) field(page, "moreMenu")).getDynamicView().getText().toString());
        AtomicReference<TrendsModel> feed = new AtomicReference<>();
        // Fetches a page of up to 50 trends; it must not be empty, or the loop below would check
        // nothing.
        RestDataSource.getInstance().fetchTrends("{\"currentPage\":1,\"pageSize\":50}", AppTestSupport.callback(feed));
        idleUntil(() -> feed.get() != null);
        assertFalse(feed.get().trends.isEmpty());
        for (Trends t : feed.get().trends) assertTrue(t.userId != 3);
        ((FriendsPopup) field(page, "moreMenu")).dismiss();   // no popup left for the next test's layout pass
    }

    @Test
    public void deletingAFriendRemovesThemEverywhere() {
        // Friend 3 must be in the local store and have a conversation, so the test can show that
        // deletion clears both.
        ChatManager.getInstance().loadFriends();
        idleUntil(() -> new ChatHistoryRemover().getFriendInfos().size() == 1);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "3"));
        // Built with true, the flag createIntent takes for a page opened from the friend list.
        UserHomePageActivity page = page(3, true);
        page.findViewById(R.id.img_title_right).performClick();
        ((FriendsPopup) field(page, "moreMenu")).getDynamicView().getRootView().findViewById(R.id.tv_delete_friend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page finishes once deletion is done, so the checks below wait for that.
        idleUntil(page::isFinishing);
        // Deletion has to reach three places: the backend friend rows, the local friend store and
        // the chat client's conversation.
        assertFalse(has("friends_friends", r -> r.get("friendId").getAsInt() == 3));
        assertTrue(new ChatHistoryRemover().getFriendInfos().isEmpty());
        assertEquals(null, EMClient.getInstance().chatManager().getConversation("3"));
        ((FriendsPopup) field(page, "moreMenu")).dismiss();
    }

    @Test
    public void aFriendRequestReachesTheServer() {
        // Request screen for user 2, who is not yet a friend.
        Intent intent = AddConfirmActivity.createIntent(app, user(2));
        AddConfirmActivity confirm = Robolectric.buildActivity(AddConfirmActivity.class, intent).setup().get();
        // The message box is filled in before the user types anything.
        assertEquals("我是小樱", ((EditText) confirm.findViewById(R.id.et_confirm_content)).getText().toString());
        TextView send = confirm.findViewById(R.id.tv_date_picker_complete);
        assertEquals("发送", send.getText().toString());
        send.performClick();
        idleUntil(confirm::isFinishing);
        // Backend stores the application with sender 1, receiver 2 and the text as sent.
        assertTrue(has("friends_applications", r -> r.get("fromUserId").getAsInt() == 1 && r.get("toUserId").getAsInt() == 2
                && r.get("content").getAsString().equals("我是小樱")));
    }

    @Test
    public void askingAFriendAgainSaysYouAreFriends() {
        // Friend 3 is already a friend, so sending returns the already-friends toast instead of a
        // new application.
        AddConfirmActivity confirm = Robolectric.buildActivity(AddConfirmActivity.class,
                AddConfirmActivity.createIntent(app, user(3))).setup().get();
        confirm.findViewById(R.id.tv_date_picker_complete).performClick();
        idleUntil(() -> "你们已经是好友了".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Going back after that toast returns RESULT_OK with "result_action" set to true.
        confirm.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(shadowOf(confirm).getResultIntent().getBooleanExtra("result_action", false));
    }

    @Test
    public void acceptingAnApplicationMakesFriends() {
        NewFriendsMsgActivity screen = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recy_new_friend);
        // The screen lists the one pending application from the backend.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView agree = list.getChildAt(0).findViewById(R.id.tv_agree_apply);
        agree.performClick();
        // The button label changes only after the backend accepts, so the test waits for it.
        idleUntil(() -> "已添加".equals(agree.getText().toString()));
        // The row stores the applicant, user 2, with friend 1.
        assertTrue(has("friends_friends", r -> r.get("userId").getAsInt() == 2 && r.get("friendId").getAsInt() == 1));
        // The local friend store grows from one friend to two.
        idleUntil(() -> new ChatHistoryRemover().getFriendInfos().size() == 2);
    }

    @Test
    public void commentsPageByTenAndOneIsAnswered() throws Exception {
        ChatReplyActivity replies = Robolectric.buildActivity(ChatReplyActivity.class,
                new Intent(app, ChatReplyActivity.class).putExtra("intent_action", 272)).setup().get();
        RecyclerView list = replies.findViewById(R.id.recy_reply_message);
        // Pages hold ten: the first load shows 10 and one more page adds the remaining 2, for 12.
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        loadMore(replies.findViewById(R.id.refresh_chat_reply_and_message));
        idleUntil(() -> list.getAdapter().getItemCount() == 12);

        list.measure(0, 0);
        // 4000 px is tall enough for the rows to be laid out; only row 0 is used.
        list.layout(0, 0, 480, 4000);
        list.getChildAt(0).findViewById(R.id.tv_friend_reply).performClick();
        Intent next = shadowOf(replies).getNextStartedActivity();
        // The comment being answered rides in "intent_data"; its id and author are checked against
        // the stored reply.
        CommentMeInfo comment = (CommentMeInfo) next.getSerializableExtra("intent_data");
        ReplyContentActivity reply = Robolectric.buildActivity(ReplyContentActivity.class, next).setup().get();
        reply.findViewById(R.id.tv_date_picker_complete).performClick();
        // An empty reply stops at a toast and sends nothing.
        assertEquals("评论内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_reply)).setText("谢谢");
        reply.findViewById(R.id.tv_date_picker_complete).performClick();
        idleUntil(reply::isFinishing);
        // The stored reply points at the answered comment's id and addresses that comment's
        // author.
        assertTrue(has("dy_comments", r -> r.get("content").getAsString().equals("谢谢")
                && r.get("replyCommentId").getAsInt() == comment.commentMe.id && r.get("atUserId").getAsInt() == comment.commentMe.userInfo.userId));
    }

    @Test
    public void likesListTheirThreeRows() {
        ChatReplyActivity likes = Robolectric.buildActivity(ChatReplyActivity.class,
                new Intent(app, ChatReplyActivity.class).putExtra("intent_action", 273)).setup().get();
        RecyclerView list = likes.findViewById(R.id.recy_reply_message);
        // With 273 the same screen loads likes: three rows under the likes title.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("赞", ((TextView) likes.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void anOpenedPushShowsTheSystemMessagesByPage() throws Exception {
        // The broadcast is limited to the app's package so only its push receiver gets it; the
        // receiver then starts the system-message screen.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()));
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
        SystemMessageActivity messages = Robolectric.buildActivity(SystemMessageActivity.class, next).setup().get();
        RecyclerView list = messages.findViewById(R.id.recy_system_message);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        loadMore(messages.findViewById(R.id.refresh_sys_message));
        // Same ten-per-page paging as the comments: 10, then 12 after one more page.
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void anAcgNumberFindsItsUser() {
        SearchNewFriend search = Robolectric.buildActivity(SearchNewFriend.class).setup().get();
        ((EditText) search.findViewById(R.id.et_add_friend)).setText("100003");
        search.findViewById(R.id.tv_date_picker_complete).performClick();
        idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        // Search starts the next screen with the found user in "vip_user".
        UserInfo found = (UserInfo) shadowOf(search).getNextStartedActivity().getSerializableExtra("vip_user");
        assertEquals(3, found.userId);
    }

    @Test
    public void verifiedUsersListByInitialAndSearchByName() {
        BigVActivity bigV = Robolectric.buildActivity(BigVActivity.class).setup().get();
        // The verified-user pager has three pages.
        assertEquals(3, ((android.support.v4.view.ViewPager) bigV.findViewById(R.id.vp_friends_bigv)).getAdapter().getCount());
        android.widget.ListView all = bigV.findViewById(R.id.lv_bigv);
        // The list on the first pager page loads two entries from the backend, with the entry
        // checked below first.
        idleUntil(() -> all.getAdapter().getCount() == 2);
        assertEquals("COS达人", ((VipInfo) all.getAdapter().getItem(0)).nickname);
        bigV.findViewById(R.id.tv_vip_search).performClick();
        SearchBigVActivity search = Robolectric.buildActivity(SearchBigVActivity.class,
                shadowOf(bigV).getNextStartedActivity()).setup().get();
        EditText box = search.findViewById(R.id.cet_friend_search);
        box.setText("漫展");
        // The query is run by the keyboard search action, not by typing alone.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_friend_search);
        idleUntil(() -> results.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aYellowVsDetailsShowTheirProfile() {
        UserHomePageActivity page = page(3, false);
        RecyclerView list = page.findViewById(R.id.rv_bigv_infomation);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Row 0 is the header, which holds the details button.
        list.getChildAt(0).findViewById(R.id.tv_user_details).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        YellowvDetailsActivity details = Robolectric.buildActivity(YellowvDetailsActivity.class, next).setup().get();
        TextView acgNo = details.findViewById(R.id.tv_yellowbigv_details_acgnum);
        // Details arrive asynchronously; the ACG number appears first, then the constellation is
        // checked.
        idleUntil(() -> "100003".equals(acgNo.getText().toString()));
        assertEquals("射手座", ((TextView) details.findViewById(R.id.tv_yellowbigv_details_constellation)).getText().toString());
    }

    @Test
    public void aFunItemsVerifiedAuthorShowsTheirProfileAndAsksThroughTheRequestScreen() {
        FunDetailsActivity fun = Robolectric.buildActivity(FunDetailsActivity.class,
                new Intent(app, FunDetailsActivity.class).putExtra("intent_recreation_id", 2)).setup().get();
        // The details scroll view is shown only after the fun item has loaded.
        idleUntil(() -> fun.findViewById(R.id.sv_acg_details).getVisibility() == View.VISIBLE);
        fun.findViewById(R.id.rl_acg_official).performClick();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(fun).getNextStartedActivity()).setup().get();
        TextView sex = profile.findViewById(R.id.tv_user_sex);
        idleUntil(() -> sex.getText().length() > 0);
        assertEquals("小樱", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("女", sex.getText().toString());
        assertEquals("白羊座", ((TextView) profile.findViewById(R.id.tv_user_constellation)).getText().toString());
        // For this author the chat button leads to the request screen, carrying user 1 in
        // "user_info".
        profile.findViewById(R.id.bn_chat).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(AddConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, ((UserInfo) next.getSerializableExtra("user_info")).userId);
    }

    /** Starts loading more as the refresh layout does when its list is pulled past the end. */
    static void loadMore(View refreshLayout) throws Exception {
        // Looked up on NewUIRefreshLayout itself, so a private method declared there is found even
        // when the view passed in is a subclass.
        java.lang.reflect.Method m = NewUIRefreshLayout.class.getDeclaredMethod("startLoadingMore");
        m.setAccessible(true);
        m.invoke(refreshLayout);
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's runtime class, so a field declared in a
            // superclass is not found; any reflection failure becomes an AssertionError and fails
            // the test.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
