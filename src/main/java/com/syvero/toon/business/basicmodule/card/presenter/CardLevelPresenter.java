/*
 * Drives a card level screen. loadData shows the feed's avatar and title from the feed router,
 * then fetches score info for that feed and the current user on an IO thread and hands the level,
 * records, points and a progress pair to the view on the main thread. The other handlers open
 * trends, add-friend, forum and a web page through module routers; those that pass feedId rely on
 * loadData having stored it first. dealBackData records a returned change, which closeActivity
 * reports as RESULT_OK before finishing. After onDestroyPresenter the view and model are null, so
 * no other method may be called.
 */
package com.syvero.toon.business.basicmodule.card.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.card.R;
import com.syvero.card.router.AppModuleRouter;
import com.syvero.card.router.FeedModuleRouter;
import com.syvero.card.router.ForumModuleRouter;
import com.syvero.card.router.TrendsModuleRouter;
import com.syvero.card.router.bean.RelationShipModuleRouter;
import com.syvero.customization.ToonConfigs;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetCardScoreInfoOutput;
import com.syvero.toon.business.basicmodule.card.contract.CardLevelContract;
import com.syvero.toon.business.basicmodule.card.model.CardModel;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.StringsUtils;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.Locale;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CardLevelPresenter implements CardLevelContract.Presenter {

    private CardLevelContract.View mView;
    private CardLevelContract.Model mModel;
    private CompositeSubscription mSubscription;
    /**
     * Set only by loadData; stays null until it runs, and the trends and forum handlers pass it as
     * is.
     */
    private String feedId;
    /**
     * Set by dealBackData and read only by closeActivity; once true it never resets.
     */
    private boolean isDataChange;

    public CardLevelPresenter(CardLevelContract.View view) {
        this.mView = view;
        this.mModel = new CardModel();
        mSubscription = new CompositeSubscription();
    }

    @Override
    public void loadData(String feedId) {
        this.feedId = feedId;

        TNPFeed tnpFeed = new FeedModuleRouter().getFeedById(feedId);
        if (tnpFeed != null) {
            mView.showAvatarUrl(tnpFeed.getAvatarId());
            mView.showTitle(tnpFeed.getTitle());
        }
        // The user id comes from shared preferences. The subscription is added to mSubscription so
        // onDestroyPresenter can cancel a pending request before the view is nulled.
        Subscription subscription = mModel.getCardScoreInfo(feedId, SharedPreferencesUtil
                .getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TNPGetCardScoreInfoOutput>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Errors are dropped, so on a failed request the view keeps whatever it
                    // already shows.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(TNPGetCardScoreInfoOutput tnpGetCardScoreInfoOutput) {
                        if (tnpGetCardScoreInfoOutput != null) {
                            // An empty level is shown as "1".
                            mView.showLevel(TextUtils.isEmpty(tnpGetCardScoreInfoOutput.getLevel()) ?
                                    "1" : tnpGetCardScoreInfoOutput.getLevel());
                            mView.showRecord(tnpGetCardScoreInfoOutput.getIntegralList());
                            // Progress is computed only when total, next-level and level scores
                            // are all non-empty and pass isFullNumber; otherwise the bar shows 0
                            // of 0 and the points show "0".
                            if (!TextUtils.isEmpty(tnpGetCardScoreInfoOutput.getCardTotalScore()) &&
                                    (!TextUtils.isEmpty(tnpGetCardScoreInfoOutput.getNextLevelScore())) &&
                                    StringsUtils.isFullNumber(tnpGetCardScoreInfoOutput.getCardTotalScore()) &&
                                    StringsUtils.isFullNumber(tnpGetCardScoreInfoOutput.getNextLevelScore()) &&
                                    (!TextUtils.isEmpty(tnpGetCardScoreInfoOutput.getLevelScore()) && StringsUtils
                                            .isFullNumber(tnpGetCardScoreInfoOutput.getLevelScore()))) {
                                String myScore = tnpGetCardScoreInfoOutput.getCardTotalScore();
                                String nextLevelScore = tnpGetCardScoreInfoOutput.getNextLevelScore();
                                String lastLevelScore = tnpGetCardScoreInfoOutput.getLevelScore();

                                try {
                                    // Equal next and last scores would give a zero span. If
                                    // myScore has reached lastLevelScore the bar is full (1 of 1);
                                    // otherwise it shows myScore over lastLevelScore, e.g. 80 and
                                    // 100 gives 80 of 100.
                                    if (TextUtils.equals(nextLevelScore, lastLevelScore)) {
                                        if ((Double.valueOf(myScore) - Double.valueOf(lastLevelScore)) >= 0) {
                                            mView.showProgressForHView(1d, 1d);
                                        } else {
                                            mView.showProgressForHView(Double.valueOf(myScore),
                                                    Double.valueOf(lastLevelScore));
                                        }
                                    } else {
                                        // Progress within the current span: with myScore 150, last
                                        // 100 and next 300 this passes 50 and 200.
                                        mView.showProgressForHView((Double.valueOf(myScore) - Double.valueOf(lastLevelScore)),
                                                (Double.valueOf(nextLevelScore) - Double.valueOf(lastLevelScore)));
                                    }
                                } catch (Exception e) {
                                    // Any parse or view failure inside the try resets the bar to 0
                                    // of 0, but the points below are still shown.
                                    mView.showProgressForHView(0, 0);
                                }
                                // The raw total score string is shown, not the parsed double.
                                mView.showPoints(myScore);
                            } else {
                                mView.showProgressForHView(0, 0);
                                mView.showPoints("0");
                            }
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    //我的动态 --> 发布内容
    @Override
    public void dealReleaseContent() {
        new TrendsModuleRouter().goToPersonalTrendsList((Activity) mView.getContext(), feedId, feedId, 0);

    }

    //我的好友 --> 添加好友
    @Override
    public void dealAddFriends() {
        new RelationShipModuleRouter().openAddFriend((Activity) mView.getContext());
    }

    @Override
    public void dealJoinForum() {
        new ForumModuleRouter().toForumRelationActivity((Activity) mView.getContext(), feedId);
    }

    @Override
    public void dealOpenWeb() {
        String oHttpUrl;
        String oHttpsUrl;
        // A non-empty domain selects the p100 URL templates; each template is formatted with the
        // app type.
        if (!TextUtils.isEmpty(ToonMetaData.TOON_DOMAIN)) {
            oHttpUrl = String.format(Locale.getDefault(), mView.getContext().getString(R.string.http_p100_url_card_level),
                    ToonMetaData.TOON_APP_TYPE);
            oHttpsUrl = String.format(Locale.getDefault(), mView.getContext().getString(R.string.https_p100_url_card_level),
                    ToonMetaData.TOON_APP_TYPE);
        } else {
            oHttpUrl = String.format(Locale.getDefault(), mView.getContext().getString(R.string.http_url_card_level),
                    ToonMetaData.TOON_APP_TYPE);
            oHttpsUrl = String.format(Locale.getDefault(), mView.getContext().getString(R.string.https_url_card_level),
                    ToonMetaData.TOON_APP_TYPE);
        }
        // 向业务方获取url
        String httpUrl = ToonConfigs.getInstance().getString(mView.getContext().getString(R.string.open_web_url_http), oHttpUrl);
        String httpsUrl = ToonConfigs.getInstance().getString(mView.getContext().getString(R.string.open_web_url_https), oHttpsUrl);
        httpUrl = TextUtils.isEmpty(httpUrl) ? oHttpUrl : httpUrl;
        httpsUrl = TextUtils.isEmpty(httpsUrl) ? oHttpsUrl : httpsUrl;

        // The HTTPS flag picks which of the two URLs is opened.
        String url = ToonMetaData.HTTPS ? httpsUrl : httpUrl;

        OpenAppInfo openAppInfo = new OpenAppInfo();
        openAppInfo.registerType = 4;
        openAppInfo.url = url;
        new AppModuleRouter().openAppDisplay((Activity) mView.getContext(), openAppInfo);
    }

    /**
     * 是否需要改变数据
     */
    @Override
    public void dealBackData(int requestCode, int resultCode, Intent date) {
        // Only request code 0 returning -1 (RESULT_OK) with non-null data marks the data as
        // changed; any other result leaves the flag as it was.
        if (requestCode == 0 && resultCode == -1 && date != null) {
            isDataChange = true;
        }
    }

    /**
     * 根据是否需要改变数据 关闭此界面
     */
    @Override
    public void closeActivity() {
        // Propagates RESULT_OK to the caller only if a child screen reported a change; otherwise
        // the default result is kept.
        if (isDataChange) {
            ((Activity) mView.getContext()).setResult(-1);

        }
        ((Activity) mView.getContext()).finish();
    }

    @Override
    public void onDestroyPresenter() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        // Nulling the fields makes any later call fail with a NullPointerException, so callers
        // must not use the presenter after this.
        mSubscription = null;
        mModel = null;
        mView = null;
    }
}
