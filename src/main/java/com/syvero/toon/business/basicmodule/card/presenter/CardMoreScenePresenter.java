/*
 * Shows scene entries taken from the model and lets the user open card creation for a chosen
 * scene. Once setRefreshReceiver has been called, every Intent posted on RxBus with the
 * refresh-scene action reloads the list on the main thread. onDestroyPresenter cancels that
 * listener and drops the view and model.
 */
package com.syvero.toon.business.basicmodule.card.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.syvero.db.dao.entity.SceneInfo;
import com.syvero.toon.business.basicmodule.card.contract.CardMoreSceneContract;
import com.syvero.toon.business.basicmodule.card.model.CardModel;
import com.syvero.toon.business.basicmodule.card.mutual.OpenCardAssist;
import com.syvero.toon.common.base.RxBus;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class CardMoreScenePresenter implements CardMoreSceneContract.Presenter {
    private CardMoreSceneContract.View mView;
    private CardMoreSceneContract.Model mModel;
    private CompositeSubscription mSubscriptions;

    public CardMoreScenePresenter(CardMoreSceneContract.View view) {
        this.mView = view;
        this.mModel = new CardModel();
        mSubscriptions = new CompositeSubscription();
    }

    @Override
    public void getSceneData() {
        // Runs synchronously on the calling thread and passes the list straight to the view, with
        // no null check.
        List<SceneInfo> sceneList = mModel.getSenceInfo(50);
        mView.showDataList(sceneList);
    }

    @Override
    public void openCreateCard(String sceneId) {
        new OpenCardAssist().openCreateCard((Activity) mView.getContext(), "", "1", sceneId, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void setRefreshReceiver() {
        Subscription mSubscription = RxBus.getInstance()
                .toObservable(Intent.class).filter(new Func1<Intent, Boolean>() {
            @Override
            public Boolean call(Intent intent) {
                if (intent == null) {
                    return false;
                }
                // Matches the action against a string resource, which needs mView; a post after
                // destroy would fail here if the subscription were still live.
                if (TextUtils.equals(intent.getAction(), mView.getContext().getResources().getString(com.syvero.card.R.string.refresh_scene_broadcast))) {
                    return true;
                }
                return false;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                getSceneData();
            }
        }, new Action1<Throwable>() {
            // Errors are swallowed; an error still ends the subscription, so refreshes stop until
            // setRefreshReceiver is called again.
            @Override
            public void call(Throwable throwable) {

            }
        });
        // Kept in the composite so onDestroyPresenter can cancel it; each call to
        // setRefreshReceiver adds another listener.
        mSubscriptions.add(mSubscription);
    }

    @Override
    public void onDestroyPresenter() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
            mSubscriptions = null;
        }
        mModel = null;
        mView = null;
    }
}
