/*
 * Carries a notice message whose payload is one flat JSON object. formatBody writes the fields
 * with Gson under their Java field names, toBody parses such text into a fresh instance, and
 * getPushInfo supplies summary as the push text. The first block of fields has getters and
 * setters, while the block after the custom-fields marker has getters only, so outside this
 * package those values arrive only through deserialization. Renaming any field changes its JSON
 * key and breaks exchange with payloads already in use.
 */
package com.solvotec.tnim.body;

import com.google.gson.Gson;
import com.solvotec.tnim.message.MessageBody;

import java.io.Serializable;
import java.util.List;

/**
 * 通知消息体，按字段名与 JSON 互转
 */
public class NoticeBody extends MessageBody<NoticeBody> implements Serializable{

    private String friendUserId;//朋友的userId

    private String loadingImage;    //加载图
    private String img;// 图片链接
    private String video;// 视频链接
    private String voice;// 音频链接

    private String friendTitle;// 标题
    private String msg;

    private String url;// 外链的url
    private String urlParams;
    private String toonUrl;// 内链的协议url
    private String nameSpace;// 好店铺id
    private String mobilePhone; // 手机号
    private String reqMobilePhone;// 请求方手机号

    private String storeId;// 商店id

    private String type; //类型
    private String version;
    private String recommend;
    private String relationId; // 粉丝ID
    private String isSucceed;
    /**
     * Typed as Object, so Gson writes whatever runtime value is stored, but reading rebuilds a
     * generic value: a JSON object becomes a map, an array a list and a number a Double, e.g. 3
     * comes back as 3.0.
     */
    private Object kindNames;
    private String[] iphoneList; //手机列表
    private String chatSceneType;// Ai 场景标识

    private String card;// ai 卡片

    private String buttonTitle;//回复框 按钮名字

    /**
     * Gson builds instances through the no-argument constructor, so a payload without a
     * screenScale key still yields "60", and an instance whose value is never changed writes
     * "screenScale":"60".
     */
    private String screenScale = "60"; //图片比例%

    private String  groupIncreaseType;// 入群方式

    private String pcurl;

    private String feedId;

    /**
     * Handled like kindNames: after toBody, numbers are Doubles and JSON objects are maps, so
     * callers cannot cast the value back to their own types.
     */
    private Object args;

    /**
     * Gson sees the generic type of the field and reads each element as a NoticeCustomBean; a
     * missing key leaves the list null, not empty.
     */
    private List<NoticeCustomBean> contentDetail;//商品详情描述
    private List<NoticeCustomBean> imageDetail;
    private List<NoticeCustomBean> handleButton;

    private List<NoticeCustomBean> msgEntry;
    private NoticeCustomBean msgUrl;
    private NoticeCustomBean msgStatus;

    private String finishUrl;

    //以下是自定义的字段
    String catalog;//类别
    String subCatalog; //子类别
    /**
     * The int and long fields in this block are primitives, so Gson always writes them, as 0 when
     * unset, and a missing key leaves them at 0.
     */
    int headFlag;  //采用头部模板开关
    String headFeed; //头部模板展示信息
    int finishFlag;//采用结束模板开关
    String summary;//推送摘要
    int actionType;    //行为类型
    int bubbleFlag; //对话框样式
    String bizNo;
    int showFlag;   //是否显示标志
    long expireTime;    //过期时间（毫秒）
    /**
     * It has no accessor here, yet it still travels in the JSON under catalogId because Gson reads
     * and writes fields directly.
     */
    int catalogId;
    int subCatalogId;

    String appInfo; //应用信息

    public String getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFriendTitle() {
        return friendTitle;
    }

