/*
 * Builds the editor's whole layout in code and wires it to a RichEditPresenter and a
 * RichEditRecyclerAdapter created together in onCreateContentView. Add-bar taps start pickers or
 * recorders for a result, and onActivityResult turns each result into a row added through the
 * adapter. The presenter reports back through the RichEditContract.View methods here: enabling
 * publish, showing the bottom tool, scrolling, and the end or failure of a publish. Intent extras
 * from ForumContentProvider supply the feed, forum and topic-type ids used when publishing.
 */
package com.syvero.forum.content.view;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.content.modular.view.MediaRecordActivity;
import com.syvero.content.router.MapModuleRouter;
import com.syvero.content.util.FileUtils;
import com.syvero.content.widget.emoji.EmotionView;
import com.syvero.content.widget.emoji.bean.Emojicon;
import com.syvero.forum.content.R;
import com.syvero.forum.content.provider.ForumContentProvider;
import com.syvero.map.view.LocationMapActivity;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.bean.PluginMapLocationBean;
import com.syvero.trends.adapter.RichEditRecyclerAdapter;
import com.syvero.trends.bean.ContentBean;
import com.syvero.trends.bean.RichEditConfig;
import com.syvero.trends.contract.RichEditContract;
import com.syvero.trends.presenter.RichEditPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The forum post editor, opened by forumContentProvider /openForumRichEditActivity(ByAgreement).
 * The header names the screen, a line the forum the post goes to; below it the rich editor rows
 * (title, then text with pictures, maps, videos and voice between) and, while a body row has
 * focus, the bottom tool with the emoji panel. The bar adds pictures from the gallery, a location
 * (mapProvider), a voice or a video (MediaRecordActivity) at the cursor. Publish is enabled while
 * the post has content; it uploads the attachments and posts the rows, and the screen closes.
 */
public class ForumRichEditActivity extends BaseTitleActivity implements RichEditContract.View {

    /**
     * These codes tell the four started screens apart in onActivityResult, so each must be
     * distinct.
     */
    private static final int REQUEST_IMAGES = 1;
    private static final int REQUEST_MAP = 2;
    private static final int REQUEST_VOICE = 3;
    private static final int REQUEST_VIDEO = 4;

