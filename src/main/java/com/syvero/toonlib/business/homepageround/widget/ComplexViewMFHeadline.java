/*
 * Builds the views for a scrolling headline strip in which each ToplineTwoBean fills one item with
 * two rows, top and bottom. For each row whose ToplineBean is non-null, it picks a tag icon from
 * tagType, parses rssContent as JSON with Gson to get the title, and attaches a click handler that
 * passes that bean to the listener stored by setApponclick. The handlers read mApponclick only
 * when clicked, so setApponclick must run before any row is tapped. A row whose bean is null keeps
 * its inflated look and gets no click handler.
 */
package com.syvero.toonlib.business.homepageround.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gongwen.marqueen.MarqueeFactory;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvero.toonlib.R;
import com.syvero.toonlib.business.homepageround.bean.ToplineBean;
import com.syvero.toonlib.business.homepageround.bean.ToplineRssContentBean;
import com.syvero.toonlib.business.homepageround.bean.ToplineTwoBean;
import com.syvero.toonlib.business.homepageround.listener.OnItemClickAPP;

public class ComplexViewMFHeadline extends MarqueeFactory<RelativeLayout, ToplineTwoBean> {//RelativeLayout是布局类型，ToplineTwoBean是数据类型

    private LayoutInflater inflater;
    protected Context context;

    public ComplexViewMFHeadline(Context mContext) {
        super(mContext);
        context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RelativeLayout generateMarqueeItemView(final ToplineTwoBean data) {
        // Inflated with no parent, so the layout_ attributes on the layout's root take effect only
        // once the marquee attaches the view with its own layout parameters.
        final RelativeLayout mView = (RelativeLayout) inflater.inflate(R.layout.adapter_item_typei_complex_view, null);
        TextView topTv = mView.findViewById(R.id.title_top);
        ImageView topIcon = mView.findViewById(R.id.icon_top);
        TextView bottomTv = mView.findViewById(R.id.title_bottom);
        ImageView bottomIcon = mView.findViewById(R.id.icon_bottom);
        RelativeLayout rl_bottom = mView.findViewById(R.id.rl_bottom);
        RelativeLayout rl_top = mView.findViewById(R.id.rl_top);

        final ToplineBean top = data.getToplineTop();
        if (top != null) {
            // Values of tagType other than 0, 1 and 2 leave the icon as inflated.
            switch (top.getTagType()) {
                case 0:
                    topIcon.setImageResource(R.drawable.icon_bj_interact_new);
                    break;
                case 1:
                    topIcon.setImageResource(R.drawable.icon_bj_interact_special);
                    break;
                case 2:
                    topIcon.setImageResource(R.drawable.icon_bj_interact_hot);
                    break;
            }

            // An empty rssContent leaves the title as inflated. Malformed JSON is caught and
            // logged, which also leaves the title unchanged. JSON that parses to null sets empty
            // text.
            if (!TextUtils.isEmpty(top.getRssContent())) {
                try {
                    ToplineRssContentBean toplineRssContentBean;
                    Gson g = new Gson();
                    toplineRssContentBean = g.fromJson(top.getRssContent(), ToplineRssContentBean.class);
                    topTv.setText(toplineRssContentBean != null ? toplineRssContentBean.getTitle() : "");
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            rl_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is captured per item, so each row reports its own ToplineBean even
                    // though the listener is shared.
                    mApponclick.onToplineClick(top);
                }
            });
        }

        final ToplineBean bottom = data.getToplineBotoom();
        if (bottom != null) {
            switch (bottom.getTagType()) {
                case 0:
                    bottomIcon.setImageResource(R.drawable.icon_bj_interact_new);
                    break;
                case 1:
                    bottomIcon.setImageResource(R.drawable.icon_bj_interact_special);
                    break;
                case 2:
                    bottomIcon.setImageResource(R.drawable.icon_bj_interact_hot);
                    break;
            }

            rl_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mApponclick.onToplineClick(bottom);

                }
            });

            // Same parsing rules as the top row: an empty string or malformed JSON leaves the
            // title unchanged.
            if (!TextUtils.isEmpty(bottom.getRssContent())) {
                try {
                    ToplineRssContentBean toplineRssContentBean;
                    Gson g = new Gson();
                    toplineRssContentBean = g.fromJson(bottom.getRssContent(), ToplineRssContentBean.class);
                    bottomTv.setText(toplineRssContentBean != null ? toplineRssContentBean.getTitle() : "");
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return mView;
    }

    /**
     * Shared by every item this factory builds; replacing it changes which listener all existing
     * rows call.
     */
    protected OnItemClickAPP mApponclick;

    public void setApponclick(OnItemClickAPP apponclick) {
        this.mApponclick = apponclick;
    }
}
