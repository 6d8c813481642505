/*
 * Produces the one-line text for a ChatMessageBean. A revoked message gets a revoke sentence in
 * place of its content. Any other message gets a bracketed tag chosen by msgType, followed by a
 * detail from the body content bean or the file bean when one exists. A null bean or an unknown
 * type gives an empty string, never null, so callers can show or store the result directly.
 */
package com.solvotec.im.process.utils;

import android.text.TextUtils;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;

/**
 * The one-line description of a message, as the session list and the push show it.
 */
public final class MessageDescUtils {

    private MessageDescUtils() {
    }

    public static String getMessageDes(ChatMessageBean bean) {
        if (bean == null) {
            return "";
        }
        if (bean.getOperateStatus() == 1) {
            // A revoked message: who revoked it, in place of its content.
            return (bean.getIsMySend() == 1 ? "你" : TextUtils.isEmpty(bean.getSenderName()) ? "对方"
                    : bean.getSenderName()) + "撤回了一条消息";
        }
        // The body is null when the content was empty or failed to parse in
        // BeanTransformUtil.fillBodyContent, so every case below checks it before reading.
        MessageBodyContentBean body = bean.getBodyContentBean();
        switch (bean.getMsgType()) {
            case 1:
            case 6:
            case 7:
                // These types return the body text itself with no tag; a missing body or text
                // gives "".
                return body == null || body.getText() == null ? "" : body.getText();
            case 2:
                return "[语音]";
            case 3:
                return "[图片]";
            case 4:
            case 21:
                // Types 4 and 21 share one tag. The nick is appended only when it is non-empty, so
                // a nick of "Ann" gives the tag immediately followed by Ann.
                return "[名片]" + (body == null || TextUtils.isEmpty(body.getNick()) ? "" : body.getNick());
            case 5:
                return "[位置]" + (body == null || TextUtils.isEmpty(body.getDesc()) ? "" : body.getDesc());
            case 8:
                return "[收藏]";
            case 10:
                return "[视频]";
            case 12:
                return "[表情]" + (body == null || TextUtils.isEmpty(body.getDesc()) ? "" : body.getDesc());
            case 14:
                // The file bean, which fillAttachment builds from the parsed FileBody, takes
                // precedence over the body desc. Unlike the other cases, an empty title is
                // appended as is rather than tested with isEmpty.
                String title = bean.getFileBean() != null ? bean.getFileBean().getTitle()
                        : body != null ? body.getDesc() : null;
                return "[文件]" + (title == null ? "" : title);
            case 15:
                return "[链接]" + (body == null || TextUtils.isEmpty(body.getTitle()) ? "" : body.getTitle());
            case 16:
                return "[红包]";
            case 17:
                // Type 17 shows the body title alone, with no tag.
                return body == null || body.getTitle() == null ? "" : body.getTitle();
            default:
                return "";
        }
    }
}
