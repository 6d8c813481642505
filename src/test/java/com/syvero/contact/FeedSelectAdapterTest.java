/*
 * Binds rows of the two feed pickers, FeedSelectAdapter and FeedSelectSearchAdapter, directly
 * through onCreateViewHolder and onBindViewHolder, then reads the bound views. The grouped picker
 * gets a section indexer, so headers show only at the first row of each section, and its rows mix
 * contacts with tags and a forum. The search picker gets a search string, and the test checks
 * which text runs carry a ForegroundColorSpan and when the right-hand avatar area appears. setUp
 * gives user u1 two cards with avatars on the server, which the search rows use for friends of
 * more than one card.
 */
package com.syvero.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvero.contact.R;
import com.syvero.contact.adapter.FeedSelectAdapter;
import com.syvero.contact.adapter.FeedSelectSearchAdapter;
import com.syvero.contact.bean.MyForumBean;
import com.syvero.stubs.server.StandInServer;
import com.syvero.toon.common.base.BaseViewHolder;
import com.syvero.toon.common.base.ClassifyBaseAdapter;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The feed pickers: grouped rows with section headers, and search rows with pinyin highlighting. */
@RunWith(RobolectricTestRunner.class)
public class FeedSelectAdapterTest {

    private StandInServer server;
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        server.contacts.addCard("u1", "c1", "张三", "1");
        server.contacts.addCard("u1", "c2", "张三 (某公司)", "3");
        server.contacts.setAvatar("c1", "http://img.example/c1.png");
        server.contacts.setAvatar("c2", "http://img.example/c2.png");
        SharedPreferencesUtil.getInstance().putUserId("u1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Rows are inflated into this parent only so they get layout parameters; it is not added
        // to the activity's views.
        parent = new FrameLayout(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void groupedPickerShowsSectionHeadersForumBadgesAndTags() {
        MyForumBean forum = new MyForumBean();
        forum.setFeedId("g1");
        forum.setGroupName("龙舟队");
        forum.setGroupMemberCount(5);
        forum.setPermissionType(1);
        List<TNPFeed> list = new ArrayList<TNPFeed>(Arrays.asList(
                contact("f1", "c1", "李四", "", "a,b,c,d"), forum, contact("f2", "c1", "王五", "", null)));
        FeedSelectAdapter adapter = new FeedSelectAdapter(activity, list, true);
        adapter.setShowHeader(true);
        // Sections L and W with counts 2 and 1 cover positions 0–1 and 2, so the header appears at
        // positions 0 and 2 and is gone at 1.
        adapter.setOtherData(new ClassifyBaseAdapter.ContactsSectionIndexer(new String[]{"L", "W"}, new int[]{2, 1}),
                null, null);

        BaseViewHolder row0 = bind(adapter, 0);
        assertEquals("L", text(row0, R.id.classify_header));
        assertEquals("李四", text(row0, R.id.tv_item_feed_contact_forum_name));
        // The tag "a,b,c,d" is split at commas, and the third label shows "c".
        assertEquals("c", text(row0, R.id.tv_item_feed_contact_forum_classLabel3));
        BaseViewHolder row1 = bind(adapter, 1);
        assertEquals(View.GONE, row1.get(R.id.classify_header).getVisibility());
        // The forum row shows its member count 5 as "5人", and permission type 1 shows as "群主".
        assertEquals("5人", text(row1, R.id.tv_item_feed_contact_forum_subtitle));
        assertEquals("群主", text(row1, R.id.iv_item_feed_contact_forum_position));
        assertEquals("W", text(bind(adapter, 2), R.id.classify_header));
        assertEquals(1, adapter.getSectionIndexer().getSectionForPosition(2));
    }

    @Test
    public void searchHighlightsPinyinMatchesAndMarksFriendsOfSeveralCards() {
        FeedSelectSearchAdapter adapter = new FeedSelectSearchAdapter(activity, null, false);
        // "lis" is matched against the pinyin of titles, so it hits 李四 (li si) but not 王五.
        adapter.setSearchContent("lis");
        // f1 appears twice, once under each of my cards, which is the case the right-hand area
        // marks.
        adapter.replaceList(new ArrayList<TNPFeed>(Arrays.asList(
                contact("f1", "c1", "李四", "", null), contact("f1", "c2", "李四", "老板", null),
                contact("f2", "c1", "王五", "", null))));

        BaseViewHolder row0 = bind(adapter, 0);
        // The span covers characters 0 to 2, the whole two-character title.
        assertHighlighted((TextView) row0.get(R.id.tv_item_feed_basic_basic_name), 0, 2);
        // f1 is a friend of both my cards: the row shows the other card's avatar.
        assertEquals(View.VISIBLE, row0.get(R.id.ll_item_feed_basic_right).getVisibility());

        // The remark "老板" does not match, so the title shows in the subtitle, highlighted.
        BaseViewHolder row1 = bind(adapter, 1);
        TextView subtitle = (TextView) row1.get(R.id.tv_item_feed_basic_basic_subtitle);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("名称：李四", subtitle.getText().toString());
        // The prefix "名称：" has three characters, so the highlighted title in the subtitle runs
        // from 3 to 5.
        assertHighlighted(subtitle, 3, 5);

        BaseViewHolder row2 = bind(adapter, 2);
        Spanned other = (Spanned) ((TextView) row2.get(R.id.tv_item_feed_basic_basic_name)).getText();
        // A non-matching row carries no highlight span at all, and f2 is a friend of c1 only, so
        // no other card's avatar shows.
        assertEquals(0, other.getSpans(0, other.length(), ForegroundColorSpan.class).length);
        assertFalse(row2.get(R.id.ll_item_feed_basic_right).getVisibility() == View.VISIBLE);
    }

    private BaseViewHolder bind(android.support.v7.widget.RecyclerView.Adapter<BaseViewHolder> adapter, int position) {
        // Creating the holder with the position's item view type gives each row kind its own
        // layout, as a RecyclerView would.
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static String text(BaseViewHolder holder, int id) {
        return ((TextView) holder.get(id)).getText().toString();
    }

    private static void assertHighlighted(TextView view, int start, int end) {
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Exactly one span is required, so a second highlight anywhere in the text fails the
        // check.
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(end, text.getSpanEnd(spans[0]));
        assertTrue(view.getText().length() >= end);
    }

    /**
     * Builds friend feedId of my card myFeedId with the given title, remark and tag, the fields
     * the adapters read.
     */
    private static ContactFeed contact(String feedId, String myFeedId, String title, String remark, String tag) {
        ContactFeed feed = new ContactFeed();
        feed.setFeedId(feedId);
        feed.setMyFeedId(myFeedId);
        feed.setTitle(title);
        feed.setRemarkName(remark);
        feed.setTag(tag);
        return feed;
    }
}
