/*
 * Renders a chat message that carries a file attachment and keeps its status and progress text in
 * step with file transfers. buildItemView inflates the left layout when mListType is -1, otherwise
 * the right one, and caches its views; showChatMessageView then fills the title, size, icon and
 * status. On attach the item registers one shared FileTransferCallback with ChatAttachmentManager,
 * under a key made of the message id hash plus a download or upload reference id, and removes it
 * again on detach. The callback writes status and progress into the message's file bean and
 * redraws through showFileStatus, which picks the download view (left side or isSync) or the send
 * view. The long-press action list gains a cancel entry while a transfer is running.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.toon.common.utils.CameraUtils;
import com.syvero.toon.common.utils.OnClickListenerThrottle;
import com.syvero.toon.message.chat.customviews.FileProgressView;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;
import com.syvero.toon.message.chat.utils.ChatUtils;
import com.syvero.toon.message.chat.utils.dialog.ChatErrorDialog;
import com.syvero.toon.message.utils.ChatAttachmentManager;
import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.utils.log.IMLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息附件处理
 */

public class MessageFileItem extends MessageBaseItemFactory {
	
	/**
	 * View references are assigned only in buildItemView, so every method that touches them needs
	 * that call to have run first.
	 */
	private RelativeLayout mFileLayout;
	private TextView mFileSize;
	private TextView mFileStatus;
	private TextView mFileTitle;
	private ImageView mFileIcon;
	private RelativeLayout mRlProgress;
	private FileProgressView mProgress;
	/**
	 * Hash of the message id, or 0 when there is none; it is added to a reference id to form the
	 * key for registering and unregistering the callback.
	 */
	private int mMsgCode;
	/**
	 * Set only in registerListener; when true, a right-side item is drawn with the download
	 * states, and incoming callbacks update its file status as well as its progress.
	 */
	private boolean isSync;
	private long oldResId;
	public MessageFileItem(Context mContext, ChatActionListener listener, int mListType) {
		super(mContext,listener,mListType);
	}

	/**
	 * Casts mContext to Activity, so the item must be built with an Activity context for the
	 * dialog to show.
	 */
	private void showErrorDialog(int errCode, String errMsg){
		ChatErrorDialog.newInstance("Error Code :" + errCode, errMsg).showDialog((Activity)mContext);
	}
	/**
	 * One callback instance per item, shared by every key it is registered under; all methods
	 * except onDetailFail return early when there is no message or file bean.
	 */
	FileTransferCallback callback = new FileTransferCallback() {
		/**
		 * 进度回调函数
		 */
		@Override
		public void onProgress(int downloadReferenceId, long transferredBytes, long transferredTotalBytes) {
			if (mChatMessageBean == null || mChatMessageBean.getFileBean() == null)
				return;

			// Percent is computed in long before the cast, e.g. 300 of 1200 bytes gives
			// 300*100/1200 = 25; a total of 0 is shown as complete (100), and overshoot is clamped
			// to 100.
			int progressValue = 100;
			if (transferredTotalBytes != 0) {
				progressValue = (int) (transferredBytes * 100 / transferredTotalBytes);
				if (progressValue > 100)
					progressValue = 100;
			}
			MessageFileBean fileInfo = mChatMessageBean.getFileBean();
			// list type -1 is the received (left) side; status 1 means transferring
			if (mListType == -1 || isSync) {
				fileInfo.setStatus(1);
			}
			// For a right-side item that is not isSync, only the progress is stored; its file
			// status is left alone because the send view reads the message send status instead.
			fileInfo.setProgress(progressValue);
			showFileStatus(fileInfo);
		}
		
		/**
		 * 下载成功的回调方法
		 */
		@Override
		public void onFinish(int referenceId, String path) {
			if (mChatMessageBean == null || mChatMessageBean.getFileBean() == null)
				return;
			
			// The "auto_finish" path marks completion without a new location, so the stored local
			// path is kept and passed to the media scanner instead.
			boolean isAutoFinish = TextUtils.equals(path, "auto_finish");
			MessageFileBean fileInfo = mChatMessageBean.getFileBean();
			if (mListType == -1 || isSync) {
				if (!isAutoFinish) {
					fileInfo.setLocalPath(path);
				}
				fileInfo.setStatus(2);
				// The same finished path that is stored is also passed to
				// CameraUtils.refreshingMediaScanner.
				CameraUtils.refreshingMediaScanner(mContext, isAutoFinish ? fileInfo.getLocalPath() : path);
			}
			showFileStatus(fileInfo);
		}

		@Override
		public void onCancel(int downloadReferenceId) {
			if (mChatMessageBean == null || mChatMessageBean.getFileBean() == null)
				return;
			
			MessageFileBean fileInfo =mChatMessageBean.getFileBean();
			if (mListType == -1 || isSync) {
				fileInfo.setStatus(4);
			}
			showFileStatus(fileInfo);
			// Re-registration for this reference id is posted to the layout's message queue rather
			// than run inside the callback itself.
			mFileLayout.post(new Runnable() {
				@Override
				public void run() {
					ChatAttachmentManager.peekInstance().registerListener(downloadReferenceId, callback);
				}
			});
		}

		@Override
		public void onFail(int downloadReferenceId) {
			
			if (mChatMessageBean == null || mChatMessageBean.getFileBean() == null)
				return;
			
			MessageFileBean fileInfo =mChatMessageBean.getFileBean();
			if (mListType == -1 || isSync) {
				fileInfo.setStatus(3);
			}
			showFileStatus(fileInfo);
			mFileLayout.post(new Runnable() {
				@Override
				public void run() {
					ChatAttachmentManager.peekInstance().registerListener(downloadReferenceId, callback);
				}
			});
		}

		/**
		 * 服务器返回详细  错误信息
		 */
		@Override
		public void onDetailFail(int refercenceId, int errCode, String errMsg) {
			// Marks the message send status as 3 on either side, so a right-side item shows the
			// send-failed text before the dialog with the server's code and message opens.
			mChatMessageBean.setSendStatus(3);
			showFileStatus(mChatMessageBean.getFileBean());
			showErrorDialog(errCode, errMsg);
		}
	};

