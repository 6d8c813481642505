/*
 * Drives a personal card screen: it fills one shared CardPreviewBean from background RxJava chains
 * and renders it on the main thread. loadData reads the card from the local cache, falls back to
 * the network when none is found, then fetches the scene watermark and vCard fields concurrently
 * before drawing name, avatar, tags and field rows. loadCardLevel runs on its own and writes the
 * cache only when the level percentage changes. The open* methods launch editing screens, and
 * dealBackData reacts to their results by refetching the card and posting a workbench refresh
 * event. setFeedId must be called before any load or open call, because every query and cache
 * write is keyed by feedId.
 */
package com.syvero.toon.business.basicmodule.card.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.card.router.ScannerModuleRouter;
import com.syvero.db.dao.entity.CardInfo;
import com.syvero.db.dao.entity.SceneInfo;
import com.syvero.toon.bean.rxevent.RefreshWorkBenchEvent;
import com.syvero.toon.business.basicmodule.card.bean.local.CardPreviewBean;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetPercentInfoOutput;
import com.syvero.toon.business.basicmodule.card.bean.net.TNPGetVCardInfo;
import com.syvero.toon.business.basicmodule.card.contract.CardPersonInfoContract;
import com.syvero.toon.business.basicmodule.card.model.CardInfoDBMgr;
import com.syvero.toon.business.basicmodule.card.model.CardModel;
import com.syvero.toon.business.basicmodule.card.mutual.OpenCardAssist;
import com.syvero.toon.business.basicmodule.card.utils.BirthdayUtils;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.utils.JsonConversionUtil;
import com.syvero.toon.router.provider.card.SettingImageBean;
import com.syvero.toon.router.provider.card.TNPCustomFieldListBean;
import com.syvero.toon.router.provider.card.TNPGetListSceneCardResult;
import com.solvotec.logger.log.ToonLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Presenter whose only mutable state is mCardPreviewBean, feedId, isChangeData and the
 * subscription set. Computation-thread stages write to the bean and main-thread subscribers read
 * it.
 */
public class CardPersonInfoPresenter implements CardPersonInfoContract.Present {

    /**
     * getClass() is evaluated at runtime, so a subclass logs under its own simple name rather than
     * this class's.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Request codes passed to startActivityForResult-style launchers and matched again in
     * dealBackData; they must stay distinct from each other.
     */
    protected final int REQUEST_CODE_OF_CHANGE_AVATAR = 0x01;
    protected final int REQUEST_CODE_OF_CHANGE_BACKGROUND = 0x02;
    protected final int REQUEST_CODE_OF_EDIT = 0x03;
    protected final int REQUEST_CODE_OF_DYNAMIC = 0x04;

    /**
     * 名片 view
     */
    protected CardPersonInfoContract.View mView;
    /**
     * 名片 model
     */
    protected CardPersonInfoContract.Model mModel;
    /**
     * 当前用户 feedId
     */
    protected String feedId;
    /**
     * RxJava 订阅管理类
     */
    protected CompositeSubscription mSubscription;
    /**
     * 预览展示用的数据实体类
     */
    protected CardPreviewBean mCardPreviewBean;

    /**
     * 是否修改过数据
     */
    protected boolean isChangeData = false;
    /**
     * The view must implement CardPersonInfoContract.View, or the cast throws ClassCastException
     * here. The model is always a new CardModel, and the bean starts empty until a load fills it.
     */
    public CardPersonInfoPresenter(IBaseView view) {
        this.mView = (CardPersonInfoContract.View) view;
        mModel = new CardModel();
        this.mSubscription = new CompositeSubscription();
        mCardPreviewBean = new CardPreviewBean();
        mCardPreviewBean.setFeedId(feedId);
    }

