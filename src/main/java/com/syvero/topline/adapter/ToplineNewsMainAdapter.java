/*
 * Keeps its own list of feed items, which update replaces wholesale, and renders each item as one
 * padded TextView holding the item's trends title. A tap hands the bound item to the listener
 * given at construction.
 */
package com.syvero.topline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.interact.trends.bean.TrendsHomePageListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The headlines feed: one row per item with its title; a tap reports the item.
 */
public class ToplineNewsMainAdapter extends RecyclerView.Adapter<ToplineNewsMainAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(TrendsHomePageListItem item);
    }

    private final Context context;
    private final OnItemClickListener listener;
    /**
     * The adapter owns this list: update copies the caller's entries in, so later changes to the
     * caller's list show only after the next update.
     */
    private final List<TrendsHomePageListItem> items = new ArrayList<>();

    public ToplineNewsMainAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list clears the feed; notifyDataSetChanged then redraws every row, with no per-item
     * change events.
     */
    public void update(List<TrendsHomePageListItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The same rows with new like and comment counts: redrawn in place. */
    public void updateLikeCommentList(List<TrendsHomePageListItem> list) {
        update(list);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView title = new TextView(context);
        // 12 dp in pixels: at density 2.0 this is 24 px on each side, and the cast drops any
        // fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        title.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(title);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item is captured at bind time, so a recycled holder gets a new listener on each
        // bind; an item without trends shows an empty row instead of throwing.
        final TrendsHomePageListItem item = items.get(position);
        ((TextView) holder.itemView).setText(item.getTrends() != null ? item.getTrends().getTitle() : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the rows inert.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
