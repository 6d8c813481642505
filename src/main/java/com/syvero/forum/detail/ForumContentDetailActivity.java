/*
 * Shows one forum post's detail and passes every user action to ForumContentDetailPresenter, which
 * answers through the view interfaces this class implements. initDataForActivity reads the assist
 * bean from the intent, creates the presenter and starts the load; a missing bean closes the
 * screen at once. The presenter pushes rows through showDetail, which replaces the list the
 * adapter reads. Like, collect, comment, top, essential and join results come back through the
 * other callbacks, and onDestroy releases the presenter.
 */
package com.syvero.forum.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvero.content.comment.IContentCommentView;
import com.syvero.content.comment.bean.ContentCommentBean;
import com.syvero.content.detail.bean.ContentDetailAssistBean;
import com.syvero.content.detail.impl.AContentDetailBinder;
import com.syvero.content.holder.ContentViewHolder;
import com.syvero.content.like.IContentLikeView;
import com.syvero.content.modular.input.CommentInputBar;
import com.syvero.content.util.FileUtils;
import com.syvero.db.dao.entity.Feed;
import com.syvero.forum.content.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum post detail screen, opened by ContentDetailAssist.openForumDetailActivity: the post's
 * rows with its comments or likes below, and the like, collect, share, top, essential, report
 * and comment actions, all through ForumContentDetailPresenter.
 */
