/*
 * Builds the choices of the forward screen and sends the carried message to the chosen chat.
 * getRecentConversation lists the card's single (52) and group (53) sessions and fills empty
 * titles from the group table or the feed remark; obtainSearchResult filters the card's friends
 * and groups by keyword. A group picked from the list, the search dialog or a newly created group
 * reaches the view through chooseChatGroup and showSendMsgDialog, and onChatRelayMessage does the
 * send and closes the screen. mMyFeedId is the current card: the card panel and the create
 * picker's result change it, and later lists and new groups use it.
 */
package com.syvero.toon.message.chat.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.session.CTNSession;
import com.solbeto.router.Resolve;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.message.chat.bean.SearchGroupInfoBean;
import com.syvero.toon.message.chat.contract.ChatRelayContract;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.utils.SearchUtils;
import com.syvero.toon.message.chat.view.ChatChooseContactActivity;
import com.syvero.toon.message.chat.view.ChatRelayActivity;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.syvero.toon.router.provider.contact.ContactFeed;
import com.syvero.toon.router.provider.feed.TNPFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwarding a message (ChatRelayActivity): the recent single and group chats of my card with
 * their names, a search over my friends and groups, the contact picker, a new group made of
 * chosen contacts; the chosen chat gets the message after the send dialog.
 */
public class ChatRelayPresenter implements ChatRelayContract.Presenter {

    /**
     * Request codes answered in onActivityResult: the contact picker, and the choice of contacts
     * for a new group.
     */
    public static final int REQUEST_CONTACT = 401;
    public static final int REQUEST_CREATE = 402;

    private ChatRelayContract.View mView;
    private final ChatGroupMemberModel mGroupModel = new ChatGroupMemberModel();
    /**
     * The current card; it is not final because the card panel and the create picker's result can
     * switch it.
     */
    private String mMyFeedId;
    private final ChatMessageBean mChatMsg;
    /**
     * Whether the target chat opens after sending; it is also passed on to the contact picker.
     */
    private final boolean mIsOpenChat;
    /**
     * Members of the group being created, filled in onActivityResult and copied when
     * createChatGroup sends its request.
     */
    private final List<TNPFeed> mCreateFeeds = new ArrayList<>();

    public ChatRelayPresenter(ChatRelayContract.View view, String myFeedId, ChatMessageBean chatMsg, boolean isOpenChat) {
        mView = view;
        mMyFeedId = myFeedId;
        mChatMsg = chatMsg;
        mIsOpenChat = isOpenChat;
        view.setPresenter(this);
    }

    private Activity activity() {
        // The view's context must be an Activity; every dialog, result and picker here goes
        // through this cast.
        return (Activity) mView.getContext();
    }

    /** The single and group chats of the card, each titled with the talker's or group's name. */
    @Override
    public void getRecentConversation(String feedId) {
        List<CTNSession> chats = new ArrayList<>();
        List<CTNSession> sessions = ChatDBManager.getSessionList(feedId);
        if (sessions != null) {
            for (CTNSession session : sessions) {
                // Only single (52) and group (53) chats are listed; every other session type is
                // skipped.
                if (session.getType() != 52 && session.getType() != 53) {
                    continue;
                }
                if (TextUtils.isEmpty(session.getTitle())) {
                    String title;
                    if (session.getType() == 53) {
                        TNPFeedGroupChat group = mGroupModel.getGroupChatInfoFromDB(session.getTalker());
                        title = group == null ? null : group.getGroupName();
                    } else {
                        TNPFeed feed = new BusinessNoticeModel().getFeedForRemark(session.getMyFeedId(), session.getTalker());
                        title = feed == null ? null : feed.getTitle();
                    }
                    // When the lookup finds no name, the talker id itself becomes the title, so no
                    // row is left untitled.
                    session.setTitle(TextUtils.isEmpty(title) ? session.getTalker() : title);
                }
                chats.add(session);
            }
        }
        mView.showChatRelayList(chats);
    }

    @Override
    public void initFeedPop(android.view.View itemView, String feedId) {
        // The chosen card shows, its recent chats are listed, and it sends and creates from now on.
        MessageModel.getInstance().openCardsListPanel(activity(), itemView, feedId, false, null, new Resolve() {
            @Override
            public void call(Object resultData) {
                // Only a feed result counts; once the screen is gone (mView null), the choice is
                // ignored.
                if (resultData instanceof TNPFeed && mView != null) {
                    mMyFeedId = ((TNPFeed) resultData).getFeedId();
                    mView.showCardIcon(mMyFeedId);
                    getRecentConversation(mMyFeedId);
                }
            }
        });
    }

