/*
 * Turns incoming IM push broadcasts into system notifications. An intent whose action matches the
 * package-specific IM action carries a CTNMessage, which is handled by type: 52 single chat, 53
 * group chat, 51 notice. Any other intent needs a protocol path and becomes a generic protocol
 * notification. Before showing anything, each path calls handleSoundAndShake, which plays sound or
 * vibration per settings and returns true while the app is in the foreground, dropping the
 * notification. When message details are hidden in settings, a notification showing only the total
 * unread count is shown instead. Each notification opens ChatTransitActivity, and the
 * PUSH_INTENT_TYPE extra tells it which case applies.
 */
package com.syvero.toon.message.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.message.chat.model.ChatGroupMemberModel;
import com.syvero.toon.message.chat.view.ChatActivity;
import com.syvero.toon.message.chat.view.ChatTransitActivity;
import com.syvero.toon.message.moudle.MessageModel;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.syvero.toon.message.notification.model.NoticeCatalogModel;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.solvotec.im.R;
import com.solvotec.im.process.chat.TNPFeedGroupChat;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.im.service.MessageDocker;
import com.solvotec.im.utils.IMContextUtils;
import com.solvotec.im.utils.log.IMLog;
import com.solvotec.tnim.body.NoticeBody;
import com.solvotec.tnim.comm.Feed;
import com.solvotec.tnim.message.AtType;
import com.solvotec.tnim.message.CTNMessage;
import com.solvotec.tnim.message.MessageBody;
import com.solvotec.tnim.session.CTNAppInfo;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Extra keys, read from incoming intents and written into the intents built here.
	 */
	public static final String PUSH_TALKER = "talker";
	public static final String PUSH_MY_FEED_ID = "myFeedId";
	public static final String PUSH_CHAT_MSG = "pushChatMsg";
	public static final String PUSH_TITLE = "title";
	public static final String PUSH_AVATAR_ID = "avatarId";
	public static final String PUSH_CONTENT = "content";
	public static  final String TAG = "PushReceiver";

	public static final String PUSH_INTENT_TYPE = "pushIntentType";
	public static final String PUSH_INTENT_PROTOCOL_PATH = "protocolPath";
	public static final String PUSH_INTENT_PROTOCOL_PARAM = "protocolParam";

	/**
	 * Values for the PUSH_INTENT_TYPE extra. This class sets 1000, 1001 and 1004 to 1006; 1002 and
	 * 1003 are not set here.
	 */
	public static final int PUSH_SINGLE_INTENT = 1000;
	public static final int PUSH_GROUP_INTENT = 1001;
	public static final int PUSH_NOTICE_INTENT = 1002;
	public static final int PUSH_GROUP_NOTIFICATION_INTENT = 1003;
	public static final int PUSH_REBOT_INTENT = 1004;
	public static final int PUSH_URL_INTENT = 1005;
	public static final int PUSH_COMMON_INTENT = 1006;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Read once per broadcast; it decides between a detailed notification and the count-only
		// one on every path.
		boolean isShowDetailMsg = SharedPreferencesUtil.getInstance().getAcceptNotifyMessageDetail();
		// The action string resource is formatted with the package name, so only this app's IM
		// action matches.
		if(TextUtils.equals(action, String.format(context.getString(R.string.im_push_msg_action),context.getPackageName()))) {
			CTNMessage bean = (CTNMessage) intent.getSerializableExtra(PUSH_CHAT_MSG);
			// pushInfo becomes the notification text, so a message without it is dropped before
			// any sound plays.
			if(bean==null|| TextUtils.isEmpty(bean.getPushInfo())){
				IMLog.log_i(TAG,"msg or pushInfo is null");
				return;
			}
			switch (bean.getType()) {
				case 52:
					// A value of -1 is treated as no relation found, and then the bit test is
					// skipped.
					int relationStatus = MessageModel.getInstance().getRelationByFeedIdAndType(bean.getTo(), bean.getFrom(), 2);
					// senders with relation flag 2 set produce no notification
					if((relationStatus != -1 && (relationStatus & 2) == 2) || handleSoundAndShake(context, bean.getSessionId())){
						return;
					}
					if(isShowDetailMsg){
						showSingleChatNotify(bean);
					} else{
						hideDetailContentMsgNotification(context);
					}
					break;
				case 53:
					// If the group is not found locally, nothing happens at all, including sound.
					TNPFeedGroupChat group = new ChatGroupMemberModel().getGroupChatInfoFromDB(MsgUtils.rebuildChatId(bean.getTo()));
					if(group!=null){
						//判断是否被加入免打扰列表
						String myFeedId  =group.getMyFeedId();
						// Starts as true and is cleared when do-not-disturb is off, when everyone
						// is mentioned, or when this user's feed is among the mentioned feeds.
						// Example: disturb status 1, @-some with feeds A and B, myFeedId B: the
						// flag becomes false and the message notifies.
						boolean isOnlyReceiveAt = true;
						if(group.getDisturbStatus()==0 || bean.getAtType()==AtType.AT_ALL.getValue()){
							isOnlyReceiveAt = false;
						}else if(bean.getAtType()==AtType.AT_SOME.getValue() && bean.getAtFeeds()!=null){
								List<Feed> feeds = bean.getAtFeeds();
								for (Feed feed:feeds){
									if(TextUtils.equals(myFeedId,feed.getFeedId())){
										isOnlyReceiveAt = false;
										break;
									}
								}
						}
						if(isOnlyReceiveAt){
							return;
						}

						// For groups the message's to id is compared with the open chat's session
						// id, not bean.getSessionId().
						if(handleSoundAndShake(context, bean.getTo())){
							return;
						}
						if(isShowDetailMsg) {
							// A message that mentions someone and has a sender name has its text
							// replaced by the @ hint, which uses that name.
							if (bean.getAtType() > 0 && !TextUtils.isEmpty(bean.getSenderName())) {
								bean.setPushInfo(context.getString(R.string.push_group_at_hint, bean.getSenderName()));
							}
							showGroupChatNotify(bean, myFeedId, group.getGroupName(), group.getGroupHeadImage());
						}else{
							hideDetailContentMsgNotification(context);
						}
					}
					break;
				case 51:
					if(handleSoundAndShake(context, bean.getSessionId())){
						return;
					}
					if(isShowDetailMsg) {
						showNoticeNotify(bean);
					}else{
						hideDetailContentMsgNotification(context);
					}
					break;
			}
		}else {
			// Intents without a protocol path are ignored before any sound plays.
			if(TextUtils.isEmpty(intent.getStringExtra(PUSH_INTENT_PROTOCOL_PATH))){
				return;
			}
			if(handleSoundAndShake(context, null)){
				IMLog.log_i(TAG,"application is foreground,not push");
				return;
			}
			if(isShowDetailMsg) {
				showCommonNotification(intent.getStringExtra(PUSH_INTENT_PROTOCOL_PATH),
						intent.getStringExtra(PUSH_INTENT_PROTOCOL_PARAM),
						intent.getStringExtra(PUSH_TITLE),
						intent.getStringExtra(PUSH_AVATAR_ID),
						intent.getStringExtra(PUSH_CONTENT));
			}else{
				hideDetailContentMsgNotification(context);
			}

		}
	}

	private void showSingleChatNotify(CTNMessage bean){
		BusinessNoticeModel model = new BusinessNoticeModel();
		// The remark lookup runs first; only if it finds no feed is the feed fetched through
		// MessageModel, and a failed fetch shows nothing.
		TNPFeed feed  = model.getFeedForRemark(bean.getTo(),bean.getFrom());
		if(feed!=null){
			showChatNotification(bean.getTo(),bean.getFrom(),feed.getTitle(),feed.getAvatarId(),feed.getTitle(),bean);
		}else {
			MessageModel.getInstance().obtainFeed(bean.getFrom(), new ModelListener<TNPFeed>() {
				@Override
				public void onSuccess(TNPFeed tnpFeed) {
					// The feed title serves as both notification title and nickname.
					showChatNotification(bean.getTo(), bean.getFrom(), tnpFeed.getTitle(), tnpFeed.getAvatarId(), tnpFeed.getTitle(), bean);
				}

				@Override
				public void onFail(int errorCode, String errorStr) {

				}
			});
		}
	}

	private void showGroupChatNotify(CTNMessage bean,String myFeedId,String groupName,String groupHead){
		// Nickname order: the remark title from the lookup under my feed id, then the sender name
		// from the message.
		String nick = null;
		if(!TextUtils.isEmpty(myFeedId)) {
			BusinessNoticeModel model = new BusinessNoticeModel();
			TNPFeed feed = model.getFeedForRemark(myFeedId, bean.getFrom());
			if(feed!=null) {
				nick = feed.getTitle();
			}
		}
		if(TextUtils.isEmpty(nick)){
			nick = bean.getSenderName();
		}
		// The group id is the talker and the group name is the title, while the sender's nickname
		// goes into the text.
		showChatNotification(myFeedId, bean.getTo(), groupName, groupHead, nick, bean);
	}


	/**
	 * The return value always equals the foreground state, so every notification is dropped while
	 * the app is in the foreground. When the open ChatActivity already shows this session, it also
	 * returns before sound and vibration. In the background the app badge is updated first.
	 */
	private boolean  handleSoundAndShake(Context context, String sessionId){
		boolean isForeground=MessageDocker.getInstance().isAppForeground();
		if(isForeground){
			IMLog.log_i(TAG,"application is foreground,not push");
			Activity activity = AppContextUtils.getCurrentActivity();
			if(activity instanceof ChatActivity){
				ChatActivity curAct = (ChatActivity)activity;
				if(TextUtils.equals(sessionId,curAct.getSessionId())){
					return true;
				}
			}
		}else {
			MessageModel.getInstance().updateAppBadgeNum();
		}
		if (SharedPreferencesUtil.getInstance().isMessageNotice()) {
			SoundManager.getInstance().playPromitReceMsgVoice(context);
		}
		if (SharedPreferencesUtil.getInstance().isMessageNoticeVibrate()) {
			SoundManager.getInstance().vibrate(context);
		}
		return isForeground;
	}
	
	private void showNoticeNotify(CTNMessage bean){
		// Notice messages whose body is not a NoticeBody produce no notification.
		MessageBody body = bean.getMsgBody();
		if(!(body instanceof NoticeBody)){
			return;
		}
		NoticeBody nBody = (NoticeBody) body;
		String title = null;
		String avatarId = null;
		boolean isSecretary = false;

		// Without app info, the title falls back to the sub-catalog, with no avatar and no
		// secretary flag.
		CTNAppInfo appInfo = new NoticeCatalogModel().getAppInfo(bean.getFrom());
		if(appInfo!=null) {
			title = appInfo.getAppTitle();
			avatarId = appInfo.getAppLittleIcon();
			isSecretary = appInfo.getChatFlag()==1;//1表示进入秘书聊天
		}else{
			title = nBody.getSubCatalog();
		}

		Intent intent1 = new Intent();
		intent1.setClass(AppContextUtils.getAppContext(), ChatTransitActivity.class);
		// With neither link, the intent opens the sender's chat as a robot intent. Otherwise it is
		// a URL intent that prefers toonUrl over url.
		if(TextUtils.isEmpty(nBody.getToonUrl()) && TextUtils.isEmpty(nBody.getUrl())) {
			intent1.putExtra(PUSH_TALKER,bean.getFrom());
			intent1.putExtra("title",title);
			intent1.putExtra("secretary",isSecretary);
			intent1.putExtra(PUSH_INTENT_TYPE,PUSH_REBOT_INTENT);
		}else {
			intent1.putExtra(PUSH_INTENT_TYPE, PUSH_URL_INTENT);
			intent1.putExtra("url", TextUtils.isEmpty(nBody.getToonUrl())?nBody.getUrl():nBody.getToonUrl());
		}

		// The catalog id is used as the notification id, with a count of 1.
		NotificationUtils.getInstance().showChatNotify(title,avatarId,bean.getPushInfo(),intent1,bean.getCatalogId(),1);
	}

	private void showChatNotification(String myFeedId,String talker,String title,String avatarId,String nickname,CTNMessage bean){
		int intentType = 0;
		// Only single and group chat messages are shown; any other type returns without a
		// notification.
		switch (bean.getType()){
			case 52:
				 intentType = PUSH_SINGLE_INTENT;
				break;
			case 53:
				 intentType = PUSH_GROUP_INTENT;
				break;
			default:
				return;
		}
		// On Huawei devices the launcher corner is set to the total unread count across all
		// sessions.
		if(Build.BRAND.toLowerCase().contains("huawei")) {
			int allCount = new BusinessNoticeModel().getSessionUnReadCount(null);
			IMContextUtils.setHuaWeiCorner(allCount);
		}
		String sessionId = bean.getSessionId();
		int count = new BusinessNoticeModel().getUnReadMessageCount(sessionId);
		StringBuilder contents = new StringBuilder();
		// Example: count 3, nickname N and text T give "[3条]N:T"; with count 1 the prefix is
		// omitted.
		if(count>1){
			contents.append("[").append(count).append("条]");
		}
		contents.append(nickname).append(":").append(bean.getPushInfo());
        Intent intent = new Intent();
        intent.setClass(AppContextUtils.getAppContext(), ChatTransitActivity.class);
        intent.putExtra(PUSH_INTENT_TYPE,intentType);
		intent.putExtra(PUSH_MY_FEED_ID, myFeedId);
		intent.putExtra(PUSH_TALKER, talker);
		// Using the session id's hash as the id means later messages in the same session replace
		// one notification.
		NotificationUtils.getInstance().showChatNotify(title,avatarId,contents.toString(),intent,sessionId.hashCode(),count);
	}

	private void showCommonNotification(String path,String param,String title,String avatarId,String content){

		if(Build.BRAND.toLowerCase().contains("huawei")) {
			int allCount = new BusinessNoticeModel().getSessionUnReadCount(null);
			IMContextUtils.setHuaWeiCorner(allCount);
		}
		Intent intent = new Intent();
		intent.setClass(AppContextUtils.getAppContext(), ChatTransitActivity.class);
		intent.putExtra(PUSH_INTENT_TYPE,PUSH_COMMON_INTENT);
		intent.putExtra(PUSH_INTENT_PROTOCOL_PATH,path);
		intent.putExtra(PUSH_INTENT_PROTOCOL_PARAM,param);
		// The path's hash is the notification id, so pushes with the same path replace each other.
		NotificationUtils.getInstance().showChatNotify(title,avatarId,content,intent,path.hashCode(),1);
	}

	/**
	 * The title comes from the app label, falling back to "toon" when empty. The fixed id 4 makes
	 * successive count-only notifications replace each other.
	 */
	private void hideDetailContentMsgNotification(Context context){
		String message = null;
		String title  = context.getApplicationInfo().name;
		//判断appInfo是否存在，否则会崩溃
		ApplicationInfo ai=context.getApplicationInfo();
		if(ai!=null){
			PackageManager pMgr=context.getPackageManager();
			CharSequence name=pMgr.getApplicationLabel(ai);
			title=name.toString();
		}
		if(TextUtils.isEmpty(title)){
			IMLog.log_i(TAG, "can not get app title info,default title toon");
			title="toon";
		}
		int allCount = new BusinessNoticeModel().getSessionUnReadCount(null);
		// The displayed count is at least 1. Example: allCount 0 shows "1", while the real 0 is
		// still passed as the badge count below.
		message = context.getString(R.string.push_receiver_rec_msg_count,String.valueOf(allCount>0?allCount:1));
		if(Build.BRAND.toLowerCase().contains("huawei")) {
			IMContextUtils.setHuaWeiCorner(allCount);
		}
		Intent intent = new Intent();
		intent.setClass(context, ChatTransitActivity.class);
		NotificationUtils.getInstance().showChatNotify(title,null,message,intent,4,allCount);
	}
}
