/*
 * Hosts a pull-to-refresh feed list of cards whose loading and editing are driven by a
 * TrendsHomePresenter, while subclasses supply the presenter, tab label, detail broadcast action
 * and unread-count handling. In onViewCreated the fragment builds a FragmentViewHolder around the
 * inflated layout, hands it to the presenter as the responder, attaches the presenter's adapter
 * and starts the first load. The presenter then calls back into the holder to switch between list,
 * empty and placeholder views, finish pulls and update the has-more footer. Bus events and a local
 * broadcast are registered in onViewCreated and removed in onDestroyView, and each one is routed
 * to the presenter or holder. The fragment also acts as its own tab, keeping references to the
 * tab's text and underline views to restyle them on selection.
 */
package com.syvero.trends.module;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvero.content.EventDispatcher;
import com.syvero.content.adapter.ContentAdapter;
import com.syvero.content.app.AppFragment;
import com.syvero.content.event.ListFooterUpdateEvent;
import com.syvero.content.feed.FeedChangedEvent;
import com.syvero.content.feed.FeedProvider;
import com.syvero.content.interfaces.FeedSupplier;
import com.syvero.content.listener.OnClickListenerThrottle;
import com.syvero.content.util.LocalBroadcastUtils;
import com.syvero.content.util.PullToRefreshCompact;
import com.syvero.content.view.ContentListDivider;
import com.syvero.toon.common.ui.view.pulltorefresh.pullloadingrefresh.PullToRefreshBase;
import com.syvero.toon.common.ui.view.pulltorefresh.pullloadingrefresh.PullToRefreshRecyclerView;
import com.syvero.trends.R;
import com.syvero.trends.module.event.BlockFeedEvent;
import com.syvero.trends.module.event.BlockRecommendEvent;
import com.syvero.trends.module.event.DelReleventRssEvent;
import com.syvero.trends.module.event.TabClickEvent;
import com.syvero.trends.module.home.TrendsHomePresenter;
import com.syvero.trends.module.home.TrendsHomeResponder;
import com.syvero.trends.util.TrendsLog;

public abstract class TrendsBaseFragment extends AppFragment implements TrendsTabProvider {
    /**
     * Log tag used by the view holder's destroy callback.
     */
    private static final String TAG = "TrendsBaseFragment";
    /**
     * Adapter position that scrollToFirst jumps to.
     */
    private static final int FIRST_ITEM_POSITION = 0;
    private static final int RECYCLERVIEW_CACHE_DEFAULT_SIZE = 2;

