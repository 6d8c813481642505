package com.syvero.content.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.syvero.toon.common.utils.ToastUtil;

/**
 * Keeps an edit within max characters (an emoji counts as its text form, e.g. "[ok]"); input
 * that would pass the limit is cut and the message is shown.
 */
public class ContentEmojiEditTextLengthFilter implements InputFilter {

    private final int mMax;
    private final String mMessage;

    public ContentEmojiEditTextLengthFilter(Context context, int max, String message) {
        mMax = max;
        mMessage = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        if (!TextUtils.isEmpty(mMessage)) {
            ToastUtil.showTextViewPrompt(mMessage);
        }
        if (keep <= 0) {
            return "";
        }
        keep += start;
        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
            --keep;
            if (keep == start) {
                return "";
            }
        }
        return source.subSequence(start, keep);
    }
}
