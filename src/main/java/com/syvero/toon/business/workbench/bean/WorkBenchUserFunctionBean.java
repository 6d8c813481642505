package com.syvero.toon.business.workbench.bean;

/**
 * One row of the "My" tab's personal list: its name and icon.
 */
public class WorkBenchUserFunctionBean {

    private String name;
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
