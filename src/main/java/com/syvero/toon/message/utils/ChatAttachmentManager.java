/*
 * Uploads and downloads the files behind chat messages (image, voice, file and video types)
 * through SysCloudManager, and keeps the message bean, the database and any listening screens up
 * to date. uploadFile and downloadFile each reuse or build an inner FileTransferCallback per
 * message, keyed by the msgId hash in mListeners. That callback updates the bean and database
 * through onFinished, onFailed or onCanceled and records a statistics entry. It then forwards the
 * event to registerCallback under the id msgId hash plus reference id. registerCallback finds the
 * UI listeners that registerListener stored under that same id in mUiListeners. startTime and
 * durTime are shared by every transfer.
 */
package com.syvero.toon.message.utils;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.network.tooncloud.response.SCUploadResult;
import com.syvero.network.tooncloud.utils.MD5Utils;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.log.TNLLogger;
import com.syvero.toon.message.chat.model.ChatBaseModel;
import com.syvero.toon.message.chat.utils.ChatUtils;
import com.syvero.toon.message.notification.model.BusinessNoticeModel;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.utils.MsgUtils;
import com.solvotec.im.utils.log.IMLog;
import com.solvotec.tnim.util.ChatUtil;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 文件下载及发送类
 */
public final class ChatAttachmentManager {

    /**
     * Built eagerly when the class loads, so every caller shares the same listener maps and timing
     * fields.
     */
    private static final ChatAttachmentManager sManager = new ChatAttachmentManager();
    private static final String TAG = ChatAttachmentManager.class.getSimpleName();
    /**
     * Passed as the data when downloadFile finds the file already cached. UI listeners receive
     * this marker as the data, while the caller's transferCallback still receives the local path.
     */
    public static final String AUTO_FINISH = "auto_finish";
    /**
     * Set when a download is requested and when an upload reports onStart. There is one value for
     * the whole manager, so overlapping transfers overwrite each other's start.
     */
    private long startTime;
    /**
     * Written by registerCallback on finish and failure as the current time minus startTime, then
     * sent as conTime in the statistics record.
     */
    private long durTime;
    private ChatAttachmentManager() {
    }

    /**
     * Returns the instance created at class load; nothing is created lazily.
     */
    public static ChatAttachmentManager peekInstance() {
        return sManager;
    }

    /**
     * Holds one inner transfer callback per message, keyed by the msgId hash. A repeat call for a
     * message whose callback is still stored reuses it. Finish, fail, cancel and pause remove it,
     * so the next call builds a new one.
     */
    private SparseArray<FileTransferCallback> mListeners = new SparseArray<FileTransferCallback>();
    /**
     * Holds UI listener sets keyed by the combined id (msgId hash plus reference id), which is the
     * id registerCallback receives. Sets are emptied after terminal events, but the set objects
     * stay in the array.
     */
    private SparseArray<Set<FileTransferCallback>> mUiListeners = new SparseArray<Set<FileTransferCallback>>();
    /**
     * Reverse index from each UI listener to the single id it is registered under, which lets
     * registerListener move a listener off its old id.
     */
    private HashMap<FileTransferCallback, Integer> mCallbackToIdMap = new HashMap<FileTransferCallback, Integer>();

    /**
     * 下载文件
     */
    public void downloadFile(ChatMessageBean bean) {
        // Reports only to the registered UI listeners and to the bean and database updates, since
        // no extra callback is given.
        downloadFile(bean, null);
    }

