/*
 * Stand-in for the CloudWalk face SDK's cn.cloudwalk.libproject.util.Base64Util (the SDK is not
 * served anywhere): Base64 without line breaks.
 */
package cn.cloudwalk.libproject.util;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