    /**
     * Sends the message from my feed feedId to the chat s[0], then closes the screen with
     * RESULT_OK (opening that chat first when asked to).
     */
    @Override
    public void onChatRelayMessage(int chatType, String feedId, String msgId, ChatMessageBean chatMessageBean,
                                   String name, boolean isSingle, String... s) {
        ChatModel model = new ChatModel();
        // Only the first target id is used; any further values in s are ignored.
        model.sendMessage(chatType, feedId, s[0], chatMessageBean);
        // The toast names the target through the chat_has string.
        ToastUtil.showOkToast(activity().getString(R.string.chat_has, name));
        if (mIsOpenChat) {
            model.openChatActivity(activity(), chatType, feedId, s[0], 0);
        }
        // RESULT_OK is set before finish, so the caller receives it.
        activity().setResult(Activity.RESULT_OK);
        activity().finish();
    }

    /** The contact picker sends the message itself and answers the chat. */
    @Override
    public void chooseContact(String feedId, ChatMessageBean chatMessageList, boolean isSingle,
                              ChatRelayActivity.SendType sendType) {
        Intent intent = new Intent(activity(), ChatChooseContactActivity.class);
        // The picker gets the message, the card and the open flag, and answers under
        // REQUEST_CONTACT, which closes this screen in onActivityResult.
        intent.putExtra("chatMsg", chatMessageList);
        intent.putExtra("myFeedId", feedId);
        intent.putExtra("isOpenChat", mIsOpenChat);
        activity().startActivityForResult(intent, REQUEST_CONTACT);
    }

    @Override
    public void chooseChatGroup(String chatId, ChatMessageBean chatMessageList, boolean isSingle,
                                ChatRelayActivity.SendType sendType) {
        TNPFeedGroupChat group = mGroupModel.getGroupChatInfoFromDB(chatId);
        // The group's own card is preferred as the sender; without the group row, or without a
        // card on it, the current card is used.
        String myFeedId = group == null || TextUtils.isEmpty(group.getMyFeedId()) ? mMyFeedId : group.getMyFeedId();
        // Without the group row, the chat id is shown as the name. The target id is rebuilt for
        // type 53 through MsgUtils.rebuildId.
        mView.showSendMsgDialog(53, myFeedId, group == null ? chatId : group.getGroupName(), MsgUtils.rebuildId(53, chatId));
    }

    /** My card's friends and my groups whose names hold the keyword. */
    @Override
    public void obtainSearchResult(String feedId, String keyword) {
        List<ContactFeed> contacts = new ArrayList<>();
        List<SearchGroupInfoBean> groups = new ArrayList<>();
        // An empty keyword searches nothing and shows empty lists.
        if (!TextUtils.isEmpty(keyword)) {
            List<ContactFeed> friends = new ArrayList<>();
            List<TNPFeed> feeds = MessageModel.getInstance().getFriendByMyFeedId(feedId, 1);
            if (feeds != null) {
                for (TNPFeed feed : feeds) {
                    // Only ContactFeed entries go to the filter; other feed types are left out.
                    if (feed instanceof ContactFeed) {
                        friends.add((ContactFeed) feed);
                    }
                }
            }
            // The filter runs blocking, so the search is done on the calling thread before the
            // view is updated.
            contacts = SearchUtils.filterContacts(friends, keyword).toBlocking().single();
            for (TNPFeedGroupChat group : mGroupModel.searchChatGroupFromDB(keyword)) {
                // With no card given, groups of every card match; otherwise only groups whose
                // my-feed id is this card.
                if (TextUtils.isEmpty(feedId) || TextUtils.equals(feedId, group.getMyFeedId())) {
                    SearchGroupInfoBean bean = new SearchGroupInfoBean();
                    bean.setGroupChat(group);
                    groups.add(bean);
                }
            }
        }
        mView.showSearchResult(keyword, contacts, groups);
    }

