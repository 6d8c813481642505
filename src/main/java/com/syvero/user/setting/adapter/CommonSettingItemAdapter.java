/*
 * Binds a list of setting items into RecyclerView rows and forwards taps to an
 * AdapterView.OnItemClickListener. The adapter keeps its own copy of the items; setData replaces
 * that copy wholesale and redraws every row. Each bind sets the name, the right text and its
 * visibility, and the arrow's visibility from the item, and resizes the row when the item gives a
 * height.
 */
package com.syvero.user.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.user.common.tnp.TNPUserCommonSettingItem;

import java.util.ArrayList;
import java.util.List;

import syvero.com.user.R;

/**
 * The rows of a settings list: the row's name, its right-hand text and, for rows marked show, the
 * arrow that leads on; a row with an item height gets that height in dp. A tap reports the row's position to the item click listener.
 */
public class CommonSettingItemAdapter extends RecyclerView.Adapter<CommonSettingItemAdapter.ItemHolder> {

    private final Context mContext;
    private final List<TNPUserCommonSettingItem> mData = new ArrayList<>();
    private AdapterView.OnItemClickListener mListener;

    public CommonSettingItemAdapter(Context context, List<TNPUserCommonSettingItem> data) {
        mContext = context;
        setData(data);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<TNPUserCommonSettingItem> data) {
        // A copy: presenters hand in the list they clear and refill on every call.
        mData.clear();
        // A null list empties the adapter instead of failing.
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public TNPUserCommonSettingItem getItem(int position) {
        // Any out-of-range position, including NO_POSITION (-1), returns null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_common_setting, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        TNPUserCommonSettingItem item = mData.get(position);
        holder.name.setText(item.getName());
        holder.rightText.setText(item.getRightText());
        // Hidden when empty so the row reserves no space for it. Visibility is set both ways
        // because holders are reused across rows.
        holder.rightText.setVisibility(TextUtils.isEmpty(item.getRightText()) ? View.GONE : View.VISIBLE);
        holder.arrow.setVisibility(item.isShow() ? View.VISIBLE : View.GONE);
        // Only a positive height applies, converted from dp to pixels. Otherwise the row keeps
        // whatever height its layout params already hold.
        if (item.getItemHeight() > 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = ScreenUtil.dp2px(item.getItemHeight());
            holder.itemView.setLayoutParams(params);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not fixed at bind, so a row that later
                // changes reports where it is now. NO_POSITION means the row is no longer in the
                // adapter's data.
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    // There is no AdapterView here, so the parent is passed as null and the
                    // position also serves as the id.
                    mListener.onItemClick(null, v, pos, pos);
                }
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView rightText;
        final View arrow;

        ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.setting_item_name);
            rightText = (TextView) itemView.findViewById(R.id.setting_item_right_text);
            arrow = itemView.findViewById(R.id.setting_item_arrow);
        }
    }
}
