package com.solvotec.im.process.notify;

import java.util.List;

/**
 * The content of an IM notice (content type 7) as Gson reads it. The field names are the JSON
 * keys IMNoticeBody writes, isBuildNotify included.
 */
public class MessageNotifyContentBean {

    private String text;
    private String summary;
    private int catalogId;
    private List<String> showFeedIdList;
    private MessageNotifyAttributeBean[] attributedText;
    private boolean isBuildNotify;

    public String getText() {
        return text;
    }

    public String getSummary() {
        return summary;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public List<String> getShowFeedIdList() {
        return showFeedIdList;
    }

    public MessageNotifyAttributeBean[] getAttributedText() {
        return attributedText;
    }

    public boolean isBuildNotify() {
        return isBuildNotify;
    }
}
