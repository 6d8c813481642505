/*
 * Reads and stores the messages of a robot chat through ChatDBManager, building the session key
 * for a talker with ChatUtil.getSession and type 51. getRebotMessagesByContentType reuses
 * getChatRebotMessages with the talker given to the constructor. It asks for a page of
 * Integer.MAX_VALUE messages from sequence 0, then filters each message by the ackStatus field
 * parsed from its JSON content.
 */
package com.syvero.toon.message.chat.model;

import android.text.TextUtils;

import com.syvero.toon.message.chat.contract.ChatRebotContract;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Machine robot Model
 */
public class ChatRebotModel extends ChatBaseModel implements ChatRebotContract.Model {

    /**
     * Set only by the one-argument constructor. With the no-argument constructor it stays null, so
     * getChatRebotMessages returns null and the filtered list comes back empty.
     */
    private String mTalker;

    public ChatRebotModel() {
    }

    /** The model of one robot's chat, whose messages getRebotMessagesByContentType reads. */
    public ChatRebotModel(String talker) {
        mTalker = talker;
    }

    @Override
    public List<ChatMessageBean> getChatRebotMessages(String talker,long seqId,int pageSize) {
        if (TextUtils.isEmpty(talker)) {
            return null;
        }
        // A page size of zero or below falls back to 15.
        if(pageSize<=0){
            pageSize= 15;
        }
        String session = ChatUtil.getSession(51, null, talker);
        return ChatDBManager.getMessages(session, seqId, pageSize);
    }

    @Override
    public boolean addRebotMsg(ChatMessageBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getTalker())) {
            return false;
        }
        return ChatDBManager.addMessage(bean);
    }

    /**
     * The robot's messages whose handle status (the content's "ackStatus") is ackStatus, oldest
     * first; an empty ackStatus gives them all.
     */
    @Override
    public List<ChatMessageBean> getRebotMessagesByContentType(String ackStatus) {
        List<ChatMessageBean> result = new ArrayList<>();
        List<ChatMessageBean> messages = getChatRebotMessages(mTalker, 0, Integer.MAX_VALUE);
        if (messages != null) {
            for (ChatMessageBean message : messages) {
                // A message whose content is empty, is not JSON or lacks the key yields null or an
                // empty string from getAckStatus. Such a message matches only when ackStatus
                // itself is empty, which lets every message through.
                if (TextUtils.isEmpty(ackStatus) || ackStatus.equals(getAckStatus(message))) {
                    result.add(message);
                }
            }
        }
        return result;
    }

    private static String getAckStatus(ChatMessageBean message) {
        try {
            return TextUtils.isEmpty(message.getContent()) ? null
                    : new JSONObject(message.getContent()).optString("ackStatus");
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getLastMsgMyFeedId(String talker) {
        // Always returns null here.
        return null;
    }
}
