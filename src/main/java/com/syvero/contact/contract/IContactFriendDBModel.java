/*
 * Declares a storage contract for contacts (ContactFeed) and their bubble markers
 * (TNPPluginBubble), mostly keyed by a pair of my-feed id and friend feed id. Lookups come in
 * plain forms returning lists, single records or flags, and in RxJava 1 Observable forms that
 * deliver the same kinds of data when subscribed. Several lookups take varargs ids, so callers can
 * pass none, one or many feeds.
 */
package com.syvero.contact.contract;

import com.syvero.toon.router.provider.bubble.TNPPluginBubble;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public interface IContactFriendDBModel {

    /**
     * Receives the incoming bubbles together with a full list, a map keyed by string and a flag,
     * so implementations get the existing set alongside the new entries.
     */
    void addOrUpdateContactBubble(List<TNPPluginBubble> feeds, List<TNPPluginBubble> allList,
                                         Map<String, TNPPluginBubble> stringTNPFeedMap, boolean isContactClickOnly);

    /**
     * Takes a concrete HashMap of feeds, so callers must supply that type rather than any Map.
     */
    void addOrUpdateContactFeeds(List<ContactFeed> contactFeeds, HashMap<String, TNPFeed> allMap);

    /**
     * Returns a boxed Boolean rather than a primitive, as both deleteContacts overloads below also
     * do.
     */
    Boolean deleteContactByMyFeedIdList(List<String> deleteMyFeedIdList);

    ContactFeed getVip(String myfeedId, String friendFeedId);

    List<ContactFeed> getVipList();

    void cancelVip(String myFeedId, String friendFeedId);

    List<ContactFeed> getSpecContactList(String myFeedId, List<String> friendFeedIds);

    void setVip(final String myFeedId, final String friendFeedId);

    void updateContactBubble(final List<TNPPluginBubble> contactFeed);

    /**
     * The varargs parameter lets callers pass zero, one or several friend feed ids, or an existing
     * String array.
     */
    List<ContactFeed> getContactsByFriendFeedId(String myFeedId, String... feedIds);


    List<ContactFeed> getContactsByCardFeedId(String myFeedId, String... cardFeedId);

    boolean isFriend(String myFeedId, String theFriendFeedId);

    List<TNPPluginBubble> getContactsToFeed();

    ContactFeed getContactFeed(String myFeedId, String theFriendFeedId);

    boolean hasFriend(String feedId);

    void setBlackState(String myFeedId, String friendFeedId, String state);

    /**
     * 仅更新A排序的好友排序字段
     */
    void onlyUpdateInitialRow();

    /**
     * 删除朋友
     *
     * @param myFeedId
     * @return
     */
    Boolean deleteContacts(String myFeedId, String fiendFeedId);

    /**
     * 删除一组朋友
     *
     * @param myFeedIds
     * @return
     */
    Boolean deleteContacts(String myFeedIds);

    /**
     * 更新朋友的备注名称
     *
     * @param myFeedId
     * @param theFriendFeedId
     * @param remarkName
     */
    void updateRemark(String myFeedId, String theFriendFeedId, String remarkName);

    /**
     * 添加用户好友的访问次数
     *
     * @param myFeedId
     * @param theFriendFeedId
     */
    void addAccessTimes(String myFeedId, String theFriendFeedId);

    /**
     * Observable variants let callers subscribe to results instead of receiving them directly.
     */
    Observable<ContactFeed> getRxContactFeed(String myFeedId, String friendFeedId);

    Observable<List<ContactFeed>> getRxContacts();

    List<String> getMyFeedIds(String myFeedId);

    List<ContactFeed> getGeneralList(String myFeedId, int subType);

    List<ContactFeed> getContacts();

    /**
     * Overload of updateContactBubble keyed by a single friend/my-feed pair and an int type
     * instead of a list.
     */
    void updateContactBubble(final String friendFeedId, String myFeedId, int type);

    List<String> getCardFriendFeedIds(int topType);

    long getFriendCountsByFeedId(String friendFeedId);

    /**
     * Here the friend feed id comes first and the my-feed ids are the varargs, the reverse of
     * getContactsByFriendFeedId.
     */
    List<TNPFeed> getFriendsByFeedId(String friendFeedId, String... myFeedId);

    Observable<List<ContactFeed>> getRxContactsByCardFeedId(String myFeedId, String... cardFeedId);

    Observable<List<ContactFeed>> getRxContactsByFriendFeedId(String friendFeedId, String... myFeedId);

    /**
     * 获取所有的好友标识
     * @return
     */
    List<TNPPluginBubble> getContactBubbles();

    List<ContactFeed> getContactsByKeyWords(String keyword);

    /**
     * Overloaded lookup: a list of ids returns a list of bubbles, while the two-string form
     * returns one bubble for a single link/feed pair.
     */
    List<TNPPluginBubble> getContactBubble(List<String> feedIdList);

    TNPPluginBubble getContactBubble(String linkFeedId, String feedId);

    void clear();
}
