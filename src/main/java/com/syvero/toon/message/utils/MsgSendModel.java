/*
 * Sends outgoing chat messages and passes every send outcome to the registered OnMsgSendListener
 * objects. sendMessage routes attachment types through handleUpload and all others straight to
 * sendChatMessage. sendChatMessage fills in the bean and rewrites its talker, records attachment
 * messages with a status, then calls handleSend. handleSend gives statuses 1 and 2 to
 * MessageDocker and any other status to onSendFail. An attachment without a remote URL is recorded
 * first with the upload unfinished, then handed to ChatAttachmentManager. Images are first
 * produced and measured on a computation thread. The single instance owns the listener list that
 * the dispatch methods and onSendFail iterate.
 */
package com.syvero.toon.message.utils;

import android.text.TextUtils;

import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.chat.utils.ChatUtils;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.solvotec.im.process.chat.ChatConfig;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.chat.MessageVideoBean;
import com.solvotec.im.process.chat.MessageVoiceBean;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.im.service.OnMsgSendListener;
import com.solvotec.im.utils.log.IMLog;
import com.solvotec.tnim.util.ChatUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MsgSendModel {
    private static final String TAG = MsgSendModel.class.getSimpleName();
    /**
     * Posted on RxBus once a non-original image file has been produced, just before its upload
     * starts.
     */
    public static final int COMPRESS_COMPLETE = 1001;
    /**
     * Read without a lock by every dispatch; only registration and removal are synchronized.
     */
    private List<OnMsgSendListener> mSendListeners;
    private static MsgSendModel instance;

    private MsgSendModel() {
        // Copy-on-write, so a dispatch on the IM thread iterates safely while the UI thread
        // registers or unregisters.
        mSendListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * The static initializer creates the instance when the class loads, so this never returns
     * null.
     */
    public static MsgSendModel getInstance() {
        return instance;
    }

    static {
        instance = new MsgSendModel();
    }


    /**
     * Synchronized because contains and add are two calls; without the lock two threads could both
     * pass the check and register the same listener twice.
     */
    public synchronized void registerMessageSendListener(OnMsgSendListener listener) {
        if (!mSendListeners.contains(listener)) {
            mSendListeners.add(listener);
        }
    }

    /**
     * A null listener is ignored.
     */
    public synchronized void unRegisterMessageSendListener(OnMsgSendListener listener) {
        if (listener != null) {
            mSendListeners.remove(listener);
        }
    }

    /**
     * A result of 0 is also reported to SensorsDataUtils as "MMessageSuccess" with the message id.
     * A failure while building or sending that event is only logged, and listeners are still
     * notified afterwards.
     */
    public void dispatchMsgAck(String sessionId, String msgId, long seq, int result) {

        if(result==0){
            JSONObject object=new JSONObject();
            try {
                object.put("msg_id",msgId);
                SensorsDataUtils.track("MMessageSuccess",object);
            }catch (Exception e){
                IMLog.log_e(TAG,"msg ack track error!!!");
            }
        }
        // Iterates a snapshot of the copy-on-write list, so listeners added or removed during this
        // loop take effect on the next dispatch.
        for (OnMsgSendListener listener : mSendListeners) {
            listener.onSendResult(sessionId, msgId, seq, result);
        }
    }


    /**
     * Tells every registered listener that the link answered an operation (62/63, a revoke) on
     * the message msgId of the session.
     */
    public void dispatchOperateResp(String sessionId, String msgId, int opType, boolean isSuccess) {
        for (OnMsgSendListener listener : mSendListeners) {
            listener.onOperateMsgResp(sessionId, msgId, opType, isSuccess);
        }
    }

    /**
     * A null bean is ignored. Only the message type decides whether an upload step comes first.
     */
    public void sendMessage(ChatMessageBean sendBean) {
        if (sendBean != null) {
            if (isAttachMessage(sendBean)) {
                handleUpload(sendBean);

            } else {
                // Status 1 with the upload marked finished, so handleSend passes the message
                // straight to MessageDocker.
                sendChatMessage(sendBean, 1, true);
            }
        }
    }

    /**
     * Returns silently when the bean or its message id is missing. With isUpLoadFinish false, the
     * bean is only prepared and, for attachments, recorded; nothing is sent.
     */
    private void sendChatMessage(ChatMessageBean sendBean, int sendStatus, boolean isUpLoadFinish) {
        if (sendBean == null || TextUtils.isEmpty(sendBean.getMsgId())) {
            return;
        }
        // Runs before the talker is rewritten below, so it sees the talker exactly as the caller
        // supplied it.
        MsgUtils.buildSendMessageBean(sendBean);
        // Falls back to the feed id so the my-feed id is never null from here on.
        if (sendBean.getMyFeedId() == null) {
            sendBean.setMyFeedId(sendBean.getFeedId());
        }
        String talker = sendBean.getTalker();
        sendBean.setTalker(MsgUtils.rebuildId(sendBean.getChatType(), talker));
        // Attachment messages are recorded with their status before any upload result arrives.
        // Plain messages are not recorded here.
        if (isAttachMessage(sendBean)) {
            sendBean.setSendStatus(sendStatus);
            new ChatBaseModel().addChatMsg(sendBean);
        }
        if (isUpLoadFinish)
            handleSend(sendBean, sendStatus);
    }


    // image (3), voice (2), video (10), file (14) and object (12) messages carry an attachment
    private boolean isAttachMessage(ChatMessageBean sendBean) {
        return sendBean.getMsgType() == 3 ||
                sendBean.getMsgType() == 2 ||
                sendBean.getMsgType() == 10 ||
                sendBean.getMsgType() == 14 ||
                sendBean.getMsgType() == 12;
    }


    /**
     * errorCode doubles as the send status. Example: 1 or 2 go to MessageDocker, while 3, the
     * value used for failures in this class, goes to onSendFail.
     */
    void handleSend(ChatMessageBean sendBean, int errorCode) {
        //文件上传成功，继续发送消息体
        if (errorCode == 2 || errorCode == 1) {
            MessageDocker.getInstance().sendMessage(sendBean);
        } else
            onSendFail(sendBean, errorCode);
    }


    /**
     * For attachment messages, a failure still writes the status, marks the stored message with
     * the same status and adds the session. Listeners get onLocalSendResult for every message type, not
     * only attachments.
     */
    private void onSendFail(ChatMessageBean sendBean, int sendStatus) {
        // For non-attachment messages, only the listeners below are told.
        if (isAttachMessage(sendBean)) {
            sendBean.setSendStatus(sendStatus);
            //上传失败同样会生成缓存
            String sessionId = ChatUtil.getSession(sendBean.getChatType(),
                    sendBean.getMyFeedId(), MsgUtils.rebuildId(sendBean.getChatType(),
                            sendBean.getTalker()));
        	new ChatBaseModel().updateMessageSendStatus(sessionId,
        			sendBean.getMsgId(), sendStatus);
            new BusinessNoticeModel().addSession(sendBean);
        }


        // Listeners receive only the message id and the status, not the session.
        for (OnMsgSendListener listener : mSendListeners) {
            listener.onLocalSendResult(sendBean.getMsgId(), sendStatus);
        }
    }


    /**
     * An attachment that already has its remote URL is sent directly. Otherwise it is recorded
     * with upload unfinished and its upload is started. An exception thrown here reports status 3
     * through onSendFail.
     */
    private void handleUpload(ChatMessageBean sendBean) {
        if (sendBean == null) {
            return;
        }
        try {
            switch (sendBean.getMsgType()) {
                case 3:
                    MessageImageBean imgInfo = sendBean.getImageBean();
                    // A missing image bean ends the call without recording, sending or reporting
                    // anything.
                    if (imgInfo == null) break;
                    if (TextUtils.isEmpty(imgInfo.getBigImageUrl())) {
                        // Recorded before the asynchronous chain starts, so the message exists
                        // locally while the image is still being prepared.
                        sendChatMessage(sendBean, 1, false);
                        // setImgChatInfo runs on the computation scheduler and emits a File.
                        // flatMap writes the measured width and height onto imgInfo, and onNext
                        // and onError then run on the Android main thread.
                        ChatUtils.getInstance().setImgChatInfo(sendBean).
                                subscribeOn(Schedulers.computation()).flatMap(new Func1<File, Observable<File>>() {
                            @Override
                            public Observable<File> call(File file) {
                                // Index 0 is taken as the width and index 1 as the height.
                                int[] size = ChatUtils.getInstance().getImageSize(file.getAbsolutePath());
                                imgInfo.setImageWidth(size[0]);
                                imgInfo.setImageHeigh(size[1]);
                                return Observable.just(file);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<File>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any error in the chain fails the send: handleSend with 3 reaches
                                // onSendFail, and listeners get onLocalSendResult(msgId, 3).
                                MsgUtils.buildSendMessageBean(sendBean);
                                handleSend(sendBean, 3);
                            }

                            @Override
                            public void onNext(File file) {
                                // If the emitted file does not exist, no upload starts and nothing
                                // is reported.
                                if (file.exists()) {
                                    // Stops only when filterImg has already reported a failure,
                                    // which happens for an oversized original image.
                                    if (filterImg(sendBean)) return;
                                    String imgPath = file.getAbsolutePath();
                                    // The produced file serves as both the big image and the
                                    // thumbnail path.
                                    imgInfo.setBigImagePath(imgPath);
                                    imgInfo.setThumbImagePath(imgPath);
                                    if(!sendBean.getImageBean().isOriginal()) {
                                        RxBus.getInstance().send(COMPRESS_COMPLETE);
                                    }
                                    ChatAttachmentManager.
                                            peekInstance().
                                            uploadFile(sendBean);
                                }
                            }
                        });

                    } else sendChatMessage(sendBean, 1, true);
                    break;
                case 2:
                    // A missing voice bean ends the call with nothing recorded or sent; cases 10
                    // and 14 behave the same way.
                    MessageVoiceBean voiceBean = sendBean.getVoiceBean();
                    if (voiceBean != null) {
                        if (TextUtils.isEmpty(voiceBean.getVoiceUrl())) {
                            sendChatMessage(sendBean, 1, false);
                            ChatAttachmentManager.
                                    peekInstance().
                                    uploadFile(sendBean);
                        } else sendChatMessage(sendBean, 1, true);
                    }
                    break;
                case 10:
                    MessageVideoBean videoBean = sendBean.getVideoBean();
                    if (videoBean != null) {
                        if (TextUtils.isEmpty(videoBean.getVideoUrl())) {
                            sendChatMessage(sendBean, 1, false);
                            ChatAttachmentManager.
                                    peekInstance().
                                    uploadFile(sendBean);
                        } else sendChatMessage(sendBean, 1, true);
                    }
                    break;
                case 12:
                    // Object messages work the other way round: without an image bean they are
                    // sent directly, and with one they are always uploaded, whatever their URL.
                    MessageImageBean imageBean = sendBean.getImageBean();
                    if (imageBean == null) {
                        sendChatMessage(sendBean, 1, true);
                    } else {
                        sendChatMessage(sendBean, 1, false);
                        ChatAttachmentManager.peekInstance().uploadFile(sendBean);
                    }
                    break;
                case 14:
                    MessageFileBean fileBean = sendBean.getFileBean();
                    if (fileBean != null) {
                        if (TextUtils.isEmpty(fileBean.getUrl())) {
                            sendChatMessage(sendBean, 1, false);
                            ChatAttachmentManager.
                                    peekInstance().
                                    uploadFile(sendBean);
                        } else sendChatMessage(sendBean, 1, true);
                    }
                    break;
            }
        } catch (Exception e) {
            // Catches only exceptions thrown synchronously while choosing the path; errors in the
            // asynchronous image chain reach onError instead.
            IMLog.log_e(TAG, e, " is failed:");
            onSendFail(sendBean, 3);
        }

    }

    /**
     * Returns true only for an original image over ChatConfig.IMG_SEND_LIMIT, after reporting
     * status 3. An oversized non-original returns false and continues, and a null size also
     * returns false.
     */
    private boolean filterImg(ChatMessageBean message) {
        if (message.getImageBean().getImageSize() != null &&
                message.getImageBean().getImageSize() > ChatConfig.IMG_SEND_LIMIT) {
            if(message.getImageBean().isOriginal()) {
                onSendFail(message, 3);
                return true;
            }else{
                return false;
            }
        }
        return false;
    }
}
