/*
 * Finds the interface named wlan0 among the network interfaces and formats its hardware address as
 * the Wi-Fi MAC. Any exception, a missing interface or an empty address falls back to the fixed
 * default.
 */
package com.syvero.toon.common.utils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's Wi-Fi MAC address.
 */
public final class MacUtils {

    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    private MacUtils() {
    }

    /**
     * The MAC of wlan0 as "aa:bb:..", or 02:00:00:00:00:00 when it can't be read.
     */
    public static String getMac() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // An interface with no readable address ends the search, so the default is
                    // returned.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Formatter adds 256 to a negative byte, so the bytes 0x0a and -1 become
                    // "0a:ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_MAC;
    }
}
