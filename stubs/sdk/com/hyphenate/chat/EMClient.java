// Stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry): the entry point of
// a local chat replacement that keeps contacts, conversations and messages on this device (there
// is no chat server here). Log-in always succeeds for a non-empty user name and password: checking
// the account is the app backend's job. The logged-in user is remembered across app starts.
// All chat state is guarded by this object's lock.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    static final int ERROR_INVALID_USER_NAME = 101;
    static final int ERROR_INVALID_PASSWORD = 102;
    static final int ERROR_USER_NOT_LOGIN = 201;
    static final int ERROR_FILE_NOT_FOUND = 401;
    static final int ERROR_FILE_DOWNLOAD_FAILED = 402;

    private static final String PREFS = "hyphenate_local_chat";
    private static final String KEY_USER = "current_user";
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager();
    private final EMContactManager contactManager = new EMContactManager(this);

    private Context appContext;
    private LocalChatStore store;
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** Opens the device store; with auto log-in, the user logged in last time is logged in again. */
    public synchronized void init(Context context, EMOptions options) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext != app) {
            // A new Application is a new process: nothing of an earlier one stays in memory.
            appContext = app;
            store = LocalChatStore.open(app);
            currentUser = null;
            chatManager.reset();
        }
        if (options == null || options.getAutoLogin()) {
            String saved = prefs().getString(KEY_USER, null);
            if (saved != null && currentUser == null) {
                currentUser = saved;
                chatManager.reset();
            }
        } else {
            prefs().edit().remove(KEY_USER).apply();
        }
    }

    /** Logs in (switching user if another one is logged in) and reports on the calling thread. */
    public void login(String username, String password, EMCallBack callback) {
        int code = 0;
        String error = null;
        synchronized (this) {
            if (TextUtils.isEmpty(username)) {
                code = ERROR_INVALID_USER_NAME;
                error = "user name is empty";
            } else if (TextUtils.isEmpty(password)) {
                code = ERROR_INVALID_PASSWORD;
                error = "password is empty";
            } else {
                if (!username.equals(currentUser)) {
                    currentUser = username;
                    chatManager.reset();
                }
                if (appContext != null) {
                    prefs().edit().putString(KEY_USER, username).apply();
                }
            }
        }
        if (callback != null) {
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onError(code, error);
            }
        }
    }

    public void logout(boolean unbindToken) {
        logout(unbindToken, null);
    }

    /** Logs out; the user's conversations stay in the device store for the next log-in. */
    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            chatManager.reset();
            if (appContext != null) {
                prefs().edit().remove(KEY_USER).apply();
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** True while a user is logged in (also after an app restart, when init restored the user). */
    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    /** The device store; an in-memory one until init gives a Context. Called under this lock. */
    synchronized LocalChatStore store() {
        if (store == null) {
            store = LocalChatStore.open(null);
        }
        return store;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
