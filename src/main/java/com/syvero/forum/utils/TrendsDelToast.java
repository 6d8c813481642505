package com.syvero.forum.utils;

import android.text.TextUtils;

import com.syvero.content.util.ErrorUtil;
import com.syvero.forum.content.R;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.ToastUtil;

/**
 * The toast for a failed forum request: the app's message for the error code, else the server's
 * own refusal message, else the plain network error.
 */
public final class TrendsDelToast {

    private TrendsDelToast() {
    }

    public static void trendsDelToast(Throwable e) {
        String message = ErrorUtil.getErrorResult(e).getErrorMsg();
        if (TextUtils.isEmpty(message) && e instanceof RxError && ((RxError) e).type == RxError.TYPE_SERVER) {
            message = e.getMessage();
        }
        if (TextUtils.isEmpty(message)) {
            message = AppContextUtils.getAppContext().getString(R.string.forum_content_net_error);
        }
        ToastUtil.showTextViewPrompt(message);
    }
}