    public void setFriendTitle(String friendTitle) {
        this.friendTitle = friendTitle;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getLoadingImage() {
        return loadingImage;
    }

    public void setLoadingImage(String loadingImage) {
        this.loadingImage = loadingImage;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getPcurl() {
        return pcurl;
    }

    public void setPcurl(String pcurl) {
        this.pcurl = pcurl;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public Object getArgs() {
        return args;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public String getToonUrl() {
        return toonUrl;
    }

    public void setToonUrl(String toonUrl) {
        this.toonUrl = toonUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getReqMobilePhone() {
        return reqMobilePhone;
    }

    public void setReqMobilePhone(String reqMobilePhone) {
        this.reqMobilePhone = reqMobilePhone;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getIsSucceed() {
        return isSucceed;
    }

    public void setIsSucceed(String isSucceed) {
        this.isSucceed = isSucceed;
    }

    public Object getKindNames() {
        return kindNames;
    }

    public void setKindNames(Object kindNames) {
        this.kindNames = kindNames;
    }

    /**
     * Returns the stored array itself, so writing into the returned array changes this body.
     */
    public String[] getIphoneList() {
        return iphoneList;
    }

    public void setIphoneList(String[] iphoneList) {
        this.iphoneList = iphoneList;
    }

    public String getChatSceneType() {
        return chatSceneType;
    }

    public void setChatSceneType(String chatSceneType) {
        this.chatSceneType = chatSceneType;
    }

    public String getScreenScale() {
        return screenScale;
    }

    public void setScreenScale(String screenScale) {
        this.screenScale = screenScale;
    }

    public String getGroupIncreaseType() {
        return groupIncreaseType;
    }

    public void setGroupIncreaseType(String groupIncreaseType) {
        this.groupIncreaseType = groupIncreaseType;
    }

    public String getFinishUrl() {
        return finishUrl;
    }

    public void setFinishUrl(String finishUrl) {
        this.finishUrl = finishUrl;
    }

    public List<NoticeCustomBean> getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(List<NoticeCustomBean> contentDetail) {
        this.contentDetail = contentDetail;
    }

    public List<NoticeCustomBean> getImageDetail() {
        return imageDetail;
    }

    public void setImageDetail(List<NoticeCustomBean> imageDetail) {
        this.imageDetail = imageDetail;
    }

    public List<NoticeCustomBean> getHandleButton() {
        return handleButton;
    }

    public void setHandleButton(List<NoticeCustomBean> handleButton) {
        this.handleButton = handleButton;
    }

    public List<NoticeCustomBean> getMsgEntry() {
        return msgEntry;
    }

    public void setMsgEntry(List<NoticeCustomBean> msgEntry) {
        this.msgEntry = msgEntry;
    }

    public NoticeCustomBean getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(NoticeCustomBean msgUrl) {
        this.msgUrl = msgUrl;
    }

    public NoticeCustomBean getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(NoticeCustomBean msgStatus) {
        this.msgStatus = msgStatus;
    }

    /**
     * These getters have no matching setters; the values come from the Gson parse in toBody or
     * from code in the same package.
     */
    public String getCatalog() {
        return catalog;
    }

    public String getSubCatalog() {
        return subCatalog;
    }

    public int getHeadFlag() {
        return headFlag;
    }

    public String getHeadFeed() {
        return headFeed;
    }

    public int getFinishFlag() {
        return finishFlag;
    }

    public String getSummary() {
        return summary;
    }

    public int getActionType() {
        return actionType;
    }

    public int getBubbleFlag() {
        return bubbleFlag;
    }

    public String getBizNo() {
        return bizNo;
    }

    public int getShowFlag() {
        return showFlag;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getSubCatalogId() {
        return subCatalogId;
    }

    public String getAppInfo() {
        return appInfo;
    }

    @Override
    public String getPushInfo() {
        // The push text is summary, which stays null unless the parsed JSON carried a summary key
        // or same-package code assigned it.
        return summary;
    }

    @Override
    public String formatBody() {
        return new Gson().toJson(this);
    }

    @Override
    public NoticeBody toBody(String format, String addtion) {
        // Parses format into a new instance and leaves this one untouched; addtion is not used and
        // keys with no matching field are skipped. Gson returns null for a null or empty format
        // and throws JsonSyntaxException on malformed text, which is not caught here.
        return new Gson().fromJson(format, NoticeBody.class);
    }
}
