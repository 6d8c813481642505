/*
 * Presenter base for a one-to-one chat screen that ties a ChatActivity view to ChatBaseModel for
 * stored messages, to a MessageSender for outgoing ones, and to the IM send, receive and session
 * dispatchers. The constructor registers with those dispatchers. setChatBaseView must run before
 * setChatInfo, and setChatMessageSender must also run before it, because initChatInfo uses the
 * view, the model and the sender. Message pages are read off the main thread and delivered to the
 * view on it. RxBus events, send results and arriving messages update the list. onDestroyPresenter
 * undoes the registrations and drops the view, sender and context; callbacks that can run later
 * mostly check mBaseView for null first.
 */
package com.syvero.toon.message.chat.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.network.utils.scould.UpDownManager;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.base.SimpleDownloadCallback;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.log.TNLLogger;
import com.syvero.toon.message.chat.bean.ChatSetBgEvent;
import com.syvero.toon.message.chat.bean.ContinueUpLoadEvent;
import com.syvero.toon.message.chat.contract.ChatBaseContract;
import com.syvero.toon.message.chat.interfaces.InnerChatPresenter;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.chat.model.ChatModel;
import com.syvero.toon.message.chat.utils.MessageSender;
import com.syvero.toon.message.chat.utils.RefreshChatActivityEvent;
import com.syvero.toon.message.chat.utils.VoicePlayHelper;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatFilePreviewActivity;
import com.syvero.toon.message.chat.view.ChatMessageDetailFragment;
import com.syvero.toon.message.chat.view.ChatPhotoPreviewActivity;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.syvero.toon.message.utils.ChatAttachmentManager;
import com.syvero.toon.message.utils.IMThreadPool;
import com.syvero.toon.message.utils.MessageThumbUtils;
import com.syvero.toon.message.utils.MsgSendModel;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageBodyContentBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.process.chat.MessageImageBean;
import com.solvotec.im.process.chat.MessageVideoBean;
import com.solvotec.im.process.notice.NoticeMessageBean;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.im.service.OnChatMsgReceiveListener;
import com.solvotec.im.service.OnMsgSendListener;
import com.solvotec.im.service.OnNoticeEventListener;
import com.solvotec.im.utils.log.IMLog;
import com.solvotec.tnim.message.CTNMessage;
import com.solvotec.tnim.session.CTNSession;
import com.solvotec.tnim.util.BeanTransformUtil;
import com.solvotec.tnim.util.ChatUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 普通聊天二级页面基类
 */
abstract class ChatBasePresenter implements ChatBaseContract.Presenter, InnerChatPresenter, OnMsgSendListener, OnChatMsgReceiveListener, OnNoticeEventListener {

    /**
     * Uses the runtime class name, so log lines from a subclass carry the subclass name rather
     * than this base class.
     */
    public String TAG = getClass().getName();
    /**
     * Set by casting the view's context in setChatBaseView and cleared in onDestroyPresenter;
     * methods that open screens or read system services need it non-null.
     */
    public ChatActivity mContext;
    ChatBaseContract.View mBaseView;
    ChatBaseModel mChatBaseModel;
    /**
     * Null until initChatInfo derives it; every store query, draft write and session filter in
     * this presenter uses this one value.
     */
    String mSessionId;
    protected String mTalker;
    protected String mMyFeedId;
    /**
     * Holds the RxBus subscriptions made in receiveRxBus; onDestroyPresenter unsubscribes them all
     * at once and then drops the container.
     */
    protected CompositeSubscription mSubscription;
    /**
     * Injected through setChatMessageSender and used by initChatInfo, the voice placeholder
     * methods, revoke and resend; it is null until injected and again after destroy.
     */
    private MessageSender mMessageSender;
    /**
     * Compared with each added message's chat type in the RefreshChatActivityEvent handler, so
     * messages from other chats are not shown here.
     */
    private int mChatType;
    /**
     * Created lazily on the first onPlayVoice call; registerSensor, unRegisterSensor and
     * stopVoicePlay do nothing while it is still null.
     */
    private VoicePlayHelper mVoicePlayHelper;
    /**
     * Request code passed to openChatSendList when relaying; the base onActivityResult ignores
     * every result, so only an override can act on it.
     */
    private final int CHAT_RELAY_REQUEST = 1010;

    /**
     * Registers as send listener, receive listener and session listener; all three stay in place
     * until onDestroyPresenter unregisters them, so the dispatchers keep calling this object until
     * then.
     */
    ChatBasePresenter() {
        MsgSendModel.getInstance().registerMessageSendListener(this);
        MessageDocker.getInstance().registerMessageReceiveListener(this);
        MessageDocker.getInstance().registerSessionListener(this);
    }

    @Override
    public void setChatBaseView(ChatBaseContract.View view) {
        // Must be the first setup call: the model and the subscription container are created here,
        // and receiveRxBus adds to mSubscription, so it has to run after the container exists.
        mBaseView = view;
        // Assumes the view's context is a ChatActivity; any other context makes this cast throw
        // ClassCastException.
        mContext = (ChatActivity)mBaseView.getContext();
        mChatBaseModel = new ChatBaseModel();
        mSubscription = new CompositeSubscription();
        receiveRxBus();
    }

    @Override
    public void setChatInfo(String myFeedId, String talker, int chatType) {
        // Delegates so subclasses can reach the same setup through the package-private
        // initChatInfo.
        initChatInfo(myFeedId, talker, chatType);
    }

    void initChatInfo(String myFeedId, String talker, int chatType) {
        mMyFeedId = myFeedId;
        mTalker = talker;
        mChatType = chatType;
        // The talker id is rebuilt for the chat type before the session id is formed; the raw
        // talker is kept in mTalker and passed to the sender.
        mSessionId = ChatUtil.getSession(mChatType, myFeedId, MsgUtils.rebuildId(chatType, talker));
        mMessageSender.setSendInfo(chatType, myFeedId, mTalker);

        //更新控制栏文字及未读数
        CTNSession mSession = new BusinessNoticeModel().getSession(mSessionId);
        // When a stored session exists, its saved draft goes back into the control bar and its
        // unread count is shown; a first visit without a session skips both.
        if (mSession != null) {
            mBaseView.setControlBarText(mSession.getDraft());
            int unReadCount = mSession.getUnreadCount();
            mBaseView.setOfflineView(unReadCount);
        }

        /*
         * 同步会话消息状态
         * 1. 不存在会话，需要同步消息状态 （第一次进入聊天会话页面）
         * 2. 存在会话，会话未读书》0 ，则需要同步消息状态
         * 3. 存在会话，会话未读数为0，不需要同步消息状态
         */
        if (mSession == null || mSession.getUnreadCount() > 0) {
            syncSessionStatus(mSessionId);
        }
        // The view supplies the seq id to position on; 0 loads the newest page, and any other
        // value loads the messages around that point.
        initChatMessages(mBaseView.getLocationSeqId());
    }

