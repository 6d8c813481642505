/*
 * Binds a list of contact feeds and forum groups into rows of one layout. Each row can show a
 * check mark, an avatar, a name, a subtitle, up to three tags and a divider. The base class
 * supplies the items and holder views, and onBindViewHolder branches on whether each item is a
 * ContactFeed or a MyForumBean. The section indexer and the two lookup maps for the second avatar
 * are not built here. The caller passes them through setOtherData, and rows bound before that call
 * use the empty maps created at construction.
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
import com.syvero.contact.router.FeedModuleRouter;
import com.syvero.toon.common.base.BaseViewHolder;
import com.syvero.toon.common.base.ClassifyBaseAdapter;
import com.syvero.toon.common.ui.view.CardLevelView;
import com.syvero.toon.common.ui.view.ShapeImageView;
import com.syvero.toon.common.ui.view.StateImageView;
import com.syvero.toon.common.utils.FeedCustomUtil;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items that are neither ContactFeed nor MyForumBean still get the check mark, avatar, tags and
 * divider, but their name, subtitle, level and badge keep whatever the recycled view held.
 */
public class FeedSelectAdapter extends ClassifyBaseAdapter<TNPFeed> {

    /**
     * Fixed at construction; when false the check image is always hidden.
     */
    private boolean mIsShowCheckView;
    private ContactsSectionIndexer mSectionIndex;
    /**
     * Once true, the row background is replaced on every bind; setting it back to false leaves the
     * last background in place because no branch resets it.
     */
    protected boolean mChangeBackground;
    private FeedModuleRouter mFeedRouter;

    /**
     * Number of entries per feed id in the list; a count above 1 is one condition for showing the
     * second avatar.
     */
    private Map<String, Integer> mFeedMap = new HashMap<String, Integer>();
    /**
     * Maps my own card's feed id to its avatar id, used to draw that card in the second avatar
     * slot.
     */
    private Map<String, String> mMyCardMap = new HashMap<String, String>();

    public FeedSelectAdapter(Context context, List<TNPFeed> list,
                             boolean isShowCheckView) {
        super(context, list);
        this.mIsShowCheckView = isShowCheckView;
        mFeedRouter = new FeedModuleRouter();
    }

    public void setChangeBackground(boolean mChangeBackground) {
        this.mChangeBackground = mChangeBackground;
    }

    @Override
    public void replaceList(List<TNPFeed> mList) {
        super.replaceList(mList);
    }

