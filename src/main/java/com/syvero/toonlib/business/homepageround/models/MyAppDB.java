/*
 * Stores and reads the homepage app entries kept in the FIRST_PAGE_INFO table through raw SQLite
 * calls on the database that HomepageDBMgr supplies. A batch insert builds one twenty-column
 * insert statement and passes it, with a shared database handle and inside one transaction, to the
 * single-row insert. The single-row insert compiles that statement and fills it through
 * bindValues. Reads return at most seven rows, mapped back by fixed cursor positions, and clear
 * empties the table. Failures are logged rather than thrown, so callers get -1, null or nothing
 * instead of an exception.
 */
package com.syvero.toonlib.business.homepageround.models;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvero.db.utils.DBUtils;
import com.syvero.toonlib.db.FirstPageInfo;
import com.syvero.toonlib.db.FirstPageInfoDao;
import com.syvero.toonlib.db.HomepageDBMgr;
import com.solvotec.logger.log.ToonLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class MyAppDB {

    private static MyAppDB mInstance = null;

    /**
     * Set from HomepageDBMgr when the instance is first created; the methods below take the
     * database from HomepageDBMgr or from their own parameter instead of this field.
     */
    private static SQLiteDatabase db = null;

    /**
     * 单例实例化该实例
     * @return MyAppDB
     */
    public static MyAppDB getInstance() {
        if (null == mInstance) {
            synchronized (MyAppDB.class) {
                mInstance = new MyAppDB();
                // Each new instance refreshes the static handle from HomepageDBMgr.
                db = HomepageDBMgr.getInstance().getDb();
            }
        }
        return mInstance;
    }

    /**
     * sql表名
     */
    private final static String TABLE_NAME = "FIRST_PAGE_INFO";


    /**
     * 插入单条数据
     * @param db 数据库操作对象
     * @param sql 插入语句
     * @param bean javabean对象
     * @return 返回插入行的ID，-1表示失败
     */
    public long addAppMessage(SQLiteDatabase db, String sql, FirstPageInfo bean) {
        // Stays -1 whenever binding or inserting throws, which is the same value executeInsert
        // returns on failure.
        long rowId = -1;
        SQLiteStatement statement = null;
        try {
            // A null handle is accepted so a single row can be inserted on its own; addAppList
            // passes its own handle so every row lands in its transaction.
            if (db == null) {
                db = HomepageDBMgr.getInstance().getDb();
            }
            if (TextUtils.isEmpty(sql)) {//如果传过来的sql为空则重新生成
                // The order of these columns fixes the bind positions used in bindValues: Id is 1,
                // IsSelect 11, Keywords 12 and AndroidUrl 20. Adding or moving a column means
                // changing both places together.
                sql = DBUtils.buildInsertSql(TABLE_NAME,
                        FirstPageInfoDao.Properties.Id.columnName,
                        FirstPageInfoDao.Properties.AppId.columnName,
                        FirstPageInfoDao.Properties.AppTitle.columnName,
                        FirstPageInfoDao.Properties.AppSubTitle.columnName,
                        FirstPageInfoDao.Properties.AppIcon.columnName,
                        FirstPageInfoDao.Properties.AppUrl.columnName,
                        FirstPageInfoDao.Properties.ShowOrder.columnName,
                        FirstPageInfoDao.Properties.IsAuthentication.columnName,
                        FirstPageInfoDao.Properties.ClassifyName.columnName,
                        FirstPageInfoDao.Properties.ClassifyId.columnName,
                        FirstPageInfoDao.Properties.IsSelect.columnName,
                        FirstPageInfoDao.Properties.Keywords.columnName,
                        FirstPageInfoDao.Properties.IsDelete.columnName,
                        FirstPageInfoDao.Properties.CreateDate.columnName,
                        FirstPageInfoDao.Properties.UpdateDate.columnName,
                        FirstPageInfoDao.Properties.IsRecomment.columnName,
                        FirstPageInfoDao.Properties.ShowType.columnName,
                        FirstPageInfoDao.Properties.IsNew.columnName,
                        FirstPageInfoDao.Properties.AppType.columnName,
                        FirstPageInfoDao.Properties.AndroidUrl.columnName).toString();
            }
            statement = db.compileStatement(sql);
            rowId = bindValues(statement, bean).executeInsert();
        } catch (Exception e) {
            ToonLog.log_e("database", "addChatOperateMessage is failed:" + e.getMessage());
        } finally {
            if (statement != null) {
                // Closed on every path, because each call compiles its own statement even when
                // addAppList reuses the same SQL text.
                statement.close();
            }
        }
        return rowId;
    }

    /**
     * Inserts every non-null entry of the list in one transaction while holding the lock on
     * AbstractDao.class, so any other code that synchronizes on that class waits until the batch
     * ends.
     */
    public void addAppList(List<FirstPageInfo> bean) {
        synchronized (AbstractDao.class) {
            if (bean == null || bean.size() == 0) {
                ToonLog.log_e("database", "addChatOperateMessageList is failed: 插入批量数据为空");
                return;
            }
            SQLiteDatabase db = HomepageDBMgr.getInstance().getDb();
            // Built once for the whole batch and handed to each addAppMessage call, so those calls
            // skip rebuilding it.
            String sql = DBUtils.buildInsertSql(TABLE_NAME,
                    FirstPageInfoDao.Properties.Id.columnName,
                    FirstPageInfoDao.Properties.AppId.columnName,
                    FirstPageInfoDao.Properties.AppTitle.columnName,
                    FirstPageInfoDao.Properties.AppSubTitle.columnName,
                    FirstPageInfoDao.Properties.AppIcon.columnName,
                    FirstPageInfoDao.Properties.AppUrl.columnName,
                    FirstPageInfoDao.Properties.ShowOrder.columnName,
                    FirstPageInfoDao.Properties.IsAuthentication.columnName,
                    FirstPageInfoDao.Properties.ClassifyName.columnName,
                    FirstPageInfoDao.Properties.ClassifyId.columnName,
                    FirstPageInfoDao.Properties.IsSelect.columnName,
                    FirstPageInfoDao.Properties.Keywords.columnName,
                    FirstPageInfoDao.Properties.IsDelete.columnName,
                    FirstPageInfoDao.Properties.CreateDate.columnName,
                    FirstPageInfoDao.Properties.UpdateDate.columnName,
                    FirstPageInfoDao.Properties.IsRecomment.columnName,
                    FirstPageInfoDao.Properties.ShowType.columnName,
                    FirstPageInfoDao.Properties.IsNew.columnName,
                    FirstPageInfoDao.Properties.AppType.columnName,
                    FirstPageInfoDao.Properties.AndroidUrl.columnName).toString();
            try {
                db.beginTransaction();
                for (FirstPageInfo b : bean) {
                    if (b != null) {
                        // addAppMessage catches its own exceptions and returns -1, so a failing
                        // row is skipped, the loop goes on, and the rows that did insert are still
                        // committed.
                        addAppMessage(db, sql, b);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                ToonLog.log_e("database", "addChatOperateMessageList is failed:" + e.getMessage());
            } finally {
                // Commits only if setTransactionSuccessful ran; if something in the try threw
                // before that, the whole batch is rolled back.
                db.endTransaction();
            }
        }
    }


    /**
     * Returns up to seven entries in the table's stored order. The list is empty when there are no
     * rows, partly filled if reading a row throws, and null if the query itself throws.
     */
    public List<FirstPageInfo> getAppList() {
        Cursor cursor = null;
        List<FirstPageInfo> list = null;
        String sql = "select * from FIRST_PAGE_INFO limit " + 7;
        try {
            //1.先取第一页写死
            cursor = HomepageDBMgr.getInstance().getDb().rawQuery(sql, null);
            if (cursor != null) {
                list = new ArrayList<FirstPageInfo>();
                FirstPageInfo bean = null;
                while (cursor.moveToNext()) {
                    bean = new FirstPageInfo();
                    // Columns are read by position, with index 1 taken as the id and index 20 as
                    // the Android URL, so this depends on the table's column layout; index 0 is
                    // never read.
                    bean.setId(cursor.getLong(1));
                    bean.setAppId(cursor.getLong(2));
                    // Null or empty text becomes "". For example, a NULL title takes the first
                    // branch and is stored as "", never null.
                    bean.setAppTitle(cursor.getString(3) == null ? "" : TextUtils.isEmpty(cursor.getString(3)) ? "" : cursor.getString(3));
                    bean.setAppSubTitle(cursor.getString(4) == null ? "" : TextUtils.isEmpty(cursor.getString(4)) ? "" : cursor.getString(4));
                    bean.setAppIcon(cursor.getString(5) == null ? "" : TextUtils.isEmpty(cursor.getString(5)) ? "" : cursor.getString(5));
                    bean.setAppUrl(cursor.getString(6) == null ? "" : TextUtils.isEmpty(cursor.getString(6)) ? "" : cursor.getString(6));
                    // Stored as an integer column and narrowed from long to int.
                    bean.setShowOrder((int) cursor.getLong(7));
                    bean.setIsAuthentication((int) cursor.getLong(8));
                    bean.setClassifyName(cursor.getString(9) == null ? "" : TextUtils.isEmpty(cursor.getString(9)) ? "" : cursor.getString(9));
                    bean.setClassifyId(cursor.getString(10) == null ? "" : TextUtils.isEmpty(cursor.getString(10)) ? "" : cursor.getString(10));
                    // Only twelve fields are filled. Selection, keywords, delete flag, dates,
                    // recommendation, show type and new flag keep whatever a fresh FirstPageInfo
                    // holds.
                    bean.setAppType(cursor.getInt(19));
                    bean.setAndroidUrl(cursor.getString(20) == null ? "" : TextUtils.isEmpty(cursor.getString(20)) ? "" : cursor.getString(20));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            ToonLog.log_e("database", "getListByStatus is failed " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Removes every row of the table. Only SQLException is caught, so other runtime exceptions
     * reach the caller.
     */
    public void clear() {
        try {
            SQLiteDatabase database = HomepageDBMgr.getInstance().getDb();
            database.execSQL("DELETE FROM FIRST_PAGE_INFO");
        } catch (SQLException e) {
            ToonLog.log_e("database", "clear is failed " + e);
        }
    }

    /**
     * Fills the compiled insert for one entry and returns the same statement, so the caller can
     * chain executeInsert.
     */
    private SQLiteStatement bindValues(SQLiteStatement statement, FirstPageInfo bean) {

        if (statement != null && bean != null) {
            // Clears values left from any earlier use of the statement. A null field is then
            // simply not bound, and SQLite inserts NULL for that column.
            statement.clearBindings();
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
                statement.bindLong(7, bean.getShowOrder());
            }
            if (null != bean.getIsAuthentication()) {
                statement.bindLong(8, bean.getIsAuthentication());
            }
            if (null != bean.getClassifyName()) {
                statement.bindString(9, bean.getClassifyName());
            }
            if (null != bean.getClassifyId()) {
                statement.bindString(10, bean.getClassifyId());
            }
            String keywords = bean.getKeywords();
            if (null != keywords) {
                // Keywords goes to position 12 and IsSelect to 11, as in the built SQL. Only the
                // positions matter, not the order of these calls.
                statement.bindString(12, keywords);
            }
            Boolean isSelect = bean.getIsSelect();
            if (null != isSelect) {
                // The Boolean is stored as 1 for true and 0 for false.
                statement.bindLong(11, isSelect ? 1l : 0l);
            }
            if (null != bean.getIsDelete()) {
                statement.bindLong(13, bean.getIsDelete());
            }
            if (null != bean.getCreateDate()) {
                statement.bindLong(14, bean.getCreateDate());
            }
            if (null != bean.getUpdateDate()) {
                statement.bindLong(15, bean.getUpdateDate());
            }
            if (null != bean.getIsRecomment()) {
                statement.bindLong(16, bean.getIsRecomment());
            }
            if (null != bean.getShowType()) {
                statement.bindLong(17, bean.getShowType());
            }
            if (null != bean.getIsNew()) {
                statement.bindLong(18, bean.getIsNew());
            }
            if (null != bean.getAppType()) {
                statement.bindLong(19, bean.getAppType());
            }
            if (null != bean.getAndroidUrl()) {
                statement.bindString(20, bean.getAndroidUrl());
            }

        } else {
            // With a null statement or entry the caller's executeInsert throws, which
            // addAppMessage logs and reports as -1.
            statement = null;
        }
        return statement;
    }
}
