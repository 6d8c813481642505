package com.syvero.toon.common.utils;

import android.util.Base64;

/**
 * Base64 text of encrypted bytes, as the servers read it: one line, no wraps.
 */
public class RsaUtils {

    public static String encryptBASE64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
