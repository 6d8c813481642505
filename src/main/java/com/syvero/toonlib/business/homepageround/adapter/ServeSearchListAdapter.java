/*
 * Feeds a ListView with one row per FirstPageInfo from the list given to the constructor. getView
 * reuses a recycled row when it gets one, writes the title and the subtitle, and hides the
 * subtitle view when it is empty so the title fills the row alone.
 */
package com.syvero.toonlib.business.homepageround.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvero.toonlib.R;
import com.syvero.toonlib.db.FirstPageInfo;

import java.util.List;

/**
 * Rows of the service search: each service's title and subtitle. It shows the presenter's list
 * itself, so a notify is enough after the list changes.
 */
public class ServeSearchListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held as given, not copied, so changes the caller makes to this list show after
     * notifyDataSetChanged.
     */
    private final List<FirstPageInfo> mList;

    public ServeSearchListAdapter(Context context, List<FirstPageInfo> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Empties the shared list itself, so its owner sees it emptied too, then redraws.
     */
    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public FirstPageInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; a reused row still holds its old texts,
        // which is why both texts and the visibility are set on every call.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_serve_search, null);
        }
        FirstPageInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.serve_search_title)).setText(info.getAppTitle());
        TextView subTitle = convertView.findViewById(R.id.serve_search_subtitle);
        subTitle.setText(info.getAppSubTitle());
        // GONE for a null or empty subtitle; set back to VISIBLE each time because a recycled row
        // may have been hidden.
        subTitle.setVisibility(TextUtils.isEmpty(info.getAppSubTitle()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
