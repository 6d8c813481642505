/*
 * Keeps session values, start flags, notification switches and serialized objects in the private
 * preferences file "toon_data", reached through one lazily built instance. Reads go straight to
 * the SharedPreferences. Every write goes through the one Editor held by the instance and is
 * committed at once, so the data is on disk when the put returns and the boolean reports whether
 * the write succeeded. The application context must be set before the first getInstance, because
 * the constructor opens the file from it.
 */
package com.syvero.toon.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

/**
 * The app's main preferences (session, start state, cached objects), one file, as a singleton.
 */
public class SharedPreferencesUtil {

    /**
     * Volatile so that a thread seeing it non-null also sees a fully built instance, as the
     * double-checked locking in getInstance requires.
     */
    private static volatile SharedPreferencesUtil uniqueInstance = null;

    private static final String SH_DATA_NAME = "toon_data";
    private static final String USER_ID = "userId";
    private static final String TOKEN = "token";
    private static final String MOBILE = "mobile";
    private static final String DEVICE_ID = "deviceId";
    private static final String IS_LOGIN_SUCCESS = "isLoginSuccess";
    private static final String IS_FIRST_START = "isFirstStart";
    private static final String TELE_CODE = "teleCode";

    private SharedPreferences save_info;
    /**
     * Created once and reused by every put; each commit writes all edits staged on it so far.
     */
    private Editor save_editor;

    private SharedPreferencesUtil() {
        // If the application context is not set yet, this throws NullPointerException.
        save_info = AppContextUtils.getAppContext().getSharedPreferences(SH_DATA_NAME, Context.MODE_PRIVATE);
        save_editor = save_info.edit();
    }

    public static SharedPreferencesUtil getInstance() {
        // Checked twice: outside the lock to stay cheap, and inside so that two threads racing
        // here still build only one instance.
        if (uniqueInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new SharedPreferencesUtil();
                }
            }
        }
        return uniqueInstance;
    }

    public String getUserId() {
        return save_info.getString(USER_ID, "");
    }

    public boolean putUserId(String userId) {
        save_editor.putString(USER_ID, userId);
        return save_editor.commit();
    }

    public boolean removeUserid() {
        save_editor.remove(USER_ID);
        return save_editor.commit();
    }

    public String getToken() {
        return save_info.getString(TOKEN, "");
    }

    public boolean putToken(String token) {
        save_editor.putString(TOKEN, token);
        return save_editor.commit();
    }

    /**
     * The country calling code of the logged-in mobile, e.g. "0086".
     */
    public String getTeleCode() {
        return save_info.getString(TELE_CODE, "");
    }

    public boolean putTeleCode(String teleCode) {
        save_editor.putString(TELE_CODE, teleCode);
        return save_editor.commit();
    }

    public String getMobile() {
        return save_info.getString(MOBILE, "");
    }

    public boolean putMobile(String mobile) {
        save_editor.putString(MOBILE, mobile);
        return save_editor.commit();
    }

    /**
     * A random id made on first use and kept for this install.
     */
    public synchronized String getDeviceId() {
        // The method is synchronized so that two first calls cannot each make and store a
        // different id. Later calls read back the stored UUID.
        String deviceId = save_info.getString(DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            save_editor.putString(DEVICE_ID, deviceId);
            save_editor.commit();
        }
        return deviceId;
    }

    public boolean getIsLoginSuccess() {
        return save_info.getBoolean(IS_LOGIN_SUCCESS, false);
    }

    public boolean putIsLoginSuccess(boolean isLoginSuccess) {
        save_editor.putBoolean(IS_LOGIN_SUCCESS, isLoginSuccess);
        return save_editor.commit();
    }

    /**
     * True until the guide has been shown once.
     */
    public boolean isFirstStart() {
        // Defaults to true, so a fresh install reads true until putFirstStart(false) is stored.
        return save_info.getBoolean(IS_FIRST_START, true);
    }

    public boolean putFirstStart(boolean isFirstStart) {
        save_editor.putBoolean(IS_FIRST_START, isFirstStart);
        return save_editor.commit();
    }

    /**
     * Stores a serializable object as Base64 text; false if it can't be serialized.
     */
    public boolean setObject(String key, Object object) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(baos)) {
            out.writeObject(object);
            // The flush pushes ObjectOutputStream's buffered block data into baos before its bytes
            // are taken.
            out.flush();
            save_editor.putString(key, Base64.encode(baos.toByteArray()));
            return save_editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The object stored under the key, or null when absent or unreadable.
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Class<T> clazz) {
        // An absent key gives null without decoding anything.
        if (!save_info.contains(key)) {
            return null;
        }
        String text = save_info.getString(key, null);
        if (text == null) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text)))) {
            // The cast is unchecked at run time, so an object of another type is returned as is
            // and fails only where the caller uses it as T.
            return (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getLastVersionCode() {
        return save_info.getString("lastVersionCode", "");
    }

    public boolean putLastVersionCode(String versionCode) {
        save_editor.putString("lastVersionCode", versionCode);
        return save_editor.commit();
    }

    private static final String ACCEPT_NOTIFY_MESSAGE_DETAIL = "acceptNotifyMessageDetail";
    private static final String MESSAGE_NOTICE = "messageNotice";
    private static final String MESSAGE_NOTICE_VIBRATE = "messageNoticeVibrate";

    /** Whether notifications show the message (else only a count); on by default. */
    public boolean getAcceptNotifyMessageDetail() {
        // Read with the default true, so each notification switch is on until false is stored.
        return save_info.getBoolean(ACCEPT_NOTIFY_MESSAGE_DETAIL, true);
    }

    public boolean putAcceptNotifyMessageDetail(boolean accept) {
        // putBoolean returns the same shared editor, so the commit can be chained onto it.
        return save_editor.putBoolean(ACCEPT_NOTIFY_MESSAGE_DETAIL, accept).commit();
    }

    /** Whether a received message plays the sound; on by default. */
    public boolean isMessageNotice() {
        return save_info.getBoolean(MESSAGE_NOTICE, true);
    }

    public boolean putMessageNotice(boolean notice) {
        return save_editor.putBoolean(MESSAGE_NOTICE, notice).commit();
    }

    /** Whether a received message vibrates; on by default. */
    public boolean isMessageNoticeVibrate() {
        return save_info.getBoolean(MESSAGE_NOTICE_VIBRATE, true);
    }

    public boolean putMessageNoticeVibrate(boolean vibrate) {
        return save_editor.putBoolean(MESSAGE_NOTICE_VIBRATE, vibrate).commit();
    }

    /**
     * The token picture downloads of the tooncloud carry; the cloud here needs none, so "".
     */
    public String getScloudToken() {
        return "";
    }

    /** Whether the default skin record of the user is still to be made (true until made). */
    public boolean isCreateDefaultDesktop(String userId) {
        // One flag per user: for userId "42" the key is create_default_desktop_42, and a key that
        // is not set reads true.
        return save_info.getBoolean("create_default_desktop_" + userId, true);
    }

    public boolean putCreateDefaultDesktop(String userId, boolean create) {
        save_editor.putBoolean("create_default_desktop_" + userId, create);
        return save_editor.commit();
    }

    /** Forgets the cached social agency classification. */
    public boolean clearSocialAgencyClassify() {
        // Removing a key that was never set still commits.
        save_editor.remove("social_agency_classify");
        return save_editor.commit();
    }

    public boolean putIsShowMobileContact(boolean show) {
        save_editor.putBoolean("is_show_mobile_contact", show);
        return save_editor.commit();
    }
}
