package com.syvero.user.common.tnp;

/**
 * One desktop resource (skin, tab bar, ...): resType "3" is a skin; localPath is its unpacked
 * folder; current marks the one in use; startTime/endTime (ms, 0 = open) bound its period; texts
 * holds custom labels by key (JSON object).
 */
public class DesktopResBean {

    private String resId;
    private String resType;
    private String localPath;
    private boolean current;
    private long startTime;
    private long endTime;
    private java.util.Map<String, String> texts;

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public java.util.Map<String, String> getTexts() {
        return texts;
    }
}
