package com.syvero.toon.common.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Limits an edit's text to a length in which a character beyond ASCII counts twice (60 = 30
 * Chinese characters). Input past the limit is cut; the message, when given, is shown then.
 */
public class EditTextLengthFilter implements InputFilter {

    private final Context mContext;
    private final int mMaxLength;
    private final String mMessage;

    public EditTextLengthFilter(Context context, int maxLength, String message) {
        mContext = context;
        mMaxLength = maxLength;
        mMessage = message;
    }

    private static int weight(char c) {
        return c < 128 ? 1 : 2;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = 0;
        for (int i = 0; i < dest.length(); i++) {
            if (i < dstart || i >= dend) {
                kept += weight(dest.charAt(i));
            }
        }
        int room = mMaxLength - kept;
        int i = start;
        while (i < end && room - weight(source.charAt(i)) >= 0) {
            room -= weight(source.charAt(i));
            i++;
        }
        if (i == end) {
            return null;
        }
        if (!TextUtils.isEmpty(mMessage)) {
            ToastUtil.showTextViewPrompt(mMessage);
        }
        return source.subSequence(start, i);
    }
}
