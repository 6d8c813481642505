/*
 * Maps integer content-type codes to MessageBody subclasses in both directions. A message's stored
 * contentType can be turned into a body class for parsing, and a body object can be tagged with
 * its code when sent. The table is static, filled once in the class initializer, and can be
 * extended at runtime through registerMsgBody.
 */
package com.solvotec.tnim.chat;

import android.util.SparseArray;

import com.solvotec.tnim.body.CommonBody;
import com.solvotec.tnim.body.NoticeBody;
import com.solvotec.tnim.body.RichTextBody;
import com.solvotec.tnim.body.ToonBizBody;
import com.solvotec.tnim.message.MessageBody;

public final class MsgBodyHelper {

    /**
     * Keyed by content type; SparseArray keeps keys sorted ascending, which fixes the order
     * getContentType scans in.
     */
    private static SparseArray<Class<? extends MessageBody>> sType2ClzMap;

    static {
        sType2ClzMap = new SparseArray<>();
        sType2ClzMap.put(1, CommonBody.TextBody.class);
        sType2ClzMap.put(2, CommonBody.VoiceBody.class);
        sType2ClzMap.put(3, CommonBody.ImageBody.class);
        sType2ClzMap.put(4, ToonBizBody.RecommendBody.class);
        // Two codes share RecommendBody, so the reverse lookup for that class returns 4, the lower
        // key.
        sType2ClzMap.put(21, ToonBizBody.RecommendBody.class);
        sType2ClzMap.put(5, CommonBody.LocationBody.class);
        sType2ClzMap.put(6, NoticeBody.class);
        sType2ClzMap.put(7, ToonBizBody.IMNoticeBody.class);
        sType2ClzMap.put(8, ToonBizBody.CollectBody.class);
        sType2ClzMap.put(10, CommonBody.VideoBody.class);
        sType2ClzMap.put(11, ToonBizBody.GiftBody.class);
        sType2ClzMap.put(12, CommonBody.GifBody.class);
        sType2ClzMap.put(14, CommonBody.FileBody.class);
        sType2ClzMap.put(15, ToonBizBody.ShareBody.class);
        sType2ClzMap.put(16, ToonBizBody.RedPacketBody.class);
        sType2ClzMap.put(17, RichTextBody.class);
        sType2ClzMap.put(18, CommonBody.UrlBody.class);
    }


    /**
     * Rejects any code already present, built-ins included, with IllegalArgumentException; one
     * class may still be registered under several codes.
     */
    public static void registerMsgBody(int type, Class<? extends MessageBody> clz) {
        if (sType2ClzMap.get(type) == null) {
            sType2ClzMap.put(type, clz);
        } else {
            throw new IllegalArgumentException("type : " + type + " already exist!!!");
        }
    }

    public static Class<? extends MessageBody> getContentBodyClass(int contentType) {
        return sType2ClzMap.get(contentType);
    }

    /**
     * Linear scan by class identity, so a subclass of a registered body is not matched; returns 0
     * when no entry holds the class.
     */
    public static int getContentType(Class<? extends MessageBody> clz) {
        int result = 0;
        for (int i = 0; i < sType2ClzMap.size(); i++) {
            Class<? extends MessageBody> valueClz = sType2ClzMap.valueAt(i);
            if (valueClz == clz) {
                result = sType2ClzMap.keyAt(i);
                break;
            }
        }
        return result;
    }
}
