/*
 * Reaches the face-shop module only through AndroidRouter calls to the faceShopProvider host and
 * uses its answers to turn bracketed emoji codes in text into image spans.
 * getExpressionStringByStringSync wraps the text in a SpannableString, finds short bracketed
 * tokens with a regular expression, asks getEmojiResource for a drawable id per token and lays a
 * CenterImageSpan over each token that resolves. Lookups run synchronously, one router call per
 * token, and failures leave plain text instead of propagating.
 */
package com.syvero.content.router;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.syvero.content.widget.body.text.CenterImageSpan;
import com.syvero.content.widget.emoji.bean.Emojicon;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ScreenUtil;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceModuleRouter extends BaseModuleRouter {
    /**
     * Character index limit for emoji matching, checked against each match's start in
     * dealExpression.
     */
    private static final int FACE_MATCHER_MAX_SIZE = 800;
    public final static String host = "faceShopProvider";
    public final static String scheme = "toon";

    /**
     * Hands the router's default emoji list to resolve; errors reach an empty Reject and are
     * dropped.
     */
    public void getDetaulstEmoji(Resolve<List<Emojicon>> resolve) {
        AndroidRouter.open(scheme, host, "/getDefaultEmoji")
                .call(resolve, new Reject() {
                    @Override
                    public void call(Exception e) {
                    }
                });
    }
    public static SpannableString getExpressionStringByStringSync(String text, String regularExpression,
                                                                  List<Drawable> drawableList,
                                                                  Drawable.Callback callback) {
        // 40 dp converted to pixels for the current screen density.
        int defaultEmojiSize = ScreenUtil.dp2px(40);
        return getExpressionStringByStringSync(text, regularExpression, drawableList, callback, defaultEmojiSize);
    }

    public static SpannableString getExpressionStringByStringSync(String restult, String regularExpression,
                                                                  List<Drawable> drawableList,
                                                                  Drawable.Callback callback,
                                                                  int emojSize) {
        SpannableString ssb = new SpannableString(restult);
        if (!TextUtils.isEmpty(restult)) {
            // Matches a bracket pair around one to three non-bracket characters: "[ab]" matches,
            // "[abcd]" does not, and in "[[ab]" only "[ab]" matches.
            Pattern p = Pattern.compile("\\[[^\\[\\]]{1,3}\\]", Pattern.CASE_INSENSITIVE);

            try {
                // An exception mid-scan is printed and the string is returned with the spans set
                // so far.
                dealExpression(ssb, p, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ssb;
    }
    private static void dealExpression(SpannableString spannableString, Pattern patten, int start) throws Exception {
        Matcher matcher = patten.matcher(spannableString);
        int end = start;
        // end holds the end of the last handled match; in "hi[ab]" the token ends at 6, equal to
        // the length, so the loop stops after it.
        while (matcher.find() && end < spannableString.length()) {
            String key = matcher.group();
            if (matcher.start() < start) {
                continue;
            }
            // 不进行800个字之外的表情匹配
            if (matcher.start() > FACE_MATCHER_MAX_SIZE) {
                break;
            }

            // Ids of 0 or below, including the -1 failure value, leave the token as plain text.
            int resId = FaceModuleRouter.getEmojiResource(key);
            end = matcher.start() + key.length();
            if (resId > 0) {
                CenterImageSpan span = new CenterImageSpan(AppContextUtils.getAppContext(), resId);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the
                // image span.
                spannableString.setSpan(span, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static int getEmojiResource(String key) {
        // Returned unchanged when the router call throws, including a failed cast or a null result
        // being unboxed.
        int resId = -1;
        Map<String, Object> param = new HashMap<>();
        param.put("key", key);
        try {
            resId = (Integer) AndroidRouter.open(scheme, host, "/getEmojiRes", param)
                    .getValue(new Reject() {
                        @Override
                        public void call(Exception e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }
}
