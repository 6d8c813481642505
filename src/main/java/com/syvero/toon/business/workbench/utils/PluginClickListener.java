/*
 * Routes a plug-in tap on a card page by the plug-in's app id. The card and staff ids start
 * CardPersonInfoActivity for the stored feed id, and the group id asks the router's groupProvider
 * to open the card's groups. Any other id, or an item that is not a plug-in, does nothing.
 */
package com.syvero.toon.business.workbench.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;
import com.syvero.toon.business.basicmodule.card.view.CardPersonInfoActivity;
import com.syvero.toon.business.workbench.bean.LocalPluginOrAppBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Taps on a card page's plug-ins (in the grid, or in the inline slots, which pass a null parent):
 * the card plug-in and the staff plug-in open the card's page, the group plug-in the card's groups.
 */
public class PluginClickListener implements AdapterView.OnItemClickListener {
    private static final String TAG = "PluginClickListener";

    private final Context mContext;
    private final String mFeedId;
    private final List<?> mPlugins;

    public PluginClickListener(Context context, String feedId, List<?> plugins) {
        mContext = context;
        mFeedId = feedId;
        mPlugins = plugins;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid and the more dialog pass their AdapterView, so the item comes from its adapter;
        // the inline slots pass null, and the position then indexes the list given here.
        Object item = parent != null ? parent.getItemAtPosition(position) : mPlugins.get(position);
        if (!(item instanceof LocalPluginOrAppBean)) {
            return;
        }
        long appId = ((LocalPluginOrAppBean) item).getAppId();
        if (appId == LocalPluginUtils.CARD_PLUGIN_ID || appId == LocalPluginUtils.STAFF_PLUGIN_ID) {
            Intent intent = new Intent(mContext, CardPersonInfoActivity.class);
            intent.putExtra("feedId", mFeedId);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an Activity.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        } else if (appId == LocalPluginUtils.GROUP_PLUGIN_ID) {
            Map<String, Object> params = new HashMap<>();
            params.put("context", mContext);
            params.put("feedId", mFeedId);
            // A routing failure is only logged.
            AndroidRouter.open("toon", "groupProvider", "/openMyGroup", params)
                    .getValue(e -> ToonLog.log_e(TAG, "openMyGroup: " + e));
        }
    }
}
