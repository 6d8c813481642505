/*
 * Turns bracketed emoji codes in text into inline images. from wraps the text in a
 * SpannableStringBuilder, reusing the caller's builder when one is passed. dealExpression scans it
 * for bracket groups, asks getEmojiResource for a drawable id through the router's
 * faceShopProvider "/getEmojiRes" route, and covers each code that has an id with a
 * CenterImageSpan. The characters stay in the text; only spans are added.
 */
package com.syvero.content.text;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.syvero.content.widget.body.text.CenterImageSpan;
import com.syvero.toon.common.utils.AppContextUtils;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Emoji {

    private static final String SCHEME = "toon";
    private static final String HOST = "faceShopProvider";
    private static final int FACE_MATCHER_MAX_SIZE = 800;

    private Emoji() {}

    public static CharSequence from(CharSequence original) {
        final SpannableStringBuilder result;
        // A passed-in builder gets the spans in place, so the caller's object is modified.
        if (original instanceof SpannableStringBuilder) {
            result = (SpannableStringBuilder) original;
        } else {
            result = new SpannableStringBuilder(original);
        }
        // Empty input is returned as given rather than the builder.
        if (!TextUtils.isEmpty(original)) {
            // Matches '[' followed by 1 to 3 non-bracket characters and then ']': "[ok]" matches,
            // "[long]" does not, and "[[a]" matches only "[a]".
            Pattern pattern = Pattern.compile("\\[[^\\[\\]]{1,3}\\]", Pattern.CASE_INSENSITIVE);
            try {
                dealExpression(result, pattern, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        return original;
    }

    private static void dealExpression(SpannableStringBuilder spannableString,
                                       Pattern patten, int start) throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        // index holds the end of the last handled match, and the loop stops once it reaches the
        // text length; with start 0 from from(), the skip below never fires.
        int index = start;
        while (matcher.find() && index < spannableString.length()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }

            // 匹配位置超过上限后不再处理
            if (matcher.start() > FACE_MATCHER_MAX_SIZE) {
                break;
            }

            int resId = getEmojiResource(key);
            index = matcher.start() + key.length();
            // An id of 0, or the -1 fallback, leaves the code as plain text.
            if (resId > 0) {
                CenterImageSpan mCenterImageSpan = new CenterImageSpan(AppContextUtils.getAppContext(),resId);
                spannableString.setSpan(mCenterImageSpan, matcher.start(), index,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Sends {"key": code} to the router and returns the Integer it yields; if the call throws, or
     * a null result fails to unbox, the method returns -1.
     */
    public static int getEmojiResource(String emojiKey) {
        int defaultResourceId = -1;
        Map<String,Object> param = new HashMap<>();
        param.put("key", emojiKey);
        try {
            // The Reject callback only prints the router's error.
            defaultResourceId = (Integer) AndroidRouter.open(SCHEME, HOST, "/getEmojiRes",param).getValue(new Reject() {
                @Override
                public void call(Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultResourceId;
    }

}