    /**
     * 上传文件带状态
     *
     */
    public void uploadFile(final ChatMessageBean bean) {
        if (bean == null) {
            IMLog.log_d(TAG, "uploadFile --> bean is null");
            return;
        }
        // Example: a msgId whose hash is 1000 and a reference id of 7 give UI listeners the id
        // 1007.
        int baseCode = TextUtils.isEmpty(bean.getMsgId()) ? 0 : bean.getMsgId().hashCode();
        // This is -1 for message types that getReferenceId does not list. It is used only for the
        // early failure below; later events carry the reference id supplied by SysCloudManager.
        int referenceId = getReferenceId(bean);
        int key = bean.getMsgId().hashCode();
        if (key != -1) {
            // If a callback for this message is still stored, the same callback is handed to
            // SysCloudManager again below.
            FileTransferCallback callback = mListeners.get(key);
            final int msgCode = baseCode;
            if (callback == null) {
                callback = new FileTransferCallback() {

                    @Override
                    public void onStart(int referenceId) {
                        // startTime is one field for the whole manager, so the most recent transfer
                        // start sets it. durTime is worked out from it in registerCallback when a
                        // transfer finishes or fails.
                        startTime = System.currentTimeMillis();
                        if (registerCallback != null) {
                            registerCallback.onStart(msgCode + referenceId);
                        }
                        // Refreshes the conversation's session entry once the upload has actually
                        // started.
                        addSession(bean);
                    }

                    @Override
                    public void onProgress(int referenceId, long uploadSize,
                                           long totalSize) {
                        if (registerCallback != null) {
                            registerCallback.onProgress(msgCode + referenceId, uploadSize, totalSize);
                        }
                    }

                    @Override
                    public void onPause(int referenceId) {
                        // Dropping the callback on pause means a resumed uploadFile call builds a
                        // fresh one for the same key.
                        mListeners.remove(key);
                        if (registerCallback != null) {
                            registerCallback.onPause(msgCode + referenceId);
                        }
                    }

                    @Override
                    public void onFinish(int referenceId, String data) {
                        mListeners.remove(key);
                        try {
                            // The data is the JSON upload response, and code 0 means success. A
                            // non-zero code, a parse error or a null result (which throws on
                            // getCode) all go to onFail with the same reference id.
                            SCUploadResult uploadResult = new Gson().fromJson(data, SCUploadResult.class);
                            if (uploadResult.getCode() == 0) {
                                data = SysCloudManager.getInstance()
                                        .getUrlFromUploadResult(uploadResult);
                                // Runs before the UI listeners are notified, so the bean already
                                // carries the remote URL and send status 1 when they run.
                                onFinished(bean, data, true);
                                if (registerCallback != null) {
                                    registerCallback.onFinish(msgCode + referenceId, data);
                                }

                                int contentType = bean.getContentBean() == null ? -1 : bean.getContentBean().getContentType();
                                // durTime was just recomputed by registerCallback.onFinish above,
                                // so it covers this transfer's start to finish.
                                doToonStatistics(String.valueOf(durTime), getPathOrUrl(bean, true),
                                        "upload success", "1", "", "0",
                                        String.valueOf(contentType), bean.getMsgId());
                            } else {
                                // Calls this callback's own onFail, which also removes it from
                                // mListeners and notifies listeners under the same combined id.
                                onFail(referenceId);
                            }
                        } catch (Exception e) {
                            IMLog.log_e(TAG, e, "upload finish failed:" + data);
                            onFail(referenceId);
                        }
                    }

                    @Override
                    public void onFail(int referenceId) {
                        mListeners.remove(key);
                        // For uploads this sets send status 3, tells MsgSendModel, writes the
                        // status to the database and refreshes the session.
                        onFailed(bean, true);
                        if (registerCallback != null) {
                            registerCallback.onFail(msgCode + referenceId);
                        }
                        int contentType = bean.getContentBean() == null ? -1 : bean.getContentBean().getContentType();
                        doToonStatistics(String.valueOf(durTime), getPathOrUrl(bean, true),
                                "upload fail", "1", "", "1",
                                String.valueOf(contentType), bean.getMsgId());
                    }

                    @Override
                    public void onDetailFail(int referenceId, int severType, String message) {
                        // Behaves like onFail, but it also passes the server type and message
                        // through to the UI listeners.
                        mListeners.remove(key);
                        onFailed(bean, true);
                        if (registerCallback != null) {
                            registerCallback.onDetailFail(msgCode + referenceId, severType, message);
                        }
                        int contentType = bean.getContentBean() == null ? -1 : bean.getContentBean().getContentType();
                        doToonStatistics(String.valueOf(durTime), getPathOrUrl(bean, true),
                                "upload fail", "1", "", "1",
                                String.valueOf(contentType), bean.getMsgId());
                    }

                    @Override
                    public void onCancel(int referenceId) {
                        mListeners.remove(key);
                        // For uploads, cancelling stores send status 5 and reports it to
                        // MsgSendModel.
                        onCanceled(bean, true);
                        if (registerCallback != null) {
                            registerCallback.onCancel(msgCode + referenceId);
                        }
                    }
                };
                // Stored before the file check, so the immediate failure path below removes it
                // again through onFail.
                mListeners.put(key, callback);
            }
            String uploadPath = getPathOrUrl(bean, true);
            // A missing path, a missing file or an empty file fails at once without contacting
            // SysCloudManager. If the reference id is -1, listeners receive baseCode minus 1.
            if (TextUtils.isEmpty(uploadPath) || !new File(uploadPath).exists() || new File(uploadPath).length() == 0) {
                if (callback != null) {
                    callback.onFail(referenceId);
                }
                return;
            }
            // From here on SysCloudManager drives the callback.
            SysCloudManager.getInstance().uploadToonFile(uploadPath, callback);
        }
    }