    /** All the found contacts; a tap asks to send to that one. */
    @Override
    public void onGoMoreContactSearch(final String feedId, ChatMessageBean chatMessageList, final List<ContactFeed> resultFeed,
                                      boolean isSingle) {
        String[] titles = new String[resultFeed.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = resultFeed.get(i).getTitle();
        }
        new AlertDialog.Builder(activity()).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ContactFeed contact = resultFeed.get(which);
                // The contact's own card is preferred as the sender, falling back to the card the
                // search ran with.
                mView.showSendMsgDialog(52, TextUtils.isEmpty(contact.getMyFeedId()) ? feedId : contact.getMyFeedId(),
                        contact.getTitle(), contact.getFeedId());
            }
        }).show();
    }

    /** All the found groups; a tap asks to send to that one. */
    @Override
    public void onGoMoreGroupSearch(String feedId, final ChatMessageBean chatMessageList,
                                    final List<SearchGroupInfoBean> resultFeed, final boolean isSingle) {
        String[] titles = new String[resultFeed.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = resultFeed.get(i).getGroupChat().getGroupName();
        }
        new AlertDialog.Builder(activity()).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap in the search dialog goes through chooseChatGroup, the same as a tap in
                // the list, so the sending card is chosen the same way.
                chooseChatGroup(String.valueOf(resultFeed.get(which).getGroupChat().getGroupChatId()), chatMessageList,
                        isSingle, ChatRelayActivity.SendType.RELAY);
            }
        }).show();
    }

    /**
     * The picker sent the message: the screen closes. Contacts chosen for a new group: it is made.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or missing data changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CONTACT) {
            // The picker's data is passed on unchanged to this screen's caller.
            activity().setResult(Activity.RESULT_OK, data);
            activity().finish();
        } else if (requestCode == REQUEST_CREATE && data.getStringArrayListExtra("feedIds") != null) {
            // The picker may have switched my card: the group is made from the card it answers.
            mMyFeedId = data.getStringExtra("myFeedId");
            mView.showCardIcon(mMyFeedId);
            getRecentConversation(mMyFeedId);
            mCreateFeeds.clear();
            // Each chosen id becomes a feed; an id not found through MessageModel gets a feed
            // built from the id alone by ChatGroupOperatePresenter.feedOf.
            for (String feedId : data.getStringArrayListExtra("feedIds")) {
                TNPFeed feed = getFeedByFeedId(feedId);
                mCreateFeeds.add(feed != null ? feed : ChatGroupOperatePresenter.feedOf(feedId, null));
            }
            // An empty id list gives no members, so an error toast is shown and no group is
            // created.
            if (mCreateFeeds.isEmpty()) {
                ToastUtil.showErrorToast("请选择联系人");
                return;
            }
            // The default group name is made from the members by
            // ChatGroupOperatePresenter.groupName.
            createChatGroup(ChatGroupOperatePresenter.groupName(mCreateFeeds));
        }
    }

    /** Makes a group of me and the chosen contacts, then offers to send the message there. */
    @Override
    public void createChatGroup(String name) {
        // The progress dialog stays until one of the two callbacks runs; both check mView first,
        // because the screen may be gone by then.
        mView.showCreateDialog(name);
        // A copy of the members is sent, so a later onActivityResult that clears mCreateFeeds
        // doesn't change the request.
        mGroupModel.createChatGroup(mMyFeedId, new ArrayList<>(mCreateFeeds), null, name, new ModelListener<TNPFeedGroupChat>() {
            @Override
            public void onSuccess(TNPFeedGroupChat group) {
                if (mView != null) {
                    mView.cancelCreateDialog();
                    // The new group is offered as a target the same way as a listed one, carrying
                    // the message this screen was opened with.
                    chooseChatGroup(String.valueOf(group.getGroupChatId()), mChatMsg, true, ChatRelayActivity.SendType.RELAY);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (mView != null) {
                    mView.cancelCreateDialog();
                    ToastUtil.showErrorToast(message);
                }
            }
        });
    }

    @Override
    public void showAvatar(String feedId, String title, ImageView imageView) {
        MessageModel.getInstance().showAvatar(feedId, "", title, imageView);
    }

    @Override
    public TNPFeed getFeedByFeedId(String feedId) {
        return MessageModel.getInstance().getFeedByFeedId(feedId);
    }

    @Override
    public void onDestroyPresenter() {
        // Callbacks still pending, from the card panel or group creation, check mView and do
        // nothing after this.
        mView = null;
    }
}
