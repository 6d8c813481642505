package com.syvero.db.dao;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

/**
 * The signed-in user's encrypted-data database, one file per user ("toon_encry_" + userId + ".db"). It is opened
 * on first use for the stored user and closed on logout, so the next user gets their own.
 */
public class ToonEncryDB {

    private static SQLiteDatabase sDatabase;
    private static String sUserId;

    /** The stored user's database, opened if needed; null when no user is stored. */
    public static synchronized SQLiteDatabase getDatabase() {
        String userId = SharedPreferencesUtil.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        if (sDatabase == null || !userId.equals(sUserId)) {
            close();
            sDatabase = AppContextUtils.getAppContext().openOrCreateDatabase("toon_encry_" + userId + ".db", 0, null);
            sUserId = userId;
        }
        return sDatabase;
    }

    public static synchronized void close() {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
            sUserId = null;
        }
    }
}