    /**
     * Any of these may be null; onBindViewHolder checks null and size before use, so passing null
     * just turns the second avatar off.
     */
    public void setOtherData(ContactsSectionIndexer sectionIndex, Map<String, Integer> feedMap, Map<String, String> myCardMap) {
        mSectionIndex = sectionIndex;
        mFeedMap = feedMap;
        mMyCardMap = myCardMap;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_feed_contact_forum;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ImageView iv_check = (ImageView) holder.get(R.id.iv_item_feed_contact_forum_checked);
        ShapeImageView iv_avatar = (ShapeImageView) holder.get(R.id.iv_item_feed_contact_forum_avatar);

        LinearLayout ll_right = (LinearLayout) holder.get(R.id.ll_item_feed_contact_forum_right);
        ShapeImageView siv_other = (ShapeImageView) holder.get(R.id.iv_item_feed_contact_forum_other_avatar);

        TextView tv_name = (TextView) holder.get(R.id.tv_item_feed_contact_forum_name);
        CardLevelView v_level = (CardLevelView) holder.get(R.id.v_item_feed_contact_forum_level);
        TextView tv_position = (TextView) holder.get(R.id.iv_item_feed_contact_forum_position);

        TextView tv_subtitle = (TextView) holder.get(R.id.tv_item_feed_contact_forum_subtitle);

        LinearLayout ll_tag = (LinearLayout) holder.get(R.id.ll_item_feed_contact_forum_classLabel);
        TextView tv_tag_one = (TextView) holder.get(R.id.tv_item_feed_contact_forum_classLabel1);
        TextView tv_tag_two = (TextView) holder.get(R.id.tv_item_feed_contact_forum_classLabel2);
        TextView tv_tag_three = (TextView) holder.get(R.id.tv_item_feed_contact_forum_classLabel3);

        View view_short = holder.get(R.id.v_item_feed_contact_forum_divider_short);

        // Styling runs before the null check, so even a row whose item is null gets it.
        FeedCustomUtil.applyCustom(holder.get(R.id.feed_contact_forum_root));

        TNPFeed tnpFeed = getItem(position);
        // A null item leaves every view as the recycled holder had it.
        if (tnpFeed == null) {
            return;
        }

        if (mChangeBackground) {
            holder.getConvertView().setBackgroundResource(R.drawable.tab_contacts_layout);
        }

        // The check state comes from the reserved field and counts as checked only when it is
        // exactly "true"; any other value, null included, clears it.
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

        // The card type is looked up from the feed id and passed with the avatar id, so the router
        // draws the avatar in the matching style.
        String feedType = mFeedRouter.getCardType(tnpFeed.getFeedId());
        mFeedRouter.showAvatar(tnpFeed.getFeedId(), feedType, tnpFeed
                .getAvatarId(), iv_avatar);

        // The name falls back from remark name to title to empty, so a contact with both shows the
        // remark name.
        if (tnpFeed instanceof ContactFeed) {
            ContactFeed contactFeed = (ContactFeed) tnpFeed;
            if (!TextUtils.isEmpty(contactFeed.getRemarkName())) {
                tv_name.setText(contactFeed.getRemarkName());
            } else if (!TextUtils.isEmpty(contactFeed.getTitle())) {
                tv_name.setText(contactFeed.getTitle());
            } else {
                tv_name.setText("");
            }

            if (!TextUtils.isEmpty(tnpFeed.getSubtitle())) {
                tv_subtitle.setText(tnpFeed.getSubtitle());
            } else {
                tv_subtitle.setText("");
            }

            // Contacts never show a level or badge; hiding them here clears what a recycled forum
            // row set.
            v_level.setVisibility(View.GONE);
            tv_position.setVisibility(View.GONE);


            //mFeedMap不为空，并且feed只有一个，不加载
            String myFeedId = contactFeed.getMyFeedId();
            // Hidden first, so the row stays without a second avatar whenever any lookup below
            // fails.
            ll_right.setVisibility(View.GONE);
            if (mFeedMap != null && mFeedMap.size() > 0 && mMyCardMap != null && mMyCardMap.size() > 0) {
                if (mFeedMap.containsKey(tnpFeed.getFeedId()) && mMyCardMap.containsKey(myFeedId)) {
                    // Example: a feed id that appears twice in the list gives a count of 2, so my
                    // card's avatar is drawn if its id maps to a non-empty avatar id; with a count
                    // of 1 it stays hidden.
                    int feedSum = mFeedMap.get(tnpFeed.getFeedId());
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
            // Forum groups show the group name, member count, a level label and a badge instead of
            // remark names.
            MyForumBean myForumBean = (MyForumBean) tnpFeed;
            if (!TextUtils.isEmpty(myForumBean.getGroupName())) {
                tv_name.setText(myForumBean.getGroupName());
            } else {
                tv_name.setText("");
            }

            // A count of zero or below leaves the subtitle empty rather than showing a zero count.
            if (myForumBean.getGroupMemberCount() > 0) {
                tv_subtitle.setText(mContext.getString(R.string.contact_forum_member_count,
                        myForumBean.getGroupMemberCount()));
            } else {
                tv_subtitle.setText("");
            }

            // The level text is cleared as well as hidden, so a reused view carries no stale
            // level.
            if (!TextUtils.isEmpty(myForumBean.getLevel())) {
                v_level.setVisibility(View.VISIBLE);
                v_level.setLevelText(myForumBean.getLevel());
            } else {
                v_level.setVisibility(View.GONE);
                v_level.setLevelText("");
            }

            // Permission type 1 shows the owner text and 2 the manager text, each with its own
            // background; any other value hides the badge.
            if (1 == myForumBean.getPermissionType()) {
                tv_position.setText(mContext.getString(R.string.contact_forum_owner));
                tv_position.setBackgroundResource(R.drawable.bg_feed_forum_owner);
                tv_position.setVisibility(View.VISIBLE);
            } else if (2 == myForumBean.getPermissionType()) {
                tv_position.setText(mContext.getString(R.string.contact_forum_manager));
                tv_position.setBackgroundResource(R.drawable.bg_feed_forum_manager);
                tv_position.setVisibility(View.VISIBLE);
            } else {
                tv_position.setVisibility(View.GONE);
            }


            // Forum rows never show the second avatar.
            ll_right.setVisibility(View.GONE);
        }


        // The tag field is a comma-separated list; at most the first three parts are shown, one
        // per text view.
        if (TextUtils.isEmpty(tnpFeed.getTag())) {
            ll_tag.setVisibility(View.GONE);
            tv_tag_one.setVisibility(View.GONE);
            tv_tag_two.setVisibility(View.GONE);
            tv_tag_three.setVisibility(View.GONE);
        } else {
            ll_tag.setVisibility(View.VISIBLE);
            // Example: "a,b,c,d" fills all three views and drops "d". "a," splits to just "a"
            // because Java drops trailing empty parts, so it goes to the single-tag branch.
            if (tnpFeed.getTag().contains(",")) {
                final String strings[] = tnpFeed.getTag().split(",");
                if (strings.length > 2) {
                    tv_tag_one.setVisibility(View.VISIBLE);
                    tv_tag_one.setText(strings[0]);
                    tv_tag_two.setVisibility(View.VISIBLE);
                    tv_tag_two.setText(strings[1]);
                    tv_tag_three.setVisibility(View.VISIBLE);
                    tv_tag_three.setText(strings[2]);

                } else if (strings.length > 1) {
                    tv_tag_one.setVisibility(View.VISIBLE);
                    tv_tag_one.setText(strings[0]);
                    tv_tag_two.setVisibility(View.VISIBLE);
                    tv_tag_two.setText(strings[1]);
                    tv_tag_three.setVisibility(View.GONE);

                } else {
                    tv_tag_one.setVisibility(View.VISIBLE);
                    tv_tag_one.setText(strings[0]);
                    tv_tag_two.setVisibility(View.GONE);
                    tv_tag_three.setVisibility(View.GONE);
                }
            } else {
                tv_tag_one.setVisibility(View.VISIBLE);
                tv_tag_one.setText(tnpFeed.getTag());
                tv_tag_two.setVisibility(View.GONE);
                tv_tag_three.setVisibility(View.GONE);
            }
        }

        // isShowHeader comes from the base class; when it is set, the short divider is hidden on
        // every row.
        if (isShowHeader) {
            view_short.setVisibility(View.GONE);
        } else {
            // The last row has no short divider beneath it.
            if (position == getItemCount() - 1) {
                view_short.setVisibility(View.GONE);
            } else {
                view_short.setVisibility(View.VISIBLE);
            }
        }

        // The base class call runs last, after every view is filled.
        super.onBindViewHolder(holder,position);
    }

    /**
     * Returns the indexer given to setOtherData, or null if that was never called.
     */
    @Override
    public ClassifyBaseAdapter.ContactsSectionIndexer getSectionIndexer() {
        return mSectionIndex;
    }

}
