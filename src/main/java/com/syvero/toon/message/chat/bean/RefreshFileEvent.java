/*
 * Holds the data for one refresh notice in mutable fields: an int refresh type plus a file bean
 * and an image bean, each null until its setter is called.
 */
package com.syvero.toon.message.chat.bean;

import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.chat.MessageImageBean;

public class RefreshFileEvent {
    /**
     * No value is checked here, so the type is whatever the sender stored, and 0 if it was never
     * set.
     */
    private int refreshType;
    private MessageFileBean fileBean;
    private MessageImageBean imageBean;

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public MessageFileBean getFileBean() {
        return fileBean;
    }

    public void setFileBean(MessageFileBean fileBean) {
        this.fileBean = fileBean;
    }

    public MessageImageBean getImageBean() {
        return imageBean;
    }

    public void setImageBean(MessageImageBean imageBean) {
        this.imageBean = imageBean;
    }
}
