/*
 * Supplies ViewPager pages, building an auth card view for feeds whose card type is "20" and
 * leaving every other item to the parent adapter. Card views are cached in localMap by feed id, so
 * each such feed's card is created and loaded once and then reused on later instantiations.
 */
package com.syvero.toon.business.workbench.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.syvero.toon.business.basicmodule.feed.BJFeedUtils;
import com.syvero.toon.business.frame.view.workbench.MyWorkBenchAuthCardView;
import com.syvero.toon.router.provider.feed.TNPFeed;

public class BJWorkBenchViewPageAdapter extends WorkBenchViewPageAdapter {
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(mViewList.get(position) instanceof TNPFeed) {
            TNPFeed mAuthFeedId = (TNPFeed) mViewList.get(position);
            String mCurrentFeedId = mAuthFeedId.getFeedId();
            String localCardType = BJFeedUtils.getCardType(mAuthFeedId.getFeedId());
            if (TextUtils.equals("20", localCardType)) {
                // A cached card is not reloaded; only the first instantiation for a feed id calls
                // loadData.
                if (!localMap.containsKey(mCurrentFeedId)) {
                    MyWorkBenchAuthCardView authView = new MyWorkBenchAuthCardView(mContext, mHeadLeftTv, mHeadView, mSmallImage, null);
                    authView.loadData(mAuthFeedId.getFeedId(), null, false);
                    authView.setWorkBenchHomeView(workBenchView);
                    localMap.put(mCurrentFeedId, authView);
                }
                // The card object, not its view, is returned as the page key.
                container.addView(localMap.get(mCurrentFeedId).getView());
                return localMap.get(mCurrentFeedId);
            }
        }

        return super.instantiateItem(container, position);
    }

}
