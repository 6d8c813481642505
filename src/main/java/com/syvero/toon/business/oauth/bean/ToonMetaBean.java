package com.syvero.toon.business.oauth.bean;

/**
 * What an H5 page gets back from a native CA / credit-report call: code 0 on success and -1 on
 * failure, the user's MsspId at the CA, the report's file path, and the error's description.
 */
public class ToonMetaBean {

    private int code;
    private String msspId;
    private String path;
    private String errorDescript;

    public static class Builder {

        private final ToonMetaBean bean = new ToonMetaBean();

        public Builder setCode(int code) {
            bean.code = code;
            return this;
        }

        public Builder setMsspId(String msspId) {
            bean.msspId = msspId;
            return this;
        }

        public Builder setPath(String path) {
            bean.path = path;
            return this;
        }

        public Builder setErrorDescript(String errorDescript) {
            bean.errorDescript = errorDescript;
            return this;
        }

        public ToonMetaBean build() {
            return bean;
        }
    }
}