    @Override
    public void initChatMessages(final long seqId) {
        // Runs the store reads on IMThreadPool.mUIExecutor and delivers the list on the main
        // thread. With seqId 0 it loads 15 messages from seq 0. Otherwise it loads the messages
        // between seqId and the session's current end. If that gives fewer than 15, for example 4,
        // up to 15 more from the getChatMsgList page anchored at seqId are inserted in front of
        // them, giving up to 19 messages in all.
        Observable.just(seqId).map(new Func1<Long, List<ChatMessageBean>>() {
            @Override
            public List<ChatMessageBean> call(Long aLong) {
                List<ChatMessageBean> result;
                if (aLong == 0) {
                    result = mChatBaseModel.getChatMsgList(mSessionId, 0L, 15);
                } else {
                    result = mChatBaseModel.getMessagesBetween(mSessionId, aLong);
                    // A null result from getMessagesBetween skips the top-up and is passed on as
                    // null.
                    if (result != null && result.size() < 15) {
                        List<ChatMessageBean> beans = mChatBaseModel.getChatMsgList(mSessionId, aLong, 15);
                        if (beans != null && beans.size() > 0) {
                            result.addAll(0, beans);
                        }
                    }
                }
                if (result != null) {
                    // Stamps every loaded bean with the current own feed id before the view
                    // receives it.
                    for (ChatMessageBean bean : result) {
                        bean.setMyFeedId(mMyFeedId);
                    }
                }
                return result;
            }
        }).subscribeOn(IMThreadPool.mUIExecutor)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<List<ChatMessageBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
				// Failures are only logged; the view receives no list and no error state.
				IMLog.log_e(TAG, e, "initChatMessages is failed");
            }

