/*
 * Keeps app-wide values in the private preferences file "toon_user_data", through one lazily
 * created instance. The first getInstance call fills the static preferences and editor fields, so
 * every instance method depends on it having run. Each put writes through the single shared editor
 * and commits synchronously, and some puts return the commit result. setObject and getObject store
 * any Serializable value as a Base64 string made by Java serialization and turn it back.
 */
package com.syvero.toonauth.authentication.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.Base64;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class BJSharedPreferencesUtil {

    //数据存放文件的名字
    private static final String SH_DATA_NAME = "toon_user_data";
    /**
     * The static preferences and editor are set once in getInstance and shared by every method, so
     * separate puts all go through the same pending editor.
     */
    private static SharedPreferences saveInfo;
    private static SharedPreferences.Editor saveEditor;
    private static final String IS_FRIST_INTO_CARDLIST = "is_frist_into_cardlist";


    //是否在线
    public static final String IS_ON_LINE = "isOnLine";
    public static final String WIFI_STATE ="wifi_state";
    public static final String NET_ID = "net_id";
    public static final String WIFI_SHOW_VIEW = "wifi_show_view";

    //保存我的认证详情
    private static final String CARD_DETAIL_OFFICIAL_CACHE = "card_detail_official_cache";
    private static final String PERSON_CARD_DETAIL_OFFICIAL_CACHE = "person_card_detail_official_cache";
    //保存Ui2.0获取的token
    private static final String PERSONTOKEN="personToken";
    private static final String UIASTOKEN = "uiasToken";
    /**
     * Volatile, so a thread that sees a non-null instance also sees the preferences fields written
     * before it in getInstance.
     */
    private static volatile BJSharedPreferencesUtil uniqueInstance;

    private BJSharedPreferencesUtil() {
    }

    public static BJSharedPreferencesUtil getInstance() {
        // Double-checked creation: the unlocked check skips the lock after the first call, and the
        // check inside the lock stops two threads from both building the instance.
        if (uniqueInstance == null) {
            synchronized (SharedPreferencesUtil.class) {
                if (uniqueInstance == null) {
                    saveInfo = AppContextUtils.getAppContext().getSharedPreferences(SH_DATA_NAME, Context.MODE_PRIVATE);
                    saveEditor = saveInfo.edit();
                    uniqueInstance = new BJSharedPreferencesUtil();
                }
            }
        }
        return uniqueInstance;
    }

    /**
     * 保存是否第一次进入cardlist
     */
    public boolean putIsFristIntoCardlist(boolean isFrist) {
        // The key ends with the current mobile number, so each account keeps its own flag, stored
        // as "is_frist_into_cardlist-" followed by the mobile.
        saveEditor.putBoolean(IS_FRIST_INTO_CARDLIST + "-" + SharedPreferencesUtil.getInstance().getMobile(), isFrist);
        return saveEditor.commit();
    }

    /**
     * 判断是否第一次进入cardlist
     */
    public boolean getIsFristIntoCardlist() {
        // Returns true for an account that has never stored the flag.
        return saveInfo.getBoolean(IS_FRIST_INTO_CARDLIST + "-" + SharedPreferencesUtil.getInstance().getMobile(), true);
    }

    /**
     * 获取是否在线状态
     */
    public boolean getIsOnLine() {
        return saveInfo.getBoolean(IS_ON_LINE, false);
    }

    /**
     * 保存是否在线状态
     */
    public boolean putIsOnLine(boolean isOnLine) {
        saveEditor.putBoolean(IS_ON_LINE, isOnLine);
        return saveEditor.commit();
    }
    public String getWifiStatus(){
        // With no stored value, the Wi-Fi state and show-view reads return "1" and the net id read
        // returns 0.
        return saveInfo.getString(WIFI_STATE,"1");
    }
    public void putWifiStatus(String wifiStaus){
        saveEditor.putString(WIFI_STATE,wifiStaus);
        saveEditor.commit();
    }
    public int getWifiNetId(){
       return saveInfo.getInt(NET_ID,0);
    }
    public void putWifiNetId(int netId){
        saveEditor.putInt(NET_ID, netId);
        saveEditor.commit();
    }
    public String getWifiShowView(){
        return saveInfo.getString(WIFI_SHOW_VIEW,"1");
    }
    public void putWifiShowView(String wifiStaus){
        saveEditor.putString(WIFI_SHOW_VIEW,wifiStaus);
        saveEditor.commit();
    }

    /**
     * 清除卡详情
     */
    public boolean removeCardDetailOfficial() {
        saveEditor.remove(CARD_DETAIL_OFFICIAL_CACHE);
        return saveEditor.commit();
    }

    /**
     * 清除卡详情
     */
    public boolean removePersonCardDetailOfficial() {
        saveEditor.remove(PERSON_CARD_DETAIL_OFFICIAL_CACHE);
        return saveEditor.commit();
    }

    /**
     * 保存任意对象
     */
    public boolean setObject(String key, Object object) {
        // Returns false when serialization throws IOException, and then nothing is stored. The
        // object graph must be Serializable, or writeObject throws NotSerializableException, which
        // is an IOException.
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean bs = false;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // The serialized bytes are Base64-encoded because preferences can only store them as
            // text.
            String objectVal = new String(Base64.encode(baos.toByteArray()));
            saveEditor.putString(key, objectVal);
            bs = saveEditor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Both streams are closed in finally whether or not writing succeeded; oos may
                // still be null if its constructor threw.
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bs;
    }

    /**
     * 获取任意对象
     */
    public <T> T getObject(String key, Class<T> clazz) {
        ObjectInputStream ois = null;
        ByteArrayInputStream bais;
        Object object = null;
        // A missing key skips decoding, so the method returns null.
        if (saveInfo.contains(key)) {
            String objectVal = saveInfo.getString(key, null);
            byte[] buffer = Base64.decode(objectVal);
            bais = new ByteArrayInputStream(buffer);
            try {
                ois = new ObjectInputStream(bais);
                // Any failure while reading, such as corrupt data or an unknown class, is printed
                // and leaves the result null.
                object = ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // The cast is unchecked, so clazz fixes only the compile-time type; a stored value of
        // another type surfaces as ClassCastException at the caller's assignment.
        return (T)object;
    }
    /**
     * 保存PersonToken
     */
    public void putPersonToken(String personToken) {
        saveEditor.putString(PERSONTOKEN + "", personToken);
        saveEditor.commit();
    }

    /**
     * 获取Person Token
     */
    public String getPersonToken() {
        // Returns an empty string when no token has been stored.
        return saveInfo.getString(PERSONTOKEN + "", "");
    }


    /**
     * 保存token
     */
    public boolean putUiasToken(String uiastoken) {
        saveEditor.putString(UIASTOKEN, uiastoken);
        return saveEditor.commit();
    }

    /**
     * 获取token
     */
    public String getUiasToken() {
        return saveInfo.getString(UIASTOKEN, "");
    }

}
