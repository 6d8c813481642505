/*
 * Serializable holder for the server-side switches of the content module. GetServiceConfigModule
 * fills it by JSON parsing, and TrendsServiceConfigUtil stores and restores it through
 * SharedPreferencesUtil and reads it in its query methods. Most flags are strings compared against
 * SUPPORT "1" and UN_SUPPORT "0"; draftSupport is an Integer compared against DRAFT_SUPPORT. The
 * field initializers are the defaults that TrendsServiceConfigUtil.getConfig returns when nothing
 * is stored.
 */
package com.syvero.content.serviceconfig;

import java.io.Serializable;

public class TrendsServiceConfig implements Serializable {
    /**
     * Flags are matched exactly with TextUtils.equals, so only "1" counts as on.
     */
    public static final String SUPPORT = "1";
    public static final String  UN_SUPPORT = "0";
    public static final int DRAFT_SUPPORT = 1;


    /**
     * "1" makes isStaffCardCutDown true, which lets TitleSubUtils drop the last space-separated
     * part of card-type "3" titles.
     */
    private String staffCardCutDown = SUPPORT;


    /**
     * Read by isStaffCssEnable, which returns false unless the value is "1".
     */
    private String staffCssEnable = UN_SUPPORT;


    /**
     * Read by getPushMsgHaltTime, which turns a negative value into 0; a null here fails unboxing
     * there and also yields 0.
     */
    private Integer pushMsgHaltTime = 0;


    /**
     * setDraftSupport turns drafts off for any value other than 1, while a null fails unboxing and
     * keeps the default of 1.
     */
    private Integer draftSupport = 1;


    /**
     * 1表示可以创建论坛，0表示不可以
     */
    private String enabelCreateGroup = SUPPORT;


    /**
     * 1表示可以发布帖子，0表示不可以
     */
    private String enableCreateTopic = SUPPORT;

    public String getStaffCardCutDown() {
        return staffCardCutDown;
    }

    public void setStaffCardCutDown(String staffCardCutDown) {
        this.staffCardCutDown = staffCardCutDown;
    }

    public String getStaffCssEnable() {
        return staffCssEnable;
    }

    public void setStaffCssEnable(String staffCssEnable) {
        this.staffCssEnable = staffCssEnable;
    }

    public Integer getPushMsgHaltTime() {
        return pushMsgHaltTime;
    }

    public void setPushMsgHaltTime(Integer pushMsgHaltTime) {
        this.pushMsgHaltTime = pushMsgHaltTime;
    }

    public Integer getDraftSupport() {
        return draftSupport;
    }

    public void setDraftSupport(Integer draftSupport) {
        this.draftSupport = draftSupport;
    }

    public String getEnabelCreateGroup() {
        return enabelCreateGroup;
    }

    public void setEnabelCreateGroup(String enabelCreateGroup) {
        this.enabelCreateGroup = enabelCreateGroup;
    }

    public String getEnableCreateTopic() {
        return enableCreateTopic;
    }

    public void setEnableCreateTopic(String enableCreateTopic) {
        this.enableCreateTopic = enableCreateTopic;
    }

    @Override
    public String toString() {
        return "TrendsServiceConfig{" +
                "staffCardCutDown='" + staffCardCutDown + "'"+
                "staffCssEnable='" + staffCssEnable + "'"+
                "pushMsgHaltTime='" + pushMsgHaltTime+ "'"+
                "draftSupport='" + draftSupport  + "'"+
                "enabelCreateGroup='" + enabelCreateGroup  + "'"+
                "enableCreateTopic='" + enableCreateTopic  + "'"+
                '}';
    }
}
