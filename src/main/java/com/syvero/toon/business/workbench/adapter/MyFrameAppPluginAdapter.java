/*
 * Feeds a list or grid of app and plugin entries, choosing how to draw each item's icon and title
 * by its runtime type. initParams stores the context, list and display mode and builds the image
 * options; it must run before getView, either through the full constructor or after the empty one.
 * notifyData swaps the contents in place, and clear drops every reference, after which getCount
 * reports zero.
 */
package com.syvero.toon.business.workbench.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.db.dao.entity.BubbleDetail;
import com.syvero.toon.business.workbench.bean.LocalPluginOrAppBean;
import com.syvero.toon.business.workbench.config.WorkBenchConfig;
import com.syvero.toon.common.ui.view.ShapeImageView;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.ViewHolder;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.router.provider.app.TNPGetListRegisterAppOutput;
import com.syvero.toon.router.provider.app.TNPToonAppOutput;
import com.syvero.workbench.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

public class MyFrameAppPluginAdapter extends BaseAdapter {
    private Context context;
    /**
     * initParams stores the caller's own list instance here, so notifyData and clear change that
     * list too.
     */
    private List dataList = new ArrayList<>();
    private ToonDisplayImageConfig option;
    /**
     * aspect equal to 3 together with isChange switches rows to the compact icon style in getView.
     */
    private int aspect;
    private boolean isChange;

    public MyFrameAppPluginAdapter() {

    }

    public MyFrameAppPluginAdapter(Context context, List<?> dataList, HashMap<Long, BubbleDetail> bubbleList, int aspect, boolean isChange) {
        initParams(context, dataList, bubbleList, aspect, isChange);
    }

    public void initParams(Context context, List<?> dataList, HashMap<Long, BubbleDetail> bubbleList, int aspect, boolean isChange) {
        this.context = context;
        this.dataList = dataList;
        this.aspect = aspect;
        this.isChange = isChange;
        // The same default drawable is shown for an empty URI, while loading and on failure; these
        // options are used only for registered-app icons.
        option = new ToonDisplayImageConfig.Builder().
                showImageForEmptyUri(R.drawable.default_app_iamge)
                .showImageOnLoading(R.drawable.default_app_iamge)
                .showImageOnFail(R.drawable.default_app_iamge)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public void notifyData(List<?> apps) {
        // Clears before adding, so if apps is the same instance as dataList, the clear empties it
        // first and the adapter ends with no items; after clear() the list is null and only the
        // notification runs.
        if (dataList != null) {
            dataList.clear();
        }

        if (apps != null && dataList != null) {
            dataList.addAll(apps);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning zero once clear() has nulled the list keeps the framework from calling
        // getView, which reads dataList without a null check.
        return dataList != null ? dataList.size() : NumberUtils.INTEGER_ZERO;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_plugins_list_new, null);
        }

        ShapeImageView ivIcon = (ShapeImageView) ViewHolder.get(convertView, R.id.iv_plugins_icon_name);
        ImageView shade = (ImageView) ViewHolder.get(convertView, R.id.iv_shade);
        TextView tvTitle = (TextView) ViewHolder.get(convertView, R.id.tv_plugins_name);
        TextView view = (TextView) ViewHolder.get(convertView, R.id.tv_lv_mark);
        RelativeLayout rl_root = (RelativeLayout) ViewHolder.get(convertView, R.id.rl_root);
        View workbench_div_bottom = (View) ViewHolder.get(convertView, R.id.workbench_div_bottom);

        // Compact mode uses a 24dp icon, a transparent row background and title size 10 in the
        // TextView's default scaled-pixel unit.
        if (aspect == 3 && isChange) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
            linearParams.width = ScreenUtil.dp2px(24);
            linearParams.height = ScreenUtil.dp2px(24);
            ivIcon.setLayoutParams(linearParams);
            rl_root.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            tvTitle.setTextSize(10);
        }

        // Local beans carry a drawable resource id, app outputs carry a remote icon URL loaded
        // with the loader's default options, and registered apps use the options built in
        // initParams; items of any other type keep whatever the recycled view showed.
        if (dataList.get(position) instanceof LocalPluginOrAppBean) {
            LocalPluginOrAppBean localPlugin = (LocalPluginOrAppBean) dataList.get(position);
            ivIcon.changeShapeType(2);
            ivIcon.setImageResource(localPlugin.getIcon());
            tvTitle.setText(localPlugin.getTitle());
        } else if (dataList.get(position) instanceof TNPToonAppOutput) {
            TNPToonAppOutput localPlugin = (TNPToonAppOutput) dataList.get(position);
            ivIcon.changeShapeType(2);
            ToonImageLoader.getInstance().displayImage(localPlugin.getAppIcon(), ivIcon);
            tvTitle.setText(localPlugin.getAppName());
        } else if (dataList.get(position) instanceof TNPGetListRegisterAppOutput) {
            TNPGetListRegisterAppOutput registerAppOutput = (TNPGetListRegisterAppOutput) dataList.get(position);
            // The entry whose id equals WorkBenchConfig.APP_ADD_ID is the add tile, drawn from a
            // local icon and the add string instead of its own fields.
            if (registerAppOutput.getAppId() == WorkBenchConfig.APP_ADD_ID.longValue()) {
                ivIcon.changeShapeType(2);
                ivIcon.setImageResource(R.drawable.workbench_app_add_icon);
                tvTitle.setText(context.getResources().getString(R.string.add));
            } else {
                ToonImageLoader.getInstance().displayImage(registerAppOutput.getSfIcon(), ivIcon, option);
                shade.setVisibility(View.GONE);
                tvTitle.setText(registerAppOutput.getSfTitle());
            }
        }

        workbench_div_bottom.setVisibility(View.GONE);

        return convertView;
    }

    public void clear() {
        // After this the adapter needs initParams again before it can draw rows.
        context = null;
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        option = null;
    }

}
