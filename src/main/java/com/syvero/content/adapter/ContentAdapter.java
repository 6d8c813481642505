/*
 * Keeps an ordered list of Binder rows and drives a RecyclerView from it. Each binder's layout
 * resource id doubles as the view type, so onCreateViewHolder inflates that id directly and rows
 * sharing a layout share recycled holders. setBinders replaces every row and redraws all,
 * addBinders appends and announces only the new range, and each bind is handed to the binder at
 * that position.
 */
package com.syvero.content.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syvero.content.holder.ContentViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of the content lists: each row is a binder that names its layout and fills it.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentViewHolder> {

    /**
     * One row of a content list.
     */
    public interface Binder {
        int getLayoutResId();

        void onBindViewHolder(ContentViewHolder holder, int position);
    }

    private final List<Binder> mBinders = new ArrayList<>();

    public void setBinders(List<? extends Binder> binders) {
        mBinders.clear();
        if (binders != null) {
            mBinders.addAll(binders);
        }
        notifyDataSetChanged();
    }

    public void addBinders(List<? extends Binder> binders) {
        if (binders == null || binders.isEmpty()) {
            return;
        }
        // The old size is where the new rows begin: with 3 rows and 2 added, the adapter reports
        // an insert of 2 at position 3.
        int start = mBinders.size();
        mBinders.addAll(binders);
        notifyItemRangeInserted(start, binders.size());
    }

    /** The live list of binders. */
    public List<Binder> getBinders() {
        // Changing this list directly bypasses the notify calls, so the caller must notify the
        // adapter itself.
        return mBinders;
    }

    public Binder getBinder(int position) {
        // Out-of-range positions, such as -1, give null instead of throwing.
        return position >= 0 && position < mBinders.size() ? mBinders.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return mBinders.get(position).getLayoutResId();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        mBinders.get(position).onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mBinders.size();
    }
}
