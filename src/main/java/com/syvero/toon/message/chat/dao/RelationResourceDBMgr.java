package com.syvero.toon.message.chat.dao;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.tnim.chat.ChatDBManager;
import com.solvotec.tnim.util.ChatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The files a chat holds, read from its file messages (type 14) in the chat store.
 */
public class RelationResourceDBMgr {

    private static final RelationResourceDBMgr INSTANCE = new RelationResourceDBMgr();

    public static RelationResourceDBMgr getInstance() {
        return INSTANCE;
    }

    /**
     * The files of the chat with talker (a group talker carries the group prefix) seen from my
     * feed, newest last, limited to the given MIME types (none given: every file).
     */
    public List<MessageFileBean> getFileInfosByMimeType(String talker, String myFeedId, String... mimeTypes) {
        List<MessageFileBean> files = new ArrayList<>();
        if (TextUtils.isEmpty(talker)) {
            return files;
        }
        int chatType = talker.startsWith(MsgUtils.GROUP_PREFIX) ? 53 : 52;
        List<ChatMessageBean> messages = ChatDBManager.getMessageByContentType(
                ChatUtil.getSession(chatType, myFeedId, talker), 14);
        if (messages == null) {
            return files;
        }
        List<String> types = mimeTypes == null ? new ArrayList<String>() : Arrays.asList(mimeTypes);
        for (ChatMessageBean message : messages) {
            MessageFileBean file = message.getFileBean();
            if (file != null && (types.isEmpty() || types.contains(mimeType(file)))) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * The file's MIME type; a stored file message keeps only its name, so the type comes from
     * the name's extension.
     */
    private static String mimeType(MessageFileBean file) {
        if (!TextUtils.isEmpty(file.getMimeType()) || file.getTitle() == null) {
            return file.getMimeType();
        }
        String title = file.getTitle();
        int dot = title.lastIndexOf('.');
        return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(title.substring(dot + 1).toLowerCase());
    }
}
