/*
 * Drives one workbench card page. updateCardData records the feed id and starts two independent
 * loads on the io scheduler: the card's face from CardModel, and the plug-in list for the card's
 * type. Each result is delivered on the main thread to the view, and both subscriptions are held
 * in one CompositeSubscription. The loaded card is kept so the background setting can start from
 * its current background, and the recorded feed id serves refresh and the open methods. clearData
 * cancels pending loads and drops the view, and each callback checks for a missing view so late
 * results do nothing.
 */
package com.syvero.toon.business.workbench.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListAdapter;

import com.solvotec.logger.log.ToonLog;
import com.syvero.card.router.ScannerModuleRouter;
import com.syvero.toon.business.basicmodule.card.model.CardModel;
import com.syvero.toon.business.basicmodule.card.mutual.OpenCardAssist;
import com.syvero.toon.business.basicmodule.card.view.CardPersonInfoActivity;
import com.syvero.toon.business.basicmodule.feed.BJFeedUtils;
import com.syvero.toon.business.workbench.adapter.MyFrameAppPluginAdapter;
import com.syvero.toon.business.workbench.bean.WorkBenchIntentBean;
import com.syvero.toon.business.workbench.contact.CompanyCardContract;
import com.syvero.toon.business.workbench.interfaces.WorkbenchDismissCallBack;
import com.syvero.toon.business.workbench.utils.LocalPluginUtils;
import com.syvero.toon.business.workbench.utils.PluginClickListener;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.router.provider.card.SettingImageBean;
import com.syvero.toon.router.provider.card.TNPGetListSceneCardResult;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads a card page's card from the card server (CardModel) and its plug-ins by the card's type,
 * and opens the card's page, background setting and QR code.
 */
public class CompanyCardPresenter implements CompanyCardContract.Presenter {
    private static final String TAG = "CompanyCardPresenter";

    private CompanyCardContract.View mView;
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    private String mFeedId;
    private TNPGetListSceneCardResult mCard;

    public CompanyCardPresenter(CompanyCardContract.View view) {
        mView = view;
    }

    @Override
    public void updateCardData(final String feedId, WorkbenchDismissCallBack callBack, boolean isUpdateSmallImageView) {
        // Recorded before the empty check, so refresh compares against the latest requested id
        // even when nothing was loaded.
        mFeedId = feedId;
        if (TextUtils.isEmpty(feedId)) {
            return;
        }
        Subscription card = new CardModel().getListCardNew(feedId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TNPGetListSceneCardResult>() {
                    @Override
                    public void call(TNPGetListSceneCardResult result) {
                        if (mView == null || result == null) {
                            return;
                        }
                        // Kept only on success; a failed load leaves the previous card, or null,
                        // for openCardSetting.
                        mCard = result;
                        mView.showTitle(result.getTitle());
                        mView.showSubtitle(result.getSubtitle());
                        mView.showCardNo(result.getCardNumber());
                        mView.showAvatar(feedId, result.getAvatarId());
                        mView.showBackground(result.getBackgroundId());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure is logged and the view is told to settle its loading
                        // animation; no card fields change.
                        ToonLog.log_e(TAG, "card " + feedId + ": " + throwable);
                        if (mView != null) {
                            mView.setAnimationStatus();
                        }
                    }
                });
        mSubscription.add(card);
        Subscription plugins = rx.Observable.fromCallable(() -> {
                    // The plug-in source comes from getCurrentVersionObj, so a build variant's
                    // subclass may supply a different list for the card type that BJFeedUtils
                    // gives.
                    LocalPluginUtils utils = SpecialStartActivitiesUtil.getInstance().getCurrentVersionObj(LocalPluginUtils.class);
                    return (List<?>) utils.getLocalPluginOrAppListForWorkbench(BJFeedUtils.getCardType(feedId));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<?>>() {
                    @Override
                    public void call(List<?> list) {
                        if (mView != null) {
                            // The click listener gets the same list, so the inline slots, which
                            // pass a null parent, can look plug-ins up by position.
                            mView.showAppPluginData(list, new PluginClickListener(mView.getContext(), feedId, list));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(TAG, "plug-ins " + feedId + ": " + throwable);
                    }
                });
        mSubscription.add(plugins);
    }

    @Override
    public ListAdapter showAppPluginData(List<?> plugins, boolean isChange) {
        return new MyFrameAppPluginAdapter(mView.getContext(), plugins, null, 4, isChange);
    }

    @Override
    public void refresh(WorkBenchIntentBean bean) {
        // Only a request for this page's card reloads it; for example, a bean with feedId "a" does
        // nothing when mFeedId is "b".
        if (bean != null && TextUtils.equals(bean.getFeedId(), mFeedId)) {
            updateCardData(mFeedId, null, false);
        }
    }

    @Override
    public void openCardBrief() {
        Intent intent = new Intent(mView.getContext(), CardPersonInfoActivity.class);
        intent.putExtra("feedId", mFeedId);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mView.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mView.getContext().startActivity(intent);
    }

    /** The card's background setting screen. */
    @Override
    public void openCardSetting(int requestCode) {
        // The setting screen is opened with a request code, which needs an Activity, so any other
        // context opens nothing.
        if (!(mView.getContext() instanceof Activity)) {
            return;
        }
        SettingImageBean bean = new SettingImageBean();
        bean.setCardFeedId(mFeedId);
        bean.setFeedId(mFeedId);
        bean.setType(1);
        bean.setUrl(mCard != null ? mCard.getBackgroundId() : null);
        bean.setUpdate(true);
        new OpenCardAssist().openSettingImage((Activity) mView.getContext(), bean, requestCode);
    }

    @Override
    public void openQRCode() {
        new ScannerModuleRouter().openQRCodeOfSelf(mView.getContext(), mFeedId, false);
    }

    @Override
    public void clearData() {
        // clear unsubscribes both loads but keeps the composite usable, so a later updateCardData
        // can add new subscriptions.
        mSubscription.clear();
        mView = null;
    }
}
