/*
 * Keeps a table of app entries (FirstPageInfo) in the SQLite database held by HomepageDBMgr,
 * reached through one shared instance. Writers build an 18-column insert with
 * DBUtils.buildInsertSql, compile it, and fill its placeholders through bindValues. The batch
 * writers run one addAppMessage call per row inside a single transaction. The writers other than
 * addAppMessage lock on AbstractDao.class. Readers run raw queries and map cursor columns by
 * position back into new beans. Most methods log failures through ToonLog and return -1, false,
 * null or a partly filled list instead of throwing; getCount has no such guard.
 */
package com.syvero.toonlib.business.homepageround.models;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvero.db.utils.DBUtils;
import com.syvero.toonlib.db.FirstPageInfo;
import com.syvero.toonlib.db.HomepageDBMgr;
import com.syvero.toonlib.db.RecentlyUseadDao;
import com.solvotec.logger.log.ToonLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class RecentlyUsedUAppDB {
    /**
     * Every query, delete and insert below targets this table name.
     */
    private static final String TABLE_NAME = "RECENTLY_USEAD";

    /**
     * Set once in getInstance, when the singleton is first created.
     */
    private static SQLiteDatabase db;
    private static RecentlyUsedUAppDB mInstance;

    /**
     * Creates the instance lazily on first call and caches the database handle from HomepageDBMgr
     * in the same step.
     */
    public static RecentlyUsedUAppDB getInstance() {
        if (mInstance == null) {
            synchronized (RecentlyUsedUAppDB.class) {
                mInstance = new RecentlyUsedUAppDB();
                db = HomepageDBMgr.getInstance().getDb();
            }
        }
        return mInstance;
    }

    /**
     * Inserts one bean and returns the new row id, or -1 when anything throws. A null message also
     * gives -1, because bindValues then returns null and the executeInsert call fails. A null db
     * falls back to HomepageDBMgr's database. An empty insertSql is rebuilt here, so batch callers
     * pass a prebuilt string to skip that work per row.
     */
    public long addAppMessage(SQLiteDatabase db, String insertSql, FirstPageInfo message) {
        if (db == null) {
            db = HomepageDBMgr.getInstance().getDb();
        }
        SQLiteStatement statement = null;
        try {
            if (TextUtils.isEmpty(insertSql)) {
                // The column order here fixes the placeholder numbers used in bindValues, Id as 1
                // through IsNew as 18. Adding or moving a column means renumbering those binds.
                insertSql = DBUtils.buildInsertSql(TABLE_NAME, RecentlyUseadDao.Properties.Id.columnName, RecentlyUseadDao.Properties.AppId.columnName, RecentlyUseadDao.Properties.AppTitle.columnName, RecentlyUseadDao.Properties.AppSubTitle.columnName, RecentlyUseadDao.Properties.AppIcon.columnName, RecentlyUseadDao.Properties.AppUrl.columnName, RecentlyUseadDao.Properties.ShowOrder.columnName, RecentlyUseadDao.Properties.IsAuthentication.columnName, RecentlyUseadDao.Properties.ClassifyName.columnName, RecentlyUseadDao.Properties.ClassifyId.columnName, RecentlyUseadDao.Properties.IsSelect.columnName, RecentlyUseadDao.Properties.Keywords.columnName, RecentlyUseadDao.Properties.IsDelete.columnName, RecentlyUseadDao.Properties.CreateDate.columnName, RecentlyUseadDao.Properties.UpdateDate.columnName, RecentlyUseadDao.Properties.IsRecomment.columnName, RecentlyUseadDao.Properties.ShowType.columnName, RecentlyUseadDao.Properties.IsNew.columnName).toString();
            }
            statement = db.compileStatement(insertSql);
            return bindValues(statement, message).executeInsert();
        } catch (Exception e) {
            ToonLog.log_e("database", "addChatOperateMessage is failed:" + e.getMessage());
            return -1;
        } finally {
            // The statement is compiled anew on every call, so it is closed here whether the
            // insert succeeded or not.
            if (statement != null) {
                statement.close();
            }
        }
    }

    /**
     * Inserts the list in its given order within one transaction; a null or empty list only logs
     * and returns.
     */
    public void addAppList(List<FirstPageInfo> appList) {
        // Holding the AbstractDao class lock serializes this write with any other code that locks
        // on the same class object.
        synchronized (AbstractDao.class) {
            if (appList == null || appList.size() == 0) {
                ToonLog.log_e("database", "addChatOperateMessageList is failed: 插入批量数据为空");
                return;
            }
            SQLiteDatabase db = HomepageDBMgr.getInstance().getDb();
            // Built once and passed to every addAppMessage call, so each row skips rebuilding the
            // SQL.
            String insertSql = DBUtils.buildInsertSql(TABLE_NAME, RecentlyUseadDao.Properties.Id.columnName, RecentlyUseadDao.Properties.AppId.columnName, RecentlyUseadDao.Properties.AppTitle.columnName, RecentlyUseadDao.Properties.AppSubTitle.columnName, RecentlyUseadDao.Properties.AppIcon.columnName, RecentlyUseadDao.Properties.AppUrl.columnName, RecentlyUseadDao.Properties.ShowOrder.columnName, RecentlyUseadDao.Properties.IsAuthentication.columnName, RecentlyUseadDao.Properties.ClassifyName.columnName, RecentlyUseadDao.Properties.ClassifyId.columnName, RecentlyUseadDao.Properties.IsSelect.columnName, RecentlyUseadDao.Properties.Keywords.columnName, RecentlyUseadDao.Properties.IsDelete.columnName, RecentlyUseadDao.Properties.CreateDate.columnName, RecentlyUseadDao.Properties.UpdateDate.columnName, RecentlyUseadDao.Properties.IsRecomment.columnName, RecentlyUseadDao.Properties.ShowType.columnName, RecentlyUseadDao.Properties.IsNew.columnName).toString();
            try {
                db.beginTransaction();
                for (FirstPageInfo bean : appList) {
                    if (null != bean) {
                        // addAppMessage catches its own exceptions and returns -1, so a failed row
                        // does not stop the loop and the other rows still commit.
                        addAppMessage(db, insertSql, bean);
                    }
                }
                // Without this mark, endTransaction in the finally block rolls back every row
                // inserted in the loop.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                ToonLog.log_e("database", "addChatOperateMessageList is failed:" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Same as addAppList but inserts from the last element to the first, inside one transaction.
     */
    public void addAppListDesc(List<FirstPageInfo> appList) {
        synchronized (AbstractDao.class) {
            if (appList == null || appList.size() == 0) {
                ToonLog.log_e("database", "addChatOperateMessageList is failed: 插入批量数据为空");
                return;
            }
            SQLiteDatabase db = HomepageDBMgr.getInstance().getDb();
            String insertSql = DBUtils.buildInsertSql(TABLE_NAME, RecentlyUseadDao.Properties.Id.columnName, RecentlyUseadDao.Properties.AppId.columnName, RecentlyUseadDao.Properties.AppTitle.columnName, RecentlyUseadDao.Properties.AppSubTitle.columnName, RecentlyUseadDao.Properties.AppIcon.columnName, RecentlyUseadDao.Properties.AppUrl.columnName, RecentlyUseadDao.Properties.ShowOrder.columnName, RecentlyUseadDao.Properties.IsAuthentication.columnName, RecentlyUseadDao.Properties.ClassifyName.columnName, RecentlyUseadDao.Properties.ClassifyId.columnName, RecentlyUseadDao.Properties.IsSelect.columnName, RecentlyUseadDao.Properties.Keywords.columnName, RecentlyUseadDao.Properties.IsDelete.columnName, RecentlyUseadDao.Properties.CreateDate.columnName, RecentlyUseadDao.Properties.UpdateDate.columnName, RecentlyUseadDao.Properties.IsRecomment.columnName, RecentlyUseadDao.Properties.ShowType.columnName, RecentlyUseadDao.Properties.IsNew.columnName).toString();
            try {
                db.beginTransaction();
                int length = appList.size();
                // For a list [A, B, C], i runs 2, 1, 0, so C is inserted first and A last.
                for(int i=length-1;i>=0;i--){
                    FirstPageInfo bean = appList.get(i);
                if (null != bean) {
                        addAppMessage(db, insertSql, bean);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                ToonLog.log_e("database", "addChatOperateMessageList is failed:" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Replaces the row with the same Id, if one exists, by deleting it and then inserting the bean
     * afresh. A null app, or a null Id unboxed for isExits, throws inside the try and is only
     * logged.
     */
    public void insertApp(FirstPageInfo app) {
        synchronized (AbstractDao.class) {
            SQLiteStatement statement = null;
            try {
                SQLiteDatabase db = HomepageDBMgr.getInstance().getDb();
                if (isExits(app.getId())) {
                    // The delete matches on Id, so a bean that is already stored is not left as a
                    // second row.
                    db.delete(TABLE_NAME, RecentlyUseadDao.Properties.Id.columnName + "=?", new String[]{app.getId() + ""});
                }
                String insertSql = DBUtils.buildInsertSql(TABLE_NAME, RecentlyUseadDao.Properties.Id.columnName, RecentlyUseadDao.Properties.AppId.columnName, RecentlyUseadDao.Properties.AppTitle.columnName, RecentlyUseadDao.Properties.AppSubTitle.columnName, RecentlyUseadDao.Properties.AppIcon.columnName, RecentlyUseadDao.Properties.AppUrl.columnName, RecentlyUseadDao.Properties.ShowOrder.columnName, RecentlyUseadDao.Properties.IsAuthentication.columnName, RecentlyUseadDao.Properties.ClassifyName.columnName, RecentlyUseadDao.Properties.ClassifyId.columnName, RecentlyUseadDao.Properties.IsSelect.columnName, RecentlyUseadDao.Properties.Keywords.columnName, RecentlyUseadDao.Properties.IsDelete.columnName, RecentlyUseadDao.Properties.CreateDate.columnName, RecentlyUseadDao.Properties.UpdateDate.columnName, RecentlyUseadDao.Properties.IsRecomment.columnName, RecentlyUseadDao.Properties.ShowType.columnName, RecentlyUseadDao.Properties.IsNew.columnName).toString();
                statement = db.compileStatement(insertSql);
                bindValues(statement, app).executeInsert();
            } catch (Exception e) {
                ToonLog.log_e("database", "addChatOperateMessage is failed:" + e.getMessage());
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        }
    }

    /**
     * Returns every row as a bean. It returns null if the query gives no cursor or throws before
     * the list is made. It returns a partial list if reading stops partway.
     */
    public List<FirstPageInfo> getAppList() {
        Cursor cs = null;
        List<FirstPageInfo> list = null;
        try {
            // No ORDER BY, so the order of the rows is left to SQLite.
            cs = HomepageDBMgr.getInstance().getDb().rawQuery("select * from " + TABLE_NAME, null);
            if (null == cs) {
                return list;
            }
            list = new ArrayList<FirstPageInfo>();
            while (cs.moveToNext()) {
                FirstPageInfo bean = new FirstPageInfo();
                // Reading starts at cursor index 1; index 0 is not read. These fixed positions
                // assume the table's column order, so a schema change shifts every field.
                bean.setId(cs.getLong(1));
                bean.setAppId(cs.getLong(2));
                // A null or empty text column becomes an empty string rather than null.
                bean.setAppTitle(TextUtils.isEmpty(cs.getString(3)) ? "" : cs.getString(3));
                bean.setAppSubTitle(TextUtils.isEmpty(cs.getString(4)) ? "" : cs.getString(4));
                bean.setAppIcon(TextUtils.isEmpty(cs.getString(5)) ? "" : cs.getString(5));
                bean.setAppUrl(TextUtils.isEmpty(cs.getString(6)) ? "" : cs.getString(6));
                bean.setShowOrder((int) cs.getLong(7));
                bean.setIsAuthentication((int) cs.getLong(8));
                bean.setClassifyName(TextUtils.isEmpty(cs.getString(9)) ? "" : cs.getString(9));
                bean.setClassifyId(TextUtils.isEmpty(cs.getString(10)) ? "" : cs.getString(10));
                // Only a stored value of exactly 1 gives true; 0, any other number and NULL give
                // false.
                bean.setIsSelect(cs.getLong(11) == 1 ? true : false);
                // Indexes 12 to 15 and any past 16 are not read, so those bean fields stay as a
                // new FirstPageInfo has them.
                bean.setIsRecomment((int) cs.getLong(16));
                list.add(bean);
            }
        } catch (Exception e) {
            ToonLog.log_e("database", "getListByStatus is failed " + e);
        } finally {
            if (null != cs) {
                cs.close();
            }
        }
        return list;
    }

    /**
     * Returns at most 8 rows, highest IncId value first, mapped like getAppList.
     */
    public List<FirstPageInfo> getRecentUsedAppList() {
        Cursor cs = null;
        List<FirstPageInfo> list = null;
        try {
            // With 20 stored rows this yields the 8 with the largest IncId, in descending order.
            String sqlStr = "select * from " + TABLE_NAME + " order by " + RecentlyUseadDao.Properties.IncId.columnName + " desc limit 8";
            cs = HomepageDBMgr.getInstance().getDb().rawQuery(sqlStr, null);
            if (null == cs) {
                return list;
            }
            list = new ArrayList<FirstPageInfo>();
            while (cs.moveToNext()) {
                FirstPageInfo bean = new FirstPageInfo();
                bean.setId(cs.getLong(1));
                bean.setAppId(cs.getLong(2));
                bean.setAppTitle(TextUtils.isEmpty(cs.getString(3)) ? "" : cs.getString(3));
                bean.setAppSubTitle(TextUtils.isEmpty(cs.getString(4)) ? "" : cs.getString(4));
                bean.setAppIcon(TextUtils.isEmpty(cs.getString(5)) ? "" : cs.getString(5));
                bean.setAppUrl(TextUtils.isEmpty(cs.getString(6)) ? "" : cs.getString(6));
                bean.setShowOrder((int) cs.getLong(7));
                bean.setIsAuthentication((int) cs.getLong(8));
                bean.setClassifyName(TextUtils.isEmpty(cs.getString(9)) ? "" : cs.getString(9));
                bean.setClassifyId(TextUtils.isEmpty(cs.getString(10)) ? "" : cs.getString(10));
                // IsSelect is not read in this method, unlike getAppList.
                bean.setIsRecomment((int) cs.getLong(16));
                list.add(bean);
            }
        } catch (Exception e) {
            ToonLog.log_e("database", "getListByStatus is failed " + e);
        } finally {
            if (null != cs) {
                cs.close();
            }
        }
        return list;
    }

    /**
     * A count(*) query always returns exactly one row, so moveToFirst lands on it. Any database
     * error propagates to the caller, because this method has no try block.
     */
    public long getCount() {
        String sql = "select count(*) from " + TABLE_NAME;
        Cursor cursor = HomepageDBMgr.getInstance().getDb().rawQuery(sql, null);
        cursor.moveToFirst();
        long reslut = cursor.getLong(0);
        cursor.close();
        return reslut;
    }

    /**
     * Reports whether any row has the given id. It returns false when the count is 0 and also when
     * the query throws, since result starts as false.
     */
    public boolean isExits(long id) {
        boolean result = false;
        SQLiteDatabase db = HomepageDBMgr.getInstance().getDb();
        Cursor cs = null;
        try {
            // The id is passed as a bound string argument, not concatenated into the SQL.
            cs = db.rawQuery("select count(*) from " + TABLE_NAME + " where id=?", new String[]{id + ""});
            if (!cs.moveToNext()) {
                return false;
            }
            int count = cs.getInt(0);
            if (count > 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            ToonLog.log_e("database", "getListByStatus is failed " + e);
        } finally {
            if (null != cs) {
                cs.close();
            }
        }

        return result;
    }


    /**
     * Deletes every row of the table; an SQLException is logged and not rethrown.
     */
    public void clear() {
        try {
            HomepageDBMgr.getInstance().getDb().execSQL("DELETE FROM " + TABLE_NAME);
        } catch (SQLException e) {
            ToonLog.log_e("database", "clear is failed " + e);
        }
    }

    /**
     * Binds bean fields to the placeholders of the insert columns (Keywords, 12, is not written). It returns null if the
     * statement or bean is null, which makes the caller's executeInsert throw.
     */
    private SQLiteStatement bindValues(SQLiteStatement statement, FirstPageInfo bean) {
        if (statement == null || bean == null) {
            return null;
        }
        // Any placeholder that is left unbound below is inserted as SQL NULL.
        statement.clearBindings();
        // bind values
        {
            // Each field is bound only when it is non-null. A null field leaves its column NULL
            // instead of throwing on unboxing.
            if (null != bean.getId()) {
                statement.bindLong(1, bean.getId());
            }
            if (null != bean.getAppId()) {
                statement.bindLong(2, bean.getAppId());
            }
            if (null != bean.getAppTitle()) {
                statement.bindString(3, bean.getAppTitle());
            }
            if (null != bean.getAppSubTitle()) {
                statement.bindString(4, bean.getAppSubTitle());
            }
            if (null != bean.getAppIcon()) {
                statement.bindString(5, bean.getAppIcon());
            }
            if (null != bean.getAppUrl()) {
                statement.bindString(6, bean.getAppUrl());
            }
            if (null != bean.getShowOrder()) {
                statement.bindLong(7, bean.getShowOrder().intValue());
            }
            if (null != bean.getIsAuthentication()) {
                statement.bindLong(8, bean.getIsAuthentication().intValue());
            }
            if (null != bean.getClassifyName()) {
                statement.bindString(9, bean.getClassifyName());
            }
            if (null != bean.getClassifyId()) {
                statement.bindString(10, bean.getClassifyId());
            }
            Boolean bool = bean.getIsSelect();
            if (null != bool) {
                // True is stored as 1 and false as 0, which getAppList reads back by comparing
                // with 1.
                statement.bindLong(11, bool ? 1 : 0);
            }
            if (null != bean.getIsDelete()) {
                statement.bindLong(13, bean.getIsDelete().intValue());
            }
            if (null != bean.getCreateDate()) {
                statement.bindLong(14, bean.getCreateDate());
            }
            if (null != bean.getUpdateDate()) {
                statement.bindLong(15, bean.getUpdateDate());
            }
            if (null != bean.getIsRecomment()) {
                statement.bindLong(16, bean.getIsRecomment().intValue());
            }
            if (null != bean.getShowType()) {
                statement.bindLong(17, bean.getShowType().intValue());
            }
            if (null != bean.getIsNew()) {
                statement.bindLong(18, bean.getIsNew().intValue());
            }

        }
        return statement;
    }
}
