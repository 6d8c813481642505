/*
 * A chat message whose typed payload is kept twice: as content and addition strings, which survive
 * serialization, and as a lazily built MessageBody, which is transient. getMsgBody rebuilds the
 * body from those strings through MsgBodyHelper when it is absent. The at-mention list converts to
 * and from a JSON array of feedId/userId objects for storage.
 */
package com.solvotec.tnim.message;

import com.solvotec.tnim.chat.MsgBodyHelper;
import com.solvotec.tnim.comm.Feed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTNMessage<T extends MessageBody> extends BaseMessage {
    int sendStatus;
    int atType = 0;
    List<Feed> atFeeds;
    String addition;
    /**
     * Transient, so after deserialization it is null and getMsgBody recreates it from content and
     * addition.
     */
    transient MessageBody msgBody;


    public CTNMessage() {
    }

    /**
     * Field-by-field copy. msgBody is shared by reference, while sessionId, the catalog ids,
     * atType, atFeeds, isResend and isUp2app are not copied and keep their defaults.
     */
    public CTNMessage(CTNMessage ctnMessage) {
        this.type = ctnMessage.type;
        this.msgId = ctnMessage.msgId;
        this.from = ctnMessage.from;
        this.to = ctnMessage.to;
        this.fromClientId = ctnMessage.fromClientId;
        this.toClientId = ctnMessage.toClientId;
        this.timestamp = ctnMessage.timestamp;
        this.expireTime = ctnMessage.expireTime;
        this.status = ctnMessage.status;
        this.priority = ctnMessage.priority;
        this.seqId = ctnMessage.seqId;
        this.pushInfo = ctnMessage.pushInfo;
        this.contentType = ctnMessage.contentType;
        this.content = ctnMessage.content;
        this.addition = ctnMessage.addition;
        this.senderName = ctnMessage.senderName;
        this.msgBody = ctnMessage.msgBody;
        this.sendStatus = ctnMessage.sendStatus;
        this.isMyself = ctnMessage.isMyself;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Cached after the first successful parse. Returns null when contentType has no registered
     * class or instantiation fails, and in that case tries again on the next call.
     */
    public T getMsgBody() {
        if (msgBody == null) {
            final Class<? extends MessageBody> clz = MsgBodyHelper.getContentBodyClass(contentType);
            if(clz == null){
                return null;
            }
            try {
                final MessageBody body = clz.newInstance();
                // The fresh instance only serves as a parser; whatever toBody returns becomes the
                // cached body.
                msgBody = body.toBody(content, addition);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Unchecked cast: a T that does not match the registered class fails only where the caller
        // uses the result.
        return (T) msgBody;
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

    public String getAddition() {
        return addition;
    }

    public void setAddition(String addition) {
        this.addition = addition;
    }


    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getAtType() {
        return atType;
    }

    public void setAtType(int atType) {
        this.atType = atType;
    }

    public List<Feed> getAtFeeds() {
        return atFeeds;
    }

    public void setAtFeeds(List<Feed> atFeeds) {
        this.atFeeds = atFeeds;
    }

    /**
     * A null argument leaves atFeeds unchanged. Otherwise the list is replaced before parsing, so
     * malformed JSON leaves only the feeds parsed so far, and missing keys become empty strings
     * through optString.
     */
    public void setAtFeeds(String feedsJson) {
        if (feedsJson != null) {
            try {
                this.atFeeds = new ArrayList<>();
                JSONArray obj = new JSONArray(feedsJson);
                int size = obj.length();
                for (int i = 0; i < size; i++) {
                    Feed feed = new Feed();
                    feed.setFeedId(obj.getJSONObject(i).optString("feedId"));
                    feed.setUserId(obj.getJSONObject(i).optString("userId"));
                    this.atFeeds.add(feed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null or empty list, so an empty list and no list serialize alike; one
     * feed gives a one-element array holding its feedId and userId.
     */
    public String getAtFeedsJson() {
        String s = null;
        if (atFeeds != null && atFeeds.size() != 0) {
            JSONArray object = new JSONArray();
            for (Feed fd : atFeeds) {
                JSONObject feedObj = new JSONObject();
                try {
                    feedObj.put("feedId", fd.getFeedId());
                    feedObj.put("userId", fd.getUserId());
                } catch (JSONException e) {
                }
                object.put(feedObj);
            }
            s = object.toString();
        }
        return s;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * The operation done on the message: 1 = revoked by its sender.
     */
    public void setStatus(int status) {
        this.status = status;
    }

}
