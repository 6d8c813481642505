package com.syvero.trends.util;

/**
 * Picture helpers of the rich editor.
 */
public class RichEditUtil {

    /** Width and height of a local picture; an empty array when it is no readable picture. */
    public static int[] getImageWH(String path) {
        int[] size = com.syvero.content.util.RichEditUtil.getImageWH(path);
        return size == null ? new int[0] : size;
    }
}