	@Override
	protected View buildItemView(ViewGroup parent) {
		View view;
		// Any list type other than -1 uses the right-side layout.
		if(mListType == -1) {
			view = View.inflate(mContext, R.layout.item_chat_file_left, parent);
			mFileLayout = (RelativeLayout) view.findViewById(R.id.layout_file_left);
			mFileSize = (TextView) view.findViewById(R.id.tv_file_size_left);
			mFileStatus = (TextView) view.findViewById(R.id.tv_file_download_status_left);
			mFileIcon = (ImageView) view.findViewById(R.id.img_file_icon_left);
			mFileTitle = (TextView) view.findViewById(R.id.txt_file_title_left);
			mRlProgress= (RelativeLayout) view.findViewById(R.id.rl_file_progress_left);
			mProgress = (FileProgressView) view.findViewById(R.id.file_progress_left);
			
		} else {
			view = View.inflate(mContext, R.layout.item_chat_file_right, parent);
			mFileLayout = (RelativeLayout) view.findViewById(R.id.layout_file_right);
			mFileSize = (TextView) view.findViewById(R.id.tv_file_size_right);
			mFileStatus = (TextView) view.findViewById(R.id.tv_file_send_status_right);
			mFileIcon = (ImageView) view.findViewById(R.id.img_file_icon_right);
			mFileTitle = (TextView) view.findViewById(R.id.txt_file_title_right);
			mRlProgress= (RelativeLayout) view.findViewById(R.id.rl_file_progress_right);
			mProgress = (FileProgressView) view.findViewById(R.id.file_progress_right);
		}
		return view;
	}

	@Override
	protected void showChatMessageView(ChatMessageBean chatMessage) {
		// Ignores the argument; fillView works from mChatMessageBean.
		fillView();
	}

	@Override
	protected void setItemViewListener() {
		// The throttled listener hands the whole message to the chat action listener, which
		// decides how to display the file.
		mFileLayout.setOnClickListener(new OnClickListenerThrottle() {
			@Override
			public void onClickBack(View v) {
				if(mChatActionListener != null)
					mChatActionListener.onFileDisplay(mChatMessageBean);
			}
		});
	}

	/**
	 * 处理列表动作项
	 */
	@Override
	protected void setHandleMsgItem(List<String> msgItemList,ChatMessageBean chatMessage) {
		// Base entries come first; the cancel entry is appended after them.
		super.setHandleMsgItem(msgItemList, chatMessage);
		if (chatMessage != null){
			if (msgItemList == null) msgItemList = new ArrayList<>();
			if(mListType == -1||isSync){
				MessageFileBean fileInfo = chatMessage.getFileBean();
				// getStatus() returns a boxed value, so it is null-checked before the comparison
				// unboxes it; file status 1 is the in-progress state.
				if (fileInfo != null && fileInfo.getStatus() != null&&fileInfo.getStatus() == 1){
					msgItemList.add(mContext.getString(R.string.message_file_download_cancel));
				}
			}else {
				// Right-side items that are not isSync offer cancel while send status is 1.
				if (chatMessage.getSendStatus() == 1) {
					msgItemList.add(mContext.getString(R.string.message_file_send_cancel));
				}
			}
		}
	}

	@Override
    public void onViewAttach() {
        super.onViewAttach();
        // Attach and detach must look up the same keys, so mMsgCode and the bean's url and local
        // path should not change between the two calls.
        if (mChatMessageBean!=null){
            registerListener(mChatMessageBean.getFileBean());
        }
    }

