/*
 * Builds outgoing messages. A Builder starts from a copy of an existing message or from sender and
 * receiver ids. Optional steps set mention, resend and priority flags, content encodes a
 * MessageBody, and build stamps the id and sender-side state.
 */
package com.solvotec.tnim.message;

import com.solvotec.tnim.chat.MsgBodyHelper;
import com.solvotec.tnim.comm.Feed;

import java.util.ArrayList;
import java.util.UUID;

public class TNMessage extends CTNMessage {

    private TNMessage() {

    }

    private TNMessage(CTNMessage ctnMessage) {
        super(ctnMessage);
    }


    public static class Builder {

        private TNMessage buildMessage;
        boolean isGroup = false;

        public Builder(CTNMessage ctnMessage) {
            buildMessage = new TNMessage(ctnMessage);
        }

        /**
         * Sets type 53 and addresses both to and toClientId to the session id; the three-argument
         * constructor sets type 52 instead.
         */
        public Builder(String from, String sessionId) {
            buildMessage = new TNMessage();
            isGroup = true;
            buildMessage.type = 53;
            buildMessage.from = from;
            buildMessage.to = sessionId;
            buildMessage.toClientId = sessionId;
        }

        public Builder(String from, String to, String toClientId) {
            buildMessage = new TNMessage();
            buildMessage.type = 52;
            buildMessage.from = from;
            buildMessage.to = to;
            buildMessage.toClientId = toClientId;
        }


        /**
         * Both mention methods raise priority to 1; atAll leaves atFeeds unset.
         */
        public Builder atSomebody(String senderName, ArrayList<Feed> feedIds) {
            buildMessage.priority = 1;
            buildMessage.senderName = senderName;
            buildMessage.atFeeds = feedIds;
            buildMessage.atType = AtType.AT_SOME.getValue();
            return this;
        }

        public Builder atAll(String senderName) {
            buildMessage.priority = 1;
            buildMessage.senderName = senderName;
            buildMessage.atType = AtType.AT_ALL.getValue();
            return this;
        }

        public Builder resend() {
            buildMessage.isResend = true;
            return this;
        }

        /**
         * Overwrites the type set by the constructor with 51, whatever order it is called in
         * before build.
         */
        public Builder up2App() {
            buildMessage.type = 51;
            buildMessage.isUp2app = true;
            buildMessage.priority = 1;
            return this;
        }

        public Builder content(MessageBody messageBody) {
            buildMessage.pushInfo = messageBody.getPushInfo();
            // Yields 0 for a body class missing from MsgBodyHelper's table; pushInfo, content and
            // addition all come from the same body.
            buildMessage.contentType = MsgBodyHelper.getContentType(messageBody.getClass());
            buildMessage.msgBody = messageBody;
            buildMessage.content = messageBody.formatBody();
            buildMessage.addition = messageBody.formatAddition();
            return this;
        }

        public TNMessage build() {
            // A resend keeps the msgId copied through Builder(CTNMessage); any other build draws a
            // new random UUID, so building twice from one Builder changes the id and returns the
            // same object.
            if (!buildMessage.isResend) {
                buildMessage.msgId = UUID.randomUUID().toString();
            }
            buildMessage.isMyself = 1;
            buildMessage.sendStatus = 1;
            return buildMessage;
        }
    }

}
