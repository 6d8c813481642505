package com.syvero.network.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.syvero.toon.common.utils.ToonMetaData;

/**
 * Facts about this install that requests and logs carry: the release channel and the Wi-Fi MAC.
 */
public class AppInfoUtil {

    /** What Android reports when an app may not read the real MAC. */
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    /**
     * The channel the app was built for (manifest meta-data UMENG_CHANNEL), "" when unset.
     */
    public static String getChannel() {
        return TextUtils.isEmpty(ToonMetaData.UMENG_CHANNEL) ? "" : ToonMetaData.UMENG_CHANNEL;
    }

    /**
     * The MAC address of the Wi-Fi interface, or 02:00:00:00:00:00 when it cannot be read.
     */
    public static String getMacByWifi(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return TextUtils.isEmpty(mac) ? UNKNOWN_MAC : mac;
        } catch (RuntimeException e) {
            return UNKNOWN_MAC;
        }
    }
}
