/*
 * Groups several message bodies as static nested classes, each extending MessageBody typed to
 * itself so that toBody returns the concrete class. ShareBody, RedPacketBody and RecommendBody map
 * named fields to and from org.json objects by hand. IMNoticeBody writes itself with Gson but
 * reads through MessageNotifyContentBean, and GiftBody and CollectBody write "{}" and read
 * nothing. Every toBody builds a new instance and ignores addtion. The hand-mapped readers turn an
 * absent key into an empty string, so a null field that was written out comes back as "".
 */
package com.solvotec.tnim.body;

import com.google.gson.Gson;
import com.solvotec.im.process.notify.MessageNotifyAttributeBean;
import com.solvotec.im.process.notify.MessageNotifyContentBean;
import com.solvotec.tnim.message.MessageBody;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * toon业务消息体
 */
public class ToonBizBody {

    /**
     * 礼物
     */
    public static class GiftBody extends MessageBody<GiftBody> {

        /**
         * Gifts offer no push text; callers get null and must handle it.
         */
        @Override
        public String getPushInfo() {
            return null;
        }

        @Override
        public String formatBody() {
            // No fields exist, so the payload is always the empty object "{}".
            JSONObject object = new JSONObject();
            return object.toString();
        }

        @Override
        public GiftBody toBody(String format, String addtion) {
            // The format text is not parsed; any input, even malformed, yields an empty GiftBody.
            GiftBody msgBody = new GiftBody();
            return msgBody;
        }
    }

    /**
     * Share card whose ten string fields are each written only when non-null and read back with
     * optString under the same key names.
     */
    public static class ShareBody extends MessageBody<ShareBody> {

        private String appId;

        private String feedId;

        private String nick;

        private String shareUrl;

        private String title;

        private String desc;

        private String iconUrl;

        private String url;

        private String type;

        private String toonProtocolUrl;

        @Override
        public String getPushInfo() {
            // A fixed label, whatever the field contents are.
            return "[分享]";
        }

        @Override
        public String formatBody() {
            JSONObject object = new JSONObject();
            // Each key is written only for a non-null field, so a body with only title set formats
            // to {"title":"..."} and nothing else.
            try {
                if (appId != null) {
                    object.put("appId", appId);
                }
                if (feedId != null) {
                    object.put("feedId", feedId);
                }
                if (nick != null) {
                    object.put("nick", nick);
                }
                if (shareUrl != null) {
                    object.put("shareUrl", shareUrl);
                }
                if (title != null) {
                    object.put("title", title);
                }
                if (desc != null) {
                    object.put("desc", desc);
                }
                if (iconUrl != null) {
                    object.put("iconUrl", iconUrl);
                }
                if (url != null) {
                    object.put("url", url);
                }
                if (type != null) {
                    object.put("type", type);
                }
                if (toonProtocolUrl != null) {
                    object.put("toonProtocolUrl", toonProtocolUrl);
                }
                return object.toString();
            } catch (JSONException e) {
                // On a JSONException the stack trace is printed and the keys put before the
                // failure are still returned below.
                e.printStackTrace();
            }
            return object.toString();
        }

        @Override
        public ShareBody toBody(String format, String addtion) {
            ShareBody msgBody = new ShareBody();
            try {
                // Malformed or empty text throws here, before any field is assigned, so the empty
                // catch returns a body with every field null.
                JSONObject object = new JSONObject(format);
                // optString gives "" for a missing key, so a round trip turns null fields into
                // empty strings: a body formatted without nick comes back with nick equal to "".
                msgBody.appId = object.optString("appId");
                msgBody.feedId = object.optString("feedId");
                msgBody.nick = object.optString("nick");
                msgBody.shareUrl = object.optString("shareUrl");
                msgBody.title = object.optString("title");
                msgBody.desc = object.optString("desc");
                msgBody.iconUrl = object.optString("iconUrl");
                msgBody.url = object.optString("url");
                msgBody.type = object.optString("type");
                msgBody.toonProtocolUrl = object.optString("toonProtocolUrl");
            } catch (JSONException e) {
            }
            return msgBody;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getToonProtocolUrl() {
            return toonProtocolUrl;
        }

        public void setToonProtocolUrl(String toonProtocolUrl) {
            this.toonProtocolUrl = toonProtocolUrl;
        }
    }

    /**
     * Red-packet card with six string fields, written by formatBody and read by toBody under the
     * same key names.
     */
    public static class RedPacketBody extends MessageBody<RedPacketBody> {

        String url;

        String bgColor;
        String iconUrl;
        String name;
        String title;
        String subTitle;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        @Override
        public String getPushInfo() {
            return "[红包]";
        }

        @Override
        public String formatBody() {
            JSONObject object = new JSONObject();
            try {
                // Fields are put without null checks. The put method of org.json removes the key
                // when the value is null, so unset fields are still left out and the output keeps
                // the keys toBody reads.
                object.put("url", url);
                object.put("bgColor", bgColor);
                object.put("iconUrl", iconUrl);
                object.put("name", name);
                object.put("title", title);
                object.put("subTitle", subTitle);
            } catch (JSONException e) {
            }
            return object.toString();
        }

        @Override
        public RedPacketBody toBody(String format, String addtion) {
            RedPacketBody msgBody = new RedPacketBody();
            try {
                // Malformed text throws before any assignment, and the empty catch returns a body
                // with all fields null; for readable text, each missing key becomes "".
                JSONObject object = new JSONObject(format);
                msgBody.url = object.optString("url");
                msgBody.bgColor = object.optString("bgColor");
                msgBody.iconUrl = object.optString("iconUrl");
                msgBody.name = object.optString("name");
                msgBody.title = object.optString("title");
                msgBody.subTitle = object.optString("subTitle");
            } catch (JSONException e) {
            }
            return msgBody;
        }
    }

