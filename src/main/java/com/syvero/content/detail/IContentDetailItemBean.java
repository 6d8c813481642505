package com.syvero.content.detail;

/**
 * One row of a content detail; its type picks the binder (ContentDetailOutput.TYPE_*).
 */
public interface IContentDetailItemBean {
    int getType();
}
