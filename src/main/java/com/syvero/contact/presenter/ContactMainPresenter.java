package com.syvero.contact.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.syvero.contact.bean.FriendUnConfirmFeed;
import com.syvero.contact.bean.RefreshRedPointEvent;
import com.syvero.contact.contract.ContactMainContract;
import com.syvero.contact.model.ContactRecentDBModel;
import com.syvero.contact.router.CardModuleRouter;
import com.syvero.contact.router.CompanyContactRouter;
import com.syvero.contact.router.FeedModuleRouter;
import com.syvero.contact.router.MessageModuleRouter;
import com.syvero.contact.router.RelationshipModuleRouter;
import com.syvero.contact.util.ContactCustomiztaionUtils;
import com.syvero.contact.util.ContactStyleBasicConfigs;
import com.syvero.toon.bean.CardListPanelParamBean;
import com.syvero.toon.bean.rxevent.RefreshContactEvent;
import com.syvero.toon.bean.rxevent.RefreshStaffEvent;
import com.syvero.toon.bean.rxevent.RefreshWorkBenchEvent;
import com.syvero.toon.common.base.IBaseView;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.solvotec.logger.log.ToonLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ContactMainPresenter implements ContactMainContract.Presenter{

    protected ContactMainContract.View mView;
    protected CompositeSubscription mSubscriptions;
    private CompanyContactRouter mCompanyContactRouter;
    private CardModuleRouter cardModuleRouter;
    private RelationshipModuleRouter relationshipModuleRouter;
    private List<TNPFeed> recentContactsList;
    private Map<String, Long> myFeedMap;
    private String mFeedId;

    //运营的开关
    private boolean isShowORG, isShowColleague, isShowCustomer, isShowCooperative;

    public ContactMainPresenter(IBaseView view) {
        this.mView = (ContactMainContract.View) view;
        this.mSubscriptions = new CompositeSubscription();
        this.mCompanyContactRouter = new CompanyContactRouter();
        this.cardModuleRouter = new CardModuleRouter();
        this.relationshipModuleRouter = new RelationshipModuleRouter();
        this.myFeedMap = new HashMap<>();

        registerRxBus();

        String contact_show_org = ContactCustomiztaionUtils.getInstance().getStringValue(ContactStyleBasicConfigs.CONTACT_SHOW_ORG, "");
        String contact_show_colleague = ContactCustomiztaionUtils.getInstance().getStringValue(ContactStyleBasicConfigs.CONTACT_SHOW_COLLEAGUE, "");
        String contact_show_customer = ContactCustomiztaionUtils.getInstance().getStringValue(ContactStyleBasicConfigs.CONTACT_SHOW_CUSTOMER, "");
        String contact_show_cooperative = ContactCustomiztaionUtils.getInstance().getStringValue(ContactStyleBasicConfigs.CONTACT_SHOW_COOPERATIVE, "");
        isShowORG = TextUtils.isEmpty(contact_show_org) ? false : true;
        isShowColleague = TextUtils.isEmpty(contact_show_colleague) ? false : true;
        isShowCustomer = TextUtils.isEmpty(contact_show_customer) ? false : true;
        isShowCooperative = TextUtils.isEmpty(contact_show_cooperative) ? false : true;
    }

    @Override
    public void loadNewFriendData(final String myFeedId) {
        this.mFeedId = myFeedId;
        Observable<List<FriendUnConfirmFeed>> feedObservable = Observable.just(relationshipModuleRouter.getUnReadNewFriend(myFeedId));
        if (feedObservable != null) {
            feedObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<FriendUnConfirmFeed>>() {
                        @Override
                        public void call(List<FriendUnConfirmFeed> feedList) {
                            if (mView!=null){
                                mView.showNewFriendUI(feedList);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                        }
                    });
        }
    }

    @Override
    public void loadRecentContacts(final String myFeedId, final int number) {
        Observable.create(new Observable.OnSubscribe<List<TNPFeed>>() {
            @Override
            public void call(Subscriber<? super List<TNPFeed>> subscriber) {
                mFeedId = myFeedId;
                List<TNPFeed> contactFeedList = new ContactRecentDBModel().getContactRecent(number);
                subscriber.onNext(contactFeedList);
                subscriber.unsubscribe();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<TNPFeed>>() {
                    @Override
                    public void call(List<TNPFeed> data) {
                        recentContactsList = data;
                        if (recentContactsList != null && recentContactsList.size() > 0) {
                            mView.showRecontContactsUI(recentContactsList);
                        } else {
                            mView.hideRecontContactsUI();
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    public void loadData(String feedId) {
        this.mFeedId = feedId;

        if (!isShowORG) {
            //显示同事入口
            getColleagueData();
        } else {
            //隐藏同事入口
            mView.showColleagueItem(false);
        }
    }

    private void getColleagueData() {
        if (isShowColleague) {
            if (mView != null) {
                mView.showColleagueItem(true);
            }
            return;
        }

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                Boolean isShow = cardModuleRouter.isCardExistByTypes("1", "2");
                subscriber.onNext(isShow);
                mSubscriptions.add(subscriber);
            }
        })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call(){
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isShow) {
                        if (null != mView) {
                            mView.showColleagueItem(isShow);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void isShowCustomerList(final String mFeedId) {
        if (!isShowCustomer) {
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    boolean isShow = mCompanyContactRouter.isShowCustomerList(TextUtils.isEmpty(mFeedId) ? "-1" : mFeedId);
                    subscriber.onNext(isShow);
                    mSubscriptions.add(subscriber);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean showView) {
                            if (mView != null) {
                                mView.showCustomerView(showView);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    @Override
    public void isShowCooperativeList(final String mFeedId) {
        if (!isShowCooperative) {
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    boolean isShow = mCompanyContactRouter.isShowCooperativeList(TextUtils.isEmpty(mFeedId) ? "-1" : mFeedId);
                    subscriber.onNext(isShow);
                    mSubscriptions.add(subscriber);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean showView) {
                            if (mView != null) {
                                mView.showCooperativeView(showView);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    @Override
    public void jumpToColleagueItem(String feedId) {
        if(!TextUtils.isEmpty(feedId)){
            mCompanyContactRouter.openColleagueList(mView.getContext(),mFeedId);
        }else{
            mCompanyContactRouter.openColleagueList(mView.getContext(),"");
        }

    }

    @Override
    public void jumpToClienteleItem(String feedId) {
        if(!TextUtils.isEmpty(feedId)){
            mCompanyContactRouter.openCustomerList(mView.getContext(),feedId);
        }else{
            mCompanyContactRouter.openCustomerList(mView.getContext(),"");
        }
    }

    @Override
    public void jumpToPartnerItem(String feedId) {
        if(!TextUtils.isEmpty(feedId)){
            mCompanyContactRouter.openCooperativeList(mView.getContext(),feedId);
        }else{
            mCompanyContactRouter.openCooperativeList(mView.getContext(),"");
        }
    }

    @Override
    public void openRecentFriend(int index) {
        if(recentContactsList.get(index) instanceof ContactFeed) {
            ContactFeed feed = (ContactFeed) recentContactsList.get(index);
            if(!TextUtils.isEmpty(feed.getMyFeedId())&&!TextUtils.isEmpty(feed.getFeedId())){
                new MessageModuleRouter().openChatActivity((Activity) mView.getContext(), 52, feed.getMyFeedId(), feed.getFeedId(), 1);
            }
        }
    }

    @Override
    public void showMyAllCards(final View view, final String feedId) {
        Observable.create(new Observable.OnSubscribe<CardListPanelParamBean>() {
            @Override
            public void call(Subscriber<? super CardListPanelParamBean> subscriber) {
                List<TNPFeed> myFeedList = cardModuleRouter.getAllMyCards(true);
                if (myFeedList != null && myFeedList.size() > 0) {
                    myFeedMap.clear();
                    for (TNPFeed feed : myFeedList) {
                        String myFeedId = feed.getFeedId();
                        if (!TextUtils.isEmpty(myFeedId)) {
                            List<FriendUnConfirmFeed> rList = relationshipModuleRouter.getUnReadNewFriend(myFeedId);
                            if (rList != null && rList.size() > 0) {
                                myFeedMap.put(myFeedId, Long.parseLong(rList.size() + ""));
                            }
                        }
                    }

                    CardListPanelParamBean cardListPanelParamBean = new CardListPanelParamBean();
                    cardListPanelParamBean.setFeedId(feedId);
                    cardListPanelParamBean.setShowCorner(true);
                    cardListPanelParamBean.setNoAll(false);
                    cardListPanelParamBean.setAddCreate(false);
                    if (myFeedMap.size() > 0) {
                        cardListPanelParamBean.setShowSpotMap(myFeedMap);
                    }

                    subscriber.onNext(cardListPanelParamBean);
                } else {
                    subscriber.onNext(null);
                }
                mSubscriptions.add(subscriber);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CardListPanelParamBean>() {
                    @Override
                    public void call(CardListPanelParamBean bean) {
                        if (bean != null && mView != null) {
                            mView.switchCardView(view,bean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(ContactMainPresenter.class.getSimpleName(), throwable.getMessage());
                    }
                });

    }

    @Override
    public boolean isShowRedPoint(String feedId) {
        boolean result = false;
        if(!TextUtils.isEmpty(feedId)){
            List<FriendUnConfirmFeed> rList = relationshipModuleRouter.getUnReadNewFriend("");

            int sum;
            int unReadnum;
            sum = (rList == null || rList.size() == 0) ? 0 : rList.size();
            unReadnum = myFeedMap.containsKey(feedId) ? new Long(myFeedMap.get(feedId)).intValue() : 0;
            result = sum - unReadnum > 0 ? true : false;
        }
        return result;
    }

    @Override
    public boolean onResumeShowRedPoint(String feedId) {
        boolean result = false;
        if(!TextUtils.isEmpty(feedId)){
            List<TNPFeed> myFeedList = cardModuleRouter.getAllMyCards(true);
            if (myFeedList != null && myFeedList.size() > 0) {
                myFeedMap.clear();
                for (TNPFeed feed : myFeedList) {
                    String myFeedId = feed.getFeedId();
                    if (!TextUtils.isEmpty(myFeedId)) {
                        List<FriendUnConfirmFeed> rList = relationshipModuleRouter.getUnReadNewFriend(myFeedId);
                        if (rList != null && rList.size() > 0) {
                            myFeedMap.put(myFeedId, Long.parseLong(rList.size() + ""));
                        }
                    }
                }
                List<FriendUnConfirmFeed> rList = relationshipModuleRouter.getUnReadNewFriend("");
                int sum;
                int unReadnum;
                sum = (rList == null || rList.size() == 0) ? 0 : rList.size();
                unReadnum = myFeedMap.containsKey(feedId) ? new Long(myFeedMap.get(feedId)).intValue() : 0;
                result = sum - unReadnum > 0 ? true : false;
            }
        }
        return result;
    }

    @Override
    public boolean getShowORG() {
        return isShowORG;
    }

    @Override
    public boolean getShowColleague() {
        return isShowColleague;
    }

    @Override
    public boolean getShowCustomer() {
        return isShowCustomer;
    }

    @Override
    public boolean getShowCooperative() {
        return isShowCooperative;
    }

    @Override
    public void switchCard(String feedId) {
        mFeedId = feedId;
        if (TextUtils.isEmpty(mFeedId)) {
            getColleagueData();
        } else {
            //自己主页无需查询，只需要取卡片类型，就可以判断卡片是否有权显示同事入口 type = 3所属卡显示
            if ("3".equals(new FeedModuleRouter().getCardType(mFeedId))) {
                mView.showColleagueItem(true);
            } else {
                mView.showColleagueItem(false);
            }
        }
    }

    /**
     * 刷新同事入口
     */
    @Override
    public void updateColleague() {
        //更新同事列表
        new CompanyContactRouter().updateAllColleagueFeed();
    }

    @Override
    public void registerDataListener() {
        registerStaffReceiver();
        registerViewIsShowReceiver();
    }

    private void registerStaffReceiver() {
        RxBus.getInstance().toObservable(RefreshStaffEvent.class);
        Subscription subscription = Observable.timer(2, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long time) {
                getColleagueData();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });

        mSubscriptions.add(subscription);
    }

    private void registerRxBus() {
        //刷新我的卡片和通信录中间红点
        Subscription refreshRedEvent = RxBus.getInstance().toObservable(RefreshRedPointEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshRedPointEvent>() {
                    @Override
                    public void call(RefreshRedPointEvent event) {
                        if(mView!=null){
                            mView.setAddressBookView();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
        mSubscriptions.add(refreshRedEvent);

        //刷新卡片以及同事主题
        Subscription workBenchEvent = RxBus.getInstance().toObservable(RefreshWorkBenchEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshWorkBenchEvent>() {
                    @Override
                    public void call(RefreshWorkBenchEvent event) {
                        handleRefreshCard(event);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        e.printStackTrace();
                    }
                });
        mSubscriptions.add(workBenchEvent);
    }

    private void handleRefreshCard(RefreshWorkBenchEvent event) {
        if (event != null) {
            String feedId = event.getBeVisitFeedId();
            int type = event.getRefreshType();

            if (1 == type) {
                //刷新数据
                if (TextUtils.equals(mFeedId,feedId)) {
                    mView.changeCardPanelToToonAll();
                }
            }
        }
    }

    private void registerViewIsShowReceiver() {
        Subscription subscription = RxBus.getInstance().toObservable(RefreshContactEvent.class)
                .filter(new Func1<RefreshContactEvent, Boolean>() {
                    @Override
                    public Boolean call(RefreshContactEvent contactRxUseEvent) {
                        return contactRxUseEvent != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RefreshContactEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(RefreshContactEvent contactRxUseEvent) {
                        String config = (String) contactRxUseEvent.getObj();
                        String mFeedId = "";
                        if (mView != null)
                            mFeedId = mView.getMyFeedId();
                        if(!TextUtils.isEmpty(config)) {
                            if (config.equals("customer")) {
                                isShowCustomerList(mFeedId);
                            } else if (config.equals("cooper")) {
                                isShowCooperativeList(mFeedId);
                            }
                        }
                    }
                });

        mSubscriptions.add(subscription);
    }

    @Override
    public void onDestroyPresenter() {
        if (null != mSubscriptions) {
            mSubscriptions.unsubscribe();
            mSubscriptions = null;
        }

        if (null != mView) {
            mView = null;
        }

        if(null!=recentContactsList){
            recentContactsList.clear();
            recentContactsList = null;
        }
    }

}
