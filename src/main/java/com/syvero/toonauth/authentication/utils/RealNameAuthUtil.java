/*
 * Caches real-name authentication data through the common SharedPreferencesUtil object store,
 * using one eagerly created instance. Status and info are each saved as a one-element ArrayList,
 * or as an empty list for null, and reads return the first element or null. The HF level is stored
 * as a plain string, and saving it posts RefreshAuthStatueEvent on RxBus only when the value
 * changes.
 */
package com.syvero.toonauth.authentication.utils;

import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditInfo;
import com.syvero.toonauth.authentication.bean.TNPUserNewAuditStatus;
import com.syvero.toonauth.authentication.rxevent.RefreshAuthStatueEvent;

import java.util.ArrayList;
import java.util.List;

public class RealNameAuthUtil {

    /**
     * These member lists are reused: each save clears its list and refills it before passing it to
     * setObject.
     */
    private List<TNPUserNewAuditInfo> list = new ArrayList<>();
    private List<TNPUserNewAuditStatus> lists = new ArrayList<>();
    public static final String BEIJING_USER_REAL_NAME_AUTH_INFO = "beijingRealNameAuthInfo";
    public static final String HF_USER_REAL_NAME_AUTH_INFO = "HFRealNameAuthInfo";
    public static final String BEIJING_USER_REAL_NAME_AUTH_STATUS = "beijingRealNameAuthStatus";

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static RealNameAuthUtil historyUtil = new RealNameAuthUtil();

    public static RealNameAuthUtil getInstance() {
        return historyUtil;
    }

    /**
     * 保存北京认证状态
     */
    public void saveRealNameStatus(TNPUserNewAuditStatus tnpUserAuditStatus) {
        lists.clear();
       if(tnpUserAuditStatus != null) {
           lists.add(tnpUserAuditStatus);
           setObject(BEIJING_USER_REAL_NAME_AUTH_STATUS, lists);
       } else {
           lists.clear();
           setObject(BEIJING_USER_REAL_NAME_AUTH_STATUS, lists);
       }
    }
    /**
     * 读取北京认证状态
     */
    public TNPUserNewAuditStatus readRealNameStatus() {
        List<TNPUserNewAuditStatus> listfi = getObjectStatus();
        // Returns null when nothing was stored, when an empty list was saved for a null status, or
        // when the stored value could not be read.
        if (listfi != null && listfi.size() > 0) {
            return listfi.get(0);
        }
        return null;
    }
    /**
     * 保存HF认证状态
     */
    public void saveHFRealNameStatus(String hfUserAuditStatus) {
        // The old value is read before the write so the comparison sees the previous level. Saving
        // "A" over "A" sends no event, while "B" over "A", or "A" over nothing stored, sends one.
        String stored = readHFRealNameStatus();
        SharedPreferencesUtil.getInstance().setObject(HF_USER_REAL_NAME_AUTH_INFO,hfUserAuditStatus);
        // A new level: the pages showing it (settings row, My tab, home page) reload it.
        if (hfUserAuditStatus == null ? stored != null : !hfUserAuditStatus.equals(stored)) {
            RxBus.getInstance().send(new RefreshAuthStatueEvent());
        }
    }
    /**
     * 读取HF认证状态
     */
    public String readHFRealNameStatus() {
       return SharedPreferencesUtil.getInstance().getObject(HF_USER_REAL_NAME_AUTH_INFO, String.class);
    }

    /**
     * 保存认证资料
     */
    public void saveRealNameInfo(TNPUserNewAuditInfo tnpUserAuditInfo) {
        list.clear();
        if(tnpUserAuditInfo != null) {
            list.add(tnpUserAuditInfo);
            setObject(BEIJING_USER_REAL_NAME_AUTH_INFO, list);
        } else{
            list.clear();
            setObject(BEIJING_USER_REAL_NAME_AUTH_INFO, list);
        }
    }


    /**
     * 读取认证资料
     */
    public TNPUserNewAuditInfo readRealNameInfo() {
        List<TNPUserNewAuditInfo> listfi = getObjectInfo();
        if (listfi != null && listfi.size() > 0) {
            return listfi.get(0);
        }
        return null;
    }

    private boolean setObject(String key, Object object) {
        return SharedPreferencesUtil.getInstance().setObject(key, object);
    }

    private List<TNPUserNewAuditInfo> getObjectInfo() {
        // Reads with the raw ArrayList class, so element types are not checked here; a wrong
        // element type fails only when get(0) is assigned in readRealNameInfo.
        List<TNPUserNewAuditInfo> t = SharedPreferencesUtil.getInstance().getObject(BEIJING_USER_REAL_NAME_AUTH_INFO, ArrayList.class);
        return t;
    }
    private List<TNPUserNewAuditStatus> getObjectStatus() {
        List<TNPUserNewAuditStatus> t = SharedPreferencesUtil.getInstance().getObject(BEIJING_USER_REAL_NAME_AUTH_STATUS, ArrayList.class);
        return t;
    }
    /**
     * 清除本地保存的北京认证资料和状态
     */
    public void removeAuthInfoAndStatus(){
        // Stores null for both keys instead of an empty list; the HF level is not cleared.
        setObject(BEIJING_USER_REAL_NAME_AUTH_STATUS, null);
        setObject(BEIJING_USER_REAL_NAME_AUTH_INFO, null);
    }

}
