/*
 * Digests the bytes with MD5 and writes each of the 16 digest bytes as two lower-case hex digits,
 * giving a 32-character string.
 */
package com.syvero.network.tooncloud.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public final class MD5Utils {

    private MD5Utils() {
    }

    public static String md5ReStr(byte[] data) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking with 0xff makes a negative byte 0..255, so -1 prints as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
