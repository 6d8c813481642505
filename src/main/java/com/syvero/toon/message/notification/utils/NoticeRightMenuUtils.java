package com.syvero.toon.message.notification.utils;

import com.syvero.toon.common.utils.SharedPreferencesUtil;

/**
 * Keeps the notice screen's right menu (a JSON list of ExtensibleNoticeRightMenuBean) in the
 * preferences.
 */
public final class NoticeRightMenuUtils {

    private static final String KEY_RIGHT_MENU = "notice_right_menu_data";

    private NoticeRightMenuUtils() {
    }

    public static void putRightMenuDataListToSp(String json) {
        SharedPreferencesUtil.getInstance().setObject(KEY_RIGHT_MENU, json);
    }
}