    /**
     * Stores the key used by every model query, cache read or write, and launched screen. It does
     * not reload anything by itself.
     */
    @Override
    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    /**
     * Finishes the hosting Activity, which is taken from the view's Context, so that Context must
     * be an Activity.
     */
    @Override
    public void dealBackButton() {
        //退出此页面时  如果修改过预览  那就保存到本地cardCache
        if (isChangeData) {
            // The write is subscribed on its own and not added to mSubscription, so
            // onDestroyPresenter does not cancel it. It persists whatever card the bean holds at
            // this moment.
            insertOrUpdateCardInfo(mCardPreviewBean.getCardResult(), null).subscribe();
        }
        ((Activity) mView.getContext()).finish();
    }

    @Override
    public void onRightButtonClick() {
        if (mCardPreviewBean.getCardResult() != null) {
        }
    }

    /**
     * Three stages run in sequence: cache lookup, network fallback, then watermark and vCard
     * enrichment. The result is rendered only if a card ended up in the bean, whatever the final
     * Boolean says. For example, a cache hit skips the network call, while the watermark and vCard
     * requests still run.
     */
    @Override
    public void loadData() {
        Subscription subscription = loadDataFromLocal()
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean haveLocalData) {
                        // A cache hit skips the network entirely. On a miss, loadPersonInfo
                        // fetches the card and also writes it back to the cache.
                        return haveLocalData ? Observable.just(true) : loadPersonInfo();
                    }
                })
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean haveCardResult) {
                        // Enrichment is skipped only when the previous stage reported no card and
                        // the bean holds none either. A card left in the bean by an earlier load
                        // still gets enriched.
                        return !haveCardResult && mCardPreviewBean.getCardResult() == null
                                ? Observable.just(false)
                                : loadSceneInfoAndVCard(mCardPreviewBean.getCardResult());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean haveResult) {
                        // The Boolean from enrichment is ignored here. Even if both the watermark
                        // and vCard calls failed, the basic info and custom fields still display
                        // as long as a card is present.
                        if (mView != null && mCardPreviewBean.getCardResult() != null) {
                            //照片 名称 机构等
                            showInfo(mCardPreviewBean.getCardResult());
                            mView.showWaterMarkView(mCardPreviewBean.getWaterMarkUrl());
                            //个人info
                            showVCardInfoList(mCardPreviewBean.getCardResult(), mCardPreviewBean.getVcardInfo());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors reaching this point come from the cache and enrichment stages
                        // only at debug level. The network and enrichment stages already convert
                        // their own errors into false.
                        if (throwable != null) {
                            ToonLog.log_d(TAG, throwable.getMessage());
                        }
                    }
                });
        // Tracked so that onDestroyPresenter can cancel the chain while it is still in flight.
        mSubscription.add(subscription);
    }

    /**
     * Emits true only when a cache row exists for feedId and it yields a card. The caller also
     * checks getCardResult() separately.
     */
    protected Observable<Boolean> loadDataFromLocal() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    CardInfo cardInfo = CardInfoDBMgr.getInstance().getMyCardInfoCache(feedId);
                    if (cardInfo != null) {
                        // If the row exists but carries no card JSON, the bean is left untouched.
                        // The value emitted on the next line then reflects any card the bean
                        // already held.
                        if (cardInfo.getCardResult() != null) {
                            mCardPreviewBean.setCardResult(JsonConversionUtil.fromJson(cardInfo.getCardResult(), TNPGetListSceneCardResult.class));
                        }
                        subscriber.onNext(mCardPreviewBean.getCardResult() != null);
                    } else {
                        subscriber.onNext(false);
                    }
                } catch (Exception e) {
                    // A JSON parse or database failure is reported as a miss, so loadData falls
                    // back to the network instead of erroring.
                    subscriber.onNext(false);
                } finally {
                    // Completing in finally guarantees exactly one onNext followed by onCompleted
                    // on every path, which is what the downstream flatMap expects.
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Shows the level and percentage from the server, or the defaults "1" and "3%" when there is
     * no data or the request fails. The cache is written only when the value changed.
     */
    @Override
    public void loadCardLevel() {
        Subscription subscription = mModel.getPercentInfo(feedId)
                .subscribeOn(Schedulers.computation())
                .map(new Func1<TNPGetPercentInfoOutput, Boolean>() {
                    @Override
                    public Boolean call(TNPGetPercentInfoOutput infoOutput) {
                        // needUpdate is true when there was no previous level or the percentage
                        // string differs. For example, a stored "40%" and a received "40%" give
                        // false, so no write happens, while "45%" gives true.
                        boolean needUpdate = false;
                        if (infoOutput != null) {
                            if (mCardPreviewBean.getCardLevel() == null) {
                                needUpdate = true;
                            } else {
                                String percentValue = infoOutput.getPercentVal();
                                // TextUtils.equals treats two nulls as equal, so a null value on
                                // both sides also counts as unchanged.
                                if (!TextUtils.equals(percentValue, mCardPreviewBean.getCardLevel().getPercentVal())) {

                                    needUpdate = true;
                                }
                            }
                            // The new value is stored even when unchanged, so the bean always
                            // holds the latest response object.
                            mCardPreviewBean.setCardLevel(infoOutput);
                        }
                        return needUpdate;
                    }
                })
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean haveData) {
                        // Only the level is passed to the cache write, with a null card, so this
                        // call carries no card data.
                        return haveData ? insertOrUpdateCardInfo(null, mCardPreviewBean.getCardLevel()) : Observable.just(haveData);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Reached both after a write and after a no-op. A null level here means
                        // the server returned null.
                        if (mCardPreviewBean.getCardLevel() != null) {
                            mView.showCardLevel(mCardPreviewBean.getCardLevel().getLevel(), mCardPreviewBean.getCardLevel().getPercentVal());
                        }else{
                            mView.showCardLevel("1","3%");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mView != null) {
                            ToonLog.log_e(TAG, "load cardLevel error!");
                            mView.showCardLevel("1","3%");
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    /**
     * Returns a cold Observable that does nothing until it is subscribed. Subscribing fetches the
     * card, stores a non-null result in the bean and caches it, and emits whether a card was
     * received. Network errors become false instead of terminating the stream.
     */
    protected Observable<Boolean> loadPersonInfo() {
        Observable<Boolean> personInfoObservable = mModel.getListCardNew(feedId)
                .subscribeOn(Schedulers.computation())
                .map(new Func1<TNPGetListSceneCardResult, Boolean>() {
                    @Override
                    public Boolean call(TNPGetListSceneCardResult cardResult) {
                        Boolean b;
                        if (cardResult != null) {
                            mCardPreviewBean.setCardResult(cardResult);
                            b = true;
                        } else {
                            b = false;
                        }
                        return b;
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        if (throwable != null) {
                            if (throwable instanceof RxError) {
                                RxError error = (RxError) throwable;
                                ToonLog.log_e(TAG, error.getMessage());
                            } else {
                                ToonLog.log_e(TAG, throwable.getMessage());
                            }
                        }
                        // Turning the error into false lets loadData continue to its enrichment
                        // check instead of jumping to the error handler.
                        return false;
                    }
                })
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean haveData) {
                        // Because insertOrUpdateCardInfo maps write errors to true, a fetched card
                        // still reports true even when caching it fails.
                        return haveData ? insertOrUpdateCardInfo(mCardPreviewBean.getCardResult(), null) : Observable.just(haveData);
                    }
                });
        return personInfoObservable;
    }

    /**
     * Wraps the cache write keyed by feedId. It only logs the outcome and emits the Boolean from
     * insertOrUpdateRx, and a thrown error is replaced by true.
     */
    private Observable<Boolean> insertOrUpdateCardInfo(TNPGetListSceneCardResult cardResult, TNPGetPercentInfoOutput percentInfo) {
        return CardInfoDBMgr.getInstance().insertOrUpdateRx(feedId, cardResult, null, null, null, percentInfo)
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean updateDB) {
                        if (updateDB) {
                            ToonLog.log_d(TAG, "update card success!");
                        } else {
                            ToonLog.log_e(TAG, "update card error!");
                        }
                    }
                }).onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        return true;
                    }
                });
    }

    /**
     * 获取水印地址
     */
    protected Observable<Boolean> getSceneInfo(TNPGetListSceneCardResult cardResult) {
        // Returns null, not an empty Observable, when cardResult is null, so callers must check
        // before subscribing. The watermark URL is set only when the scene's status equals "1". A
        // failed lookup becomes a null SceneInfo and then false.
        return cardResult != null ? mModel.getSceneInfo(cardResult.getSceneId())
                .subscribeOn(Schedulers.computation())
                .onErrorReturn(new Func1<Throwable, SceneInfo>() {
                    @Override
                    public SceneInfo call(Throwable throwable) {
                        if (throwable != null) {
                            ToonLog.log_e(TAG, throwable.getMessage());
                        }
                        return null;
                    }
                }).map(new Func1<SceneInfo, Boolean>() {
                    @Override
                    public Boolean call(SceneInfo sceneInfo) {
                        Boolean b;
                        // Any other status, including null, leaves the previously stored watermark
                        // URL in place.
                        if (sceneInfo != null && TextUtils.equals(sceneInfo.getStatus(), "1")) {
                            mCardPreviewBean.setWaterMarkUrl(sceneInfo.getSceneWatermark());
                            b = true;
                        } else {
                            b = false;
                        }
                        return b;
                    }
                }) : null;
    }

    protected Observable<Boolean> getVCardInfo(TNPGetListSceneCardResult cardResult) {
        // Follows the same null contract as getSceneInfo: null for a null card, false on failure
        // or a null list. An empty list still counts as success and replaces the stored vCard
        // data.
        return cardResult != null ? mModel.getVCardInfoRx(cardResult.getvCardValueList(), cardResult.getSceneId(), "1")
                .subscribeOn(Schedulers.computation())
                .onErrorReturn(new Func1<Throwable, List<TNPGetVCardInfo>>() {
                    @Override
                    public List<TNPGetVCardInfo> call(Throwable throwable) {
                        if (throwable != null) {
                            ToonLog.log_e(TAG, throwable.getMessage());
                        }
                        return null;
                    }
                }).map(new Func1<List<TNPGetVCardInfo>, Boolean>() {
                    @Override
                    public Boolean call(List<TNPGetVCardInfo> infoList) {
                        Boolean b;
                        if (infoList != null) {
                            mCardPreviewBean.setVcardInfo(infoList);
                            b = true;
                        } else {
                            b = false;
                        }
                        return b;
                    }
                }) : null;
    }


    /**
     * Combines the two enrichment calls into a single Boolean.
     */
    private Observable<Boolean> loadSceneInfoAndVCard(TNPGetListSceneCardResult cardResult) {
        Observable<Boolean> sceneInfoObservable = getSceneInfo(cardResult);
        Observable<Boolean> vCardInfoObservable = getVCardInfo(cardResult);
        // zipWith pairs the first emission of each source, and since both run with subscribeOn,
        // they fetch concurrently.
        if (sceneInfoObservable != null && vCardInfoObservable != null) {
            vCardInfoObservable = sceneInfoObservable.zipWith(vCardInfoObservable, new Func2<Boolean, Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean haveSceneInfo, Boolean haveVCardInfo) {
                    // True if either part succeeded. For example, a failed watermark (false) with
                    // a loaded vCard list (true) gives true.
                    return haveSceneInfo || haveVCardInfo;
                }
            });
        } else if (vCardInfoObservable == null) {
            // The shown getters return null together, exactly when cardResult is null, which
            // yields just(false). A single null arises only if a subclass overrides one of them,
            // and then the other source is used alone.
            vCardInfoObservable = sceneInfoObservable != null ? sceneInfoObservable : Observable.just(false);
        }
        return vCardInfoObservable;
    }

    /**
     * 显示基本信息
     *
     * @param cardResult
     */
    protected void showInfo(TNPGetListSceneCardResult cardResult) {
        // Null or empty avatar and background ids are both passed to the view as "".
        if (mCardPreviewBean != null && mCardPreviewBean.getCardResult() != null && cardResult != null) {
            mView.showName(cardResult.getTitle());
            mView.showSubTitle(cardResult.getSubtitle());
            mView.showCardNo(cardResult.getCardNumber());
            mView.showAvatar(TextUtils.isEmpty(cardResult.getAvatarId()) ? "" : cardResult.getAvatarId());
            mView.showBackground(TextUtils.isEmpty(cardResult.getBackgroundId()) ? "" : cardResult.getBackgroundId());
        }
    }

    /**
     * 显示个人信息
     *
     * @param cardResult
     * @param infoList
     */
    protected void showVCardInfoList(TNPGetListSceneCardResult cardResult, List<TNPGetVCardInfo> infoList) {
        // Routes each vCard entry by its userType. "8" supplies the birthday, "4" and "5" go to
        // the tag views, and other entries with a value are listed. Custom fields with a value are
        // appended after them. The sex/age/constellation line is built and shown only if
        // non-empty. showPersonInfo and addFootView run for any non-null card, even when the list
        // ends up empty.
        if (cardResult != null) {
            StringBuilder builder = new StringBuilder();

            String birthday = null;
            List<TNPGetVCardInfo> beanList = new ArrayList();
            if (infoList != null && !infoList.isEmpty()) {
                for (TNPGetVCardInfo info : infoList) {
                    //出生日期
                    if (TextUtils.equals("8", info.getUserType())) {
                        // If several entries have type "8", the last one wins. Its value is used
                        // for both age and constellation below.
                        birthday = info.getFieldValue();

                    } else if (TextUtils.equals("4", info.getUserType())) {
                        //兴趣标签
                        mView.showTagList(0, info.getFieldValue(), 0);
                    } else if (TextUtils.equals("5", info.getUserType())) {
                        //聊聊自己
                        String selfJson = info.getFieldValue();
                        // Unlike the interest tags, this call also receives the card's sex.
                        // Neither tag type is filtered for empty values.
                        mView.showTagList(1, selfJson, cardResult.getSex());

                    } else if (!TextUtils.isEmpty(info.getFieldValue()) && !TextUtils.equals("null", info.getFieldValue())) {
                        //其他字段
                        beanList.add(info);
                    }
                }
            }
            // Custom fields become new TNPGetVCardInfo objects that carry only a name and a value.
            // Unlike vCard entries, they are not checked against the literal "null".
            List<TNPCustomFieldListBean> customList = cardResult.getCustomFieldList();
            if (customList != null && !customList.isEmpty()) {
                for (TNPCustomFieldListBean customBean : customList) {
                    if (!TextUtils.isEmpty(customBean.getFieldValue())) {
                        TNPGetVCardInfo info = new TNPGetVCardInfo();
                        info.setFieldName(customBean.getFieldName());
                        info.setFieldValue(customBean.getFieldValue());
                        beanList.add(info);
                    }
                }
            }

            //设置 性别 + 年龄 + 星座
            //性别，"1" 为女
            if (cardResult.getSex() != null) {
                // String.valueOf lets this comparison work whether getSex returns a number or a
                // string. Any non-null value other than "1" is shown as male.
                if (TextUtils.equals("1", String.valueOf(cardResult.getSex()))) {
                    builder.append("女");
                } else {
                    builder.append("男");
                }
            }
            // The separators are added without checking for a sex prefix. For example, sex "1"
            // with a birthday gives "女 | age | constellation", while a null sex with a birthday
            // starts with " | ".
            if (!TextUtils.isEmpty(birthday)) {
                //年龄
                builder.append(" | ").append(BirthdayUtils.getAge(birthday));
                //星座
                builder.append(" | ").append(BirthdayUtils.getConstellation(birthday));
            }
            // Nothing is shown when neither sex nor birthday is present, so the view keeps its
            // previous text.
            if (!TextUtils.isEmpty(builder)) {
                mView.showCardAge(builder.toString());
            }

            //所有字段设置完毕
            mView.showPersonInfo(beanList);
            // Added after the list has been handed to the view. Each successful loadData calls it
            // again.
            mView.addFootView();
        }
    }

    /**
     * 打开背景预览页面
     */
    @Override
    public void openChangeBackground() {
        SettingImageBean settingImageBean = new SettingImageBean();
        settingImageBean.setCardFeedId(feedId);
        settingImageBean.setFeedId(feedId);
        // Type 1 marks the background, as opposed to 0 for the avatar. The result returns to
        // dealBackData under REQUEST_CODE_OF_CHANGE_BACKGROUND.
        settingImageBean.setType(1);
        settingImageBean.setUrl(mCardPreviewBean.getBackgroundId());
        settingImageBean.setUpdate(true);
        new OpenCardAssist().openSettingImage((Activity) mView.getContext(), settingImageBean, REQUEST_CODE_OF_CHANGE_BACKGROUND);
    }

    /**
     * 打开头像预览页面
     */
    @Override
    public void openChangeAvatar() {
        if (mCardPreviewBean != null) {
            SettingImageBean settingImageBean = new SettingImageBean();
            settingImageBean.setCardFeedId(feedId);
            settingImageBean.setFeedId(feedId);
            // The current avatar id from the bean is passed as the URL to preview. The result
            // returns to dealBackData under REQUEST_CODE_OF_CHANGE_AVATAR.
            settingImageBean.setType(0);
            settingImageBean.setUrl(mCardPreviewBean.getAvatarId());
            settingImageBean.setUpdate(true);
            new OpenCardAssist().openSettingImage((Activity) mView.getContext(), settingImageBean, REQUEST_CODE_OF_CHANGE_AVATAR);
        }
    }

    /**
     * 打开二维码预览页面
     */
    @Override
    public void openQRCode() {
        // Opens the QR code screen for feedId, using the view's Context directly without an
        // Activity cast.
        new ScannerModuleRouter().openQRCodeOfSelf(mView.getContext(), feedId, false);
    }

    /**
     * 打开卡等级详情页
     */
    @Override
    public void openCardLevel() {
        // Passes feedId with the fixed value 4 to the card level screen.
        new OpenCardAssist().openCardLevel((Activity) mView.getContext(), feedId, 4);
    }

    /**
     * 处理 编辑、设置头像，背景 reuslt
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void dealBackData(int requestCode, int resultCode, Intent data) {
        // The avatar and background codes are accepted without checking resultCode or data. The
        // edit code counts only when the returned Intent carries extras. Any other request code,
        // REQUEST_CODE_OF_DYNAMIC included, is ignored.
        if (requestCode == REQUEST_CODE_OF_CHANGE_AVATAR || requestCode == REQUEST_CODE_OF_CHANGE_BACKGROUND || (requestCode == REQUEST_CODE_OF_EDIT && data != null && data.getExtras() != null)) {
            // Marks the bean as changed, so dealBackButton writes the card to the cache on exit.
            isChangeData = true;
            //重新获取个人信息
            loadPersonInfo().subscribe();
            //通知刷新工作台
            RefreshWorkBenchEvent refreshWorkBenchEvent = new RefreshWorkBenchEvent();
            // The event names the same feedId as both the visitor and the visited card, with
            // refresh type 0.
            refreshWorkBenchEvent.setBeVisitFeedId(feedId);
            refreshWorkBenchEvent.setVisitFeedId(feedId);
            refreshWorkBenchEvent.setRefreshType(0);
            RxBus.getInstance().send(refreshWorkBenchEvent);
        }

    }

    /**
     * 销毁当前页面的Presenter，置空相关资源，取消后台任务
     */
    @Override
    public void onDestroyPresenter() {
        // Cancels the tracked chains and drops the composite. Clearing feedId and the bean
        // releases the presenter's per-screen state.
        if (mSubscription != null) {
            // Cancels only the subscriptions added to mSubscription, which here means the ones from
            // loadData and loadCardLevel.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        feedId = null;
        mCardPreviewBean = null;
    }
}
