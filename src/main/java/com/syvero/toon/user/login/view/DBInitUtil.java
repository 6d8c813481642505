package com.syvero.toon.user.login.view;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.solvotec.logger.log.ToonLog;

/**
 * Opens (creating it on first use) the database of the stored user, toon_<userId>.db, so that it
 * is in place before the main screen reads it.
 */
public class DBInitUtil {

    private static final String TAG = "DBInitUtil";

    public DBInitUtil() {
        Context context = AppContextUtils.getAppContext();
        String userId = SharedPreferencesUtil.getInstance().getUserId();
        if (context == null || userId == null || userId.isEmpty()) {
            return;
        }
        try {
            SQLiteDatabase db = context.openOrCreateDatabase("toon_" + userId + ".db", Context.MODE_PRIVATE, null);
            ToonLog.log_d(TAG, "user db ready: " + db.getPath());
            db.close();
        } catch (Exception e) {
            ToonLog.log_e(TAG, "user db failed: " + e.getMessage());
        }
    }
}
