/*
 * Stand-in for the HaiXin liveness SDK's com.livedetect.utils.StringUtils.
 */
package com.livedetect.utils;

public class StringUtils {

    /** True for a string with at least one non-blank character. */
    public static boolean isNotNull(String s) {
        return s != null && s.trim().length() > 0;
    }
}
