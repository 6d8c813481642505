package com.syvero.toon.business.workbench.utils;

import com.syvero.toon.business.workbench.bean.LocalPluginOrAppBean;
import com.syvero.workbench.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in plug-ins of a card's workbench page, by the card's type.
 */
public class LocalPluginUtils {

    public static final long CARD_PLUGIN_ID = -1L;
    public static final long GROUP_PLUGIN_ID = -2L;
    public static final long STAFF_PLUGIN_ID = -3L;

    /** The plug-ins of a card of this type ("1" personal, "2" company, "3" staff). */
    public List getLocalPluginOrAppListForWorkbench(String localCard) {
        List list = new ArrayList();
        list.add(getCardPlugin());
        list.add(getGroupPlugin());
        return list;
    }

    /** Opens the card's own page. */
    public LocalPluginOrAppBean getCardPlugin() {
        return new LocalPluginOrAppBean(CARD_PLUGIN_ID, R.drawable.default_app_iamge, "名片");
    }

    /** Opens the card's groups. */
    public LocalPluginOrAppBean getGroupPlugin() {
        return new LocalPluginOrAppBean(GROUP_PLUGIN_ID, R.drawable.default_app_iamge, "群组");
    }

    /** Opens the staff card's company, under this title. */
    public LocalPluginOrAppBean getActivityStaffForCompany(String title) {
        return new LocalPluginOrAppBean(STAFF_PLUGIN_ID, R.drawable.default_app_iamge, title);
    }
}
