/*
 * Flattens three inputs into one list of rows and chooses a layout for each row by the row's
 * runtime type. A row is an AppGroupsBean, a list of ToplineTwoBean pairs, or a list of
 * ScrollContentBean; getItemViewType tells the two list kinds apart by their first element. Each
 * bind builds child views in code: a marquee factory for headlines, text items in lines of four
 * for a group, and one text item per special. Every click goes to the single OnItemClickAPP passed
 * in.
 */
package com.syvero.toonlib.business.homepageround.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeView;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.AppGroupsBean;
import com.syvero.toonlib.business.homepageround.bean.ScrollContentBean;
import com.syvero.toonlib.business.homepageround.bean.ToplineBean;
import com.syvero.toonlib.business.homepageround.bean.ToplineTwoBean;
import com.syvero.toonlib.business.homepageround.listener.OnItemClickAPP;
import com.syvero.toonlib.business.homepageround.widget.ComplexViewMFHeadline;
import com.syvero.toonlib.db.FirstPageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page list: the headlines (a marquee of two headlines per item) when there are any, then
 * one row per service group (name, "more" and its services, four per line), then the special
 * items.
 */
public class HomepageDataRAdapter extends RecyclerView.Adapter<HomepageDataRAdapter.Holder> {
    private static final int TYPE_TOPLINE = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_SPECIAL = 2;
    private static final int APPS_PER_LINE = 4;

    private final Context context;
    private final OnItemClickAPP onItemClick;
    /**
     * A mixed row list: the headline pairs list first (if present), then one row per group, then
     * one list holding all specials last (if present).
     */
    private final List<Object> rows = new ArrayList<>();

    public HomepageDataRAdapter(Context context, OnItemClickAPP onItemClick) {
        this.context = context;
        this.onItemClick = onItemClick;
    }

    public void setList(List<AppGroupsBean> groups, List<ScrollContentBean> specials, List<ToplineBean> toplines) {
        rows.clear();
        if (toplines != null && !toplines.isEmpty()) {
            List<ToplineTwoBean> pairs = new ArrayList<>();
            // Example: five headlines give the pairs (0,1), (2,3) and (4,null); an odd count
            // leaves the last pair's bottom null.
            for (int i = 0; i < toplines.size(); i += 2) {
                ToplineTwoBean pair = new ToplineTwoBean();
                pair.setToplineTop(toplines.get(i));
                pair.setToplineBotoom(i + 1 < toplines.size() ? toplines.get(i + 1) : null);
                pairs.add(pair);
            }
            // All pairs go into one row, so the headlines take a single marquee item at position
            // 0.
            rows.add(pairs);
        }
        if (groups != null) {
            rows.addAll(groups);
        }
        if (specials != null && !specials.isEmpty()) {
            // Copied, so later changes to the caller's list do not reach the bound row.
            rows.add(new ArrayList<>(specials));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        if (row instanceof AppGroupsBean) {
            return TYPE_GROUP;
        }
        // Every row that is not a group is a list. An empty list would count as specials, though
        // setList never adds an empty one.
        List<?> list = (List<?>) row;
        return !list.isEmpty() && list.get(0) instanceof ToplineTwoBean ? TYPE_TOPLINE : TYPE_SPECIAL;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        int layout = viewType == TYPE_TOPLINE ? R.layout.item_homepage_topline
                : viewType == TYPE_GROUP ? R.layout.item_homepage_group : R.layout.item_homepage_special;
        return new Holder(inflater.inflate(layout, parent, false));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object row = rows.get(position);
        // The type is recomputed from the row, not read from the holder, and it decides which cast
        // below applies.
        int type = getItemViewType(position);
        if (type == TYPE_TOPLINE) {
            ComplexViewMFHeadline factory = new ComplexViewMFHeadline(context);
            factory.setApponclick(onItemClick);
            factory.setData((List<ToplineTwoBean>) row);
            ((MarqueeView) holder.itemView.findViewById(R.id.topline_marquee)).setMarqueeFactory(factory);
        } else if (type == TYPE_GROUP) {
            bindGroup(holder.itemView, (AppGroupsBean) row);
        } else {
            bindSpecials(holder.itemView, (List<ScrollContentBean>) row);
        }
    }

    private void bindGroup(View itemView, final AppGroupsBean group) {
        ((TextView) itemView.findViewById(R.id.group_name)).setText(group.getGroupName());
        itemView.findViewById(R.id.group_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onItemMore(group.getGroupId());
            }
        });
        LinearLayout apps = (LinearLayout) itemView.findViewById(R.id.group_apps);
        // A recycled holder still has the previous group's views, so they are cleared before this
        // group's apps are added.
        apps.removeAllViews();
        List<FirstPageInfo> list = group.getAppInfoList();
        if (list == null) {
            // A group without an app list still shows its name and its more link.
            return;
        }
        LinearLayout line = null;
        for (int i = 0; i < list.size(); i++) {
            // A new horizontal line starts at indexes 0, 4, 8 and so on; with six apps, the first
            // line holds four and the second holds two.
            if (i % APPS_PER_LINE == 0) {
                line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                apps.addView(line);
            }
            final FirstPageInfo app = list.get(i);
            TextView item = new TextView(context);
            item.setText(app.getAppTitle());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.onitemClick(app);
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press passes no app, and returning true consumes it so no click
                    // follows.
                    onItemClick.onitemLongClick();
                    return true;
                }
            });
            // Zero width with weight 1 shares the line evenly: in a full line each item gets a
            // quarter, while in a last line of two, each item gets half.
            line.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void bindSpecials(View itemView, List<ScrollContentBean> specials) {
        LinearLayout list = (LinearLayout) itemView.findViewById(R.id.special_list);
        // Cleared for the same recycling reason as a group's apps.
        list.removeAllViews();
        for (final ScrollContentBean special : specials) {
            TextView item = new TextView(context);
            item.setText(special.getTitle());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick.scrollContentClick(special);
                }
            });
            list.addView(item);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
