/*
 * Exposes two router paths under the toon scheme and contentProvider host, each returning the
 * string TrendsServiceConfigUtil reports for whether topics or groups may be created.
 */
package com.syvero.content.provider;

import com.syvero.content.util.TrendsServiceConfigUtil;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;

/**
 * 动态的模块路由
 */
@RouterModule(host = "contentProvider", scheme = "toon")
public class ContentProvider {

    @RouterPath("/enableCreateTopic")
    public String enableCreateTopic(){
        return TrendsServiceConfigUtil.getInstance().enableCreateTopic();
    }

    @RouterPath("/enableCreateGroup")
    public String enableCreateGroup(){
        return TrendsServiceConfigUtil.getInstance().enableCreateGroup();
    }
}
