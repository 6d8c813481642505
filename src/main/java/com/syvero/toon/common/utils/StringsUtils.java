package com.syvero.toon.common.utils;

import android.text.TextUtils;

/**
 * Small string checks.
 */
public final class StringsUtils {

    private StringsUtils() {
    }

    /** Whether the text is a whole number: digits only, optionally after a minus sign. */
    public static boolean isFullNumber(String text) {
        return !TextUtils.isEmpty(text) && text.matches("-?\\d+");
    }
}
