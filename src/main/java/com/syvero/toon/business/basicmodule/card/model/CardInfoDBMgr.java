/*
 * Keeps the card module's local tables in whichever database ToonDB returns at the moment. Card
 * rows are keyed by feedId and written piece by piece: each write stores only the parts it is
 * given and keeps the rest, so one row can be filled over several calls. Scene rows are replaced
 * as a whole list and read back in insertion order. Every read and write goes through a
 * synchronized method on the single instance, and the Observable write runs only when subscribed.
 */
package com.syvero.toon.business.basicmodule.card.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.syvero.db.dao.ToonDB;
import com.syvero.db.dao.entity.CardInfo;
import com.syvero.db.dao.entity.SceneInfo;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetPercentInfoOutput;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetVCardInfo;
import com.syvero.toon.router.provider.card.TNPGetListSceneCardResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The card module's tables in the signed-in user's database (ToonDB): the card cache (one row per
 * feed: the card, its vCard fields, its scene, the watermark and the level, each as JSON) and the
 * card scenes.
 */
public class CardInfoDBMgr {

    /**
     * Created eagerly with the class, and the private constructor keeps it the only instance, so
     * all synchronized methods lock the same object.
     */
    private static final CardInfoDBMgr INSTANCE = new CardInfoDBMgr();
    private static final Gson GSON = new Gson();

    public static CardInfoDBMgr getInstance() {
        return INSTANCE;
    }

    private CardInfoDBMgr() {
    }

    /**
     * Fetches the database on each call instead of caching it, so a change of signed-in user is
     * followed. CREATE TABLE IF NOT EXISTS makes both tables exist in whichever database comes
     * back. Returns null when there is none, and every caller checks for that.
     */
    private SQLiteDatabase db() {
        SQLiteDatabase db = ToonDB.getDatabase();
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS card_info (feed_id TEXT PRIMARY KEY, card_result TEXT,"
                    + " vcard_info TEXT, scene_info TEXT, water_mark TEXT, percent_info TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS card_scene (scene_id TEXT PRIMARY KEY, scene_name TEXT,"
                    + " scene_watermark TEXT, status TEXT)");
        }
        return db;
    }

    /** The cached row of feedId, or null when there is none (or no user is signed in). */
    public synchronized CardInfo getMyCardInfoCache(String feedId) {
        SQLiteDatabase db = db();
        if (db == null || feedId == null) {
            return null;
        }
        Cursor c = db.rawQuery("SELECT card_result FROM card_info WHERE feed_id = ?", new String[]{feedId});
        try {
            // Only card_result is read. The CardInfo holds feedId and that JSON text, which is
            // null when the row exists but that part was never written.
            return c.moveToFirst() ? new CardInfo(feedId, c.getString(0)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Writes the given parts of feedId's row (a null part keeps what the row holds); emits true
     * when written, false when there is no user database or no feedId.
     */
    public Observable<Boolean> insertOrUpdateRx(final String feedId, final TNPGetListSceneCardResult cardResult,
                                                final List<TNPGetVCardInfo> vCardInfo, final SceneInfo sceneInfo,
                                                final String waterMarkUrl, final TNPGetPercentInfoOutput percentInfo) {
        // fromCallable defers the write until subscription and runs it on the subscriber's
        // scheduler, so nothing is stored without a subscriber.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return insertOrUpdate(feedId, cardResult, vCardInfo, sceneInfo, waterMarkUrl, percentInfo);
            }
        });
    }

    private synchronized boolean insertOrUpdate(String feedId, TNPGetListSceneCardResult cardResult,
                                                List<TNPGetVCardInfo> vCardInfo, SceneInfo sceneInfo,
                                                String waterMarkUrl, TNPGetPercentInfoOutput percentInfo) {
        SQLiteDatabase db = db();
        if (db == null || feedId == null) {
            return false;
        }
        // Only non-null parts go into values, so an update changes just those columns. For
        // example, insertOrUpdate(id, null, null, null, "url", null) on an existing row rewrites
        // water_mark alone.
        ContentValues values = new ContentValues();
        if (cardResult != null) {
            values.put("card_result", GSON.toJson(cardResult));
        }
        if (vCardInfo != null) {
            values.put("vcard_info", GSON.toJson(vCardInfo));
        }
        if (sceneInfo != null) {
            values.put("scene_info", GSON.toJson(sceneInfo));
        }
        if (waterMarkUrl != null) {
            values.put("water_mark", waterMarkUrl);
        }
        if (percentInfo != null) {
            values.put("percent_info", GSON.toJson(percentInfo));
        }
        // The row is checked first and then updated or inserted, not replaced, because a replace
        // would null every column not given. The instance lock keeps the check and the write
        // together against this class's other methods.
        Cursor c = db.rawQuery("SELECT 1 FROM card_info WHERE feed_id = ?", new String[]{feedId});
        boolean exists;
        try {
            exists = c.moveToFirst();
        } finally {
            c.close();
        }
        if (exists) {
            // SQLiteDatabase.update rejects empty values, so a call with every part null skips the
            // update and still reports true.
            if (values.size() > 0) {
                db.update("card_info", values, "feed_id = ?", new String[]{feedId});
            }
            return true;
        }
        // A new row gets its key here, and columns not given stay NULL. insert returns -1 on
        // failure, which becomes false.
        values.put("feed_id", feedId);
        return db.insert("card_info", null, values) != -1;
    }

    /** The stored scenes in the server's order, at most count of them. */
    public synchronized List<SceneInfo> getScenes(int count) {
        List<SceneInfo> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        // rowid order is the order in which replaceScenes inserted the list. The limit is bound as
        // text: count 0 yields nothing, and SQLite treats a negative limit as no limit.
        Cursor c = db.rawQuery("SELECT scene_id, scene_name, scene_watermark, status FROM card_scene ORDER BY rowid LIMIT ?",
                new String[]{String.valueOf(count)});
        try {
            while (c.moveToNext()) {
                list.add(new SceneInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Replaces the stored scenes with these; false when there is no user database. */
    public synchronized boolean replaceScenes(List<SceneInfo> scenes) {
        SQLiteDatabase db = db();
        if (db == null) {
            return false;
        }
        // The delete and all inserts commit together, so an exception before
        // setTransactionSuccessful rolls back to the old list. insert returns -1 on a duplicate
        // scene_id instead of throwing, so the later entry is dropped and the method still returns
        // true.
        db.beginTransaction();
        try {
            db.delete("card_scene", null, null);
            for (SceneInfo scene : scenes) {
                ContentValues v = new ContentValues();
                v.put("scene_id", scene.getSceneId());
                v.put("scene_name", scene.getSceneName());
                v.put("scene_watermark", scene.getSceneWatermark());
                v.put("status", scene.getStatus());
                db.insert("card_scene", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }
}
