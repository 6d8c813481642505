/*
 * Runs the card creation screen. loadData fetches the scene list from the server and picks the
 * starting scene, selectScene moves the choice, and createCard checks the input, creates the card
 * and resyncs the card lists on the io thread before reporting on the main thread. The list and
 * the selected position are shared between these calls, so createCard needs a finished loadData
 * first. onDestroyPresenter cancels pending work and drops the view, which each Rx callback
 * checks.
 */
package com.syvero.toon.business.basicmodule.card.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.solbeto.router.AndroidRouter;
import com.solvotec.logger.log.ToonLog;
import com.syvero.contact.model.ContactStore;
import com.syvero.db.dao.entity.SceneInfo;
import com.syvero.toon.business.basicmodule.card.contract.CreateCardNewContract;
import com.syvero.toon.business.basicmodule.card.model.CardModel;
import com.syvero.toon.common.base.IBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Card creation: loads the card server's scenes, picks one, and creates the card on the server.
 * The card lists are synced afterwards, so the new card counts for feedCardProvider
 * /isCardExistByTypes; after the user's first card the main screen opens.
 */
public class CreateCardNewPresenter implements CreateCardNewContract.Presenter {

    private static final String TAG = "CreateCardNewPresenter";
    /** enterType of a user who has no card yet. */
    public static final String ENTER_TYPE_FIRST = "0";

    /** The position of the scene chosen at first when the user creates his first card. */
    protected int firstCreateIndex = 0;

    /**
     * Set to null by onDestroyPresenter; the Rx callbacks return early in that case.
     */
    protected CreateCardNewContract.View mView;
    protected CreateCardNewContract.Model mModel;
    /**
     * Holds the subscriptions of both loadData and createCard, so one unsubscribe cancels them
     * all.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    private List<SceneInfo> mScenes = new ArrayList<>();
    /**
     * Index into mScenes; each load resets it, and it only moves to in-range positions.
     */
    private int mSelected;
    private String mEnterType;

    /**
     * The view must implement CreateCardNewContract.View or the cast throws. The model is always a
     * new CardModel.
     */
    public CreateCardNewPresenter(IBaseView view) {
        this.mView = (CreateCardNewContract.View) view;
        this.mModel = new CardModel();
    }

    @Override
    public void loadData(String enterType, final String sceneId) {
        mEnterType = enterType;
        // Always asks the server, not the stored list. CardModel stores the result before it
        // arrives here.
        Subscription subscription = mModel.loadScenes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SceneInfo>>() {
                    @Override
                    public void call(List<SceneInfo> scenes) {
                        if (mView == null) {
                            return;
                        }
                        // A null list is kept as empty, and createCard refuses to run on an empty
                        // list.
                        mScenes = scenes == null ? new ArrayList<SceneInfo>() : scenes;
                        mSelected = 0;
                        if (!TextUtils.isEmpty(sceneId)) {
                            // The loop does not stop at a match, so with duplicates the last one
                            // wins, and no match leaves position 0. Example: sceneId "s2" in [s1,
                            // s2] selects 1.
                            for (int i = 0; i < mScenes.size(); i++) {
                                if (sceneId.equals(mScenes.get(i).getSceneId())) {
                                    mSelected = i;
                                }
                            }
                        } else if (ENTER_TYPE_FIRST.equals(mEnterType) && firstCreateIndex < mScenes.size()) {
                            mSelected = firstCreateIndex;
                        }
                        mView.showScenes(mScenes, mSelected);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mView != null) {
                            mView.showError(throwable.getMessage());
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void selectScene(int position) {
        // Out-of-range positions are ignored, and the previous choice stays.
        if (position >= 0 && position < mScenes.size()) {
            mSelected = position;
        }
    }

    @Override
    public void createCard(String title, String sex, String birthday) {
        if (mScenes.isEmpty()) {
            mView.showError("请选择场景");
            return;
        }
        // A title of only spaces trims to empty and is refused; the trimmed text is what gets
        // sent.
        if (TextUtils.isEmpty(title == null ? null : title.trim())) {
            mView.showError("请输入名片名称");
            return;
        }
        Subscription subscription = mModel.createCard(mScenes.get(mSelected).getSceneId(), title.trim(), sex, birthday)
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String feedId) {
                        // The card lists are read from the local store: fetch them again.
                        if (!ContactStore.getInstance().sync()) {
                            ToonLog.log_e(TAG, "card sync after creation failed");
                        }
                        return feedId;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String feedId) {
                        if (mView == null) {
                            return;
                        }
                        // For a first card, the main screen opens on page index 2 before the view
                        // is told the card exists.
                        if (ENTER_TYPE_FIRST.equals(mEnterType)) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("context", mView.getContext());
                            Bundle bundle = new Bundle();
                            bundle.putInt("indexPage", 2);
                            // the main screen then shows the recommended cards
                            bundle.putBoolean("isFirstCreateCard", true);
                            params.put("bundle", bundle);
                            AndroidRouter.open("toon", "mainProvider", "/openMainActivityForAnim", params).call();
                        }
                        mView.onCardCreated(feedId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mView != null) {
                            mView.showError(throwable.getMessage());
                        }
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void onDestroyPresenter() {
        // Unsubscribing stops pending work, and the view is dropped as well for any callback that
        // still runs.
        mSubscription.unsubscribe();
        mView = null;
    }
}