    /**
     * 下载文件带状态
     */
    public void downloadFile(final ChatMessageBean bean, final FileTransferCallback transferCallback) {
        if (bean == null) {
            IMLog.log_d(TAG, "downloadFile --> bean is null");
            return;
        }
        int baseCode;
        if (TextUtils.isEmpty(bean.getMsgId())) {
            baseCode = 0;
        } else {
            baseCode = bean.getMsgId().hashCode();
        }
        // getFilePath also writes the computed local path into the bean. It returns null for types
        // other than 3, 2, 14 and 10, which ends the download here.
        final String path = getFilePath(bean);
        if (TextUtils.isEmpty(path)) return;
        File saveFile = new File(path);
        // The reference id comes from both the remote URL and the local target path.
        int referenceId = SysCloudManager.getInstance().getDownloadReferenceId(getPathOrUrl(bean, false), path);
        int key = bean.getMsgId().hashCode();
        if (key != -1) {
            FileTransferCallback callback = mListeners.get(key);
            final int baseCode1 = baseCode;
            if (callback == null) {
                callback = new FileTransferCallback() {

                    @Override
                    public void onStart(int referenceId) {
                        // registerCallback and the optional transferCallback both receive the same
                        // combined id.
                        if (registerCallback != null)
                            registerCallback.onStart(baseCode1 + referenceId);
                        if (transferCallback != null) {
                            transferCallback.onStart(baseCode1 + referenceId);
                        }
                    }

                    @Override
                    public void onProgress(int referenceId, long uploadSize,
                                           long totalSize) {
                        if (registerCallback != null)
                            registerCallback.onProgress(baseCode1 + referenceId, uploadSize, totalSize);
                        if (transferCallback != null) {
                            transferCallback.onProgress(baseCode1 + referenceId, uploadSize, totalSize);
                        }
                    }

                    @Override
                    public void onFinish(int referenceId, String data) {
                        mListeners.remove(key);
                        onFinished(bean, path, false);
                        if (registerCallback != null) {
                            String newData = TextUtils.isEmpty(data) ? path : data;  // 如果直接下载成功，需要传入本地路径，若走过了缓存直接成功, 那么就需要手动传入
                            registerCallback.onFinish(baseCode1 + referenceId, newData);
                        }
                        if (transferCallback != null) {
                            // The caller's callback always gets the local path, whatever data the
                            // transfer reported.
                            transferCallback.onFinish(baseCode1 + referenceId, path);
                        }
                        int contentType = bean.getContentBean() == null ? -1 : bean.getContentBean().getContentType();
                        doToonStatistics(String.valueOf(durTime), getPathOrUrl(bean, false),
                                "download success", "2", "", "0",
                                String.valueOf(contentType), bean.getMsgId());
                    }

                    @Override
                    public void onFail(int referenceId) {
                        mListeners.remove(key);
                        // For downloads this clears the local path of video, file and voice beans
                        // and marks video and file status 3, so a later tap downloads again.
                        onFailed(bean, false);
                        if (registerCallback != null)
                            registerCallback.onFail(baseCode1 + referenceId);
                        if (transferCallback != null) {
                            transferCallback.onFail(baseCode1 + referenceId);
                        }
                        int contentType = bean.getContentBean() == null ? -1 : bean.getContentBean().getContentType();
                        doToonStatistics(String.valueOf(durTime), getPathOrUrl(bean, false),
                                "download fail", "2", "", "1",
                                String.valueOf(contentType), bean.getMsgId());
                    }

                    @Override
                    public void onCancel(int referenceId) {
                        mListeners.remove(key);
                        onCanceled(bean, false);
                        if (registerCallback != null)
                            registerCallback.onCancel(baseCode1 + referenceId);
                        if (transferCallback != null) {
                            transferCallback.onCancel(baseCode1 + referenceId);
                        }
                    }

                    @Override
                    public void onPause(int referenceId) {
                        mListeners.remove(key);
                        if (registerCallback != null)
                            registerCallback.onPause(baseCode1 + referenceId);
                        if (transferCallback != null) {
                            transferCallback.onPause(baseCode1 + referenceId);
                        }
                    }
                };
                mListeners.put(key, callback);
            }

            // Set before the cache check, so a cached hit still records a short duration.
            startTime = System.currentTimeMillis();
            // Type 14 is the file type that getFileSize and getPathOrUrl also treat specially.
            boolean isFile = bean.getMsgType() == 14;
            // 如果是文件 文件可以没有后缀名，所以需要对比文件大小
            if ((saveFile.exists() && !isFile && (saveFile.length() > 0))
                    || (saveFile.exists() && isFile && getFileSize(bean) == saveFile.length())) {
                // Example: a type-14 bean recording 2048 bytes with a 2048-byte cached file
                // finishes here without network access, while a 1500-byte cached file is
                // downloaded again. Other types only need a non-empty file.
                callback.onFinish(referenceId, AUTO_FINISH);  // 如果已经下载成功则直接跳转到成功状态
            } else {
                // Downloads into saveFile, the path that getFilePath has already stored on the
                // bean.
                SysCloudManager
                        .getInstance().downloadToonFile(getPathOrUrl(bean, false), saveFile, callback);
            }
        }
    }

