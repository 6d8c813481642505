/*
 * Picks the workbench's built-in plugins from a card code string: "1", "103" and "101" get the
 * card plugin and then the group plugin, "2" gets the group plugin alone, and "3" gets a company
 * staff entry labelled 我的公司 followed by the group plugin. Any other value, null included, gets an
 * empty list, because TextUtils.equals treats null as unequal to each code.
 */
package com.syvero.toon.business.workbench.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BJLocalPluginUtils extends LocalPluginUtils {

    @Override
    public List getLocalPluginOrAppListForWorkbench(String localCard) {
        List localPluginOrAppBeans = new ArrayList();
        if (TextUtils.equals("1", localCard) ||
                TextUtils.equals("103", localCard) ||
                TextUtils.equals("101", localCard)) {
            localPluginOrAppBeans.add(getCardPlugin());
            localPluginOrAppBeans.add(getGroupPlugin());
        } else if (TextUtils.equals("2", localCard)) {
            localPluginOrAppBeans.add(getGroupPlugin());
        } else if (TextUtils.equals("3", localCard)) {
            localPluginOrAppBeans.add(getActivityStaffForCompany("我的公司"));
            localPluginOrAppBeans.add(getGroupPlugin());
        }
        return localPluginOrAppBeans;
    }
}
