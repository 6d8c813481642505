/*
 * Declares the RECENTLY_USEAD table in the same two forms as FirstPageInfoDao: Property constants
 * for positions and types, and a CREATE TABLE that HomepageDBMgr runs. Its columns repeat the
 * first nineteen of FIRST_PAGE_INFO, from INC_ID to IS_NEW. A FirstPageInfo stored here therefore
 * keeps every field except appType and androidUrl.
 */
package com.syvero.toonlib.db;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.Property;

/**
 * Schema of RECENTLY_USEAD (recently used apps, newest by INC_ID), rows of FirstPageInfo.
 * Column 0 is the row key INC_ID; the columns after it follow the insert order of the
 * home-app DB classes, which read rows back by position.
 */
public class RecentlyUseadDao {

    /**
     * Matches the table name written out in createTable.
     */
    public static final String TABLENAME = "RECENTLY_USEAD";

    public static class Properties {
        /**
         * The row key, with the primary-key flag set. The schema does not make ID or APP_ID
         * unique, so nothing in it stops one app from appearing in several rows.
         */
        public final static Property IncId = new Property(0, Long.class, "incId", true, "INC_ID");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property AppId = new Property(2, Long.class, "appId", false, "APP_ID");
        public final static Property AppTitle = new Property(3, String.class, "appTitle", false, "APP_TITLE");
        public final static Property AppSubTitle = new Property(4, String.class, "appSubTitle", false, "APP_SUB_TITLE");
        public final static Property AppIcon = new Property(5, String.class, "appIcon", false, "APP_ICON");
        public final static Property AppUrl = new Property(6, String.class, "appUrl", false, "APP_URL");
        public final static Property ShowOrder = new Property(7, Integer.class, "showOrder", false, "SHOW_ORDER");
        public final static Property IsAuthentication = new Property(8, Integer.class, "isAuthentication", false, "IS_AUTHENTICATION");
        public final static Property ClassifyName = new Property(9, String.class, "classifyName", false, "CLASSIFY_NAME");
        public final static Property ClassifyId = new Property(10, String.class, "classifyId", false, "CLASSIFY_ID");
        /**
         * The Boolean field is kept in an INTEGER column, as in FIRST_PAGE_INFO.
         */
        public final static Property IsSelect = new Property(11, Boolean.class, "isSelect", false, "IS_SELECT");
        public final static Property Keywords = new Property(12, String.class, "keywords", false, "KEYWORDS");
        public final static Property IsDelete = new Property(13, Integer.class, "isDelete", false, "IS_DELETE");
        public final static Property CreateDate = new Property(14, Long.class, "createDate", false, "CREATE_DATE");
        public final static Property UpdateDate = new Property(15, Long.class, "updateDate", false, "UPDATE_DATE");
        public final static Property IsRecomment = new Property(16, Integer.class, "isRecomment", false, "IS_RECOMMENT");
        public final static Property ShowType = new Property(17, Integer.class, "showType", false, "SHOW_TYPE");
        /**
         * Ordinal 18 is the last one here, while FIRST_PAGE_INFO goes on to 20.
         */
        public final static Property IsNew = new Property(18, Integer.class, "isNew", false, "IS_NEW");
    }

    /** Creates the table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, as HomepageDBMgr passes, an existing table is left untouched.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Same column types and order as the Properties above. Under AUTOINCREMENT, INC_ID only
        // grows, which is what lets rows be ordered by it.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENTLY_USEAD\" (" +
                "\"INC_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ID\" INTEGER ," +
                "\"APP_ID\" INTEGER ," +
                "\"APP_TITLE\" TEXT ," +
                "\"APP_SUB_TITLE\" TEXT ," +
                "\"APP_ICON\" TEXT ," +
                "\"APP_URL\" TEXT ," +
                "\"SHOW_ORDER\" INTEGER ," +
                "\"IS_AUTHENTICATION\" INTEGER ," +
                "\"CLASSIFY_NAME\" TEXT ," +
                "\"CLASSIFY_ID\" TEXT ," +
                "\"IS_SELECT\" INTEGER ," +
                "\"KEYWORDS\" TEXT ," +
                "\"IS_DELETE\" INTEGER ," +
                "\"CREATE_DATE\" INTEGER ," +
                "\"UPDATE_DATE\" INTEGER ," +
                "\"IS_RECOMMENT\" INTEGER ," +
                "\"SHOW_TYPE\" INTEGER ," +
                "\"IS_NEW\" INTEGER);");
    }
}
