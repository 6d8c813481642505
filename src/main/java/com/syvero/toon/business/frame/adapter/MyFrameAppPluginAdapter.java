package com.syvero.toon.business.frame.adapter;

import android.content.Context;

import com.syvero.db.dao.entity.BubbleDetail;

import java.util.HashMap;
import java.util.List;

/**
 * The frame page's plug-in grid: the workbench grid adapter with the frame's signatures. The
 * display mode (aspect) is fixed when the adapter is made.
 */
public class MyFrameAppPluginAdapter extends com.syvero.toon.business.workbench.adapter.MyFrameAppPluginAdapter {

    public MyFrameAppPluginAdapter(Context context, List<?> dataList, HashMap<Long, BubbleDetail> bubbleList, int aspect) {
        super(context, dataList, bubbleList, aspect, false);
    }

    public void notifyData(List<?> apps, HashMap<Long, BubbleDetail> bubbleList, int aspect) {
        notifyData(apps);
    }
}
