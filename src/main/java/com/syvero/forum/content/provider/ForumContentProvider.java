package com.syvero.forum.content.provider;

import android.app.Activity;
import android.content.Intent;

import com.syvero.forum.content.view.ForumRichEditActivity;
import com.syvero.forum.content.view.GroupTopicTypeActivity;
import com.syvero.forum.content.view.TopicTypeManageActivity;

/**
 * The forum content module's router provider (toon://forumContentProvider, served through
 * Mirror_toon_forumcontentprovider): opens the topic-type management screen, the post editor and
 * a forum's topic-type list.
 */
public class ForumContentProvider {

    public static final String EXTRA_FEED_ID = "feedId";
    public static final String EXTRA_GROUP_FEED_ID = "groupFeedId";
    public static final String EXTRA_GROUP_NAME = "groupName";
    public static final String EXTRA_CLASSIFY_ID = "classifyId";
    public static final String EXTRA_CLASSIFY_NAME = "classifyName";
    public static final String EXTRA_SOURCE_CHANNEL = "sourceChannel";
    public static final String EXTRA_GROUP_IDENTITY = "groupIdentity";
    public static final String EXTRA_BY_AGREEMENT = "byAgreement";

    public ForumContentProvider() {
    }

    /** The topic types of a forum, managed as feedId; the forum's name is not known here. */
    public void openTopicTypeManageActivity(Activity activity, String feedId, String groupFeedId) {
        openTopicTypeManageActivity(activity, feedId, groupFeedId, null);
    }

    public void openTopicTypeManageActivity(Activity activity, String feedId, String groupFeedId, String groupName) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, TopicTypeManageActivity.class);
        intent.putExtra(EXTRA_FEED_ID, feedId);
        intent.putExtra(EXTRA_GROUP_FEED_ID, groupFeedId);
        intent.putExtra(EXTRA_GROUP_NAME, groupName);
        activity.startActivity(intent);
    }

    /** The post editor for a forum, with the post's topic type chosen beforehand. */
    public void openForumRichEditActivity(Activity activity, String feedId, String groupFeedId, String classifyId) {
        openForumRichEdit(activity, feedId, groupFeedId, classifyId, false);
    }

    /** The post editor opened from a router link (a protocol URL) rather than from the forum. */
    public void openForumRichEditActivityByAgreement(Activity activity, String feedId, String groupFeedId, String classifyId) {
        openForumRichEdit(activity, feedId, groupFeedId, classifyId, true);
    }

    private void openForumRichEdit(Activity activity, String feedId, String groupFeedId, String classifyId,
                                   boolean byAgreement) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ForumRichEditActivity.class);
        intent.putExtra(EXTRA_FEED_ID, feedId);
        intent.putExtra(EXTRA_GROUP_FEED_ID, groupFeedId);
        intent.putExtra(EXTRA_CLASSIFY_ID, classifyId);
        intent.putExtra(EXTRA_BY_AGREEMENT, byAgreement);
        activity.startActivity(intent);
    }

    /** The posts of one topic type of a forum, opened from the forum's group page. */
    public void openGroupTopicTypeActivity(Activity activity, int sourceChannel, String feedId, String groupFeedId,
                                           String groupIdentity, String groupTypeName, String groupTypeId) {
        openGroupTopicType(activity, feedId, groupFeedId, groupTypeId, groupTypeName, sourceChannel, groupIdentity);
    }

    /** The posts of one topic type of a forum. */
    public void openGroupTopicTypeActivity(Activity activity, String feedId, String groupFeedId, String classifyId,
                                           String classifyName, int sourceChannel) {
        openGroupTopicType(activity, feedId, groupFeedId, classifyId, classifyName, sourceChannel, null);
    }

    private void openGroupTopicType(Activity activity, String feedId, String groupFeedId, String classifyId,
                                    String classifyName, int sourceChannel, String groupIdentity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GroupTopicTypeActivity.class);
        intent.putExtra(EXTRA_FEED_ID, feedId);
        intent.putExtra(EXTRA_GROUP_FEED_ID, groupFeedId);
        intent.putExtra(EXTRA_CLASSIFY_ID, classifyId);
        intent.putExtra(EXTRA_CLASSIFY_NAME, classifyName);
        intent.putExtra(EXTRA_SOURCE_CHANNEL, sourceChannel);
        intent.putExtra(EXTRA_GROUP_IDENTITY, groupIdentity);
        activity.startActivity(intent);
    }
}
