package com.syvero.toon.business.frame.utils;

import com.syvero.frame.R;
import com.syvero.toon.business.frame.bean.LocalPluginOrAppBean;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in plug-ins of a card's frame page, by the card's type.
 */
public class LocalPluginUtils {

    public static final long GROUP_ID = -2L;
    public static final long TRENDS_ID = -6L;
    public static final long FORUM_ID = -14L;

    /**
     * Personal cards ("1") show groups, trends and forums; company and staff cards groups only.
     * aspect 1 is the own card, others another user's (the same plug-ins here).
     */
    public List getLocalPluginOrAppList(int aspect, String localCardType, TNPFeed tnpFeed) {
        List list = new ArrayList();
        list.add(new LocalPluginOrAppBean(GROUP_ID, R.drawable.default_app_iamge, "群组"));
        if ("1".equals(localCardType)) {
            list.add(new LocalPluginOrAppBean(TRENDS_ID, R.drawable.default_app_iamge, "动态"));
            list.add(new LocalPluginOrAppBean(FORUM_ID, R.drawable.default_app_iamge, "社区"));
        }
        return list;
    }
}