    public static class CollectBody extends MessageBody<CollectBody> {

        String url;
        String localPath;
        int width;
        int height;

        @Override
        public String getPushInfo() {
            // No push text is offered for this body; null is returned.
            return null;
        }

        @Override
        public String formatBody() {
            JSONObject object = new JSONObject();
            // Nothing is written, so the payload is always "{}".
            return object.toString();
        }

        @Override
        public CollectBody toBody(String format, String addtion) {
            // The format text is not parsed; a new instance with its fields at their default
            // values is returned.
            CollectBody body = new CollectBody();
            return body;
        }
    }

    /**
     * IM 通知
     * IMNoticeBody
     */

   public static class IMNoticeBody extends MessageBody<IMNoticeBody> {

        /**
         * text (string, optional):  提示文案 ,
         * summary (string, optional): 提示简介 ,
         * catalogId: 分类编号
         * showFeedIdList (Array[string], optional):
         * attributedText (Array[MessageNotifyAttributeBean], optional):
         * isBuildNotify (boolean, optional): 生成通知
         */

        String text;
        /**
         * Written and read like text, but only text is used as the push text.
         */
        String summary;

        int catalogId;      //分类编号

        /**
         * Gson writes this as a JSON array of strings and leaves it out when it is null.
         */
        List<String> showFeedIdList;

        MessageNotifyAttributeBean[] attributedText;

        /**
         * Gson uses the field name, so the key written is isBuildNotify, while the accessors are
         * named isBuildNotify and setBuildNotify.
         */
        boolean isBuildNotify;  //生成通知

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public int getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(int catalogId) {
            this.catalogId = catalogId;
        }

        public List<String> getShowFeedIdList() {
            return showFeedIdList;
        }

        public void setShowFeedIdList(List<String> showFeedIdList) {
            this.showFeedIdList = showFeedIdList;
        }

        public MessageNotifyAttributeBean[] getAttributedText() {
            return attributedText;
        }

        public void setAttributedText(MessageNotifyAttributeBean[] attributedText) {
            this.attributedText = attributedText;
        }

        public boolean isBuildNotify() {
            return isBuildNotify;
        }

        public void setBuildNotify(boolean buildNotify) {
            isBuildNotify = buildNotify;
        }

        @Override
        public String getPushInfo() {
            // The push text is text, which is null until set or parsed.
            return text;
        }

        @Override
       public String formatBody() {
            // Writes the six fields under their Java names; null ones are left out, while
            // catalogId and isBuildNotify always appear because they are primitives.
            return new Gson().toJson(this);
       }

        @Override
        public IMNoticeBody toBody(String format, String addtion) {
            IMNoticeBody body=new IMNoticeBody();
            try {
                Gson gson = new Gson();
                // Parsing goes through MessageNotifyContentBean and its getters, so which JSON
                // keys are read depends on that bean; output from formatBody reads back only as
                // far as that bean's names match these fields.
                MessageNotifyContentBean contentBean = gson.fromJson(format, MessageNotifyContentBean.class);
                // A null or empty format makes Gson return null, so this first getter throws; the
                // catch-all then returns the body still empty, as it does when fromJson rejects
                // malformed text.
                body.summary = contentBean.getSummary();
                body.text = contentBean.getText();
                body.catalogId = contentBean.getCatalogId();
                body.showFeedIdList = contentBean.getShowFeedIdList();
                body.attributedText = contentBean.getAttributedText();
                body.isBuildNotify = contentBean.isBuildNotify();
            } catch (Exception e){

            }
            return body;
        }
    }

    /*************************** 业务 ************************************************/

    public static class RecommendBody extends MessageBody<RecommendBody> {//推荐

        String title;
        String nick;
        String desc;
        String url;
        String feedId;
        String type; //feed
        String recId;// 好店铺 - 评论对应的id
        String toonProtocolUrl;

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        @Override
        public String getPushInfo() {
            // The push text is title; after toBody it is "" rather than null when the JSON had no
            // title key.
            return title;
        }

        @Override
        public String formatBody() {
            JSONObject object = new JSONObject();
            try {
                // All eight keys are put without null checks; org.json drops any key whose value
                // is null, so only fields that are set appear.
                object.put("url", url);
                object.put("nick", nick);
                object.put("title", title);
                object.put("desc", desc);
                object.put("feedId", feedId);
                object.put("type", type);
                object.put("recId", recId);
                object.put("toonProtocolUrl", toonProtocolUrl);
            } catch (JSONException e) {
            }
            return object.toString();
        }

        @Override
        public RecommendBody toBody(String format, String addtion) {
            RecommendBody msgBody = new RecommendBody();
            try {
                // Malformed text throws before any assignment, leaving every field null; otherwise
                // each missing key becomes "".
                JSONObject object = new JSONObject(format);
                msgBody.url = object.optString("url");
                msgBody.nick = object.optString("nick");
                msgBody.title = object.optString("title");
                msgBody.desc = object.optString("desc");
                msgBody.feedId = object.optString("feedId");
                msgBody.type = object.optString("type");
                msgBody.recId = object.optString("recId");
                msgBody.toonProtocolUrl = object.optString("toonProtocolUrl");
            } catch (JSONException e) {
            }
            return msgBody;
        }
    }
}
