package com.syvero.user.common.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.user.common.tnp.DesktopResBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's desktop resources (skins, tab bars), kept per user as JSON in the preferences.
 */
public class DesktopResService {

    private static final DesktopResService INSTANCE = new DesktopResService();

    public static DesktopResService getDesktopResService() {
        return INSTANCE;
    }

    private static String key() {
        return "desktop_res_" + SharedPreferencesUtil.getInstance().getUserId();
    }

    private synchronized List<DesktopResBean> all() {
        String json = SharedPreferencesUtil.getInstance().getObject(key(), String.class);
        List<DesktopResBean> list = json == null ? null
                : new Gson().<List<DesktopResBean>>fromJson(json, new TypeToken<List<DesktopResBean>>() {
        }.getType());
        return list == null ? new ArrayList<DesktopResBean>() : list;
    }

    /** The resources of a type, or null when there are none. */
    public synchronized List<DesktopResBean> getResByResType(String resType) {
        List<DesktopResBean> out = new ArrayList<>();
        for (DesktopResBean bean : all()) {
            if (resType.equals(bean.getResType())) {
                out.add(bean);
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** The resource of a type that is in use, or null. */
    public synchronized DesktopResBean getCurrentRes(String resType) {
        List<DesktopResBean> list = getResByResType(resType);
        if (list != null) {
            for (DesktopResBean bean : list) {
                if (bean.isCurrent()) {
                    return bean;
                }
            }
        }
        return null;
    }

    /** Adds the resources, replacing those with the same type and id. */
    public synchronized void addOrUpdateReses(List<DesktopResBean> reses) {
        List<DesktopResBean> list = all();
        for (DesktopResBean bean : reses) {
            for (int i = list.size() - 1; i >= 0; i--) {
                DesktopResBean old = list.get(i);
                if (bean.getResType().equals(old.getResType()) && String.valueOf(bean.getResId()).equals(String.valueOf(old.getResId()))) {
                    list.remove(i);
                }
            }
            list.add(bean);
        }
        SharedPreferencesUtil.getInstance().setObject(key(), new Gson().toJson(list));
    }
}