    @Override
    public void onViewDetach() {
        super.onViewDetach();
        if (mChatMessageBean!=null){
            unRegisterListener(mChatMessageBean.getFileBean());
        }
    }

	private void registerListener(MessageFileBean data) {
		if (data == null) {
			IMLog.log_i("MessageFileItem", "registerListener data is null");
		} else {
			// Any status other than 2 is treated as not yet downloaded, so download progress is
			// followed.
			if (data.getStatus() != 2) {//文件未下载成功 注册下载进度
				// -1 means no download is known for this url, and nothing is registered.
				int referenceId = SysCloudManager.getInstance().getDownloadReferenceId(data.getUrl(), null);
				if(referenceId!=-1){
					ChatAttachmentManager.peekInstance().registerListener(mMsgCode+ referenceId, callback);
				}
				// A right-side message that is already sent (send status 2) but not downloaded
				// locally is switched to the download view.
				if (mListType == 1&&mChatMessageBean.getSendStatus()==2){
					isSync = true;
				} else {
					isSync = false;
				}
			} else {//文件下载成功 注册上传进度
				// Only an unsent right-side message with a local file follows upload progress;
				// left-side items register nothing here.
				if (mChatMessageBean.getSendStatus() !=2){
					if (mListType == 1) {//文件已下载 上传文件的进度
						isSync = false;
						int uploadReferenceId = SysCloudManager.getInstance().getUploadReferenceId(data.getLocalPath());
						if (uploadReferenceId != -1) {
							ChatAttachmentManager.peekInstance().registerListener(mMsgCode + uploadReferenceId, callback);
						}
					}
				}
			}
		}
	}

	private void unRegisterListener(MessageFileBean data) {
		if (data == null) {
			IMLog.log_i("MessageFileItem", "unRegisterListener data is null");
		} else {
			// Both keys are looked up regardless of the file status, since either one may have
			// been registered on attach.
			int uploadReferenceId = SysCloudManager.getInstance().getUploadReferenceId(data.getLocalPath());
			int referenceId = SysCloudManager.getInstance().getDownloadReferenceId(data.getUrl(), null);
			if (uploadReferenceId != -1) {
				ChatAttachmentManager.peekInstance().unRegisterListener(mMsgCode + uploadReferenceId, callback);
			}
			if (referenceId != -1) {
				ChatAttachmentManager.peekInstance().unRegisterListener(mMsgCode + referenceId, callback);
			}
		}
	}

	private void fillView() {
		// Computed before the view is shown so that later register and unregister calls build
		// matching keys.
		mMsgCode = mChatMessageBean!=null&&!TextUtils.isEmpty(mChatMessageBean.getMsgId())?mChatMessageBean.getMsgId().hashCode():0;
		setItemViewLongClick(mFileLayout);
		showFile();
	}

	private void showFile(){
		if (mChatMessageBean != null && mChatMessageBean.getFileBean() != null) {
			MessageFileBean fileInfo = mChatMessageBean.getFileBean();
			showFileStatus(fileInfo);
			mFileSize.setText(Formatter.formatFileSize(mContext, fileInfo.getSize()));
			String fileTitle = TextUtils.isEmpty(fileInfo.getTitle()) ? "" : fileInfo.getTitle();
			mFileTitle.setText(fileTitle);
			// Takes the text after the last dot, e.g. "report.final.pdf" gives "pdf"; a title with
			// no dot gives lastIndexOf -1, so the whole title is used.
			String suffix = TextUtils.isEmpty(fileInfo.getTitle()) ? ""
					: fileInfo.getTitle().substring(fileInfo.getTitle().lastIndexOf(".") + 1);
			// The stored MIME type wins; only when it is empty is one derived from the suffix,
			// which then picks the icon.
			String mimeType = TextUtils.isEmpty(fileInfo.getMimeType()) ? ChatUtils.getInstance().getMimeTypeBySuffix(suffix)
					: fileInfo.getMimeType();
			int iconResId = ChatUtils.getInstance().getIconResFromMime(mimeType);
			mFileIcon.setImageResource(iconResId);
		}
	}

