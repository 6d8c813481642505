/*
 * Builds the page header into headView, which must be a LinearLayout, adding a 180 dp banner, a
 * title under it and a horizontal row of entries in that order. setBannerUpdate shows or hides the
 * banner for one item and sets its title; updateHeader rebuilds the entries row.
 */
package com.syvero.topline.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.interact.trends.bean.TrendsHomePageListItem;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.topline.R;
import com.syvero.topline.bean.ToplineHeaderBean;
import com.syvero.topline.widget.CusPtrClassicFrameLayout;
import com.syvero.topline.widget.banner.ToplineBanner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The headlines page header: the banner item (its image and title) and the header entries.
 */
public class ToplineHeaderLayoutOperator {
    private final Context context;
    private final ToplineBanner banner;
    private final TextView bannerTitle;
    private final LinearLayout entries;

    public ToplineHeaderLayoutOperator(Context context, View headView, RecyclerView recyclerView, CusPtrClassicFrameLayout ptrView) {
        this.context = context;
        LinearLayout head = (LinearLayout) headView;
        banner = new ToplineBanner(context);
        banner.setParentView(ptrView);
        // The banner passes its list items to this loader as path, so path is a
        // TrendsHomePageListItem; setBannerUpdate adds only items with trends, which keeps
        // getTrends() here non-null.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = ((TrendsHomePageListItem) path).getTrends().getImageUrl();
                // A null or empty image url shows the bundled default drawable instead of loading
                // one.
                if (TextUtils.isEmpty(url)) {
                    imageView.setImageResource(R.drawable.banner_report_defult);
                } else {
                    ToonImageLoader.getInstance().displayImage(url, imageView);
                }
            }
        });
        // 180 dp in pixels: at density 3.0 that is 540 px.
        head.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (180 * context.getResources().getDisplayMetrics().density)));
        bannerTitle = new TextView(context);
        head.addView(bannerTitle);
        entries = new LinearLayout(context);
        entries.setOrientation(LinearLayout.HORIZONTAL);
        head.addView(entries);
    }

    /** The banner item, or with null no banner. */
    public void setBannerUpdate(TrendsHomePageListItem bean) {
        // The banner is always given zero or one item.
        List<TrendsHomePageListItem> list = new ArrayList<>();
        if (bean != null && bean.getTrends() != null) {
            list.add(bean);
        }
        banner.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        // bean is dereferenced only when the list is non-empty, which already proves that bean and
        // its trends are non-null.
        bannerTitle.setText(list.isEmpty() ? "" : bean.getTrends().getTitle());
        banner.update(list);
    }

    public void updateHeader(List<ToplineHeaderBean> list) {
        // Old entries are removed first, so repeated calls do not pile up views; a null list
        // leaves the row empty.
        entries.removeAllViews();
        if (list == null) {
            return;
        }
        for (ToplineHeaderBean entry : list) {
            TextView text = new TextView(context);
            text.setText(entry.getTitle());
            // Zero width with weight 1 shares the row equally, so three entries get a third each.
            entries.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
