/*
 * A process-wide singleton set up once by init, which keeps the application context, starts the
 * chat client and installs a profile provider. The chat UI asks that provider for a user's
 * nickname, avatar and type, found by matching the chat user name to a stored friend's user id.
 * setUsername saves the name and refreshes the stored friends from the server, so later lookups
 * see the new list.
 */
package cn.garteno.acg.friends.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.friends.chat.db.ChatHistoryRemover;
import cn.garteno.acg.friends.chat.entities.FriendInfo;
import cn.garteno.acg.friends.entitys.FriendsModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chat side of the app: sets up the chat client at start (AcgApp), with the chat users' names
 * and avatars taken from the local friend store; told the chat user name at log-in, it keeps it
 * (AppPreferences) and fetches the user's friends into the local friend store.
 */
public class ChatManager {

    private static ChatManager instance;

    private Context context;

    /**
     * synchronized so that two threads calling at once still share one instance.
     */
    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's, so the singleton holds no
        // activity. ChatHistoryRemover reads it through getContext, so init must run before any
        // use of the friend store.
        this.context = context.getApplicationContext();
        EMClient.getInstance().init(this.context, new EMOptions());
        EaseUserUtils.setUserProfileProvider(new EaseUserUtils.UserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // Each lookup reads the whole friend table and scans it; a name with no matching
                // friend gets null.
                for (FriendInfo friend : new ChatHistoryRemover().getFriendInfos()) {
                    if (username.equals(String.valueOf(friend.userId))) {
                        EaseUser user = new EaseUser(username);
                        user.setNick(friend.nickname);
                        // An empty avatar leaves none set; otherwise the stored server path is
                        // built into a full URL.
                        if (!TextUtils.isEmpty(friend.avatar)) {
                            user.setAvatar(RestDataSource.buildUrl(friend.avatar));
                        }
                        user.userType = friend.userType;
                        return user;
                    }
                }
                return null;
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public void setUsername(String username) {
        AppPreferences.saveEasemobiName(context, username);
        loadFriends();
    }

    /** friend/getFriends into the local friend store. */
    public void loadFriends() {
        RestDataSource.getInstance().fetchFriends(new Callback<FriendsModel>() {
            @Override
            public void onResponse(Call<FriendsModel> call, Response<FriendsModel> response) {
                FriendsModel model = response.body();
                // Only a reply with code 1 and a friend list replaces the store; any other reply,
                // or a failed call, leaves the stored friends as they are.
                if (model != null && model.returnCode == 1 && model.friends != null) {
                    new ChatHistoryRemover().saveFriends(model.friends);
                }
            }

            @Override
            public void onFailure(Call<FriendsModel> call, Throwable t) {
            }
        });
    }
}
