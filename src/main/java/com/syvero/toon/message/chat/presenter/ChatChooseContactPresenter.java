/*
 * Drives a contact picker used to forward a chat message. It loads friends and colleagues, sorts
 * them for an indexed list and searches them; once the user confirms, it sends the message and
 * returns the choice to the calling Activity. Loading and searching run on the computation
 * scheduler and report to the view on the main thread, closing the loading dialog they opened. The
 * view is held until onDestroyPresenter clears it, which is why the subscribers check it for null
 * before use. Results go back through Activity.setResult with the extras chatType, myFeedId and
 * talker.
 */
package com.syvero.toon.message.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.message.chat.contract.ChatChooseContactContract;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.utils.SearchUtils;
import com.syvero.toon.message.chat.utils.dialog.ChatDialogListener;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.solbeto.router.Resolve;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.utils.log.IMLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatChooseContactPresenter implements ChatChooseContactContract.Presenter {
    /**
     * Also supplies the Context, which several methods cast to Activity, so that Context must be
     * an Activity.
     */
    private ChatChooseContactContract.View mView;

    public ChatChooseContactPresenter(ChatChooseContactContract.View view) {
        this.mView = view;
    }

    @Override
    public void getContactByMyFeedId(final String myFeedId) {
        // The dialog opened here is closed in both onNext and onError below.
        mView.showChooseContactLoadingDialog("");
        Observable.just(myFeedId).map(new Func1<String, List<ContactFeed>>() {
            @Override
            public List<ContactFeed> call(String myFeedId) {
                List<ContactFeed> userContacts = new ArrayList<>();
                //获取所有的联系人集合
                List<TNPFeed> contacts = MessageModel.getInstance().getFriendByMyFeedId(TextUtils.isEmpty(myFeedId) ? "-1" : myFeedId, 1);
                // Only entries that are ContactFeed instances are kept, and other TNPFeed kinds
                // are dropped. The query above uses -1 when myFeedId is empty.
                if (contacts != null && contacts.size() > 0) {
                    for (TNPFeed tnpFeed : contacts) {
                        if (tnpFeed instanceof ContactFeed) {
                            ContactFeed feed = (ContactFeed) tnpFeed;
                            userContacts.add(feed);
                        }
                    }
                }
                return userContacts;
            }
        }).map(new Func1<List<ContactFeed>, List<ContactFeed>>() {
            @Override
            public List<ContactFeed> call(List<ContactFeed> contactFeeds) {
                //这里获取全部同事
                List<ContactFeed> allColleaguesContacts = new ArrayList<>();
                // The signed-in user's id, used below to leave the user out of their own colleague
                // lists.
                String userId = SharedPreferencesUtil.getInstance().getUserId();
                // With no specific card (an empty myFeedId or -1), colleagues are gathered from
                // every card id of type 1; otherwise they come only from myFeedId. Each colleague
                // is copied into a new ContactFeed tagged with the card it was found under. No
                // duplicates are removed across cards.
                if (TextUtils.isEmpty(myFeedId) || TextUtils.equals(myFeedId, "-1")) {
                    List<String> groupMyFeedId = MessageModel.getInstance().getMyCardFeedIdsByType("1");
                    if (groupMyFeedId != null && groupMyFeedId.size() > 0) {
                        for (int i = 0; i < groupMyFeedId.size(); i++) {
                            String innerMyFeedId = groupMyFeedId.get(i);
                            List<TNPFeed> colleaguesContacts = MessageModel.getInstance().getColleaguesByMyFeedId(innerMyFeedId);
                            if (colleaguesContacts != null && colleaguesContacts.size() > 0) {
                                for (TNPFeed feed : colleaguesContacts) {
                                    if (feed == null || TextUtils.equals(feed.getUserId(), userId)) {
                                        continue;
                                    }
                                    ContactFeed contactFeed = buildContactFeedByColleagues(feed,innerMyFeedId);
                                    if (contactFeed != null) {
                                        allColleaguesContacts.add(contactFeed);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    List<TNPFeed> colleaguesContacts = MessageModel.getInstance().getColleaguesByMyFeedId(myFeedId);
                    if (colleaguesContacts != null && colleaguesContacts.size() > 0) {
                        for (TNPFeed feed : colleaguesContacts) {
                            if (feed == null || TextUtils.equals(feed.getUserId(), userId)) {
                                continue;
                            }
                            ContactFeed contactFeed = buildContactFeedByColleagues(feed,myFeedId);
                            if (contactFeed != null) {
                                allColleaguesContacts.add(contactFeed);
                            }
                        }
                    }
                }
                // Colleagues are appended after friends in the same list, and sortFeed rebuilds
                // the order next.
                contactFeeds.addAll(allColleaguesContacts);
                return contactFeeds;
            }
        }).flatMap(new Func1<List<ContactFeed>, Observable<List<ContactFeed>>>() {
            @Override
            public Observable<List<ContactFeed>> call(List<ContactFeed> contactFeeds) {
                // sortFeed emits null for an empty list, and that null reaches showContactFeeds as
                // is.
                return sortFeed(contactFeeds);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ContactFeed>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is closed, but the view receives no list.
                        if (mView != null) {
                            mView.cancelChooseContactLoadingDialog();
                        }
                    }

                    @Override
                    public void onNext(List<ContactFeed> contactFeeds) {
                        if (mView != null) {
                            mView.cancelChooseContactLoadingDialog();
                            mView.showContactFeeds(contactFeeds);
                        }
                    }
                });
    }


    /**
     * 侧边栏代码实现
     * @param contactList
     * @param letter
     */
    @Override
    public void setListSection(List<ContactFeed> contactList, String letter) {
        // Scrolls to the first contact whose index key equals the letter. This relies on the list
        // being sorted by that key, as sortFeed leaves it, so the first match starts its section.
        // No match leaves the view unchanged.
        if (contactList == null || TextUtils.isEmpty(letter)) {
            return;
        }
        for (int i = 0; i < contactList.size(); i++) {
            ContactFeed contactFeed = contactList.get(i);
            if (TextUtils.equals(contactFeed.getReserved(), letter)) {
                mView.setListSection(i);
                return;
            }
        }
    }


    /**
     * 搜索操作
     *
     * @param contactFeeds
     * @param search
     */
    @Override
    public void obtainSearchResult(List<ContactFeed> contactFeeds, final String search) {
        mView.showChooseContactLoadingDialog("");
        // An empty search yields a null result, so showSearchResult receives null for it, just as
        // it does on error.
        getContactSearch(contactFeeds, search).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ContactFeed>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.cancelChooseContactLoadingDialog();
                            mView.showSearchResult(search, null);
                        }
                    }

                    @Override
                    public void onNext(List<ContactFeed> contactFeeds) {
                        if (mView != null) {
                            mView.cancelChooseContactLoadingDialog();
                            mView.showSearchResult(search, contactFeeds);
                        }
                    }
                });
    }


    @Override
    public void onChatSendMessage(final ChatMessageBean bean, final ContactFeed contactFeed, final String dialogTitle, final boolean isOpenChat) {
        // The message is sent only after the user confirms the dialog. Both the sender card and
        // the talker come from the chosen contact, and type 52 is used in the dialog and in the
        // send.
        if (bean == null || contactFeed == null) {
            return;
        }
        final String finalMyFeedId = contactFeed.getMyFeedId();
        final String talker = contactFeed.getFeedId();
        ChatModel chatModel = new ChatModel();
        chatModel.showSendMessageDialog((Activity) mView.getContext(),
                mView.getContext().getString(com.solvotec.im.R.string.chat_relay_give, dialogTitle),
                52, finalMyFeedId, talker, bean,
                new ChatDialogListener() {
                    @Override
                    public void onConfirmListener() {
                        ChatModel chatModel = new ChatModel();
                        chatModel.sendMessage(52, finalMyFeedId, talker, bean);
                        ToastUtil.showOkToast(mView.getContext().getString(com.solvotec.im.R.string.chat_has,dialogTitle));
                        // When isOpenChat is set, the single chat is started before setBackResult
                        // finishes this Activity, so the caller receives RESULT_OK with the chosen
                        // card and talker as this screen closes.
                        if (isOpenChat) {
                            new ChatModel().openChatSingleActivity((Activity) mView.getContext(), finalMyFeedId, talker, 0);
                        }
                        setBackResult(52, finalMyFeedId, talker, Activity.RESULT_OK, true);
                    }

                    @Override
                    public void onCancelListener() {
                    }
                });
    }

    @Override
    public TNPFeed getFeedByFeedId(String myFeedId) {
        return MessageModel.getInstance().getFeedByFeedId(myFeedId);
    }

    @Override
    public void showAvatar(String feedId, String uri, ImageView showView) {
        MessageModel.getInstance().showAvatar(feedId, "", uri, showView);
    }

    /**
     * 显示完整名片列表
     */
    @Override
    public void initFeedPop(View view, String myFeedId) {
        // Opens the card panel for myFeedId. On a chosen TNPFeed the view shows its icon and,
        // unless its id is -100, the result is set with code 100 and no talker while this screen
        // stays open. A null or non-feed result changes nothing.
        MessageModel.getInstance().openCardsListPanel((Activity) mView.getContext(),
                view,
                myFeedId,
                false,
                null,
                new Resolve() {
                    @Override
                    public void call(Object resultData) {
                        if(resultData==null){
                            IMLog.log_i("ChatChooseContactPresenter","initFeedPop -> result is null");
                            return;
                        }else if(resultData instanceof TNPFeed){
                            TNPFeed resultFeed=(TNPFeed)resultData;
                            String feedId=resultFeed.getFeedId();
                            mView.showCardIcon(feedId);
                            if(!TextUtils.equals(feedId,"-100")){
                                setBackResult(52, resultFeed.getFeedId(), null, 100, false);
                            }
                        }
                    }
                });

    }

    /**
     * 返回相应的值
     */
    private void setBackResult(int sessionType, String myFeedId, String otherFeedId, int resultCode, boolean isFinish) {
        // Called in two ways: after a confirmed send, with RESULT_OK and finishing, and after a
        // card pick, with code 100 and no finish. In the second case the talker extra is stored as
        // null.
        Intent intent = new Intent();
        intent.putExtra("chatType", sessionType);
        intent.putExtra("myFeedId", myFeedId);
        intent.putExtra("talker", otherFeedId);
        ((Activity) mView.getContext()).setResult(resultCode, intent);
        if (isFinish) {
            ((Activity) mView.getContext()).finish();
        }
    }

    private Observable<List<ContactFeed>> getContactSearch(final List<ContactFeed> contactFeeds, final String search) {
        // An empty search emits a single null list instead of filtering. Otherwise filtering is
        // left to SearchUtils.filterContacts over the given list.
        if (TextUtils.isEmpty(search)) {
            return Observable.just(null);
        } else {
            return Observable.just(search).flatMap(new Func1<String, Observable<List<ContactFeed>>>() {
                @Override
                public Observable<List<ContactFeed>> call(final String contactSearch) {
                    return SearchUtils.filterContacts(contactFeeds, contactSearch);
                }
            });
        }
    }

    /**
     * Copies the feed id, title, subtitle, title pinyin and avatar id. myFeedId is set to the card
     * the colleague came from, not read from the source feed.
     */
    private ContactFeed buildContactFeedByColleagues(TNPFeed feed,String myFeedId) {
        if (feed == null) {
            return null;
        }
        ContactFeed contactFeed=new ContactFeed();
        contactFeed.setFeedId(feed.getFeedId());
        contactFeed.setMyFeedId(myFeedId);
        contactFeed.setTitle(feed.getTitle());
        contactFeed.setSubtitle(feed.getSubtitle());
        contactFeed.setTitlePinYin(feed.getTitlePinYin());
        contactFeed.setAvatarId(feed.getAvatarId());

        return contactFeed;
    }

    private Observable<List<ContactFeed>> sortFeed(List<ContactFeed> contactFeeds) {
        Observable<List<ContactFeed>> observable;
        // Each contact is passed through SearchUtils.buildSearchContacts on the calling thread
        // before the sort. The sort then orders the same list in place by getReserved, so keys B,
        // #, A end up as A, B, #.
        if (contactFeeds != null && contactFeeds.size() != 0) {
            for (final ContactFeed contact : contactFeeds) {
                SearchUtils.buildSearchContacts(contact);
            }
            observable = Observable.just(contactFeeds).map(new Func1<List<ContactFeed>, List<ContactFeed>>() {
                @Override
                public List<ContactFeed> call(List<ContactFeed> contactFeeds) {
                    Collections.sort(contactFeeds, new Comparator<ContactFeed>() {
                        @Override
                        public int compare(ContactFeed lhs, ContactFeed rhs) {
                            // "#" entries go last and are equal among themselves
                            return TextUtils.equals(lhs.getReserved(), "#")
                                    ? (TextUtils.equals(rhs.getReserved(), "#") ? 0 : 1)
                                    : (TextUtils.equals(rhs.getReserved(), "#") ? -1 : lhs.getReserved().compareTo(rhs.getReserved()));
                        }
                    });
                    return contactFeeds;
                }
            });
        } else {
            observable = Observable.just(null);
        }
        return observable;
    }


    @Override
    public void onDestroyPresenter() {
        // Work already started still completes, and its callbacks find the view null and skip it.
        mView = null;
    }
}