            @Override
            public void onNext(List<ChatMessageBean> chatMessageBeans) {
                // The same seqId chooses the view method: 0 or less replaces the list, and a
                // positive value also passes the seq id so the view can position on it.
                if (seqId <= 0) {
                    mBaseView.showMessages(chatMessageBeans);
                } else {
                    mBaseView.showLocationMessages(chatMessageBeans, seqId);
                }
            }
        });
    }

    @Override
    public void getPullDownChatMessages(long seqId, int offset) {
        // Loads one page of 15 anchored at the given seq id for pull-down paging. The offset is
        // not used in the query; it is handed back unchanged so the view can keep its scroll
        // position.
        Observable.just(seqId).map(new Func1<Long, List<ChatMessageBean>>() {
            @Override
            public List<ChatMessageBean> call(Long seqId) {
                List<ChatMessageBean> beans = mChatBaseModel.getChatMsgList(mSessionId, seqId, 15);
                if (beans != null) {
                    for (ChatMessageBean bean : beans) {
                        bean.setMyFeedId(mMyFeedId);
                    }
                }
                return beans;
            }
        }).subscribeOn(IMThreadPool.mUIExecutor)
		.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ChatMessageBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Query failures are dropped without notifying the view, so a failed pull-down
                    // leaves the list as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<ChatMessageBean> chatMessageBean) {
                       mBaseView.showPullDownMessages(chatMessageBean, offset);
                    }
                });
    }

	/**
	 * These @-member and activity-result hooks do nothing in this base class; getChatAtMembers
	 * returns null, so callers must handle a missing map unless a subclass overrides it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onChatAtMember() {

	}

	@Override
	public void clearChatAtMembers() {

	}

	@Override
	public Map<String, TNPFeed> getChatAtMembers() {
		return null;
	}

	@Override
    public InnerChatPresenter getInnerChatPresenter() {
        // The presenter itself implements InnerChatPresenter, so callers get this same instance
        // back.
        return this;
    }

    @Override
    public void onDestroyPresenter() {
        // The session status is synced first, while mChatBaseModel and mSessionId are still set,
        // before any references are dropped.
        syncSessionStatus(mSessionId);

        MsgSendModel.getInstance().unRegisterMessageSendListener(this);
        MessageDocker.getInstance().unRegisterMessageReceiveListener(this);
        MessageDocker.getInstance().unRegisterSessionListener(this);

        mBaseView = null;
        if (mMessageSender != null) {
            // Removes any empty voice placeholder left by an unfinished recording before the
            // sender reference is dropped.
            mMessageSender.clearEmptyVoice();
            mMessageSender = null;
        }
        mContext = null;
        // mBaseView is already null at this point, so stopVoicePlay only stops the helper's
        // playback and skips the view's cancelVoicePlay.
        stopVoicePlay();
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper = null;
        }
        if (mSubscription != null) {
            // After this, RxBus events no longer reach this presenter, so no handler can touch the
            // cleared view.
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    public boolean onBackPress() {
        // Always returns true; the base presenter never takes over the back key.
        return true;
    }

    @Override
    public void sendChatMsgs(List<ChatMessageBean> chatMessageBeans) {
        // Hands freshly sent beans to the view; onReSendChatMessage routes its newly sent messages
        // through here as well.
        mBaseView.addChatMessages(chatMessageBeans);
    }

    @Override
    public void onTagChanged(int tagMark) {
        // Every tag change scrolls the list to the bottom; tag 3 also submits an operation log
        // entry with fixed codes.
        mBaseView.listViewToBottom();
        switch (tagMark) {
            case 3:
                TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), mMyFeedId, "1",
                        "GT0021", null, null, "4");
                break;
            default:
                break;

        }
    }

    @Override
    public void stopAudio() {
        stopVoicePlay();
    }

    @Override
    public void startSoundRecording() {
        // Adds the placeholder voice message created by the sender so a bubble shows while
        // recording; stopSoundRecording removes it from both the sender and the view.
        mBaseView.addChatMessage(mMessageSender.sendEmptyVoice());
    }

    @Override
    public void stopSoundRecording() {
        mMessageSender.clearEmptyVoice();
        mBaseView.deleteEmptyVoice();
    }

    @Override
    public void setChatMessageSender(MessageSender messageSender) {
        mMessageSender = messageSender;
    }

    @Override
    public void updateMessageUploadProgress(ChatMessageBean bean, int progress) {
        if (bean != null) {
            if (bean.getMsgType() == 3 && bean.getImageBean() != null) {
                bean.getImageBean().setImageSize(progress);
                mBaseView.updateChatMessage(bean);
            } else if (bean.getMsgType() == 10 && bean.getVideoBean() != null) {
                bean.getVideoBean().setDownloadInfo(progress + "");
                mBaseView.updateChatMessage(bean);
            } else if (bean.getMsgType() == 14 && bean.getFileBean() != null) {
                bean.getFileBean().setProgress(progress);
                mBaseView.updateChatMessage(bean);
            }
        }
    }

    @Override
    public void onGoFrame(String beVisitedFeedId) {
        // An empty feed id does nothing; otherwise the keyboard is closed, when the view still
        // exists, before the frame screen opens.
        if (!TextUtils.isEmpty(beVisitedFeedId)) {
            if (mBaseView != null) {
                mBaseView.dismissKeyBoard();
            }
            MessageModel.getInstance().openFrameActivity(mContext, mMyFeedId, beVisitedFeedId, "");
        }
    }

    @Override
    public void onGoBigImg(View view, ChatMessageBean chatMessageBean) {
      // Opens the shared preview screen with type 3; openVideoPreview uses the same screen with
      // type 10.
      if (chatMessageBean != null && chatMessageBean.getImageBean() != null) {
          openPreview(view, chatMessageBean.getMsgId(), 3);
        }
    }

    private void openVideoPreview(ChatMessageBean messageInfo, View view){
        openPreview(view, messageInfo.getMsgId(), 10);
    }

    /**
     * The preview looks up the message by session id and message id. When a view is given, its
     * on-screen position and size are added so the preview can start from the tapped bubble; a
     * fade-in animation is applied and no exit animation (0).
     */
    private void openPreview(View view, String msgId, int msgType) {
        Intent intent = new Intent(mContext, ChatPhotoPreviewActivity.class);
        intent.putExtra("session_id", mSessionId);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("msg_type", msgType);
        if (view != null) {
            // getLocationOnScreen fills index 0 with x and index 1 with y, for example {120, 860},
            // which are passed as "x" and "y".
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            intent.putExtra("x", location[0]);
            intent.putExtra("y", location[1]);
            intent.putExtra("width", view.getWidth());
            intent.putExtra("height", view.getHeight());
        }
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.popwindow_alpha_in, 0);
    }

    @Override
    public void onGoLocation(ChatMessageBean chatMessageBean) {
        if (chatMessageBean != null
                && chatMessageBean.getBodyContentBean() != null) {
            // Both coordinates start at 0.0, and one try block covers both parses. If lat parses
            // as "30.5" but lon fails, the map opens at 30.5, 0.0. If lat fails, both stay 0.0.
            // The map opens even then.
            double lat = 0.0, lon = 0.0;
            try {
                lat = Double.valueOf(chatMessageBean.getBodyContentBean().getLat());
                lon = Double.valueOf(chatMessageBean.getBodyContentBean().getLon());
            } catch (Exception e) {
                e.printStackTrace();
            }
            MessageModel.getInstance().openMapShowActivity(
                    mContext, "", lat, lon);
        }
    }

    @Override
    public void onGoUrl(ChatMessageBean chatMessageBean) {
        // Only messages with a body content bean open the web page; the whole bean is passed along
        // with the own feed id.
        if (chatMessageBean != null
                && chatMessageBean.getBodyContentBean() != null) {
            MessageModel.getInstance().openCommonWebActivity(
                    mContext, mMyFeedId, chatMessageBean, 0);
              }
    }

    @Override
    public void onGoVideoPlay(ChatMessageBean chatMessageBean,View v,boolean isNoSound) {
       if (chatMessageBean != null && chatMessageBean.getVideoBean() != null) {
           MessageVideoBean messageVideoInfo = chatMessageBean.getVideoBean();
           // A null status is mapped to -1 and ignored. Per downloadVideo, 1 means downloading
           // (toast only), 2 means downloaded (open the preview), and 3 means the download failed;
           // 0 and 3 both start a new download.
           switch (messageVideoInfo.getStatus() == null ? -1 : messageVideoInfo.getStatus()) {
               case 0:
                   downloadVideo(chatMessageBean);
                   break;
               case 1:
                   ToastUtil.showTextViewPrompt(R.string.chat_file_video_downloading);
                   break;
               case 2:
                   openVideoPreview(chatMessageBean,v);
                   break;
               case 3:
                   downloadVideo(chatMessageBean);
                   break;
               default:
                   break;
           }
       }
    }

    @Override
    public void onGoFileShow(ChatMessageBean chatMessageBean) {
    if (chatMessageBean != null && chatMessageBean.getFileBean() != null) {
        MessageFileBean messageFileInfo = chatMessageBean.getFileBean();
        // A null status counts as 0. Statuses 0, 3 and 4 go through the download dialog. Status 1
        // shows a toast only for the listed video types; any other file in status 1 opens the
        // preview like status 2. Unknown statuses do nothing.
        switch (messageFileInfo.getStatus() == null ? 0 : messageFileInfo.getStatus()) {
            case 0:
                showDownloadFileDialog(chatMessageBean);
                return;
            case 1:
                if (isDisplayVideo(messageFileInfo)) {
                    ToastUtil.showTextViewPrompt(R.string.chat_file_video_downloading);
                    return;
                }
                break;
            case 2:
                break;
            case 3:
            case 4:
                showDownloadFileDialog(chatMessageBean);
                return;
            default:
                return;
        }
        openFilePreview(chatMessageBean);
    }
	}

    private boolean isDisplayVideo(MessageFileBean fileInfo) {
        //目前只展示mp4/mov/3gp三种文件类型的视频
        return  fileInfo != null
                && (TextUtils.equals(fileInfo.getMimeType(), "video/mp4")
                        || TextUtils.equals(fileInfo.getMimeType(), "video/quicktime")
                        || TextUtils.equals(fileInfo.getMimeType(), "video/3gpp"));
    }

    private void openFilePreview(ChatMessageBean chatMessageBean) {
        Intent it = new Intent(mBaseView.getContext(), ChatFilePreviewActivity.class);
        it.putExtra("message_bean", chatMessageBean);
        // handleSendStatus maps a successful send to status 2, so "from" 101 marks a file this
        // user sent whose send has not reached that status.
        if (chatMessageBean.getIsMySend() == 1 && chatMessageBean.getSendStatus() != 2) {
            it.putExtra("from", 101);
        }
        mBaseView.getContext().startActivity(it);
    }

    @Override
    public void onPlayVoice(final ChatMessageBean chatMessageBean) {
        // Returns before anything else once the view is gone, and also when any voice field it
        // needs is null, so no helper is created in those cases.
        if (mBaseView == null) {
            return;
        }
        if (chatMessageBean == null
                || chatMessageBean.getVoiceBean() == null
                || chatMessageBean.getVoiceBean().getStatus() == null
                || chatMessageBean.getVoiceBean().getVoiceLen() == null) {
            return;
        }
        // The helper is built on first use, and its sensor listener is registered right away;
        // later calls reuse the same helper.
        if (mVoicePlayHelper == null) {
            mVoicePlayHelper = new VoicePlayHelper(mContext);
            registerSensor();
        }
        switch (chatMessageBean.getVoiceBean().getStatus()) {
            case 0:
                //状态变成未下载未播放
                chatMessageBean.getVoiceBean().setStatus(3);
                if (mChatBaseModel != null) {
                    mChatBaseModel.updateAddition(chatMessageBean);
                }
            // Case 0 has no break, so after marking the message 3 and saving it, control falls
            // into case 3 and playback starts at once.
            case 3:
                // These two checks only log; the choice between the local file and the remote URL
                // is made below.
                if (TextUtils.isEmpty(chatMessageBean.getVoiceBean().getVoiceLocalPath()) || !(new File(chatMessageBean.getVoiceBean().getVoiceLocalPath()).exists())){
                    IMLog.log_i(TAG, "local voiceUrl is null");
                }
                if (TextUtils.isEmpty(chatMessageBean.getVoiceBean().getVoiceUrl())){
                    IMLog.log_i(TAG, "http voiceUrl is null");
                }
                String voiceUrl = null;
                // The empty branch leaves voiceUrl null whenever the local path is empty or its
                // file is missing, which sends control to the download branch.
                if (TextUtils.isEmpty(chatMessageBean.getVoiceBean().getVoiceLocalPath()) || !(new File(chatMessageBean.getVoiceBean().getVoiceLocalPath()).exists())) {
				} else {
                    voiceUrl = chatMessageBean.getVoiceBean().getVoiceLocalPath();
                }
                // Stops whatever is playing first, so starting this message never overlaps an
                // earlier one.
                stopVoicePlay();

                if (!TextUtils.isEmpty(voiceUrl)) {
                    playVoice(voiceUrl, chatMessageBean);
                } else if (!TextUtils.isEmpty(chatMessageBean.getVoiceBean().getVoiceUrl())) {
                    String url = chatMessageBean.getVoiceBean().getVoiceUrl();
                    if (SysCloudManager.getInstance().isSyswinUrl(url)) {
                        // Attachments for which isSyswinUrl returns true go through
                        // ChatAttachmentManager. The downloaded path is played on success, and a
                        // failure only stops playback.
                        ChatAttachmentManager.peekInstance().downloadFile(chatMessageBean, new FileTransferCallback() {
                            @Override
                            public void onFinish(int referenceId, String voiceUrl) {
                                playVoice(voiceUrl, chatMessageBean);
                            }

                            @Override
                            public void onFail(int referenceId) {
                                stopVoicePlay();
                            }
                        });
                    } else {
                        // Other URLs are fetched into the voice cache with an .amr suffix. On
                        // success the file plays first, then its path is stored on the bean and
                        // persisted, so a later tap finds the local file.
                        UpDownManager.getInstance().downloadFile(chatMessageBean.getVoiceBean().getVoiceUrl(), CommonFilePathConfig.DIR_APP_CACHE_VOICE, ".amr", new SimpleDownloadCallback() {
                            @Override
                            public void postSuccess(File localFile) {
                                String filePath = localFile.getAbsolutePath();
                                if (!TextUtils.isEmpty(filePath)) {
                                    playVoice(filePath, chatMessageBean);
                                    chatMessageBean.getVoiceBean().setVoiceLocalPath(filePath);
                                    if (mChatBaseModel != null) {
                                        mChatBaseModel.updateAddition(chatMessageBean);
                                    }
                                }
                            }
                        });
                    }
                }
                break;
            case 1:
                // A tap on a message in status 1 stops it: the status goes back to 3 and the view
                // is refreshed before playback is halted. Statuses other than 0, 1 and 3 are
                // ignored.
                chatMessageBean.getVoiceBean().setStatus(3);
                mBaseView.updateChatMessage(chatMessageBean);
                stopVoicePlay();
                break;
        }
    }

    @Override
    public void onGoToonProtocal(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (mBaseView != null) {
                mBaseView.dismissKeyBoard();
            }
            // openToonProtocal returns false when it cannot handle the URL, and the user is then
            // shown a not-supported toast.
            if (!MessageModel.getInstance().openToonProtocal(mContext, mMyFeedId, url)) {
                ToastUtil.showTextViewPrompt(R.string.chat_not_support_message);
            }
        }
    }

    @Override
    public void onCopyChatMessage(ChatMessageBean chatMessageBean) {
        if (chatMessageBean != null) {
            int type = chatMessageBean.getMsgType();
            ClipboardManager clipboard = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                // Type 1 copies the message text. Type 3 copies a file path as plain text, not the
                // image data. The big image path is preferred when that file exists, then the
                // normal image path; a toast shows when neither file exists. Other types copy
                // nothing.
                if (type == 1) {
                    ClipData clip = ClipData.newPlainText("chat_text", chatMessageBean.getBodyContentBean().getText());
                    clipboard.setPrimaryClip(clip);
                } else if (type == 3 && chatMessageBean.getImageBean() != null) {
                    // Reads the stored copy of the message by its session and id, so the paths
                    // checked are the persisted ones rather than those on the passed bean.
                    ChatMessageBean messageBean = mChatBaseModel.getChatMsgByMsgId(ChatUtil.getSession(chatMessageBean.getChatType(), chatMessageBean.getMyFeedId(), chatMessageBean.getTalker()), chatMessageBean.getMsgId());
                    MessageImageBean imgInfo = messageBean.getImageBean();
                    if (imgInfo != null) {
                        if (!TextUtils.isEmpty(imgInfo.getBigImagePath()) && new File(imgInfo.getBigImagePath()).exists()) {
                            ClipData clip = ClipData.newPlainText("chat_image_big", imgInfo.getBigImagePath());
                            clipboard.setPrimaryClip(clip);
                        } else if (!TextUtils.isEmpty(imgInfo.getImagePath()) && new File(imgInfo.getImagePath()).exists()) {
                            ClipData clip = ClipData.newPlainText("chat_image_local", imgInfo.getImagePath());
                            clipboard.setPrimaryClip(clip);
                        } else {
                            ToastUtil.showTextViewPrompt(R.string.message_img_not_exist);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDeleteMessage(ChatMessageBean chatMessageBean) {
        if (chatMessageBean != null) {
            // Removes the message from the store first and then from the view; the RxBus delete
            // event reuses this method for each bean.
            mChatBaseModel.deleteChatMessage(chatMessageBean);
            mBaseView.deleteChatMessage(chatMessageBean);
        }
    }

    @Override
    public void onMessageLongClick(ChatMessageBean chatMessageBean) {
        // Type 2 is voice; a long press on it stops playback before any menu appears.
        if (chatMessageBean != null && chatMessageBean.getMsgType() == 2) {
            stopVoicePlay();
        }
    }

    @Override
    public void onMessageManyClick(ChatMessageBean chatMessageBean) {
        if (chatMessageBean != null) {
            if (chatMessageBean.getMsgType() == 2) {
                stopVoicePlay();
            }
            // The whole bean is serialized into the fragment arguments under
            // "chat_message_detail", after any voice playback is stopped.
            Bundle bundle = new Bundle();
            bundle.putSerializable("chat_message_detail", chatMessageBean);
            MessageModel.getInstance().openSingleFragment(
                    mContext, "", bundle, ChatMessageDetailFragment.class);
        }
    }

    @Override
    public void onMessageHeadLongClick(String feedId) {
        if (!TextUtils.isEmpty(feedId)) {
            // Uses the locally known feed when there is one and fetches it otherwise. A failed
            // fetch is ignored, so the subclass hook only runs with a feed in hand.
            TNPFeed tnpFeed = MessageModel.getInstance().getFeedByFeedId(feedId);
            if (tnpFeed != null){
            	getFeedByMessageHeadLongClick(tnpFeed);
			} else {
				MessageModel.getInstance().obtainFeed(feedId, new ModelListener<TNPFeed>() {
					@Override
					public void onSuccess(TNPFeed result) {
						getFeedByMessageHeadLongClick(result);
					}

					@Override
					public void onFail(int errorCode, String errorStr) {

					}
				});
			}
        }
    }

	/**
	 * Subclass hook run after a long press on a sender's avatar, with either the locally known or
	 * the freshly fetched feed.
	 */
	protected abstract void getFeedByMessageHeadLongClick(TNPFeed tnpFeed);

	@Override
    public void onRevokeMessage(ChatMessageBean chatMessageBean) {
        if (chatMessageBean != null) {
            // Now is taken in seconds and compared with the message timestamp as seconds. With now
            // at 1000 and timestamp 870, 130 / 120 is at least 1, so the dialog shows instead.
            // With timestamp 890, 110 / 120 is below 1, so the revoke is sent.
            long curTime = System.currentTimeMillis() / 1000;
            int timeOut = 120;
            boolean isTimeOut = (curTime - chatMessageBean.getTimestamp()) / timeOut >= 1 ? true : false;
            // 超过2分钟的消息不能撤回
            if (isTimeOut) {
                mBaseView.showOperateMessageDialog();
            } else {
                // The operation log entry is submitted only for revokes that are actually sent.
                TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), chatMessageBean.getMyFeedId(), "1",
                        "TZ0068", null, null, "4");
                mMessageSender.sendOperateMessage(chatMessageBean);
            }
        }
    }

    @Override
    public void onCancelSendFile(ChatMessageBean chatMessageBean) {
        // Skipped once the presenter is destroyed. The upload is found by the file's local path,
        // while onCancelDownloadFile finds the download by its URL.
        if (chatMessageBean != null && mChatBaseModel != null && mBaseView != null) {
            int referenceId = SysCloudManager.getInstance().getUploadReferenceId(chatMessageBean.getFileBean().getLocalPath());
            SysCloudManager.getInstance().cancel(referenceId);
        }
    }

    @Override
    public void onCancelDownloadFile(ChatMessageBean chatMessageBean) {
        if (chatMessageBean != null && mChatBaseModel != null && mBaseView != null) {
            int referenceId = SysCloudManager.getInstance().getDownloadReferenceId(chatMessageBean.getFileBean().getUrl(), null);
            SysCloudManager.getInstance().cancel(referenceId);
        }
    }

    @Override
    public void onRelayMessage(ChatMessageBean chatBean) {
        // The false flag and the request code go to openChatSendList; the result comes back
        // through onActivityResult, which the base class ignores.
        new ChatModel().openChatSendList(mContext, mMyFeedId, chatBean, false, CHAT_RELAY_REQUEST);
    }

    @Override
    public void onCollectMessage(ChatMessageBean chatBean) {
        String userId = SharedPreferencesUtil.getInstance().getUserId();
        // The body content is turned into JSON with Gson, and "picUrl" is added to it. The URL is
        // empty unless the message has a video, in which case a sized thumbnail URL is built. If
        // the JSON step fails, the plain Gson text is sent without picUrl.
        MessageBodyContentBean cb = chatBean.getBodyContentBean();
        String picUrl = "";
        if (chatBean.getVideoBean()!=null){
            picUrl = getPicUrl(chatBean.getVideoBean());
        }
        String content = new Gson().toJson(cb);
        try {
            JSONObject object = new JSONObject(content);
            object.put("picUrl",picUrl);
            content = object.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        String from;
        // The collection records the original sender: the other party's feed for received messages
        // and the own feed for sent ones.
        if (chatBean.getIsMySend() == 0) {
            from = chatBean.getFeedId();
        } else {
            from = mMyFeedId;
        }
        MessageModel.getInstance()
                .addCollection(userId, chatBean.getMsgId(), String.valueOf(chatBean.getMsgType()), content, from, null, mMyFeedId,
                        new Resolve<Observable<String>>() {
                            @Override
                            public void call(Observable<String> result) {
                                // The returned observable runs on the computation scheduler. Only
                                // a response with a non-empty collectId triggers the success
                                // toast; any other response shows nothing.
                                result.subscribeOn(Schedulers.computation())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<String>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
												IMLog.log_e("", "addCollection exception: " + e.toString());
                                            }

                                            @Override
                                            public void onNext(String s) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(s);
                                                    if (s != null && !TextUtils.isEmpty(jsonObject.optString("collectId"))) {
                                                        ToastUtil.showTextViewPrompt(R.string.message_has_collect);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                        }, new Reject() {
                            @Override
                            public void call(Exception e) {
								IMLog.log_e(TAG, e, "onCollectMessage is failed");
                            }
                        });
    }
    private String getPicUrl(MessageVideoBean videoInfo){
        // Fits the thumbnail between 35% of the screen width for the longer side and 35% of that
        // for the shorter side. With a 1000-pixel screen, max is 350, min is 122.5 and the limit
        // ratio is about 2.86. A 1920x1080 video has ratio 1.78 and becomes 350x196 after the int
        // cast. A 400x100 video has ratio 4, so it is clamped to 350x122. A square video gives
        // 350x350.
        double width = videoInfo.getVideoPicWidth();
        double height = videoInfo.getVideoPicHeight();
        //图片最大边长
        double maxLength = ScreenUtil.widthPixels * 0.35;
        //图片最小边长
        double minLength = ScreenUtil.widthPixels * 0.35 * 0.35;
        //最大缩放比
        double limitDiff = maxLength / minLength;
        // If either side is 0, the ratio is infinite and the clamped branch is used. If both are
        // 0, the ratio is NaN, every comparison is false, and the result is min width by max
        // height.
        double diff = Math.max(width , height) / Math.min(width , height);
        if (width > height) {
            if (diff < limitDiff) {
                width = maxLength;
                height = maxLength / diff;
            } else {
                width = maxLength;
                height = minLength;
            }
        } else if(width == height) {
            width = maxLength;
            height = maxLength;
        } else {
            if (diff < limitDiff) {
                width = maxLength / diff;
                height = maxLength;
            } else {
                width = minLength;
                height = maxLength;
            }
        }
        return MessageThumbUtils.buildVideoThumbUrl(videoInfo.getVideoUrl(), "jpg", 1L, (int)width, (int)height, null);
    }

    @Override
    public boolean changeListMode(boolean hasData) {
        // Passes the flag to the view and returns it unchanged.
        mBaseView.setListViewMode(hasData);
        return hasData;
    }

    @Override
    public void onReSendChatMessage(ChatMessageBean chatMessageBean) {
        if (chatMessageBean != null) {
            // The failed message is removed from the store and the view; the sender then sends it
            // again, and whatever beans it returns are added to the view.
            mChatBaseModel.realDeleteChatMessage(chatMessageBean);
            mBaseView.deleteChatMessage(chatMessageBean);
            sendChatMsgs(mMessageSender.sendMessage(chatMessageBean));
            JSONObject object = new JSONObject();
            // If reading the content fails, for example when it is null, the error is logged and
            // tracking still runs with the fields put so far.
            try {
                object.put("msg_id", chatMessageBean.getMsgId());
                object.put("msg_size", chatMessageBean.getContent().length());
                object.put("msg_type", chatMessageBean.getMsgType());
            } catch (Exception e) {
				IMLog.log_e(TAG, e, "onReSendChatMessage is failed");
            }
            SensorsDataUtils.track("MMessageResend", object);
        }
    }

    @Override
    public void registerSensor() {
        // Delegates to the helper; before the first voice playback the helper does not exist, so
        // this does nothing.
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.registerListener();
        }
    }

    @Override
    public void unRegisterSensor() {
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.unRegisterListener();
        }
    }

    @Override
    public void setOnPause() {
        // On pause the sensor listener is released and playback stops. The control bar text is
        // then saved as the session draft, and the session is marked read. This reads mContext, so
        // it must run before onDestroyPresenter clears it.
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.unRegisterListener();
        }
        stopVoicePlay();
        updateDigestAndDraft(mContext.getControlBarText());
        mChatBaseModel.updateSessionRead(mSessionId);
    }

    @Override
    public List<ChatMessageBean> getUnReadMessagesByCount(long seqId, int count) {
        // A count of 0 or less returns null without a query; otherwise it loads count messages
        // anchored at seqId.
        return count <= 0 ? null : mChatBaseModel.getChatMsgList(mSessionId, seqId, count);
    }

    @Override
    public void onUnReadMessagesClickListener(ChatMessageBean bean, final int unReadCount) {
        // The query runs on the computation scheduler, and the result is handed to the view on the
        // main thread. With an unread count of 0 the view receives null. Errors are dropped.
        Observable.just(bean).map(new Func1<ChatMessageBean, List<ChatMessageBean>>() {
            @Override
            public List<ChatMessageBean> call(ChatMessageBean chatMessageBean) {
                return getUnReadMessagesByCount(chatMessageBean.getSeqId(), unReadCount);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ChatMessageBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<ChatMessageBean> chatMessageBeen) {
                        mBaseView.scrollUnReadMessages(chatMessageBeen);
                    }
                });
    }

    @Override
    public String getMyFeedId() {
        return mMyFeedId;
    }

    @Override
    public String getTalker() {
        return mTalker;
    }

    @Override
    public void showNewMessageCount() {
        // Guarded so that a late call after destroy does nothing.
        if (mBaseView != null) {
            mBaseView.showNewMessageCount();
        }
    }

    @Override
    public void syncSessionStatus(String sessionId) {
        // Delegated to the model; initChatInfo calls it when entering a session with unread
        // messages, and onDestroyPresenter calls it on leaving.
        mChatBaseModel.syncSessionStatus(sessionId);
    }

    private void downloadVideo(ChatMessageBean chatMessageBean) {
        if (chatMessageBean == null || chatMessageBean.getVideoBean() == null) {
            return;
        }
        final MessageVideoBean videoInfo = chatMessageBean.getVideoBean();
        if (TextUtils.isEmpty(videoInfo.getVideoUrl())) {
            return;
        }
        // Status 1 is set and shown before the download starts, so a second tap only shows the
        // downloading toast.
        chatMessageBean.getVideoBean().setStatus(1);
        mBaseView.updateChatMessage(chatMessageBean);
        String url = chatMessageBean.getVideoBean().getVideoUrl();
        // URLs for which isSyswinUrl returns false are fetched here into the video cache with an
        // .mp4 suffix; the others go to ChatAttachmentManager, which gets no callbacks from this
        // method.
        if (!SysCloudManager.getInstance().isSyswinUrl(url)) {
            UpDownManager.getInstance().downloadFile(chatMessageBean.getVideoBean().getVideoUrl(), CommonFilePathConfig.DIR_APP_CACHE_VIDEO, ".mp4", new SimpleDownloadCallback() {
                @Override
                public void postDownloadProgress(long totalSize, long currentSize) {
                    // An unknown or zero total is treated as 1 MiB so the ratio has a divisor.
                    // With total 0 and current 524288, degree is 0.5 and is stored as "0.5".
                    long total = totalSize <= 0 ? 1024 * 1024 : totalSize;
                    chatMessageBean.getVideoBean().setStatus(1);
                    double degree = (double) currentSize / (double) total;
                    chatMessageBean.getVideoBean().setDownloadInfo(degree + "");
                    if (mBaseView != null) {
                        mBaseView.updateChatMessage(chatMessageBean);
                    }
                }

                @Override
                public void postSuccess(File localFile) {
                    super.postSuccess(localFile);
                    String localPath = localFile.getAbsolutePath();
                    if (!TextUtils.isEmpty(localPath)) {
                        chatMessageBean.getVideoBean().setVideoLocalPath(localPath);
                    }
                    // On success the local path is kept and the status becomes 2. On failure the
                    // status becomes 3. Both outcomes are written back through updateAddition, but
                    // progress updates are not.
                    chatMessageBean.getVideoBean().setStatus(2);
                    if (mBaseView != null) {
                        mBaseView.updateChatMessage(chatMessageBean);
                    }
                    if (mChatBaseModel != null) {
                        mChatBaseModel.updateAddition(chatMessageBean);
                    }
                }

                @Override
                public void postFail(File file, int errorCode) {
                    super.postFail(file, errorCode);
                    chatMessageBean.getVideoBean().setStatus(3);
                    if (mBaseView != null) {
                        mBaseView.updateChatMessage(chatMessageBean);
                    }
                    if (mChatBaseModel != null) {
                        mChatBaseModel.updateAddition(chatMessageBean);
                    }
                }
            });
        } else {
            ChatAttachmentManager.peekInstance().downloadFile(chatMessageBean);
        }
    }

    private void showDownloadFileDialog(ChatMessageBean chatMessageBean) {
        // On a mobile network the user must confirm first through the routed dialog, and only a
        // result of 1 starts the download. On other networks the download starts at once.
        boolean ismob = NetWorkUtils.isMOBILE(mContext);
        if (ismob){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("context", mContext);
            map.put("title", mContext.getString(R.string.chat_flow_tips));
            map.put("message", mContext.getString(R.string.chat_no_wifi_tips));
            map.put("btnLeftContent", mContext.getString(R.string.cancel));
            map.put("btnRightContent", mContext.getString(R.string.chat_continue));
            AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map).call(new Resolve<Integer>() {
                @Override
                public void call(Integer result) {
                    if (result == 1) {
                        downloadFile(chatMessageBean);
                    }
                }
            });
        } else {
            downloadFile(chatMessageBean);
        }
    }

    private void downloadFile(ChatMessageBean chatMessageBean) {
        if (mBaseView == null || chatMessageBean == null || chatMessageBean.getFileBean() == null) {
            return;
        }
        MessageFileBean fileInfo = chatMessageBean.getFileBean();
        if (TextUtils.isEmpty(fileInfo.getUrl())) {
            return;
        }
        // Marks the file as downloading on the in-memory bean only, then hands the actual transfer
        // to ChatAttachmentManager.
        chatMessageBean.getFileBean().setStatus(1);
        ChatAttachmentManager.peekInstance().downloadFile(chatMessageBean);
    }

    private void playVoice(String voiceUrl, final ChatMessageBean chatBean){
        // Does nothing unless a path, a voice bean, the view and the helper are all present, so it
        // has to run after onPlayVoice has created the helper.
        if (!TextUtils.isEmpty(voiceUrl) && chatBean != null && chatBean.getVoiceBean() != null && mBaseView != null &&  mVoicePlayHelper != null) {
            chatBean.getVoiceBean().setStatus(1);
            mBaseView.updateChatMessage(chatBean);
            // The finish listener is replaced on each call, so only the message started last gets
            // its status reset. Errors go through the same path as a normal finish.
            mVoicePlayHelper.setOnVoiceFinishListener(new VoicePlayHelper.OnVoiceFinishListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                    //播放结束
                    chatBean.getVoiceBean().setStatus(3);
                    if (mBaseView != null) {
                        mBaseView.updateChatMessage(chatBean);
                        // After the reset to status 3, the view is also given the finished
                        // message's id.
                        mBaseView.getVoiceMessageMsgId(chatBean.getMsgId());
                    }
                }
                @Override
                public void onError() {
                    onFinish();
                }
            });
            mVoicePlayHelper.startVoice(voiceUrl);
        }
    }

    private void stopVoicePlay() {
        // Cancels the view's playing state and stops the helper; each part is skipped when its
        // object is null.
        if (mBaseView != null) {
            mBaseView.cancelVoicePlay();
        }
        if (mVoicePlayHelper != null) {
            mVoicePlayHelper.stopVoice();
        }
    }

    /**
     * Subscribes to four RxBus event types and adds each subscription to mSubscription. Only the
     * continue-upload stream switches to the main thread; the other three run their handlers on
     * whichever thread posts the event.
     */
    protected void receiveRxBus() {
        Subscription updateChatList = RxBus.getInstance().toObservable(Intent.class).subscribe(new Action1<Intent>() {
            @Override
            public void call(Intent intent) {
                if (intent != null) {
                    // Only intents that carry refresh_chat_list set to true refresh the view; all
                    // other intents on the bus are ignored.
                    boolean isRefresh = intent.getBooleanExtra("refresh_chat_list", false);
                    if (isRefresh && mBaseView != null) {
                        mBaseView.updateView();
                    }
                }
            }
        });
        mSubscription.add(updateChatList);

        Subscription setChatBg = RxBus.getInstance().toObservable(ChatSetBgEvent.class).subscribe(new Subscriber<ChatSetBgEvent>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ChatSetBgEvent chatSetBgEvent) {
                if (mBaseView != null && chatSetBgEvent != null) {
                    mBaseView.setChatBackground(chatSetBgEvent.getChatBackground());
                }
            }
        });
        mSubscription.add(setChatBg);

        // 消息新增或删除时，更新聊天页面的消息列表
        Subscription deleteChatFiles = RxBus.getInstance().toObservable(RefreshChatActivityEvent.class).subscribe(new Subscriber<RefreshChatActivityEvent>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RefreshChatActivityEvent event) {
                // Events with no beans are ignored. Type 1 adds the first bean, type 3 deletes
                // every bean, and other types do nothing.
                if (event == null || event.getMsgBeans() == null || event.getMsgBeans().size() == 0) {
                    return;
                }
                switch (event.getRefreshType()) {
                    case 1:
                        ChatMessageBean addBean = event.getMsgBeans().get(0);
                        if (addBean != null) {
							int chatType = addBean.getChatType();
							String myFeedId = addBean.getMyFeedId();
							String talker = addBean.getTalker();
							// The added message must match this chat: the same chat type,
							// non-empty ids, the same own feed, and a talker that equals mTalker,
							// as given to setChatInfo, once it is passed through rebuildChatId.
							if (chatType != mChatType || TextUtils.isEmpty(myFeedId) || TextUtils.isEmpty(talker) || !TextUtils.equals(myFeedId, mMyFeedId) || !TextUtils.equals(MsgUtils.rebuildChatId(talker), mTalker)) {
								break;
							}
							// Prefers the stored copy when it carries a message id, so the view
							// shows the persisted state rather than the event's bean.
							ChatMessageBean dbMessage = mChatBaseModel.getChatMsgByMsgId(ChatUtil.getSession(chatType, myFeedId, talker), addBean.getMsgId());
							if (!TextUtils.isEmpty(dbMessage.getMsgId())) {
								addBean = dbMessage;
							}
							mBaseView.addChatMessage(addBean);
                        }
                        break;
                    case 3:
                        for (ChatMessageBean bean : event.getMsgBeans()) {
                            // Each bean is deleted from both the store and the view through
                            // onDeleteMessage.
                            onDeleteMessage(bean);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        mSubscription.add(deleteChatFiles);
        Subscription reSendFile = RxBus.getInstance().toObservable(ContinueUpLoadEvent.class).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ContinueUpLoadEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ContinueUpLoadEvent continueUpLoadEvent) {
                        if (continueUpLoadEvent != null && continueUpLoadEvent.getMsgBean() != null) {
                            // A continue-upload event resends its message through the same
                            // delete-and-send path as a manual resend.
                            onReSendChatMessage(continueUpLoadEvent.getMsgBean());
                        }
                    }
                });
        mSubscription.add(reSendFile);

    }

    private void updateDigestAndDraft(String draft){
      // Only the draft is written to the session; it is read back in initChatInfo on the next
      // visit.
      new BusinessNoticeModel().updateSessionDraft(mSessionId, draft);
    }

    @Override
    public void onOfflineMessage(String sessionId, long minSeqId, long maxSeqId) {
        // When offline messages arrive for this session, the list is cleared; the seq range is not
        // used here.
        if (sessionId.equals(mSessionId)) {
            mBaseView.clearChatMessages();
        }
    }

    @Override
    public void onLocalSendResult(final String msgId, int result) {
        // The local result is passed to the view unchanged, while onSendResult maps server results
        // to send statuses first.
        mBaseView.changeChatMessageStatus(msgId, result);
    }

	@Override
	public void onSendResult(final String sessionId, final String msgId, long seq, int result) {
		handleSendStatus(sessionId, msgId, seq, result);
	}

	@Override
	public void onOperateMsgResp(String sessionId, String msgId, int opType, boolean isSuccess) {
		// For this session only, the message is reloaded from the store to show the operation's
		// effect, and voice playback is stopped. Neither the operation type nor the success flag
		// is checked.
		if (mSessionId != null && mSessionId.equals(sessionId)) {
			ChatMessageBean bean = mChatBaseModel.getChatMsgByMsgId(sessionId, msgId);
			mBaseView.updateChatMessage(bean);
			stopVoicePlay();
		}
	}

	@Override
	public void onMessageArrived(CTNMessage bean) {
		if (bean == null) {
			IMLog.log_i(TAG, "onMessageReceived bean is null");
			return;
		}
		// Messages for other sessions are ignored. Matching ones are converted, stamped with the
		// own feed id, and handed to receiveChatMessage.
		if (TextUtils.equals(bean.getSessionId(), mSessionId)) {
			ChatMessageBean messageBean = BeanTransformUtil.getChatMessageBean(bean);
			if (messageBean != null) {
				messageBean.setMyFeedId(mMyFeedId);
				doHandleVoiceMessage(messageBean);
				receiveChatMessage(messageBean);
			}
		}
	}

	private void doHandleVoiceMessage(ChatMessageBean messageBean) {
		// Type 2 voice attachments start downloading as soon as the message arrives, before the
		// message is added.
		if (messageBean.getMsgType() == 2) {
			ChatAttachmentManager.peekInstance().downloadFile(messageBean);
		}
	}

    /**
     * These session and notice callbacks are no-ops in this base class.
     */
    @Override
    public void onSessionChanged(String sessionId) {

    }

    @Override
    public void onUnreadChanged(String sessionId) {

    }

    @Override
    public void handRelationAction(NoticeMessageBean bean, boolean accept) {

    }

	@Override
	public void onSyncGroutMemberNotice(String groupId) {

	}

	@Override
	public void onSyncGroutNotice(String groupId) {

	}

	private void handleSendStatus(String sessionId, String msgId, long seq, int result) {
		// Result 0 maps to status 2. Result 8 shows a fixed-text dialog and, having no break,
		// falls into default and maps to 3. Any other result also maps to 3. The session id and
		// seq are not used.
		int sendStatus = 3;
		switch (result) {
			case 0:
				sendStatus = 2;
				break;
			case 8:
				MessageModel.getInstance().showDialogWithNoBtn(mContext, null, "名片不支持聊天");
            default:
                sendStatus = 3;
                break;
        }
        mBaseView.changeChatMessageStatus(msgId, sendStatus);
    }
}
