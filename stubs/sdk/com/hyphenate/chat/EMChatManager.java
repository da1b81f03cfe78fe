// Stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry): the conversations of
// the logged-in user, kept on this device. There is no chat server: a sent one-to-one message is
// stored for the sender and, as an unread received message, for the recipient, who finds it on
// this device when logging in here. Files are fetched over HTTP (or copied from file: URIs).
package com.hyphenate.chat;

import android.net.Uri;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final EMClient client;
    /** Conversations of the current user; null until loaded. Guarded by the client lock. */
    private Map<String, EMConversation> conversations;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** Drops what is in memory; the next access loads the current user's conversations again. */
    void reset() {
        synchronized (client) {
            conversations = null;
        }
    }

    /** Loads the current user's conversations from the device store into memory. */
    public void loadAllConversations() {
        synchronized (client) {
            conversations = new LinkedHashMap<>();
            String owner = client.getCurrentUser();
            if (owner == null) {
                return;
            }
            List<EMMessage> all = client.store().loadMessages(owner);
            for (EMMessage m : all) {
                String id = m.conversationId();
                EMConversation c = conversations.get(id);
                if (c == null) {
                    c = new EMConversation(client, id, EMConversation.typeOf(m.getChatType()));
                    conversations.put(id, c);
                }
                c.add(m);
            }
        }
    }

    private Map<String, EMConversation> loaded() {
        if (conversations == null) {
            loadAllConversations();
        }
        return conversations;
    }

    /** The current user's conversations by id (a copy of the map). */
    public Map<String, EMConversation> getAllConversations() {
        synchronized (client) {
            return new HashMap<>(loaded());
        }
    }

    /** The conversation with this id, or null when there is none. */
    public EMConversation getConversation(String id) {
        synchronized (client) {
            return loaded().get(id);
        }
    }

    /** The conversation with this id; an empty one of the given type is made when asked to. */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type,
            boolean createIfNotExists) {
        synchronized (client) {
            EMConversation c = loaded().get(id);
            if (c == null && createIfNotExists && id != null) {
                c = new EMConversation(client, id, type == null ? EMConversation.EMConversationType.Chat : type);
                conversations.put(id, c);
            }
            return c;
        }
    }

    /**
     * Removes the conversation from memory; with deleteMessages its messages also leave the device
     * store (otherwise loadAllConversations brings it back).
     */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (client) {
            String owner = client.getCurrentUser();
            if (owner == null || id == null) {
                return false;
            }
            loaded().remove(id);
            if (deleteMessages) {
                client.store().deleteConversation(owner, id);
            }
            return true;
        }
    }

    /** Unread received messages over all conversations of the current user. */
    public int getUnreadMsgsCount() {
        synchronized (client) {
            int n = 0;
            for (EMConversation c : loaded().values()) {
                n += c.getUnreadMsgCount();
            }
            return n;
        }
    }

    /**
     * Sends a message from the current user. The outcome (status SUCCESS or FAIL) is set on the
     * message and reported to its status callback before this returns. An image whose file is
     * missing fails but stays in the conversation, as a failed message does.
     */
    public void sendMessage(EMMessage message) {
        EMCallBack cb = message.statusCallback();
        int errorCode = 0;
        String error = null;
        synchronized (client) {
            String me = client.getCurrentUser();
            if (me == null) {
                message.markSent(message.getFrom(), EMMessage.Status.FAIL);
                errorCode = EMClient.ERROR_USER_NOT_LOGIN;
                error = "not logged in";
            } else if (TextUtils.isEmpty(message.getTo())) {
                message.markSent(me, EMMessage.Status.FAIL);
                errorCode = EMClient.ERROR_INVALID_USER_NAME;
                error = "no recipient";
            } else {
                if (message.getBody() instanceof EMImageMessageBody
                        && !fileExists(((EMImageMessageBody) message.getBody()).getLocalUrl())) {
                    errorCode = EMClient.ERROR_FILE_NOT_FOUND;
                    error = "image file not found";
                }
                message.markSent(me, error == null ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
                getConversation(message.conversationId(), EMConversation.typeOf(message.getChatType()), true)
                        .add(message);
                LocalChatStore store = client.store();
                store.saveMessage(me, message);
                if (error == null && message.getChatType() == EMMessage.ChatType.Chat
                        && !message.getTo().equals(me)) {
                    store.saveMessage(message.getTo(), message.receivedCopy());
                }
            }
        }
        if (cb != null) {
            if (error == null) {
                cb.onProgress(100, "sent");
                cb.onSuccess();
            } else {
                cb.onError(errorCode, error);
            }
        }
    }

    private static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * Fetches remoteUrl (http, https, or a file: URI / absolute path) to localPath on a worker
     * thread, sending the headers; the callback hears progress in percent, then success or error.
     */
    public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
            final EMCallBack callback) {
        Thread t = new Thread(() -> {
            File target = new File(localPath);
            try {
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                if (remoteUrl == null) {
                    throw new IOException("no address to download from");
                }
                if (remoteUrl.startsWith("/") || remoteUrl.startsWith("file:")) {
                    String path = remoteUrl.startsWith("/") ? remoteUrl : Uri.parse(remoteUrl).getPath();
                    File src = new File(path);
                    try (InputStream in = new FileInputStream(src)) {
                        copy(in, src.length(), target, callback);
                    }
                } else {
                    HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
                    try {
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(30000);
                        if (headers != null) {
                            for (Map.Entry<String, String> h : headers.entrySet()) {
                                conn.setRequestProperty(h.getKey(), h.getValue());
                            }
                        }
                        int code = conn.getResponseCode();
                        if (code / 100 != 2) {
                            throw new IOException("HTTP " + code + " for " + remoteUrl);
                        }
                        try (InputStream in = conn.getInputStream()) {
                            copy(in, conn.getContentLength(), target, callback);
                        }
                    } finally {
                        conn.disconnect();
                    }
                }
            } catch (IOException | RuntimeException e) {
                target.delete();
                if (callback != null) {
                    callback.onError(EMClient.ERROR_FILE_DOWNLOAD_FAILED, String.valueOf(e.getMessage()));
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess();
            }
        }, "EMChatManager-download");
        t.setDaemon(true);
        t.start();
    }

    private static void copy(InputStream in, long total, File target, EMCallBack callback) throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        int lastPercent = -1;
        try (OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0 && callback != null) {
                    int percent = (int) Math.min(100, done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onProgress(percent, "");
                    }
                }
            }
        }
    }
}
