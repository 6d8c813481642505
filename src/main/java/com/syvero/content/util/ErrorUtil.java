/*
 * Classifies failures from network calls into a NetWorkErrorResult. A throwable that is not an
 * RxError becomes ERROR_RUNTIME with code -1 and no message. For an RxError the code is copied:
 * 120003, 120006, 120009 and 500001 become ERROR_DEFINED_CONTENT with the server's message, and
 * any other code becomes ERROR_DEFINED_TOON with ErrorCodeUtil's user message, or null. Callers
 * read the result through its getters and the isNetworkError, isRuntimeError and notExists checks.
 */
package com.syvero.content.util;

import android.support.annotation.NonNull;

import com.syvero.network.utils.errorcode.ErrorCodeMessage;
import com.syvero.network.utils.errorcode.ErrorCodeUtil;
import com.syvero.toon.common.exception.RxError;

public final class ErrorUtil {

    @NonNull
    public static NetWorkErrorResult getErrorResult(Throwable throwable) {
        NetWorkErrorResult errorResult = new NetWorkErrorResult();
        // A null throwable also fails instanceof and ends up in the runtime branch.
        RxError rxError = throwable instanceof RxError ? (RxError)throwable : null;
        if(rxError != null) {
            int errorCode = rxError.errorCode;
            String errorMsg = rxError.getMessage();
            errorResult.errorCode = errorCode;
            // A true return means handledErrorInfo already set type and message; false leaves them
            // to the generic lookup below.
            boolean isError = handledErrorInfo(errorResult, errorCode, errorMsg);
            if (!isError) {
                errorResult.setErrorType(NetWorkErrorResult.ERROR_DEFINED_TOON);
                ErrorCodeMessage errorMessage = ErrorCodeUtil.getString(errorCode);
                // The message is null when ErrorCodeUtil has no entry for the code.
                errorResult.setErrorMsg(errorMessage != null ? errorMessage.userMessage : null);
            }
        } else {
            errorResult.setErrorType(NetWorkErrorResult.ERROR_RUNTIME);
        }
        return errorResult;
    }

    /**
     * All listed codes get the same content type and keep the message from the RxError.
     */
    private static boolean handledErrorInfo(NetWorkErrorResult errorResult, int errorCode, String errorMsg) {
        boolean isError = true;
        switch (errorCode) {
            case 120003:
            case 120006:
                errorResult.setErrorType(NetWorkErrorResult.ERROR_DEFINED_CONTENT);
                errorResult.setErrorMsg(errorMsg);
                break;
            case 500001:
                errorResult.setErrorType(NetWorkErrorResult.ERROR_DEFINED_CONTENT);
                errorResult.setErrorMsg(errorMsg);
                break;
            case 120009:
                errorResult.setErrorType(NetWorkErrorResult.ERROR_DEFINED_CONTENT);
                errorResult.setErrorMsg(errorMsg);
                break;
            default:
                isError = false;
                break;
        }
        return isError;
    }

    public static class NetWorkErrorResult {
        public final static int ERROR_RUNTIME = 0;
        public final static int ERROR_DEFINED_TOON = 1;
        public final static int ERROR_DEFINED_CONTENT = 2;

        @SuppressWarnings("unused")
        public final static int ERROR_DEFINED_FORUM = 3;

        /**
         * -1 remains for runtime results, so notExists is false for them.
         */
        private int errorCode = -1;
        private int errorType;
        private String errorMsg;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public int getErrorType() {
            return errorType;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setErrorType(int errorType) {
            this.errorType = errorType;
        }

        /**
         * True for both defined types, which getErrorResult sets only for RxError throwables.
         */
        public boolean isNetworkError() {
            return errorType == ERROR_DEFINED_TOON || errorType == ERROR_DEFINED_CONTENT;
        }

        public boolean isRuntimeError() {
            return errorType == ERROR_RUNTIME;
        }

        /**
         * 是否时间线不存在的错误情况
         * @return {@code true} 时间线不存在，false 时间线存在
         */
        public boolean notExists() {
            // 120009 counts as a content error but not as "not exists": it gives isNetworkError
            // true and notExists false.
            return errorCode == 120003 || errorCode == 120006 || errorCode == 500001;
        }
    }
}
