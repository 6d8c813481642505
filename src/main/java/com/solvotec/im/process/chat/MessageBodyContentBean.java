/*
 * Keeps message body values with getters and setters only. Coordinates and time stay strings that
 * callers must parse, while size, w and h are numeric. Only isOriginal() derives a value, from the
 * stored int.
 */
package com.solvotec.im.process.chat;

/**
 * The body of a chat message as its JSON content carries it (Gson; the names are the body keys of CommonBody and ToonBizBody).
 */
public class MessageBodyContentBean implements java.io.Serializable {

    /**
     * No field carries a naming annotation, so Gson maps each JSON key to the field of the same
     * name. Renaming a field changes the key it reads and writes.
     */
    private String text;
    private String url;
    private String desc;
    private String nick;
    private String feedId;
    private String title;
    private String iconUrl;
    /**
     * lat and lon stay strings, so no numeric check or precision loss happens here.
     */
    private String lat;
    private String lon;
    private String type;
    private String time;
    private String format;
    /**
     * size is a long, and w and h are ints; all three read 0 when the JSON lacks them.
     */
    private long size;
    private int w;
    private int h;
    /**
     * No getter returns this raw int. Only 1 reads as true through isOriginal(), so 0, 2 or -1 all
     * read false.
     */
    private int isOriginal;
    /**
     * bgColor is kept as text; this class does not check its format.
     */
    private String bgColor;
    private String name;
    private String subTitle;
    private String content;
    private String favId;
    private String fbId;
    private String shareUrl;
    private String toonProtocolUrl;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    /** isOriginal is 1 for an original picture. */
    public boolean isOriginal() {
        return isOriginal == 1;
    }

    public void setIsOriginal(int isOriginal) {
        this.isOriginal = isOriginal;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFavId() {
        return favId;
    }

    public void setFavId(String favId) {
        this.favId = favId;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getToonProtocolUrl() {
        return toonProtocolUrl;
    }

    public void setToonProtocolUrl(String toonProtocolUrl) {
        this.toonProtocolUrl = toonProtocolUrl;
    }
}