    /**
     * Created in onViewCreated, either by the subclass or as a default, and used by every handler
     * and scroll callback.
     */
    private TrendsHomePresenter mPresenter;
    private FragmentViewHolder mViewHolder;
    private FeedSupplier mFeedSupplier;
    /**
     * Read from the "isPriorityContent" argument and passed only to the first loadCards call; it
     * stays false when no arguments are set.
     */
    private boolean mIsFirstLoad;
    /**
     * Set by createTabView; the tab styling methods and getCurrtentModuleId read these views, so
     * they reflect the most recently created tab view.
     */
    private TextView mTrendsTabText;
    private View mTrendsTabLine;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so its lifetime matches the
     * view's.
     */
    private LocalBroadcastUtils mDetailBroadcast;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment must implement FeedProvider; otherwise the cast throws, and a null
        // parent makes getSupplier fail.
        mFeedSupplier = ((FeedProvider) getParentFragment()).getSupplier();

        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsFirstLoad = arguments.getBoolean("isPriorityContent", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trends_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mViewHolder = new FragmentViewHolder(view);
        // Subclasses may return null here, in which case a default presenter is built with the
        // same holder and supplier and the value 1.
        mPresenter = getHomePresenter(mViewHolder, mFeedSupplier);
        if (mPresenter == null) {
            mPresenter = new TrendsHomePresenter(mViewHolder, mFeedSupplier, 1);
        }
        // The adapter must be attached before loadCards so that cards the presenter produces have
        // a list to appear in.
        mViewHolder.mRecyclerView.setAdapter(mPresenter.getAdapter());
        mPresenter.loadCards(mIsFirstLoad);
        // Six bus handlers plus the detail broadcast receiver are registered here; onDestroyView
        // must unregister each of them, or events would reach a presenter that has already been
        // destroyed.
        com.syvero.content.event.EventDispatcher.register(FeedChangedEvent.class, mFeedHandler);//订阅消息变化刷新列表
        com.syvero.content.event.EventDispatcher.register(BlockFeedEvent.class, mBlockFeedEventHandler);//订阅移除卡片事件
        com.syvero.content.event.EventDispatcher.register(DelReleventRssEvent.class, mDelReleventRssEventHandler);//订阅移除卡片事件
        com.syvero.content.event.EventDispatcher.register(BlockRecommendEvent.class, mBlockRecommendEventHandler);//订阅屏蔽类型事件
        com.syvero.content.event.EventDispatcher.register(TabClickEvent.class, mTabClickEventHandler);//订阅TabClick事件
        mDetailBroadcast = new LocalBroadcastUtils();
        // The action string comes from the subclass, so each tab type listens only for its own
        // detail results.
        mDetailBroadcast.registerReceiver(getContext(), getRichDetailAction(), mDetailBroadcastReciver);
        com.syvero.content.event.EventDispatcher.register(ListFooterUpdateEvent.class, mFooterEventHandler);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Marks this tab as selected as soon as the fragment attaches, using the tab views saved
        // by createTabView.
        currentTabSelected();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPresenter != null) {
            mPresenter.onResume();
        }
    }

    @Override
    public View createTabView(ViewGroup parent, int tabPosition) {
        View tabView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trends_tab_item, parent, false);
        mTrendsTabText = (TextView) tabView.findViewById(R.id.trends_tab_text);
        mTrendsTabLine = tabView.findViewById(R.id.trends_tab_lines);
        mTrendsTabText.setText(getTabName(tabView));
        return tabView;
    }

    @LayoutRes
    protected int getEmptyLayoutId() {
        return R.layout.trends_showtype_empty;
    }

    protected void customEmptyView(View emptyView) {

    }

    @LayoutRes
    protected int getPlaceHolderLayoutId() {
        return R.layout.content_list_placeholder_list;
    }

    protected void customPlaceHolderView(View placeHolderView) {

    }

    @Override
    public void onTabChanged(View tabView, int tabPosition) {
        if (isAdded()) {
            mTrendsTabText.setTextColor(getResources().getColor(R.color.c9));
            mTrendsTabLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTabSelected(int tabPosition, boolean reselected) {
        // A reselect leaves the styling alone because the tab is already shown as selected.
        if (!reselected && isAdded()) {
            currentTabSelected();
        }
    }

    @Override
    public void onNotifyUnReaderNumber(View tabView, int tabPosition) {
        // Passes the supplier's current visitant and this tab's module id to the subclass, which
        // decides how to show the unread count.
        if (mFeedSupplier != null) {
            int currtentModuleId = getCurrtentModuleId();
            notifyMessage(mFeedSupplier.currentVisitant(), currtentModuleId);
        }
    }

    private int getCurrtentModuleId() {
        // Derives the id from the tab label: the trends label and the default both give 1, the
        // workmate label gives 2, and before any tab view exists the result is 1.
        int currtentModuleId = 1;
        if (mTrendsTabText != null) {
            if (TextUtils.equals(mTrendsTabText.getText(), getString(R.string.trends_tab_trends))) {
                currtentModuleId = 1;
            } else if (TextUtils.equals(mTrendsTabText.getText(), getString(R.string.trends_tab_workmate))) {
                currtentModuleId = 2;
            }
        }
        return currtentModuleId;
    }

    private void currentTabSelected() {
        // Selected look: text color c12 with the underline visible, the reverse of onTabChanged.
        mTrendsTabText.setTextColor(getResources().getColor(R.color.c12));
        mTrendsTabLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Mirrors the registrations in onViewCreated so no handler outlives the view it updates.
        com.syvero.content.event.EventDispatcher.unregister(mFeedHandler);
        com.syvero.content.event.EventDispatcher.unregister(mBlockFeedEventHandler);
        com.syvero.content.event.EventDispatcher.unregister(mDelReleventRssEventHandler);
        com.syvero.content.event.EventDispatcher.unregister(mBlockRecommendEventHandler);
        com.syvero.content.event.EventDispatcher.unregister(mTabClickEventHandler);
        com.syvero.content.event.EventDispatcher.unregister(mFooterEventHandler);
        mDetailBroadcast.unregisterReceiver();
        // The presenter is released with the view; a new one is created if the view is created
        // again.
        mPresenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroyView has already removed this fragment's handlers.
        com.syvero.content.event.EventDispatcher.checkRegistration();
    }

    /**
     * May return null to fall back to the default presenter built in onViewCreated.
     */
    protected abstract TrendsHomePresenter getHomePresenter(TrendsHomeResponder vh, FeedSupplier sp);

    protected abstract String getRichDetailAction();

    protected abstract String getTabName(View tabView);

    protected abstract void notifyMessage(String feedId, int moduleID);


    /**
     * The presenter's view interface: it owns the list, empty and placeholder views, the publish
     * button and its fade animation, and the has-more flag that gates preloading and pull-up
     * loads.
     */
    private class FragmentViewHolder implements TrendsHomeResponder {
        private RecyclerView mRecyclerView;
        private PullToRefreshRecyclerView mPullToRefreshView;
        private PullToRefreshCompact mPullToRefreshCompact;
        private View mEmptyView;
        private View mPlaceholderview;
        /**
         * Alpha endpoints for the publish button fade animation.
         */
        private final float mPublishShowAlpha = 1f;
        private final float mPublishHideAlpha = 0f;
        private ObjectAnimator mPublishBtAnimation;
        private ImageView mPublishBt;
        /**
         * Starts true and is changed only through setHasMoreState or a reset on pull-down;
         * checkPreLoad and onPullUpToRefresh read it.
         */
        private boolean mHasMore = true;

        /**
         * The throttled listener forwards publish-button clicks to the presenter's editor.
         */
        private final OnClickListenerThrottle mOnClickListenerThrottle = new OnClickListenerThrottle() {
            @Override
            public void onClickBack(View v) {
                int vId = v.getId();
                if (vId == R.id.trends_bt_publish) {
                    mPresenter.toEditor(getActivity());
                }
            }
        };

        private FragmentViewHolder(View view) {
            // The list is set up first so mRecyclerView exists before the stubs and button are
            // wired.
            initRecyclerView(view);
            mPublishBt = (ImageView) view.findViewById(R.id.trends_bt_publish);
            mPublishBt.setOnClickListener(mOnClickListenerThrottle);
            ViewStub emptyViewStub = (ViewStub) view.findViewById(R.id.trends_viewstub_empty);
            emptyViewStub.setLayoutResource(getEmptyLayoutId());
            // Each stub is inflated at once so the subclass hook receives the inflated root; the
            // stub itself is kept because setVisibility on an inflated ViewStub is forwarded to
            // the view it inflated.
            customEmptyView(emptyViewStub.inflate());
            mEmptyView = emptyViewStub;
            ViewStub placeHolderViewStub = (ViewStub) view.findViewById(R.id.trends_viewstub_placeholder);
            placeHolderViewStub.setLayoutResource(getPlaceHolderLayoutId());
            customPlaceHolderView(placeHolderViewStub.inflate());
            mPlaceholderview = placeHolderViewStub;
        }

        private void initRecyclerView(View parentView) {
            Context context = null;
            // With a null view or context nothing is set up and the list fields stay null, which
            // is why later methods null-check them.
            if (parentView != null) {
                context = parentView.getContext();
            }
            if (context != null) {
                mPullToRefreshView = (PullToRefreshRecyclerView) parentView.findViewById(R.id.trends_list);
                //为PullView注册下拉刷新的监听
                mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);
                mPullToRefreshCompact = new PullToRefreshCompact();
                mRecyclerView = mPullToRefreshView.getRefreshableView();
                if (mRecyclerView != null) {
                    mRecyclerView.setClipToPadding(false);
                    mRecyclerView.setClipChildren(false);
                    // Removing the item animator means adapter changes are applied without change
                    // animations.
                    mRecyclerView.setItemAnimator(null);

                    mRecyclerView.setVerticalScrollBarEnabled(true);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                    mRecyclerView.setLayoutManager(layoutManager);
                    // Adds a divider using the dimen_10 size and the c5 color from the common
                    // resources.
                    mRecyclerView.addItemDecoration(new ContentListDivider((int) context.getResources().getDimension(com.syvero.common.R.dimen.dimen_10), ContextCompat.getColor(context, com.syvero.common.R.color.c5), true));
                    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            //用户滑动时隐藏发布按钮，自动加载数据
                            changePublishBt(dy);

                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager instanceof LinearLayoutManager) {
                                checkPreLoad((LinearLayoutManager) layoutManager, dy);
                            }
                        }
                    });
                    // Left null if the refreshable view is null, and publishShowState then does
                    // nothing.
                    mPublishBtAnimation = createPublishBtAnimation();//发布按钮消失显示动画
                }
            }
        }

        protected ObjectAnimator createPublishBtAnimation() {
            // One reusable animator on the alpha property; publishShowState sets its target,
            // values and duration before each start.
            ObjectAnimator publishBtAnimation = new ObjectAnimator();
            publishBtAnimation.setPropertyName("alpha");
            return publishBtAnimation;
        }

        private void changePublishBt(int dy) {
            // Scrolling more than 8 px toward the end hides the button and more than 8 px back
            // shows it; smaller movements leave it unchanged.
            if (dy > 8) {
                publishShowState(false, false);
            } else if (dy < -8) {
                publishShowState(true, false);
            }
        }

        private void checkPreLoad(LinearLayoutManager layoutManager, int dy) {
            // Positive dy means the list moved toward its end; only a move of more than 10 px
            // counts.
            boolean scrollUp = dy > 10;
            int lastItemPosition = layoutManager.getItemCount() - 1;
            int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // Example: 20 items give lastItemPosition 19, and if item 16 is the last fully visible
            // one then 19 > 16 and 19 - 16 = 3 < 5, so onPreload runs if mHasMore is true. If
            // every item fits on screen, fillScreen is false and nothing preloads.
            boolean fillScreen = lastItemPosition > lastCompletelyVisibleItemPosition;
            boolean nearEnd = (lastItemPosition - lastCompletelyVisibleItemPosition) < 5;
            if (mHasMore && scrollUp && fillScreen && nearEnd) {
                if (mPresenter != null) {
                    mPresenter.onPreload();
                }
            }
        }

        @Override
        public Context getContext() {
            // Requires initRecyclerView to have found the list; otherwise mRecyclerView is null.
            return mRecyclerView.getContext();
        }

        @Override
        public void onCardLoading() {
            // Shows the publish button without a visible fade whenever cards start loading.
            publishShowState(true, true);
        }

        @Override
        public void onCardLoadError() {
        }

        @Override
        public void onCardLoadStateChanged(int total, int theard) {
        }

        @Override
        public void onDestroy() {
            TrendsLog.d(TAG, "FragmentViewHolder.onDestroy");
        }

        @Override
        public void showEmptyView(boolean showEmpty) {
            // Empty and list views are mutually exclusive and the placeholder is always hidden. An
            // empty screen also forces the button to full opacity directly, without running the
            // animator.
            mEmptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
            mPlaceholderview.setVisibility(View.GONE);
            if (showEmpty) {
                mPublishBt.setVisibility(View.VISIBLE);
                mPublishBt.setAlpha(mPublishShowAlpha);
            }
        }

        @Override
        public void showPlaceHolderView() {
            // The placeholder replaces both the empty view and the list.
            mPlaceholderview.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }

        @Override
        public void setPullEnable(boolean canRefresh) {
            //能不能下拉刷新
            mPullToRefreshView.setPullRefreshEnabled(canRefresh);
            //能不能加载更多
            mPullToRefreshView.setPullLoadEnabled(canRefresh);
        }

        @Override
        public void onPullFinished(boolean pullDown) {
            // Every finished pull re-enables both pull directions before the matching direction's
            // spinner is completed.
            setPullEnable(true);
            if (mPullToRefreshView != null) {
                if (pullDown) {
                    this.mPullToRefreshView.onPullDownRefreshComplete();
                } else {
                    this.mPullToRefreshView.onPullUpRefreshComplete();
                }
            }
            if (mRecyclerView != null) {
                // Redraws dividers, since items may have been added or removed by the load.
                mRecyclerView.invalidateItemDecorations();
            }
        }

        @Override
        public void setHasMoreState(int stateCode, int loadedCount) {
            // State -1 derives the flag from the page size: 20 or more loaded items mean more may
            // follow, so 15 gives false. State 0 forces false, 1 forces true, and any other code
            // keeps the current value.
            boolean hasMore;
            switch (stateCode) {
                case -1:
                    hasMore = loadedCount >= 20;
                    break;
                case 0:
                    hasMore = false;
                    break;
                case 1:
                    hasMore = true;
                    break;
                default:
                    hasMore = mHasMore;
                    break;
            }
            // The footer is updated only when the flag flips, so repeated calls with the same
            // state do not touch it.
            if (hasMore != mHasMore) {
                mHasMore = hasMore;
                changeHasMoreFooterView(hasMore);
            }
        }

        @Override
        public void onPullDwonRequest() {
            // A pull-down request starts over from the top, so more data is assumed again.
            resetHasMoreFooterView();
        }

        private void resetHasMoreFooterView() {
            mHasMore = true;
            changeHasMoreFooterView(true);
        }

        private void changeHasMoreFooterView(boolean hasMore) {
            if (mPullToRefreshCompact != null && mPullToRefreshView != null) {
                // Hands the footer layout to the helper, which shows or hides its more-data state.
                mPullToRefreshCompact.operateMoreData(hasMore, mPullToRefreshView.getFooterLoadingLayout());
            }
        }

        private final PullToRefreshBase.OnRefreshListener<RecyclerView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A pull-down resets the has-more state before fetching, so a list that was
                // finished can load more pages again.
                resetHasMoreFooterView();
                if (mPresenter != null) {
                    mPresenter.pullDownToGetNew();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // When nothing more is expected, the pull-up is completed at once so the footer
                // spinner does not stay running.
                if (mHasMore && mPresenter != null) {
                    mPresenter.pullUpToLoadMore();
                } else {
                    onPullFinished(false);
                }
            }
        };

        /**
         * 根据滑动隐藏显示发布按钮
         *
         * @param show        显示 / 隐藏
         * @param immediately 立刻执行
         */
        public void publishShowState(boolean show, boolean immediately) {
            // Does nothing until initRecyclerView has created the animator.
            if (mPublishBt == null || mPublishBtAnimation == null) {
                return;
            }
            // The button's clickable flag doubles as its shown state, so a repeated show or hide
            // is ignored and the animation is not restarted.
            boolean isShow = mPublishBt.isClickable();
            if (show == isShow) {
                return;
            }

            float startValue = show ? mPublishHideAlpha : mPublishShowAlpha;
            float endValue = show ? mPublishShowAlpha : mPublishHideAlpha;

            // An immediate change still runs the animator, but over 1 ms instead of 270 ms.
            int duration = immediately ? 1 : 270;
            // Clickability is switched before the fade starts, so a hidden button stops taking
            // taps while it is still fading.
            mPublishBt.setClickable(show);
            mPublishBtAnimation.setTarget(mPublishBt);
            mPublishBtAnimation.setFloatValues(startValue, endValue);
            mPublishBtAnimation.setDuration(duration);
            mPublishBtAnimation.start();
        }

        @Override
        public void scrollToFirst() {
            if (mRecyclerView != null) {
                mRecyclerView.scrollToPosition(FIRST_ITEM_POSITION);
            }
        }

        @Override
        public LinearLayoutManager getLinearLayoutManager() {
            // Returns null when the list is missing or does not use a LinearLayoutManager.
            RecyclerView.LayoutManager layoutManager = null;
            if (mRecyclerView != null) {
                layoutManager = mRecyclerView.getLayoutManager();
            }
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManager = (LinearLayoutManager) layoutManager;
            } else {
                layoutManager = null;
            }
            return (LinearLayoutManager) layoutManager;
        }

        @Override
        public void refreshVisibleRange() {
            RecyclerView.LayoutManager layoutManager = null;
            if (mRecyclerView != null) {
                layoutManager = mRecyclerView.getLayoutManager();
            }
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManager = (LinearLayoutManager) layoutManager;
            } else {
                layoutManager = null;
            }

            ContentAdapter contentAdapter = null;
            if (mPresenter != null) {
                contentAdapter = mPresenter.getAdapter();
            }

            if (layoutManager != null && contentAdapter != null) {
                int itemCount = contentAdapter.getItemCount();
                // An empty adapter has no range to refresh.
                if (itemCount == 0) {
                    return;
                }

                // The range extends two items beyond each visible edge and is clamped to the list.
                // Example: visible 3..8 with 10 items gives 1..10, clamped to 1..9, so 9 items; if
                // the presenter reports true for position 1, the update covers 2..9, 8 items.
                int firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() - 2;
                if (firstVisible < 0) {
                    firstVisible = 0;
                }

                int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() + 2;
                if (lastVisible >= itemCount) {
                    lastVisible = itemCount - 1;
                }

                int itemSize = lastVisible - firstVisible + 1;
                boolean firstIsHead = false;
                if (mPresenter != null) {
                    firstIsHead = mPresenter.getContentBinderByPosition(firstVisible);
                }

                if (firstIsHead) {
                    ++firstVisible;
                    --itemSize;
                }
                // Rebinds the range with payload 21 instead of a full change, so items can perform
                // a partial update.
                contentAdapter.notifyItemRangeChanged(firstVisible, itemSize, 21);
            }
        }
    }

    private final EventDispatcher.EventHandler<FeedChangedEvent> mFeedHandler = new EventDispatcher.EventHandler<FeedChangedEvent>() {
        @Override
        public void onEvent(FeedChangedEvent event) {
            // Any feed change reloads cards with the first-load flag off.
            mPresenter.loadCards(false);
        }
    };

    private final EventDispatcher.EventHandler<BlockFeedEvent> mBlockFeedEventHandler = new EventDispatcher.EventHandler<BlockFeedEvent>() {
        @Override
        public void onEvent(BlockFeedEvent event) {
            // Removes every card tied to the blocked feed id.
            mPresenter.removeBindersByFeedId(event.feedId);
        }
    };

    private final EventDispatcher.EventHandler<DelReleventRssEvent> mDelReleventRssEventHandler = new EventDispatcher.EventHandler<DelReleventRssEvent>() {
        @Override
        public void onEvent(DelReleventRssEvent event) {
            // Removes cards tied to the deleted rss id.
            mPresenter.removeBindersByRssId(event.rssId);
        }
    };

    private final EventDispatcher.EventHandler<BlockRecommendEvent> mBlockRecommendEventHandler = new EventDispatcher.EventHandler<BlockRecommendEvent>() {
        @Override
        public void onEvent(BlockRecommendEvent event) {
            // Removes every card of the blocked show type.
            mPresenter.removeBindersByShowType(event.showType);
        }
    };

    private final EventDispatcher.EventHandler<TabClickEvent> mTabClickEventHandler = new EventDispatcher.EventHandler<TabClickEvent>() {
        @Override
        public void onEvent(TabClickEvent event) {
            if (mViewHolder != null) {
                // Only click type 2 acts: it jumps to the top and shows the publish button without
                // a fade; other types are ignored.
                if (event.clickType == 2) {
                    mViewHolder.scrollToFirst();
                    mViewHolder.publishShowState(true, true);
                }
            }
        }
    };

    private final LocalBroadcastUtils.LocalBroadcastReciveInterface mDetailBroadcastReciver = new LocalBroadcastUtils.LocalBroadcastReciveInterface() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPresenter != null) {
                // Passes the detail result broadcast, filtered by getRichDetailAction, to the
                // presenter.
                mPresenter.getRichDetailResult(context, intent);
            }
        }
    };

    private final EventDispatcher.EventHandler<ListFooterUpdateEvent> mFooterEventHandler = new EventDispatcher.EventHandler<ListFooterUpdateEvent>() {
        @Override
        public void onEvent(ListFooterUpdateEvent event) {
            if (mPresenter != null) {
                // Lets the presenter apply the footer change to its list.
                mPresenter.updateFooter(event);
            }
        }
    };
}
