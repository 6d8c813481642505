package com.syvero.toon.message.chat.model;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.content.util.TrendsModelUtil;
import com.syvero.network.common.ToonServiceRxWrapper;
import com.syvero.toon.common.toontnp.common.MetaBean;

import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

/**
 * The report screen's model: the chat's messages from the chat store (ChatBaseModel) and the
 * report sent to the report server.
 */
public class ChatReportModel extends ChatBaseModel {

    public static final String DOMAIN = "api.chatreport.example";
    public static final String PATH_REPORT = "/chat/report";

    /**
     * Reports the chosen messages of the chat between myFeedId and talker with the reason; gives
     * the server's answer, a refusal as an error.
     */
    public Observable<Object> reportChatMessages(String myFeedId, String talker, int chatType, String reason,
                                                 List<ChatMessageBean> messages) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (ChatMessageBean message : messages) {
            Map<String, Object> item = new HashMap<>();
            item.put("msgId", message.getMsgId());
            item.put("feedId", message.getFeedId());
            item.put("msgType", message.getMsgType());
            item.put("content", message.getContent());
            items.add(item);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("feedId", myFeedId);
        body.put("talker", talker);
        body.put("chatType", chatType);
        body.put("reason", reason);
        body.put("messages", items);
        return ToonServiceRxWrapper.getInstance().addPostJsonRequest(DOMAIN, PATH_REPORT, body)
                .flatMap(new Func1<Pair<MetaBean, Object>, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(Pair<MetaBean, Object> reply) {
                        return TrendsModelUtil.toObservable(reply);
                    }
                });
    }
}
