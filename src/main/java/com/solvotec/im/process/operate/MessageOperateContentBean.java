/*
 * A Gson-mapped bean for the content of an operate message. BeanTransformUtil.fillBodyContent
 * reads it from the content JSON when the chat type is 62 or 63, and MsgUtils.buildSendMessageBean
 * writes it back with objectToJson. Gson matches JSON keys to field names, so renaming a field
 * changes the wire format.
 */
package com.solvotec.im.process.operate;

/**
 * An operation on an earlier message (type 62 single / 63 group revoke): the message, who did it, and the catalog.
 */
public class MessageOperateContentBean implements java.io.Serializable {

    /**
     * The id of the earlier message that the operation acts on. OnMsgSendListener.onOperateMsgResp
     * reports results under this message id.
     */
    private String msgId;
    private String operatorFeedId;
    private String operatorName;
    /**
     * The operation kind carried inside the content. It is separate from the chat type 62/63,
     * which decides whether this bean is parsed at all.
     */
    private int type;
    private int catalogId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getOperatorFeedId() {
        return operatorFeedId;
    }

    public void setOperatorFeedId(String operatorFeedId) {
        this.operatorFeedId = operatorFeedId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }
}
