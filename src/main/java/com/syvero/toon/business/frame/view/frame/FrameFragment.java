/*
 * Loads the visited card in the background, fills the frame with its title, avatar and background,
 * then shows the built-in plug-ins for its type. onCreateContentView reads the feed id and back
 * title from the arguments, binds the base fragment's views and starts loadCard. loadCard asks
 * CardModel for the card and, still off the main thread, asks BJFeedUtils for the card type.
 * showCard then runs on the main thread and picks the aspect and the plug-in list. Taps on back,
 * the avatar and plug-ins are handled here, and the subscription is dropped with the view.
 */
package com.syvero.toon.business.frame.view.frame;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.logger.log.ToonLog;
import com.syvero.frame.R;
import com.syvero.toon.business.basicmodule.card.model.CardModel;
import com.syvero.toon.business.basicmodule.feed.BJFeedUtils;
import com.syvero.toon.business.frame.utils.LocalPluginUtils;
import com.syvero.toon.business.frame.view.FrameActivity;
import com.syvero.toon.business.workbench.utils.PluginClickListener;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.router.provider.card.TNPGetListSceneCardResult;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The frame of the visited feed (FrameActivity's extras): its card's background, avatar (a tap
 * shows it big) and title from the card server, and the card's plug-ins. When the card can't be
 * had, the header with its back button shows instead.
 */
public class FrameFragment extends FrameBaseFragment {

    private static final String TAG = "FrameFragment";
    /** The visited card is one of the user's own (see the frame's LocalPluginUtils). */
    private static final int ASPECT_MINE = 1;
    /**
     * This aspect is used when the card type is null or empty, that is, when the card is not one
     * of the user's own.
     */
    private static final int ASPECT_OTHER = 2;

    private String mFeedId;
    private String mAvatarId;
    private String mCardType;
    private List mPlugins;
    private Subscription mSubscription;

    @Override
    protected Header onCreateHeader(RelativeLayout headerLayout) {
        Header header = createViewHeader(headerLayout);
        header.hideHeader();
        return header;
    }

    @Override
    protected View onCreateContentView() {
        mDivideLine.setVisibility(View.GONE);
        // The card shown is the visited one (beVisitFeedId). A missing extra leaves mFeedId null.
        mFeedId = getArguments().getString(FrameActivity.EXTRA_BE_VISIT_FEED_ID);
        View view = View.inflate(getActivity(), R.layout.frame_fragment_card, null);
        mBackgroundView = view.findViewById(R.id.iv_frame_background);
        mAvatarView = view.findViewById(R.id.iv_frame_avatar);
        mTitleTextView = view.findViewById(R.id.tv_frame_title);
        vBack = view.findViewById(R.id.ll_frame_back);
        mAppLayout = view.findViewById(R.id.rl_frame_app);
        mAppGridView = view.findViewById(R.id.gv_frame_app);
        ((TextView) view.findViewById(R.id.tv_frame_back_title))
                .setText(getArguments().getString(FrameActivity.EXTRA_BACK_TITLE));
        vBack.setOnClickListener(this);
        mAvatarView.setOnClickListener(this);
        mAppGridView.setOnItemClickListener(this);
        invalidateHeadLayout();
        // The background is set with no id before the card arrives.
        showBackground2UI(null);
        loadCard();
        return view;
    }

    private void loadCard() {
        // The map step runs on the io thread with the request, because observeOn only moves the
        // later subscriber. The router lookup of the card type therefore stays off the main
        // thread, and mCardType is set before showCard reads it.
        mSubscription = new CardModel().getListCardNew(mFeedId)
                .map(new Func1<TNPGetListSceneCardResult, TNPGetListSceneCardResult>() {
                    @Override
                    public TNPGetListSceneCardResult call(TNPGetListSceneCardResult card) {
                        // "" when the card is not one of the user's own
                        mCardType = BJFeedUtils.getCardType(mFeedId);
                        return card;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TNPGetListSceneCardResult>() {
                    @Override
                    public void call(TNPGetListSceneCardResult card) {
                        showCard(card);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the card views keep their first state and the header is shown
                        // instead.
                        ToonLog.log_e(TAG, "card " + mFeedId + ": " + throwable);
                        showTitleBar2UI();
                    }
                });
    }

    private void showCard(TNPGetListSceneCardResult card) {
        mAvatarId = card.getAvatarId();
        mTitleTextView.setText(card.getTitle());
        showAvatar2UI(card.getAvatarId(), mFeedId);
        showBackground2UI(card.getBackgroundId());
        // A null or empty type gives ASPECT_OTHER. "1", "2" or any other value gives ASPECT_MINE.
        int aspect = TextUtils.isEmpty(mCardType) ? ASPECT_OTHER : ASPECT_MINE;
        LocalPluginUtils utils = SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(LocalPluginUtils.class);
        // The list is kept so plug-in taps can find the tapped entry. Type "1" yields groups,
        // trends and forums, and type "2" yields groups only.
        mPlugins = utils.getLocalPluginOrAppList(aspect, mCardType, null);
        showPlugin2UI(mPlugins, null, aspect);
    }

    @Override
    public void onClick(View v) {
        if (v == vBack) {
            getActivity().finish();
        } else if (v == mAvatarView) {
            // Shows the avatar id that showCard saved.
            showBigIcon2UI(mAvatarId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap makes a new listener with the current feed id and plug-in list, which then
        // handles the tap.
        new PluginClickListener(getActivity(), mFeedId, mPlugins).onItemClick(parent, view, position, id);
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null) {
            // Unsubscribing keeps showCard and the error handler from touching views that are
            // gone.
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
