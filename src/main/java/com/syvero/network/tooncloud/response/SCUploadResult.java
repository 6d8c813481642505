package com.syvero.network.tooncloud.response;

/**
 * Answer of the file server to an upload: code 0 and the URL of the stored file.
 */
public class SCUploadResult {

    private int code;
    private String url;
    private long size;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }
}
