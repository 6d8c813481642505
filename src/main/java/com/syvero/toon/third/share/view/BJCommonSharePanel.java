/*
 * Removes null entries and seven named share channels from the list before the parent panel's
 * dealData handles it.
 */
package com.syvero.toon.third.share.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公共分享面板界面
 */
public class BJCommonSharePanel extends CommonSharePanel {

    @Override
    protected void dealData(List<Map<String, Object>> list) {
        List<Map<String, Object>> listTemp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Entries whose shareChannel is missing or has any other value are kept, because
            // equals is called on the constant side.
            if (list.get(i) != null
                    && !"shareToonCircle".equals(list.get(i).get("shareChannel"))
                    && !"shareMessage".equals(list.get(i).get("shareChannel"))
                    && !"shareWeiBo".equals(list.get(i).get("shareChannel"))
                    && !"shareQQSpace".equals(list.get(i).get("shareChannel"))
                    && !"shareWeChatCircle".equals(list.get(i).get("shareChannel"))
                    && !"shareWeChat".equals(list.get(i).get("shareChannel"))
                    && !"shareQQ".equals(list.get(i).get("shareChannel"))) {
                listTemp.add(list.get(i));
            }
        }
        // Clearing and refilling changes the caller's own list in place, so the caller also sees
        // the filtered result.
        list.clear();
        list.addAll(listTemp);
        super.dealData(list);
    }
}
