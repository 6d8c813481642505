/*
 * Binds search results of contact feeds and forum groups into rows, highlighting the search key in
 * the name or subtitle through ContactSearchResultUtil. replaceList stores the new list and then
 * rebuilds two lookup maps: a count of ContactFeed entries per feed id, and my own cards' avatar
 * ids from CardModuleRouter. onBindViewHolder reads those maps to decide whether a contact row
 * also shows one of my card avatars. The search key must be set through setSearchContent before
 * rows are bound, because with an empty key onBindViewHolder returns before filling the row.
 */
package com.syvero.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.contact.R;
import com.syvero.contact.bean.MyForumBean;
import com.syvero.contact.router.CardModuleRouter;
import com.syvero.contact.router.FeedModuleRouter;
import com.syvero.contact.util.ContactSearchResultUtil;
import com.syvero.toon.common.base.BaseRecyclerAdapter;
import com.syvero.toon.common.base.BaseViewHolder;
import com.syvero.toon.common.ui.view.ShapeImageView;
import com.syvero.toon.common.ui.view.StateImageView;
import com.syvero.toon.common.utils.FeedCustomUtil;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedSelectSearchAdapter extends BaseRecyclerAdapter<TNPFeed> {
    private boolean mIsShowCheckView;
    private String mSearchKey;
    private FeedModuleRouter mFeedRouter;
    private Map<String, Integer> mFeedMap = new HashMap<String, Integer>();
    private Map<String, String> mMyCardMap = new HashMap<String, String>();
    private Context mContext;

    public FeedSelectSearchAdapter(Context mContext, List<TNPFeed> mList, boolean isShowCheckView) {
        super(mContext, mList);
        this.mContext = mContext;
        this.mIsShowCheckView = isShowCheckView;
        mFeedRouter = new FeedModuleRouter();
    }

    /**
     * The maps are rebuilt after every replacement. The list given to the constructor does not
     * fill them, so its rows show no second avatar until replaceList is called.
     */
    @Override
    public void replaceList(List<TNPFeed> mList) {
        super.replaceList(mList);
        // Runs after the base call, so the maps always describe the list now being shown.
        fillFriendMap(mList);
    }

    /**
     * Only stored; rows pick up a new key on their next bind.
     */
    public void setSearchContent(String searchContent) {
        this.mSearchKey = searchContent;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_feed_basic;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ImageView iv_check = (ImageView) holder.get(R.id.iv_item_feed_basic_checked);
        ShapeImageView iv_avatar = (ShapeImageView) holder.get(R.id.iv_item_feed_basic_avatar);

        LinearLayout ll_right = (LinearLayout) holder.get(R.id.ll_item_feed_basic_right);
        ShapeImageView siv_other = (ShapeImageView) holder.get(R.id.iv_item_feed_basic_other_avatar);

        TextView tv_name = (TextView) holder.get(R.id.tv_item_feed_basic_basic_name);
        TextView tv_subtitle = (TextView) holder.get(R.id.tv_item_feed_basic_basic_subtitle);
        View view_short = holder.get(R.id.v_item_feed_basic_divider_short);
        // The background is set on every bind, before the early return.
        holder.getConvertView().setBackgroundResource(R.drawable.tab_contacts_layout);

        FeedCustomUtil.applyCustom(holder.get(R.id.feed_basic_root));

        TNPFeed tnpFeed = getItem(position);
        // With an empty key or a null item, the row keeps the recycled holder's content apart from
        // background and styling.
        if (TextUtils.isEmpty(mSearchKey) || tnpFeed == null) {
            return;
        }
        String feedId = tnpFeed.getFeedId();

        // Checked only when the reserved field is exactly "true".
        if (mIsShowCheckView && iv_check instanceof StateImageView) {
            if (TextUtils.equals("true", tnpFeed.getReserved())) {
                ((StateImageView) iv_check).setStateFirst(true);
            } else {
                ((StateImageView) iv_check).setStateFirst(false);
            }
            iv_check.setVisibility(View.VISIBLE);
        } else {
            iv_check.setVisibility(View.GONE);
        }

        String feedType = mFeedRouter.getCardType(feedId);
        mFeedRouter.showAvatar(feedId, feedType, tnpFeed
                .getAvatarId(), iv_avatar);

        // Hidden first, so the second avatar shows only when the map checks below pass.
        ll_right.setVisibility(View.GONE);
        if (tnpFeed instanceof ContactFeed) {
            // The remark name is tried first; if the key is found in it, only the name line shows,
            // otherwise the title is tried as a subtitle.
            String title = ((ContactFeed) tnpFeed).getRemarkName();
            if (!TextUtils.isEmpty(title)) {
                tv_name.setVisibility(View.VISIBLE);
                // The returned flag decides whether the title is also tried.
                boolean isRemarkGet = ContactSearchResultUtil.hightLightKeyWordsWithPinyin(tv_name, title,
                        mSearchKey, "", 12);
                if (isRemarkGet) {
                    tv_subtitle.setVisibility(View.GONE);
                } else {
                    // If the title does not match either, the subtitle is hidden while the name
                    // line still shows the remark name.
                    boolean isTitleGet = ContactSearchResultUtil.hightLightKeyWordsWithPinyin(tv_subtitle, tnpFeed.getTitle(),
                            mSearchKey, mContext.getResources().getString(R.string.contact_send_chat_more_name), 12);
                    if (isTitleGet) {
                        tv_subtitle.setVisibility(View.VISIBLE);
                    } else {
                        tv_subtitle.setVisibility(View.GONE);
                    }
                }
            } else if (!TextUtils.isEmpty(tnpFeed.getTitle())) {
                // Without a remark name, the title goes into the name line whether or not it
                // matches, and the subtitle is hidden.
                ContactSearchResultUtil.hightLightKeyWordsWithPinyin(tv_name, tnpFeed.getTitle(), mSearchKey, "", 12);
                tv_name.setVisibility(View.VISIBLE);
                tv_subtitle.setVisibility(View.GONE);
            }

            //mFeedMap不为空，并且feed只有一个，不加载
            String myFeedId = ((ContactFeed) tnpFeed).getMyFeedId();
            if (mFeedMap != null && mFeedMap.size() > 0 && mMyCardMap != null && mMyCardMap.size() > 0) {
                if (mFeedMap.containsKey(feedId) && mMyCardMap.containsKey(myFeedId)) {
                    // Counts come from fillFriendMap. Example: two results sharing feed id X give
                    // 2, so the row shows my card's avatar when my card's id maps to a non-empty
                    // avatar id.
                    int feedSum = mFeedMap.get(feedId);
                    if (feedSum > 1 && !TextUtils.isEmpty(mMyCardMap.get(myFeedId))) {
                        ll_right.setVisibility(View.VISIBLE);

                        String feedType2 = new FeedModuleRouter().getCardType(myFeedId);
                        mFeedRouter.showAvatar(myFeedId, feedType2, mMyCardMap.get(myFeedId), siv_other);
                    } else {
                        ll_right.setVisibility(View.GONE);
                    }
                }
            }

        } else if (tnpFeed instanceof MyForumBean) {
            MyForumBean myForumBean = (MyForumBean) tnpFeed;
            String title = myForumBean.getGroupName();
            // Forum groups are matched on the group name only and never show a subtitle or second
            // avatar.
            ContactSearchResultUtil.hightLightKeyWordsWithPinyin(tv_name, title, mSearchKey, "", 12);
            tv_name.setVisibility(View.VISIBLE);
            tv_subtitle.setVisibility(View.GONE);
        }

        if (position == getItemCount() - 1) {
            view_short.setVisibility(View.GONE);
        } else {
            view_short.setVisibility(View.VISIBLE);
        }

        // Styling is applied to the whole row view again, after the root was styled at the start.
        FeedCustomUtil.applyCustom(holder.getConvertView());
    }

    /**
     * Clears and refills both maps. A null or empty list returns before clearing, so the previous
     * maps stay in force.
     */
    private void fillFriendMap(List<TNPFeed> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        mFeedMap.clear();
        for (TNPFeed tnpfeed : list) {
            if (tnpfeed instanceof ContactFeed) {
                String feedId = tnpfeed.getFeedId();
                // Example: feeds X, Y, X give X→2 and Y→1; items that are not contacts are not
                // counted.
                if (mFeedMap.containsKey(feedId)) {
                    int feedSum = mFeedMap.get(feedId);
                    feedSum++;
                    mFeedMap.put(feedId, feedSum);
                } else {
                    mFeedMap.put(feedId, 1);
                }
            }
        }

        mMyCardMap.clear();
        // Fetches my cards on every replaceList. Each card's feed id maps to its avatar id, and a
        // later duplicate id overwrites an earlier one.
        List<TNPFeed> myFeedList = new CardModuleRouter().getAllMyCards(true);
        if (myFeedList != null && myFeedList.size() > 0) {
            for (TNPFeed tnpfeed : myFeedList) {
                mMyCardMap.put(tnpfeed.getFeedId(), tnpfeed.getAvatarId());
            }
        }

    }

}