	private void showFileStatus(MessageFileBean fileInfo) {
		if (fileInfo == null)
			return;
		// Left-side items and isSync items use the download states; all others use the send
		// states.
		if (mListType == -1 || isSync) {
			showFileDownloadStatus(fileInfo);
		} else {
			showFileSendStatus(fileInfo);
		}
	}
	/**
	 * 文件下载相应状态 显示
	 */
	private void showFileDownloadStatus(MessageFileBean fileInfo) {
		// grey status text (0xFF777E8C)
		mFileStatus.setTextColor(-8946036);
		// Unboxes the status; a value outside 0 to 4 leaves every view as it was.
		switch (fileInfo.getStatus()) {
		case 0:
			mFileStatus.setVisibility(View.VISIBLE);
			mFileStatus.setText(isSync?R.string.message_file_sended:R.string.message_file_undownload);
			mRlProgress.setVisibility(View.INVISIBLE);
			break;
		case 1:
			mFileStatus.setVisibility(View.GONE);
			mRlProgress.setVisibility(View.VISIBLE);
			// A missing progress counts as 0.
			long progress = fileInfo.getProgress() != null ? fileInfo.getProgress() : 0;
			mProgress.setCurrent(progress);

			// The transferred size drops the remainder before scaling, e.g. size 1050 at 50
			// percent gives 1050/100 = 10, then 10*50 = 500 bytes.
			String file_size = mContext.getResources().getString(
					R.string.chat_file_status_process, Formatter
							.formatFileSize(mContext, fileInfo.getSize() / 100 * progress), Formatter
							.formatFileSize(mContext, fileInfo.getSize()));
			mFileSize.setText(file_size);
			break;
		case 2:
			mFileStatus.setVisibility(View.VISIBLE);
			mFileStatus.setText(isSync?R.string.message_file_sended:R.string.message_file_downloaded);
			mRlProgress.setVisibility(View.INVISIBLE);
			mFileSize.setText(Formatter.formatFileSize(mContext, fileInfo.getSize()));
			break;
		case 3:
			mFileStatus.setVisibility(View.VISIBLE);
			// Failure text takes the c14 colour, unless isSync, where the grey colour and the sent
			// text are kept.
			mFileStatus.setTextColor(isSync?mContext.getResources().getColor(R.color.color_777e8c):mContext.getResources().getColor(R.color.c14));
			mFileStatus.setText(isSync?R.string.message_file_sended:R.string.message_file_download_fail);
			mRlProgress.setVisibility(View.INVISIBLE);
			mFileSize.setText(Formatter.formatFileSize(mContext, fileInfo.getSize()));
			break;
		case 4:
			mFileStatus.setVisibility(View.VISIBLE);
			// When isSync, every finished state (2, 3, 4) shows the sent text, so a right-side
			// sent file never shows download failure or cancel.
			mFileStatus.setText(isSync?R.string.message_file_sended:R.string.message_file_download_cancel);
			mRlProgress.setVisibility(View.INVISIBLE);
			mFileSize.setText(Formatter.formatFileSize(mContext, fileInfo.getSize()));
			break;
		default:
			break;
		}
	}

	/**
	 * 文件上传相应状态显示
	 */
	private void showFileSendStatus(MessageFileBean fileInfo){
		// Send statuses other than 1, 2, 3 and 5 leave the views unchanged.
		if (mChatMessageBean.getSendStatus() == 1) {
			mRlProgress.setVisibility(View.VISIBLE);
			mFileStatus.setTextColor(-8946036);
			mFileStatus.setText(R.string.message_file_sending);
			mFileStatus.setVisibility(View.VISIBLE);

			long progress = fileInfo.getProgress() != null ? fileInfo.getProgress() : 0;
			mProgress.setCurrent(progress);
			// Same transferred/total text as the download view, using the same whole-hundred
			// rounding.
			String file_size = mContext.getResources().getString(
					R.string.chat_file_status_process, Formatter
							.formatFileSize(mContext, fileInfo.getSize() / 100 * progress), Formatter
							.formatFileSize(mContext, fileInfo.getSize()));
			mFileSize.setText(file_size);
		} else if (mChatMessageBean.getSendStatus() == 2) {
			mRlProgress.setVisibility(View.INVISIBLE);
			mFileStatus.setTextColor(-8946036);
			mFileStatus.setText(R.string.message_file_sended);
			mFileStatus.setVisibility(View.VISIBLE);
			mFileSize.setText(Formatter.formatFileSize(mContext, fileInfo.getSize()));
		} else if (mChatMessageBean.getSendStatus() == 3) {
			mRlProgress.setVisibility(View.INVISIBLE);
			// red status text (0xFFFF0000)
			mFileStatus.setTextColor(-65536);
			mFileStatus.setText(R.string.message_file_send_fail);
			mFileStatus.setVisibility(View.VISIBLE);
			mFileSize.setText(Formatter.formatFileSize(mContext, fileInfo.getSize()));
		}
		else if (mChatMessageBean.getSendStatus() == 5) {
			mRlProgress.setVisibility(View.INVISIBLE);
			mFileStatus.setTextColor(-8946036);
			mFileStatus.setText(R.string.message_file_has_cancel);
			mFileStatus.setVisibility(View.VISIBLE);
			mFileSize.setText(Formatter.formatFileSize(mContext, fileInfo.getSize()));
		}
	}
	
	
}
