/*
 * Plain data holder for one service, with a getter and a setter per field and no logic. Wrapper
 * types (Long, Integer, Boolean) are used so that an absent value stays null and does not turn
 * into 0 or false. Because the class is Serializable, an instance can travel in an Intent extra or
 * a Bundle.
 */
package com.syvero.toonlib.db;

import java.io.Serializable;

/**
 * One home-page service (app) as the server lists it and the home-app tables store it.
 */
public class FirstPageInfo implements Serializable {

    /**
     * The fields keep the column order of FirstPageInfoDao, from ID at position 1 to ANDROID_URL
     * at 20. id maps to the ID column, not to the row key INC_ID, which this class does not hold.
     */
    private Long id;
    private Long appId;
    private String appTitle;
    private String appSubTitle;
    private String appIcon;
    private String appUrl;
    private Integer showOrder;
    /**
     * This flag and isDelete, isRecomment and isNew are Integer, not Boolean, so their values are
     * whatever numbers the source provides.
     */
    private Integer isAuthentication;
    private String classifyName;
    private String classifyId;
    /**
     * The only Boolean field. It is stored in the INTEGER column IS_SELECT.
     */
    private Boolean isSelect;
    private String keywords;
    private Integer isDelete;
    /**
     * Kept as Long, like updateDate, so the value fits the INTEGER columns CREATE_DATE and
     * UPDATE_DATE without loss.
     */
    private Long createDate;
    private Long updateDate;
    private Integer isRecomment;
    private Integer showType;
    private Integer isNew;
    /**
     * appType and androidUrl have columns only in FIRST_PAGE_INFO. RECENTLY_USEAD has no place for
     * them.
     */
    private Integer appType;
    private String androidUrl;

    /**
     * Returns the ID column value, which may be null.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAppId() {
        return appId;
    }

    public void setAppId(Long appId) {
        this.appId = appId;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppSubTitle() {
        return appSubTitle;
    }

    public void setAppSubTitle(String appSubTitle) {
        this.appSubTitle = appSubTitle;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public Integer getIsAuthentication() {
        return isAuthentication;
    }

    public void setIsAuthentication(Integer isAuthentication) {
        this.isAuthentication = isAuthentication;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public Integer getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(Integer isDelete) {
        this.isDelete = isDelete;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public Long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Long updateDate) {
        this.updateDate = updateDate;
    }

    public Integer getIsRecomment() {
        return isRecomment;
    }

    public void setIsRecomment(Integer isRecomment) {
        this.isRecomment = isRecomment;
    }

    public Integer getShowType() {
        return showType;
    }

    public void setShowType(Integer showType) {
        this.showType = showType;
    }

    public Integer getIsNew() {
        return isNew;
    }

    public void setIsNew(Integer isNew) {
        this.isNew = isNew;
    }

    public Integer getAppType() {
        return appType;
    }

    public void setAppType(Integer appType) {
        this.appType = appType;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
}