public class ForumContentDetailActivity extends BaseTitleActivity
        implements ForumContentDetailView, IContentCommentView, IContentLikeView {

    /**
     * Request code for the picture chooser opened from the comment bar; onActivityResult only uses
     * results under this code.
     */
    private static final int REQUEST_PICTURE = 1;

    private ForumContentDetailPresenter presenter;
    /**
     * The adapter's backing list. showDetail swaps its contents, and each binder supplies both its
     * layout (used as the view type) and its binding.
     */
    private final List<AContentDetailBinder> rows = new ArrayList<>();
    private RecyclerView list;
    private CommentInputBar comment;
    private Button like;
    private Button collect;
    private View fail;
    /** The viewer's feed acting in this forum, as the presenter last said. */
    private String myFeedId;

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        return new Header.Builder(this, headerLayout)
                .setTitle(getString(R.string.forum_content_detail_title))
                .setBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();
    }

    @Override
    public View onCreateContentView() {
        // Inflated with no parent, so the inflater does not apply the root's layout params from
        // the XML.
        View view = LayoutInflater.from(this).inflate(R.layout.forum_content_detail, null);
        fail = view.findViewById(R.id.forum_content_detail_fail);
        list = (RecyclerView) view.findViewById(R.id.forum_content_detail_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter field is set up when the activity is constructed, so it is ready here even
        // though it is declared further down.
        list.setAdapter(adapter);
        comment = (CommentInputBar) view.findViewById(R.id.forum_content_detail_comment);
        // The bar hands back the text and an optional local picture path, and the presenter sends
        // the comment.
        comment.setListener(new CommentInputBar.Listener() {
            @Override
            public void onSend(String text, String localPath) {
                presenter.sendComment(text, localPath);
            }

            @Override
            public void onPickPicture() {
                // Asks any app that can pick an image; the answer returns to onActivityResult
                // under REQUEST_PICTURE.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE);
            }
        });
        like = (Button) view.findViewById(R.id.forum_content_detail_like);
        collect = (Button) view.findViewById(R.id.forum_content_detail_collect);
        // One anchor view is created here and captured by the listener, so every share click
        // passes the same view to requestShare.
        final ImageView shareAnchor = new ImageView(this);
        // One listener serves all six action buttons and picks the presenter call by the clicked
        // view's id. Ids not listed do nothing.
        View.OnClickListener actions = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.forum_content_detail_like) {
                    presenter.onLikeClick();
                } else if (id == R.id.forum_content_detail_collect) {
                    presenter.requestCollect();
                } else if (id == R.id.forum_content_detail_share) {
                    presenter.requestShare(shareAnchor);
                } else if (id == R.id.forum_content_detail_top) {
                    presenter.onTopClick();
                } else if (id == R.id.forum_content_detail_essential) {
                    presenter.onEssentialClick();
                } else if (id == R.id.forum_content_detail_report) {
                    presenter.requestReport();
                }
            }
        };
        // Each of these ids must exist in the layout, because findViewById's result is used
        // without a null check.
        for (int id : new int[]{R.id.forum_content_detail_like, R.id.forum_content_detail_collect,
                R.id.forum_content_detail_share, R.id.forum_content_detail_top, R.id.forum_content_detail_essential,
                R.id.forum_content_detail_report}) {
            view.findViewById(id).setOnClickListener(actions);
        }
        return view;
    }

    @Override
    public void initDataForActivity() {
        // ContentDetailAssist.openForumDetailActivity stores the bean under EXTRA_DETAIL.
        ContentDetailAssistBean bean =
                (ContentDetailAssistBean) getIntent().getSerializableExtra(ContentDetailAssist.EXTRA_DETAIL);
        // Without a bean there is nothing to load, so the screen closes before a presenter is
        // made. That is why onDestroy checks presenter for null.
        if (bean == null) {
            finish();
            return;
        }
        // The assist bean names no rssId: the presenter takes the post's from the detail.
        presenter = new ForumContentDetailPresenter(this, bean.getFeedId(), bean.getTrendsId(), "",
                bean.getMediaIndex(), bean.getScrollToTab() == 1);
        // Starts loading the post; the presenter reports back through this class's view callbacks.
        presenter.initDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick under REQUEST_PICTURE that carries a Uri is used. Cancellations
        // and other request codes stop here, after the base class has seen them.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked content is copied into the cache so that the bar holds a file path. A
            // null result leaves the bar unchanged.
            String path = FileUtils.copyToCache(this, data.getData());
            if (path != null) {
                comment.setPicture(path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is still null when the intent had no bean, because initDataForActivity
        // finished before creating it.
        if (presenter != null) {
            presenter.destroyPresenter();
        }
        super.onDestroy();
    }

    /**
     * Reads rows directly, so every change to rows must be followed by a notify call, as in
     * showDetail and notifyItemChange.
     */
    private final RecyclerView.Adapter<ContentViewHolder> adapter = new RecyclerView.Adapter<ContentViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            // The binder's layout resource id doubles as the view type, so onCreateViewHolder can
            // inflate it directly. Binders with the same layout share holders.
            return rows.get(position).getLayoutResId();
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId) {
            return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }

        @Override
        public void onBindViewHolder(ContentViewHolder holder, int position) {
            // Each binder receives the total row count along with its own position.
            rows.get(position).onBindViewHolder(holder, position, rows.size());
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    };

    @Override
    public void showLoading(boolean cancelable) {
        showLoadingDialog(cancelable);
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void notifyItemChange(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void showDetail(List<AContentDetailBinder> binders) {
        // A successful load hides the failure view that showDetailFail may have shown earlier.
        fail.setVisibility(View.GONE);
        rows.clear();
        rows.addAll(binders);
        // A full refresh, because the whole list has been replaced.
        adapter.notifyDataSetChanged();
        // The like label follows the presenter's state on each refresh; later changes arrive
        // through onLikeChanged.
        like.setText(presenter.isLiked() ? R.string.forum_content_detail_unlike : R.string.forum_content_detail_like);
    }

    /**
     * Package-level access to the presenter, and to the rows below, for other classes in this
     * package.
     */
    ForumContentDetailPresenter getPresenter() {
        return presenter;
    }

    /** The rows shown now. */
    List<AContentDetailBinder> getRows() {
        return rows;
    }

    @Override
    public void showDetailFail() {
        // Rows already in the list stay as they are; only the failure view is made visible.
        fail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCollectionChanged(boolean isCollection) {
        // Switches the button between its collected and not-collected labels.
        collect.setText(isCollection ? R.string.forum_content_detail_collected : R.string.forum_content_detail_collect);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public void setMyFeedId(String feedId) {
        // The id is kept in a field, and the comment bar gets a Feed built from this id with a
        // null second argument.
        myFeedId = feedId;
        comment.setFeed(new Feed(feedId, null));
    }

    @Override
    public void onTopSuccess(boolean isTop) {
        // The toast shows the top label followed by a check mark when the post is now on top, or a
        // cross when it is not.
        ToastUtil.showTextViewPrompt(getString(R.string.forum_content_detail_top) + (isTop ? " ✓" : " ✗"));
    }

    @Override
    public void onTopFailure(boolean isTop, Exception e) {
        // Any failure shows the general network error, whatever the exception says.
        ToastUtil.showTextViewPrompt(R.string.forum_content_net_error);
    }

    @Override
    public void onEssentialSuccess(boolean isEssential) {
        ToastUtil.showTextViewPrompt(getString(R.string.forum_content_detail_essential) + (isEssential ? " ✓" : " ✗"));
    }

    @Override
    public void onEssentialFailure(boolean isEssential, Exception e) {
        ToastUtil.showTextViewPrompt(R.string.forum_content_net_error);
    }

    @Override
    public void openJoinGroup() {
        // Only the positive button does anything: it asks the presenter to join the forum. Cancel
        // just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.forum_content_detail_join)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.openJoinGroup();
                    }
                }).show();
    }

    @Override
    public void onCommentsChanged(List<ContentCommentBean> comments) {
        // The input bar is reset only when the presenter holds no draft, so a draft the presenter
        // still keeps stays in the bar.
        if (TextUtils.isEmpty(presenter.getCommentDraft())) {
            comment.reset();
        }
    }

    @Override
    public void onCommentFailure(String message) {
        // A null or empty message falls back to the general network error text.
        ToastUtil.showTextViewPrompt(TextUtils.isEmpty(message) ? getString(R.string.forum_content_net_error) : message);
    }

    @Override
    public void onLikeChanged(boolean liked, int likeCount) {
        // likeCount is not shown; only the button label follows the new state.
        like.setText(liked ? R.string.forum_content_detail_unlike : R.string.forum_content_detail_like);
    }

    @Override
    public void onLikeFailure(String message) {
        ToastUtil.showTextViewPrompt(TextUtils.isEmpty(message) ? getString(R.string.forum_content_net_error) : message);
    }
}
