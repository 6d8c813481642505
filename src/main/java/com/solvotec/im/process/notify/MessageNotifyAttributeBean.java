package com.solvotec.im.process.notify;

import java.io.Serializable;

/**
 * One attributed span of an IM notice text (IMNoticeBody.attributedText), read with Gson; no
 * member of it is called.
 */
public class MessageNotifyAttributeBean implements Serializable {
}
