package cn.garteno.acg.friends.chat;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.friends.chat.db.ChatHistoryRemover;
import cn.garteno.acg.friends.entitys.FriendsModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The chat side of the app: sets up the chat client at start (AcgApp); told the chat user name at
 * log-in, it keeps it (AppPreferences) and fetches the user's friends into the local friend store.
 */
public class ChatManager {

    private static ChatManager instance;

    private Context context;

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        EMClient.getInstance().init(this.context, new EMOptions());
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