    private RecyclerView mList;
    private RichEditRecyclerAdapter mAdapter;
    private RichEditPresenter mPresenter;
    private TextView mPublish;
    private View mBottomTool;
    private EmotionView mEmotionView;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        String title = getString(R.string.forum_rich_edit_title);
        return new Header.Builder(this, headerLayout)
                .setTitle(title)
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView forum = new TextView(this);
        forum.setId(R.id.forum_content_group_feed_id);
        // Shows the group feed id as passed in the intent, not the forum's name.
        forum.setText(getIntent().getStringExtra(ForumContentProvider.EXTRA_GROUP_FEED_ID));
        root.addView(forum);
        mPublish = new TextView(this);
        mPublish.setId(R.id.rich_edit_publish);
        mPublish.setText(R.string.trends_publish);
        // Starts disabled; only setPublishEnable turns it on.
        mPublish.setEnabled(false);
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until onPublished or onPublishFailed dismisses it.
                // mPresenter is assigned further down this method, and it is set by the time a tap
                // can arrive. The ids are read from the intent at tap time, and the rows come from
                // the adapter's current data.
                showLoadingDialog(false);
                mPresenter.publish(getIntent().getStringExtra(ForumContentProvider.EXTRA_FEED_ID),
                        getIntent().getStringExtra(ForumContentProvider.EXTRA_GROUP_FEED_ID),
                        getIntent().getStringExtra(ForumContentProvider.EXTRA_CLASSIFY_ID), mAdapter.getData());
            }
        });
        root.addView(mPublish);
        LinearLayout bar = new LinearLayout(this);
        // Each pair is a view id and its label; mAddListener tells the buttons apart only by id,
        // so the ids here and its checks must stay in step.
        int[][] buttons = {{R.id.rich_edit_add_image, R.string.rich_edit_add_image},
                {R.id.rich_edit_add_map, R.string.rich_edit_add_map}, {R.id.rich_edit_add_voice, R.string.rich_edit_add_voice},
                {R.id.rich_edit_add_video, R.string.rich_edit_add_video}};
        for (int[] button : buttons) {
            TextView add = new TextView(this);
            add.setId(button[0]);
            add.setText(button[1]);
            add.setPadding(0, 0, 40, 0);
            // mAddListener is a field initializer, so it is already set when this method runs,
            // even though it is declared further down.
            add.setOnClickListener(mAddListener);
            bar.addView(add);
        }
        root.addView(bar);

        mList = new RecyclerView(this);
        mList.setId(R.id.rich_edit_list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        // Height 0 with weight 1 lets the list take whatever space is left between the bar and the
        // bottom tool.
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout tool = new LinearLayout(this);
        tool.setOrientation(LinearLayout.VERTICAL);
        tool.setVisibility(View.GONE);
        TextView emojiButton = new TextView(this);
        emojiButton.setText(R.string.forum_rich_edit_emoji);
        tool.addView(emojiButton);
        mEmotionView = new EmotionView(this);
        mEmotionView.setVisibility(View.GONE);
        tool.addView(mEmotionView);
        root.addView(tool);
        mBottomTool = tool;
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel and reports the new state to the presenter. When the panel
                // opens, the adapter is told whether a row had focus before; when it closes, its
                // emoji edit listener is cleared.
                boolean open = mEmotionView.getVisibility() != View.VISIBLE;
                mEmotionView.setVisibility(open ? View.VISIBLE : View.GONE);
                mPresenter.setEmojiOpen(open);
                if (open) {
                    // emoji go in at the cursor of the body row last focused
                    mAdapter.listenerEmojiEdit(mAdapter.getLastFocusEdit() != null);
                } else {
                    mAdapter.clearEmojiEditListener();
                }
            }
        });
        mEmotionView.setOnEmojiClickListener(new EmotionView.OnEmojiClickListener() {
            @Override
            public void click(Emojicon item) {
                mAdapter.addEmoji(item.getEmojiDesc());
            }

            @Override
            public void clickDel() {
                // Delete is sent as a key-down DEL to the adapter's emoji edit, so the edit reacts
                // as it would to the keyboard's delete key. With no emoji edit, the tap does
                // nothing.
                if (mAdapter.getEmojiEdit() != null) {
                    mAdapter.getEmojiEdit().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
                }
            }
        });

        // ForumContentProvider's openForumRichEdit puts no source channel, so screens started from
        // there get the default of 1.
        int sourceChannel = getIntent().getIntExtra(ForumContentProvider.EXTRA_SOURCE_CHANNEL, 1);
        mPresenter = new RichEditPresenter(this, new RichEditConfig(sourceChannel));
        mAdapter = new RichEditRecyclerAdapter(this, mPresenter);
        // The content region is set to the full screen size in pixels, because the list itself has
        // not been measured yet at this point.
        mAdapter.setContentRegionWidth(getResources().getDisplayMetrics().widthPixels);
        mAdapter.setContentRegionHeight(getResources().getDisplayMetrics().heightPixels);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // a tap on the title row lets the user type it (image, voice, video and map rows report taps too)
                if (position == 0) {
                    mAdapter.focusTitleItem();
                }
            }
        });
        mList.setAdapter(mAdapter);
        // The editor starts with two rows: the type-5 title at index 0, which the item-click
        // handler focuses at position 0, and an empty type-0 body row.
        ArrayList<ContentBean> rows = new ArrayList<>();
        ContentBean title = new ContentBean();
        title.setType(5);
        title.setText("");
        rows.add(title);
        ContentBean text = new ContentBean();
        text.setType(0);
        text.setText("");
        rows.add(text);
        mAdapter.setData(rows);
        return root;
    }

    private final View.OnClickListener mAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rich_edit_add_image) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_IMAGES);
            } else if (v.getId() == R.id.rich_edit_add_map) {
                new MapModuleRouter().openLocationMap(ForumRichEditActivity.this, REQUEST_MAP);
            } else {
                // Any id other than image or map ends up here. Only the video id records video, so
                // the voice id, or any other id, starts the voice recorder.
                boolean video = v.getId() == R.id.rich_edit_add_video;
                Intent record = new Intent(ForumRichEditActivity.this, MediaRecordActivity.class);
                startActivityForResult(record.putExtra(MediaRecordActivity.EXTRA_VIDEO, video), video ? REQUEST_VIDEO : REQUEST_VOICE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, are ignored for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_IMAGES) {
            List<String> paths = new ArrayList<>();
            // A multi-pick comes back as ClipData; a single pick may only set getData, which is
            // read only when there is no ClipData. Each uri is copied to the cache, and any null
            // path is dropped. For example, two picks with one failed copy add one image.
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                paths.add(FileUtils.copyToCache(this, clip.getItemAt(i).getUri()));
            }
            if (clip == null && data.getData() != null) {
                paths.add(FileUtils.copyToCache(this, data.getData()));
            }
            paths.removeAll(Collections.singleton(null));
            mAdapter.addImageList(paths, true);
        } else if (requestCode == REQUEST_MAP) {
            PluginMapLocationBean location = new PluginMapLocationBean();
            // A missing coordinate extra reads as 0, so a result without coordinates adds a map at
            // 0,0.
            location.setLatitude(data.getDoubleExtra(LocationMapActivity.EXTRA_LATITUDE, 0));
            location.setLongitude(data.getDoubleExtra(LocationMapActivity.EXTRA_LONGITUDE, 0));
            location.setLocation(data.getStringExtra(LocationMapActivity.EXTRA_ADDRESS));
            mAdapter.addMap(location, true);
        } else if (requestCode == REQUEST_VOICE) {
            mAdapter.addVoice(data.getStringExtra(MediaRecordActivity.EXTRA_PATH),
                    data.getIntExtra(MediaRecordActivity.EXTRA_DURATION, 0), true);
        } else if (requestCode == REQUEST_VIDEO) {
            mAdapter.addVideo(data.getStringExtra(MediaRecordActivity.EXTRA_THUMB),
                    data.getStringExtra(MediaRecordActivity.EXTRA_PATH), true);
        }
    }

    @Override
    public void onPublished() {
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void onPublishFailed(String message) {
        dismissLoadingDialog();
        // A null or empty message falls back to the forum network-error text.
        ToastUtil.showTextViewPrompt(TextUtils.isEmpty(message) ? getString(R.string.forum_content_net_error) : message);
    }

    public RichEditRecyclerAdapter getRichEditAdapter() {
        return mAdapter;
    }

    @Override
    public void setPublishEnable(boolean enable) {
        // The publish button and the empty hint are opposites: an empty post shows the hint and
        // cannot be sent.
        mPublish.setEnabled(enable);
        mAdapter.setEmptyHint(!enable);
    }

    @Override
    public void showBottomTool(boolean show) {
        mBottomTool.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void scrollToRow(int position, int inRowOffset) {
        // Out-of-range positions are ignored. Otherwise the row is placed so that the given offset
        // inside it lands at the list's vertical middle. With a 1000 px list and an offset of 120,
        // the row's top goes 380 px below the list top.
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }
        ((LinearLayoutManager) mList.getLayoutManager()).scrollToPositionWithOffset(position, mList.getHeight() / 2 - inRowOffset);
    }

    @Override
    public void scrollToLastRow() {
        if (mAdapter.getItemCount() > 0) {
            mList.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    /** The keyboard counts as shown while it covers more than a quarter of the window. */
    @Override
    public boolean isKeyboardShown() {
        // The hidden height is the decor height minus the bottom of the visible frame. With a 2000
        // px decor and a visible bottom of 1200, 800 px are hidden, more than 500, so the keyboard
        // counts as shown. A visible bottom of 1900 leaves 100, which is not enough.
        View decor = getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        return decor.getHeight() - visible.bottom > decor.getHeight() / 4;
    }
}
