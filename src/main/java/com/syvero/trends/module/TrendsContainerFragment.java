package com.syvero.trends.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syvero.content.app.AppFragment;
import com.syvero.content.feed.FeedProvider;
import com.syvero.content.interfaces.FeedSupplier;
import com.syvero.trends.R;

/**
 * The container of the trends tab: hands its tab (TrendsHomeFragment) the feed the user views the
 * trends as (argument "feedId") and the feed whose trends it lists (argument "visitFeedId"), shows
 * the tab's label above it and hosts the tab's list.
 */
public class TrendsContainerFragment extends AppFragment implements FeedProvider {

    public static final String ARG_FEED_ID = "feedId";
    public static final String ARG_VISIT_FEED_ID = "visitFeedId";

    public static TrendsContainerFragment newInstance(String feedId, String visitFeedId) {
        TrendsContainerFragment fragment = new TrendsContainerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_FEED_ID, feedId);
        arguments.putString(ARG_VISIT_FEED_ID, visitFeedId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public FeedSupplier getSupplier() {
        final String feedId = getArguments() == null ? null : getArguments().getString(ARG_FEED_ID);
        final String visitFeedId = getArguments() == null ? null : getArguments().getString(ARG_VISIT_FEED_ID);
        return new FeedSupplier() {
            @Override
            public String currentVisitant() {
                return feedId;
            }

            @Override
            public String visitFeedId() {
                return visitFeedId;
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tab is made again in onCreateView: a restored tab would be attached before its label
        // exists, which TrendsBaseFragment.onAttach does not allow.
        super.onCreate(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(inflater.getContext());
        root.addView(tabs);
        View page = new android.widget.FrameLayout(inflater.getContext());
        page.setId(R.id.trends_container_page);
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The tab styles its label from onAttach on, so the label is made before the tab is added.
        TrendsHomeFragment tab = TrendsHomeFragment.newInstance(1, true);
        tabs.addView(tab.createTabView(tabs, 0));
        getChildFragmentManager().beginTransaction().replace(R.id.trends_container_page, tab).commit();
        return root;
    }
}
