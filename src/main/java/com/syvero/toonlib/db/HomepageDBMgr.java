/*
 * Keeps one process-wide holder, created lazily with double-checked locking, for the SQLite
 * database file "homepage.db". getDb opens the database through a SQLiteOpenHelper on first use,
 * or again after the handle was closed. When the file is new, that helper creates both home-app
 * tables.
 */
package com.syvero.toonlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvero.toon.common.utils.AppContextUtils;

/**
 * Opens the home page's database (the home-app tables FIRST_PAGE_INFO and RECENTLY_USEAD) once
 * and hands out its SQLiteDatabase.
 */
public class HomepageDBMgr {

    private static final String DB_NAME = "homepage.db";
    private static final int DB_VERSION = 1;

    private static volatile HomepageDBMgr sInstance;

    private SQLiteDatabase mDb;

    public static HomepageDBMgr getInstance() {
        if (sInstance == null) {
            synchronized (HomepageDBMgr.class) {
                if (sInstance == null) {
                    sInstance = new HomepageDBMgr();
                }
            }
        }
        return sInstance;
    }

    /** The writable database, opened (and its tables created) on first use. */
    public synchronized SQLiteDatabase getDb() {
        // Also reopens the database when the shared handle was closed. synchronized, so two
        // threads never open it at the same time.
        if (mDb == null || !mDb.isOpen()) {
            mDb = new OpenHelper(AppContextUtils.getAppContext()).getWritableDatabase();
        }
        return mDb;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            FirstPageInfoDao.createTable(db, true);
            RecentlyUseadDao.createTable(db, true);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
