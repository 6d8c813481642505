package com.syvero.toon.message.chat.model;

import android.text.TextUtils;

import com.syvero.toon.message.chat.contract.ChatRebotContract;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;

import java.util.List;

/**
 * Machine robot Model
 */
public class ChatRebotModel extends ChatBaseModel implements ChatRebotContract.Model {


    /**
     * Returns null, not an empty list, for an empty talker.
     */
    @Override
    public List<ChatMessageBean> getChatRebotMessages(String talker,long seqId,int pageSize) {
        if (TextUtils.isEmpty(talker)) {
            return null;
        }
        // A zero or negative page size falls back to 15 rows.
        if(pageSize<=0){
            pageSize= 15;
        }
        // The session is built from the fixed type 51 with no own feed id, so the talker alone
        // decides which robot session is read.
        String session = ChatUtil.getSession(51, null, talker);
        return ChatDBManager.getMessages(session, seqId, pageSize);
    }

    @Override
    public boolean addRebotMsg(ChatMessageBean bean) {
        // Beans without a talker never reach the database.
        if (bean == null || TextUtils.isEmpty(bean.getTalker())) {
            return false;
        }
        return ChatDBManager.addMessage(bean);
    }

    @Override
    public List<ChatMessageBean> getRebotMessagesByContentType(String talker) {
        return null;
    }

    @Override
    public String getLastMsgMyFeedId(String talker) {
        return null;
    }
}
