// Stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry): one chat message of
// the local chat replacement. It is kept as JSON in the device store and in a Parcel.
package com.hyphenate.chat;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

/**
 * Keeps every field in plain Java and turns it into JSON through toJson and fromJson, for the
 * device store and for a Parcel alike. Because of that, a message that crosses a Parcel or is
 * reloaded from the store loses its status callback.
 */
public class EMMessage implements Parcelable {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE }

    public enum Direct { SEND, RECEIVE }

    public enum Status { CREATE, INPROGRESS, SUCCESS, FAIL }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    private String msgId;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct;
    private Status status = Status.CREATE;
    private String from;
    private String to;
    private long msgTime;
    private boolean unread;
    private EMMessageBody body;
    private JSONObject attributes = new JSONObject();
    private transient EMCallBack statusCallback;

    private EMMessage() {
    }

    private static EMMessage newSendMessage(Type type, EMMessageBody body, String to) {
        EMMessage m = new EMMessage();
        m.msgId = UUID.randomUUID().toString();
        m.type = type;
        m.direct = Direct.SEND;
        m.from = EMClient.getInstance().getCurrentUser();
        m.to = to;
        m.msgTime = System.currentTimeMillis();
        m.body = body;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return newSendMessage(Type.TXT, new EMTextMessageBody(content), username);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address,
            String username) {
        return newSendMessage(Type.LOCATION, new EMLocationMessageBody(address, latitude, longitude), username);
    }

    /** The image is not copied or compressed: the message points at the file where it is. */
    public static EMMessage createImageSendMessage(String imagePath, boolean sendOriginalImage, String username) {
        // sendOriginalImage is ignored here, whereas the Hyphenate SDK compresses the image before
        // sending when it is false.
        String remote = imagePath == null ? null : Uri.fromFile(new File(imagePath)).toString();
        return newSendMessage(Type.IMAGE, new EMImageMessageBody(imagePath, remote), username);
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType == null ? ChatType.Chat : chatType;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    /** True for a received message that has not been marked read. */
    public boolean isUnread() {
        return unread;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setAttribute(String name, boolean value) {
        try {
            attributes.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setAttribute(String name, String value) {
        try {
            attributes.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object v = attributes.opt(name);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object v = attributes.opt(name);
        return v instanceof String ? (String) v : defaultValue;
    }

    /** Told how EMChatManager.sendMessage went. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    // ------------------------------------------------------------------ package-private helpers

    EMCallBack statusCallback() {
        return statusCallback;
    }

    void markSent(String from, Status status) {
        this.from = from;
        this.direct = Direct.SEND;
        this.unread = false;
        this.status = status;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The id of the conversation this message belongs to, seen by the device user who holds it. */
    String conversationId() {
        if (chatType == ChatType.Chat && direct == Direct.RECEIVE) {
            return from;
        }
        return to;
    }

    /** The copy the recipient finds in their store: received, unread, delivered. */
    EMMessage receivedCopy() {
        // Round-tripping through JSON gives the recipient an independent object sharing nothing
        // with the sender's copy.
        EMMessage m = fromJson(toJson());
        m.direct = Direct.RECEIVE;
        m.unread = true;
        m.status = Status.SUCCESS;
        return m;
    }

    String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("id", msgId);
            json.put("type", type.name());
            json.put("chatType", chatType.name());
            json.put("direct", direct.name());
            json.put("status", status.name());
            json.put("from", from);
            json.put("to", to);
            json.put("time", msgTime);
            json.put("unread", unread);
            json.put("attrs", attributes);
            if (body != null) {
                JSONObject b = new JSONObject();
                body.write(b);
                json.put("body", b);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static EMMessage fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            EMMessage m = new EMMessage();
            m.msgId = json.getString("id");
            m.type = Type.valueOf(json.getString("type"));
            m.chatType = ChatType.valueOf(json.optString("chatType", ChatType.Chat.name()));
            m.direct = Direct.valueOf(json.getString("direct"));
            // A stored message with no status reads back as SUCCESS, and one with no chatType as
            // Chat.
            m.status = Status.valueOf(json.optString("status", Status.SUCCESS.name()));
            m.from = json.optString("from", null);
            m.to = json.optString("to", null);
            m.msgTime = json.optLong("time");
            m.unread = json.optBoolean("unread");
            JSONObject attrs = json.optJSONObject("attrs");
            m.attributes = attrs != null ? attrs : new JSONObject();
            m.body = EMMessageBody.read(m.type, json.optJSONObject("body"));
            return m;
        } catch (JSONException | IllegalArgumentException e) {
            throw new IllegalArgumentException("not a stored message: " + text, e);
        }
    }

    // ------------------------------------------------------------------ Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson());
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return fromJson(source.readString());
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    @Override
    public String toString() {
        return "EMMessage{" + msgId + " " + type + " " + from + "->" + to + " " + status + "}";
    }
}
