// Part of the stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry): the
// device store of the local chat replacement, an SQLite database holding every device user's
// messages (as JSON) and contact requests. Without a Context it is an in-memory database.
package com.hyphenate.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys each message row by owner and msg_id, so the same message can sit in both the sender's and
 * the recipient's store. CONFLICT_REPLACE turns a second save of a message into an update.
 */
final class LocalChatStore {
    private static final String DB_NAME = "hyphenate_local_chat.db";

    private final SQLiteDatabase db;

    private LocalChatStore(SQLiteDatabase db) {
        this.db = db;
    }

    static LocalChatStore open(Context context) {
        if (context == null) {
            SQLiteDatabase mem = SQLiteDatabase.create(null);
            createTables(mem);
            return new LocalChatStore(mem);
        }
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createTables(db);
            }

            // There is only schema version 1, so nothing is upgraded.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return new LocalChatStore(helper.getWritableDatabase());
    }

    private static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS messages (owner TEXT NOT NULL, msg_id TEXT NOT NULL,"
                + " conv_id TEXT NOT NULL, time INTEGER NOT NULL, json TEXT NOT NULL,"
                + " PRIMARY KEY (owner, msg_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts (owner TEXT NOT NULL, username TEXT NOT NULL,"
                + " reason TEXT, time INTEGER NOT NULL, PRIMARY KEY (owner, username))");
    }

    void saveMessage(String owner, EMMessage m) {
        ContentValues v = new ContentValues();
        v.put("owner", owner);
        v.put("msg_id", m.getMsgId());
        v.put("conv_id", m.conversationId());
        v.put("time", m.getMsgTime());
        v.put("json", m.toJson());
        db.insertWithOnConflict("messages", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void deleteMessage(String owner, String msgId) {
        db.delete("messages", "owner = ? AND msg_id = ?", new String[] {owner, msgId});
    }

    void deleteConversation(String owner, String conversationId) {
        db.delete("messages", "owner = ? AND conv_id = ?", new String[] {owner, conversationId});
    }

    /** All messages the owner holds, oldest first. */
    List<EMMessage> loadMessages(String owner) {
        List<EMMessage> out = new ArrayList<>();
        try (Cursor c = db.query("messages", new String[] {"json"}, "owner = ?", new String[] {owner},
                null, null, "time ASC, rowid ASC")) {
            while (c.moveToNext()) {
                out.add(EMMessage.fromJson(c.getString(0)));
            }
        }
        return out;
    }

    void saveContact(String owner, String username, String reason) {
        ContentValues v = new ContentValues();
        v.put("owner", owner);
        v.put("username", username);
        v.put("reason", reason);
        v.put("time", System.currentTimeMillis());
        db.insertWithOnConflict("contacts", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