    /**
     * 添加统计
     */
    private void doToonStatistics(String conTime, String resourceUrl,
                                  String result, String type, String fileSize,
                                  String status, String resourcetype, String messageId) {
        // Callers pass type "1" for upload and "2" for download, and status "0" for success and
        // "1" for failure. Any exception is logged and swallowed, so statistics cannot break a
        // transfer callback.
        try {
            Map<String, String> jsonObject = new HashMap<>();
            jsonObject.put("conTime", conTime);
            jsonObject.put("moduleId", "18"); // 必填项
            jsonObject.put("resourceUrl", resourceUrl);
            jsonObject.put("result", result);
            jsonObject.put("type", type);
            jsonObject.put("fileSize", fileSize);
            jsonObject.put("status", status);
            jsonObject.put("resourcetype", resourcetype);
            // Any network that is not mobile is reported as "wifi".
            jsonObject.put("networkingStates",
                    NetWorkUtils.isMOBILE(AppContextUtils.getAppContext()) ? "mobile" : "wifi");
            jsonObject.put("messageId", messageId);
            String json = new Gson().toJson(jsonObject);
            TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), "", "4", "", "18", json, "4");
        } catch (Exception e) {
            IMLog.log_e(TAG, e, "toon statistics is failed");
        }
    }

    /**
     * Only type 14 carries a recorded size; every other type gives -1, which downloadFile never
     * compares for them.
     */
    private long getFileSize(ChatMessageBean bean) {
        long uploadSize = -1;
        switch (bean.getMsgType()) {
            case 14:
                uploadSize = bean.getFileBean().getSize();
                break;
            default:
                uploadSize = -1;
        }
        return uploadSize;
    }

    /***上传文件的时候需要*/
    private int getReferenceId(ChatMessageBean bean) {
        // Types 12, 3, 10, 2 and 14 get an upload reference id derived from their local path; any
        // other type keeps -1.
        int referenceId = -1;
        switch (bean.getMsgType()) {
            case 12:
            case 3:
            case 10:
            case 2:
            case 14:
                referenceId = SysCloudManager.getInstance().getUploadReferenceId(getPathOrUrl(bean, true));
                break;
        }

        return referenceId;
    }

    /**
     * 添加session信息
     *
     */
    private void addSession(ChatMessageBean bean) {
        // Uses a new BusinessNoticeModel on every call, so no state is kept between calls.
        BusinessNoticeModel businessNoticeModel = new BusinessNoticeModel();
        businessNoticeModel.addSession(bean);
    }


    /*** 获取上传路径或下载地址*/
    private String getPathOrUrl(ChatMessageBean bean, boolean isUpload) {
        // Type 12 has no download URL here and gives "". Types not listed give
        // null.
        String uploadFileUrl = null;
        // With isUpload true this returns the local file path; with isUpload false it returns the
        // remote URL. Type 3 uses the big image path or URL.
        switch (bean.getMsgType()) {

            case 12:
                uploadFileUrl = isUpload ? bean.getImageBean().getImagePath() : "";
                break;
            case 3:
                uploadFileUrl = isUpload ? bean.getImageBean().getBigImagePath() : bean.getImageBean().getBigImageUrl();
                break;
            case 2:
                uploadFileUrl = isUpload ? bean.getVoiceBean().getVoiceLocalPath() : bean.getVoiceBean().getVoiceUrl();
                break;
            case 14:
                uploadFileUrl = isUpload ? bean.getFileBean().getLocalPath() : bean.getFileBean().getUrl();
                break;
            case 10:
                uploadFileUrl = isUpload ? bean.getVideoBean().getVideoLocalPath() : bean.getVideoBean().getVideoUrl();
                break;
        }
        return uploadFileUrl;
    }

    /**
     * Fans each event out to the UI listener set stored under the combined id. Start and progress
     * keep the set. Finish, fail, detail fail, cancel and pause empty it after notifying, so a
     * listener must register again to follow a later transfer with the same id.
     */
    private FileTransferCallback registerCallback = new FileTransferCallback() {

        @Override
        public void onStart(int referenceId) {
            Set<FileTransferCallback> callbackList = mUiListeners

                    .get(referenceId);
            // With no listeners, start does nothing else.
            if (callbackList == null || callbackList.size() <= 0)
                return;
            for (FileTransferCallback callback : callbackList) {
                callback.onStart(referenceId);
            }
        }

        @Override
        public void onProgress(int referenceId, long uploadSize, long totalSize) {
            Set<FileTransferCallback> callbackList = mUiListeners

                    .get(referenceId);
            if (callbackList == null || callbackList.size() <= 0)
                return;
            for (FileTransferCallback callback : callbackList) {
                callback.onProgress(referenceId, uploadSize, totalSize);
            }
        }

        @Override
        public void onFinish(int referenceId, String data) {
            Set<FileTransferCallback> callbackList = mUiListeners

                    .get(referenceId);
            if (callbackList != null && callbackList.size() > 0) {
                for (FileTransferCallback callback : callbackList) {
                    callback.onFinish(referenceId, data);
                }
                // The set is cleared only after the loop has finished iterating over it.
                callbackList.clear();
            }
            // durTime is recomputed even when no listener is registered, unlike cancel and pause,
            // which never touch it.
            durTime = System.currentTimeMillis() - startTime;
        }

        @Override
        public void onCancel(int referenceId) {
            Set<FileTransferCallback> callbackList = mUiListeners

                    .get(referenceId);
            if (callbackList == null || callbackList.size() <= 0)
                return;
            for (FileTransferCallback callback : callbackList) {
                callback.onCancel(referenceId);
            }
            callbackList.clear();
        }

        @Override
        public void onFail(int referenceId) {
            Set<FileTransferCallback> callbackList = mUiListeners

                    .get(referenceId);
            if (callbackList != null && callbackList.size() > 0) {
                for (FileTransferCallback callback : callbackList) {
                    callback.onFail(referenceId);
                }
                callbackList.clear();
            }
            // Failures also recompute durTime, so the failure statistics report the elapsed time.
            durTime = System.currentTimeMillis() - startTime;
        }

        @Override
        public void onDetailFail(int referenceId, int fialCode, String dialMsg) {
            Set<FileTransferCallback> callbackList = mUiListeners

                    .get(referenceId);
            if (callbackList != null && callbackList.size() > 0) {
                for (FileTransferCallback callback : callbackList) {
                    callback.onDetailFail(referenceId, fialCode, dialMsg);
                }
                callbackList.clear();
            }
            durTime = System.currentTimeMillis() - startTime;
        }

        @Override
        public void onPause(int referenceId) {
            Set<FileTransferCallback> callbackList = mUiListeners

                    .get(referenceId);
            if (callbackList == null || callbackList.size() <= 0)
                return;
            for (FileTransferCallback callback : callbackList) {
                callback.onPause(referenceId);
            }
            callbackList.clear();
        }

    };

    /**
     * Created once with the manager and used for every database write below.
     */
    private ChatBaseModel chatBaseModel = new ChatBaseModel();

    /**
     * An upload rebuilds the send bean and stores send status 5 in both the addition and the
     * message row under the session id, then refreshes the session and notifies MsgSendModel. A
     * download changes only file messages, which get status 4.
     */
    private void onCanceled(ChatMessageBean bean, boolean isUpload) {
        // 操作数据库更改发送状态 改为取消
        if (isUpload) {
            MsgUtils.buildSendMessageBean(bean);
            bean.setSendStatus(5);
            // 更新数据库
            if (chatBaseModel != null) {
                chatBaseModel.updateAddition(bean);
                // The session id is built from the chat type, the bean's own feed id and the
                // talker id rebuilt for that chat type; onFailed uses the same formula.
                String sessionId = ChatUtil.getSession(bean.getChatType()
                        , bean.getMyFeedId(), MsgUtils.rebuildId(bean.getChatType(), bean.getTalker()));
                chatBaseModel.updateMessageSendStatus(sessionId, bean.getMsgId(), 5);
                addSession(bean);
            }
            MsgSendModel.getInstance().handleSend(bean, 5);
        } else {
            switch (bean.getMsgType()) {
                case 14:
                    bean.getFileBean().setStatus(4);
                    doUpdateAddition(bean);
                    break;
            }
        }

    }

    /**
     * An upload tells MsgSendModel about status 3, then sets it on the bean and in the database.
     * Every branch ends by saving the bean's addition.
     */
    private void onFailed(ChatMessageBean bean, boolean isUpload) {
        if (isUpload) {
            MsgSendModel.getInstance().handleSend(bean, 3);
            bean.setSendStatus(3);
            if (chatBaseModel != null) {
                String sessionId = ChatUtil.getSession(bean.getChatType()
                        , bean.getMyFeedId(), MsgUtils.rebuildId(bean.getChatType(), bean.getTalker()));
                chatBaseModel.updateMessageSendStatus(sessionId, bean.getMsgId(), 3);
            }
            addSession(bean);
        } else {
            switch (bean.getMsgType()) {
                case 10:
                    bean.getVideoBean().setStatus(3);
                    bean.getVideoBean().setVideoLocalPath(null);
                    break;
                case 14:
                    bean.getFileBean().setStatus(3);
                    bean.getFileBean().setLocalPath(null); // 默认值为空 重新点击时进入下载 缓存文件下成功后会填充地址
                    break;
                case 2:
                    bean.getVoiceBean().setVoiceLocalPath(null);
                    break;
                default:
                    break;
            }
        }
        doUpdateAddition(bean);
    }

    /**
     * For an upload, MsgSendModel receives 1 when a URL was obtained and 3 when data is null or
     * rewriting the URLs throws. A download only updates the video or file status.
     */
    private void onFinished(ChatMessageBean bean, String data, boolean isUpload) {
        if (isUpload) {
            try {
                bean.setSendStatus(1);
                doUpdateUploadMessage(bean, data);
                if (data != null) {
                    MsgSendModel.getInstance().handleSend(bean, 1);
                } else {
                    MsgSendModel.getInstance().handleSend(bean, 3);  // 走失败, 失败状态
                }
            } catch (Exception e) {
                MsgSendModel.getInstance().handleSend(bean, 3);
            }
        } else {
            doUpdateDownloadMessage(bean);
        }
        doUpdateAddition(bean);
    }

    private void doUpdateAddition(ChatMessageBean bean) {
        // Type 2000 messages are never written here, and neither is a null bean.
        if (chatBaseModel == null || bean == null || bean.getMsgType() == 2000)
            return; // 之前增补文字增补的添加查看模式
        chatBaseModel.updateAddition(bean);
    }

    /*** 修改数据库路径*/
    private void doUpdateUploadMessage(ChatMessageBean bean, String url) {
        // An empty URL leaves the bean unchanged and skips rebuilding the send bean.
        if (TextUtils.isEmpty(url))
            return;
        // The suffix is everything from the last dot of the local path, or nothing when the path
        // has no dot. Example: local path a.amr with URL U gives U.amr.
        String suffic;  // 获取后缀名的index
        switch (bean.getMsgType()) {
            case 12:
                suffic = bean.getImageBean().getImagePath().substring(bean.getImageBean().getImagePath().lastIndexOf(".") != -1 ?
                        bean.getImageBean().getImagePath().lastIndexOf(".") : bean.getImageBean().getImagePath().length());
                bean.getImageBean().setBigImageUrl(url + suffic);
                break;
            case 3:
                // Original images get no suffix, and other images get ".jpg". The thumbnail URL is
                // derived from the bare URL.
                suffic = bean.getImageBean().isOriginal() ? "" : ".jpg";
                bean.getImageBean().setBigImageUrl(url + suffic);
                bean.getImageBean().setThumbImageUrl(ChatUtils.getInstance().getImgThumbUrl(url));
                break;
            case 2:
                suffic = bean.getVoiceBean().getVoiceLocalPath().substring(bean.getVoiceBean().getVoiceLocalPath().lastIndexOf(".") != -1 ?
                        bean.getVoiceBean().getVoiceLocalPath().lastIndexOf(".") : bean.getVoiceBean().getVoiceLocalPath().length());
                bean.getVoiceBean().setVoiceUrl(url + suffic);
                break;
            case 14:
                suffic = bean.getFileBean().getLocalPath().substring(bean.getFileBean().getLocalPath().lastIndexOf(".") != -1 ?
                        bean.getFileBean().getLocalPath().lastIndexOf(".") : bean.getFileBean().getLocalPath().length());

                bean.getFileBean().setUrl(url + suffic);
                break;
            case 10:
                suffic = bean.getVideoBean().getVideoLocalPath().substring(bean.getVideoBean().getVideoLocalPath().lastIndexOf(".") != -1 ?
                        bean.getVideoBean().getVideoLocalPath().lastIndexOf(".") : bean.getVideoBean().getVideoLocalPath().length());
                bean.getVideoBean().setVideoUrl(url + suffic);
                break;
        }
        // Rebuilds the send bean so that it reflects the new remote URLs.
        MsgUtils.buildSendMessageBean(bean);
    }

    private void doUpdateDownloadMessage(ChatMessageBean bean) {
        // Only video and file messages record a downloaded status of 2; voice and image beans get
        // no status change.
        switch (bean.getMsgType()) {

            case 10:
                bean.getVideoBean().setStatus(2);
                break;
            case 14:
                bean.getFileBean().setStatus(2);
                break;
        }
    }


    /*** 获取本地路径*/
    private String getFilePath(ChatMessageBean bean) {
        // Names each cache file by MD5Utils.md5ReStr of the remote URL's bytes, falling back to
        // the URL's hashCode if MD5 is unavailable. Images get ".jpg", video gets ".mp4" and voice
        // gets no extension. Missing directories are created first, and the chosen path is written
        // into the bean.
        String toFile = null;
        switch (bean.getMsgType()) {

            case 3:
                File sFile = new File(CommonFilePathConfig.DIR_APP_CACHE_CAMERA);
                if (!sFile.exists()) {
                    sFile.mkdirs();
                }
                String thumbUrlFile = CommonFilePathConfig.DIR_APP_CACHE_CAMERA + "/";
                try {
                    thumbUrlFile += MD5Utils.md5ReStr(bean.getImageBean().getBigImageUrl().getBytes()) + ".jpg";
                } catch (NoSuchAlgorithmException e) {
                    thumbUrlFile += bean.getImageBean().getBigImageUrl().hashCode() + ".jpg";
                }
                bean.getImageBean().setImagePath(thumbUrlFile);
                toFile = thumbUrlFile;
                break;
            case 2:
                File nFile = new File(CommonFilePathConfig.DIR_APP_CACHE_VOICE);
                if (!nFile.exists()) {
                    nFile.mkdirs();
                }
                String voicePath = CommonFilePathConfig.DIR_APP_CACHE_VOICE + "/";
                try {
                    voicePath += MD5Utils.md5ReStr(bean.getVoiceBean().getVoiceUrl().getBytes());
                } catch (NoSuchAlgorithmException e) {
                    voicePath += bean.getVoiceBean().getVoiceUrl().hashCode();
                }
                bean.getVoiceBean().setVoiceLocalPath(voicePath);
                toFile = voicePath;
                break;
            case 14:
                File file = new File(CommonFilePathConfig.DIR_APP_CACHE_FILE);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String content;
                try {
                    content = MD5Utils.md5ReStr(bean.getFileBean().getUrl().getBytes());
                } catch (NoSuchAlgorithmException e) {
                    content = String.valueOf(bean.getFileBean().getUrl().hashCode());
                }
                // The file message's title supplies the name when it is usable; the URL hash is
                // used only when it is not.
                String toName = getLocalFileName(bean.getFileBean().getTitle(), content);
                String filePath = CommonFilePathConfig.DIR_APP_CACHE_FILE + "/" + toName;
                bean.getFileBean().setLocalPath(filePath);
                toFile = filePath;
                break;
            case 10:
                // Video downloads go to the video cache directory and get an ".mp4" name.
                String urlPath = CommonFilePathConfig.DIR_APP_CACHE_VIDEO + "/";
                File vFile = new File(CommonFilePathConfig.DIR_APP_CACHE_VIDEO);
                if (!vFile.exists()) {
                    vFile.mkdirs();
                }
                try {
                    urlPath += MD5Utils.md5ReStr(bean.getVideoBean().getVideoUrl().getBytes()) + ".mp4";
                } catch (NoSuchAlgorithmException e) {
                    urlPath += bean.getVideoBean().getVideoUrl().hashCode() + ".mp4";
                }
                bean.getVideoBean().setVideoLocalPath(urlPath);
                toFile = urlPath;
                break;
        }
        return toFile;
    }

    /*** 获取下载文件名，只取名称部分*/
    private static String getLocalFileName(String title, String defaultName) {
        // File.getName keeps only the last path segment. Example: "docs/report.pdf" becomes
        // "report.pdf", while an empty title, "." or ".." falls back to defaultName.
        if (TextUtils.isEmpty(title)) {
            return defaultName;
        }
        String name = new File(title).getName();
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return defaultName;
        }
        return name;
    }

    /*** 注册ui监听*/
    public void registerListener(int referenceId, FileTransferCallback callback) {

        // Creates the set for this id on first use.
        Set<FileTransferCallback> callbackList = mUiListeners
                .get(referenceId);
        if (callbackList == null) {
            callbackList = new HashSet<FileTransferCallback>();
            mUiListeners.put(referenceId, callbackList);
        }

        Integer oldReferenceId = mCallbackToIdMap
                .get(callback);
        // Moves the listener away from its previous id. Example: a listener first on 1007 and then
        // on 2005 is removed from the 1007 set before being added to 2005. Re-registering on the
        // same id leaves one entry, because the set cannot hold duplicates.
        if (oldReferenceId != null) {
            Set<FileTransferCallback> tempList = mUiListeners
                    .get(oldReferenceId);
            if (tempList != null) {
                tempList.remove(callback);
            }
        }
        mCallbackToIdMap.put(callback, referenceId);

        callbackList.add(callback);
    }

    /*** 反注册监听*/
    public void unRegisterListener(int referenceId,
                                   FileTransferCallback callback) {
        // The reverse mapping is dropped whatever id is passed, but the listener is removed only
        // from the set of the given id.
        mCallbackToIdMap.remove(callback);
        Set<FileTransferCallback> callbackList = mUiListeners
                .get(referenceId);
        if (callbackList != null) {
            callbackList.remove(callback);
        }
    }

}
