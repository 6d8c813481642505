/*
 * Drives a keyword search for government units and lets the user add a found unit or open a
 * selected feed. Text changes from the view go through setAddTextChangedListener, which calls
 * getSearchListData only when the key is non-empty and differs from the last one. The search runs
 * on the io scheduler, and its result is delivered on the main thread to the view as either a data
 * list or an empty state. addUnit follows the same threading and sends the user back to the list
 * on success. All requests share one CompositeSubscription, which onDestroyPresenter unsubscribes
 * while dropping the view, model and context.
 */
package com.syvero.toon.governmentcontact.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.syvero.toon.R;
import com.syvero.toon.bean.OpenFrameBean;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.governmentcontact.bean.GovernmentOrgInput;
import com.syvero.toon.governmentcontact.bean.GovernmentUnitInfo;
import com.syvero.toon.governmentcontact.bean.GovernmentUnitSearchInput;
import com.syvero.toon.governmentcontact.bean.GovernmentUnitSearchOutput;
import com.syvero.toon.governmentcontact.contract.GovernmentUnitSearchContract;
import com.syvero.toon.governmentcontact.model.GovernmentModel;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.solbeto.router.AndroidRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GovernmentUnitSearchPresenter implements GovernmentUnitSearchContract.Presenter{

    private Context mContext;
    private GovernmentUnitSearchContract.View mView;
    private GovernmentModel mModel;
    private List<GovernmentUnitInfo> searchUnitList = new ArrayList<>();
    /**
     * Last keyword actually sent to the model, used to skip repeated searches for the same text.
     */
    private String mSearchKey;
    /**
     * Holds every request this presenter starts, so onDestroyPresenter can cancel them together.
     */
    private CompositeSubscription mSubscription;
    /**
     * Handle of the latest search, kept apart from the composite so the next search can cancel it.
     */
    private Subscription mSearchSubscription;

    public GovernmentUnitSearchPresenter(GovernmentUnitSearchContract.View view){
        this.mContext = view.getContext();
        this.mView = view;
        this.mModel = new GovernmentModel();
        this.mSubscription = new CompositeSubscription();
    }

    @Override
    public void setAddTextChangedListener(String searchKey) {
        // For example, typing "ab" and then "ab" again sends one request, and an empty field sends
        // none and keeps the previous key and results.
        if(!TextUtils.isEmpty(searchKey) && !searchKey.equals(mSearchKey)){
            mSearchKey = searchKey;
            getSearchListData(mSearchKey);
        }
    }

    public void getSearchListData(final String keyword){
        searchUnitList.clear();
        // CompositeSubscription.remove also unsubscribes, so a slower reply for an older keyword
        // can no longer reach the view.
        if(mSearchSubscription != null){
            mSubscription.remove(mSearchSubscription);
        }
        GovernmentUnitSearchInput searchInput = new GovernmentUnitSearchInput();
        searchInput.setUserId(SharedPreferencesUtil.getInstance().getUserId());
        searchInput.setKeyword(keyword);
        // The request runs on the io scheduler and the observer runs on the main thread, because
        // it touches the view.
        Subscription subscribe = mModel.searchPrimaryUnits(searchInput).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GovernmentUnitSearchOutput>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is shown the same way as a search with no matches.
                        if(mView != null){
                            mView.showEmptyDataView();
                        }
                    }

                    @Override
                    public void onNext(GovernmentUnitSearchOutput output) {
                        if(mView != null){
                            // A null or empty unit list falls through to the empty view. The
                            // keyword captured when this search started is passed along with the
                            // list.
                            if(output.getUnits() != null && output.getUnits().size() > 0){
                                mView.showDataView(output.getUnits(), keyword);
                            }else{
                                mView.showEmptyDataView();
                            }
                        }
                    }
                });
        // Stored before being added so the next call to getSearchListData can find and cancel it.
        mSearchSubscription = subscribe;
        mSubscription.add(subscribe);
    }

    @Override
    public void addUnit(String unitId){
        GovernmentOrgInput addUnitInput = new GovernmentOrgInput();
        addUnitInput.setUnitId(unitId);
        addUnitInput.setUserId(SharedPreferencesUtil.getInstance().getUserId());
        // Adding is not cancelled by a later search; it is only cancelled when the whole composite
        // is unsubscribed.
        Subscription subscribe = mModel.addPrimaryUnit(addUnitInput).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mView != null){
                            // On failure only an error toast is shown, and the user stays on the
                            // search screen.
                            ToastUtil.showErrorToast(mContext.getResources().getString(R.string.contact_government_add_failed));
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        if(mView != null){
                            ToastUtil.showTextViewPrompt(mContext.getResources().getString(R.string.contact_government_add_succeed));
                            // After a successful add, the view is asked to return to the
                            // government list.
                            mView.backGovernmentList("1");
                        }
                    }
                });

        mSubscription.add(subscribe);

    }

    @Override
    public void setSelectedListItem(TNPFeed child) {
        HashMap<String, Object> params = new HashMap<>();
        OpenFrameBean ofb = new OpenFrameBean();
        // Requires the view's context to be an Activity; any other Context makes this cast throw.
        ofb.setActivity((Activity) mContext);
        ofb.setVisitFeedId(null);
        ofb.setBeVisitFeedId(child.getFeedId());
        ofb.setBackTitle("同事搜索");
        params.put("openFrameBean", ofb);
        // The feed is opened through the router's frame provider, with the parameters passed as
        // one OpenFrameBean under the "openFrameBean" key.
        AndroidRouter.open("toon", "frameProvider", "/openFrameByObj", params).call();
    }

    @Override
    public void onDestroyPresenter() {
        // The view and context are dropped so the presenter no longer holds the screen.
        // Unsubscribing the composite stops any pending callbacks.
        mContext = null;
        if(mView != null){
            mView = null;
        }
        if(mModel != null){
            mModel = null;
        }
        if(mSubscription != null){
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }
}
