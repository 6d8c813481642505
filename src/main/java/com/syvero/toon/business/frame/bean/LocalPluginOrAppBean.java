package com.syvero.toon.business.frame.bean;

/**
 * A built-in plug-in of a card's frame page (negative app ids, see the frame's LocalPluginUtils).
 * It is the workbench's plug-in bean, so the plug-in grid and its tap handling take it as theirs.
 */
public class LocalPluginOrAppBean extends com.syvero.toon.business.workbench.bean.LocalPluginOrAppBean {

    public LocalPluginOrAppBean(long appId, int icon, String title) {
        super(appId, icon, title);
    }
}
