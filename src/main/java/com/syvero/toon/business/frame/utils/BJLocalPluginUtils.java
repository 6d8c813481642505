/*
 * Takes the plugin or app list built by LocalPluginUtils and drops every LocalPluginOrAppBean
 * whose app id is -14 or -6, returning the same list object the parent produced.
 */
package com.syvero.toon.business.frame.utils;

import com.syvero.toon.business.frame.bean.LocalPluginOrAppBean;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

public class BJLocalPluginUtils extends LocalPluginUtils {

    @Override
    public List getLocalPluginOrAppList(int aspect, String localCardType, TNPFeed tnpFeed) {
        List appList = super.getLocalPluginOrAppList(aspect, localCardType, tnpFeed);
        // Matches are collected first and removed after the loop, because removing inside a
        // for-each over the list could throw ConcurrentModificationException; a null parent result
        // never reaches removeAll because delList then stays empty.
        List delList = new ArrayList();
        if (appList != null && appList.size() > 0){
            for (Object bean : appList) {
                if (bean instanceof LocalPluginOrAppBean
                        && (((LocalPluginOrAppBean) bean).getAppId() == -14
                        || ((LocalPluginOrAppBean) bean).getAppId() == -6
                )) {
                    delList.add(bean);
                }
            }
        }
        if (delList.size() > 0){
            appList.removeAll(delList);
        }
        return appList;
    }
}
