package com.syvero.toon.message.chat.model;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.syvero.toon.common.utils.AppContextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-text search index of chat messages (one row per indexed text message: category "1"
 * single chat / "2" group chat, talker, own feed, text).
 */
public class FullTextSearchModel {

    private static final String DB_NAME = "chat_fulltext.db";
    private static final String TABLE = "message_index";
    private static Helper sHelper;

    private static synchronized SQLiteDatabase db() {
        if (sHelper == null) {
            sHelper = new Helper();
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Drops one message from the index.
     */
    public void deleteMessage(String msgId) {
        if (!TextUtils.isEmpty(msgId)) {
            db().delete(TABLE, "msg_id=?", new String[]{msgId});
        }
    }

    /**
     * Drops the messages of a category for a talker and own feed; a null talker or feed matches
     * every one.
     */
    public void deleteMessageBySession(String category, String talker, String myFeedId) {
        StringBuilder where = new StringBuilder("category=?");
        List<String> args = new ArrayList<>();
        args.add(category);
        if (talker != null) {
            where.append(" AND talker=?");
            args.add(talker);
        }
        if (myFeedId != null) {
            where.append(" AND my_feed_id=?");
            args.add(myFeedId);
        }
        db().delete(TABLE, where.toString(), args.toArray(new String[0]));
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper() {
            super(AppContextUtils.getAppContext(), DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (msg_id TEXT PRIMARY KEY, category TEXT, talker TEXT,"
                    + " my_feed_id TEXT, text TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
