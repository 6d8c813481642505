package com.solvotec.im.process;

import java.io.Serializable;

/**
 * The content of a chat message as sent: its content type and the body JSON.
 */
public class MessageContentBean implements Serializable {

    private int contentType;
    private String content;

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
