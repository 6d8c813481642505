/*
 * Shows one chat file message full screen, taking the ChatMessageBean from the intent. If the
 * presenter says the file can be rendered as HTML, it shows it in a WebView. Otherwise it shows a
 * card with the file's icon, name and size, plus an action button and a progress area driven by
 * the file's download status or the message's send status. The presenter does the transfer and
 * HTML work and reports back through the contract callbacks below, which write new status values
 * into the same bean and toggle the views. Audio with a local copy plays inline, and a downloaded
 * video is handed to a player fragment. onCreateContentView relies on initDataFromFront having
 * already set mMessageBean and mPresenter.
 */
package com.syvero.toon.message.chat.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.customization.ToonConfigs;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.ui.view.Header;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.message.chat.contract.ChatFilePreviewContract;
import com.syvero.toon.message.chat.presenter.ChatFilePreviewPresenter;
import com.syvero.toon.message.chat.utils.ChatUtils;
import com.syvero.toon.message.chat.utils.IMCustomizationUtils;
import com.syvero.toon.message.chat.utils.RefreshChatActivityEvent;
import com.syvero.toon.message.moudle.MessageModel;
import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageFileBean;
import com.solvotec.im.utils.log.IMLog;

import java.io.File;

public class ChatFilePreviewActivity extends BaseTitleActivity implements ChatFilePreviewContract.View {

    /**
     * Intent extra key for the serializable ChatMessageBean; onCreateContentView finishes the
     * activity when it is missing or has no file bean.
     */
    public final static String MESSAGE_BEAN = "message_bean";

    private ChatMessageBean mMessageBean;
    private ChatFilePreviewPresenter mPresenter;
    private WebView mWebView;
    private ProgressBar mWebProgressbar;
    private TextView mWebHintView;
    /**
     * Set only on the card branch, either from the file bean or from the title's extension; later
     * read to decide whether a finished file plays as audio.
     */
    private String mMimeType;
    private String mCollectionId;
    /**
     * Value of the "from" extra, -1 when absent; passed unchanged to the settings popup and the
     * video player bundle.
     */
    private int mFrom;

    /**
     * Card-branch views; they stay null on the WebView branch, and the transfer callbacks below
     * use them without null checks.
     */
    private View fileLoadingLayout;
    private ChatAudioPlayView voicePlayView;
    private ProgressBar loadingBar;
    private TextView operTv;
    private TextView fileProgressTxt;
    private TextView fileTip;
    private ImageView closeLoadingView;

    public static final int FROM_COLLECTION = 100;
    public static final int FROM_VIDEO_PREVIEW_UPLOAD = 101;

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Ensures the app cache directory exists (mkdirs also creates missing parents) before the
        // presenter is built; the result is not checked.
        File file = new File(CommonFilePathConfig.DIR_APP_CACHE_FILE);
        if (!file.exists()) {
            file.mkdirs();
        }
        mMessageBean = (ChatMessageBean) getIntent().getSerializableExtra(MESSAGE_BEAN);
        mCollectionId = getIntent().getStringExtra("collectionId");
        mFrom = getIntent().getIntExtra("from",-1);
        mPresenter = new ChatFilePreviewPresenter(this);
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).setNormalIcon(R.drawable.common_dot_more_white_vertical_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup gets the content view as anchor plus the bean, collection id and
                // source value read from the intent.
                mPresenter.showSettingPop(mContentView, mMessageBean,mCollectionId, mFrom);
            }
        }).setTitle("");
        return builder.build();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go to the presenter together with the header only on the WebView branch; the
        // event is still dispatched normally afterwards, so the page keeps scrolling and zooming.
        if (mMessageBean != null && mPresenter.canPreviewByWebview(mMessageBean.getFileBean()) && mWebView != null) {
            mPresenter.handleTitle(mHeader,mWebView,ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public View onCreateContentView() {

        View mView;
        if (null != mMessageBean && null != mMessageBean.getFileBean()) {
            MessageFileBean fileInfo = mMessageBean.getFileBean();
            // Two layouts: WebView rendering when the presenter accepts the file type, otherwise
            // the file card.
            if (mPresenter.canPreviewByWebview(fileInfo)) {
                if(mMessageBean.getFileBean().getTitle() != null){
                    mHeader.setTitle(mMessageBean.getFileBean().getTitle());
                }
                mView = View.inflate(this, R.layout.activity_file_preview_webview, null);
                mWebView = (WebView) mView.findViewById(R.id.preview_webview);
                mWebProgressbar = (ProgressBar) mView.findViewById(R.id.preview_web_progressbar);
                mWebHintView = (TextView) mView.findViewById(R.id.preview_web_hint);

                mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
                mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
                mWebView.setInitialScale(100);//默认显示100%
                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        mWebProgressbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        mWebProgressbar.setVisibility(View.GONE);
                    }
                });

                WebSettings mWebSettings = mWebView.getSettings();
                mWebSettings.setJavaScriptEnabled(true);  //设置可以运行JS脚本
                mWebSettings.setUseWideViewPort(true);  //自适应屏幕
                mWebSettings.setLoadWithOverviewMode(true);
                mWebSettings.setSupportZoom(true); // 支持缩放
                mWebSettings.setBuiltInZoomControls(true);  // 启用内置缩放装置
                mWebSettings.setDisplayZoomControls(false); // 不显示缩放按钮
                mWebSettings.setAllowFileAccessFromFileURLs(false);
                mWebSettings.setAllowUniversalAccessFromFileURLs(false);

                // The presenter answers later through htmlPrepared with a local path or
                // htmlFailed; until then the progress bar stays visible.
                mPresenter.preparedHtml(fileInfo);
            } else {
                // A video with status 2 whose local file exists goes straight to the player, and
                // this activity finishes; the card layout below is still inflated and returned.
                if (isDisplayVideo(fileInfo) && fileInfo.getStatus() != null && fileInfo.getStatus() == 2
                        && isFileAvailable(fileInfo)) {
                    openVideoPlayView();
                }

                mView = View.inflate(this, R.layout.activity_file_preview, null);
                ImageView iconView = (ImageView) mView.findViewById(R.id.file_icon_iv);
                TextView nameTv = (TextView) mView.findViewById(R.id.file_name_tv);
                TextView sizeTv = (TextView) mView.findViewById(R.id.file_size_tv);
                voicePlayView = (ChatAudioPlayView) mView.findViewById(R.id.file_music_play);
                fileProgressTxt = (TextView) mView.findViewById(R.id.file_preview_progress_txt);
                fileTip = (TextView) mView.findViewById(R.id.file_tip);
                operTv = (TextView) mView.findViewById(R.id.file_operate_tv);
                fileLoadingLayout = mView.findViewById(R.id.file_loading_hint_layout);
                loadingBar = (ProgressBar) fileLoadingLayout.findViewById(R.id.file_preview_progress);
                closeLoadingView = (ImageView) fileLoadingLayout.findViewById(R.id.file_preview_close);

                mMimeType = mMessageBean.getFileBean().getMimeType();
                String name = mMessageBean.getFileBean().getTitle();
                // Falls back to the title's extension when no MIME type is stored, e.g.
                // "report.pdf" gives suffix "pdf"; a title without a dot gives lastIndexOf -1, so
                // the whole title becomes the suffix.
                if (TextUtils.isEmpty(mMimeType) && name != null) {
                    String suffix = name.substring(name.lastIndexOf(".") + 1);
                    mMimeType = ChatUtils.getInstance().getMimeTypeBySuffix(suffix);
                }

                int iconRes = ChatUtils.getInstance().getIconResFromMime(mMimeType);

                iconView.setImageResource(iconRes);

                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
                nameTv.setText(name);
                mHeader.setTitle(name);
                sizeTv.setText(getFileSizeText());//文件大小
                // The initial progress text pairs a formatted zero with the total size, so the
                // text is already filled before any onProcess update arrives.
                fileProgressTxt.setText(getResources().getString(R.string.chat_video_preview_status_process, String.valueOf(Formatter.formatFileSize(this, 0)), getFileSizeText()));

                //文件状态处理
                operTv.setVisibility(View.VISIBLE);
                // Baseline before the status switches: action button visible, progress area
                // hidden; each case then changes only what differs.
                fileLoadingLayout.setVisibility(View.GONE);
                // Received messages with a known file status follow the download state. Everything
                // else goes to the send-status branch, including a received message whose file
                // status is null.
                if (mMessageBean.getIsMySend() == 0 && mMessageBean.getFileBean().getStatus() != null) {
                    // Status 0 offers a download and 1 shows the progress area. 3 and 4 offer to
                    // continue; these are the values onFail and onCancel store. Other values, such
                    // as the 2 set by onFinish, go to defaultStatus.
                    switch (mMessageBean.getFileBean().getStatus()) {
                        case 0:
                            operTv.setText(R.string.chat_file_click_download);
                            fileTip.setVisibility(View.VISIBLE);
                            fileTip.setText(R.string.chat_file_download_tip);
                            break;
                        case 1:
                            operTv.setVisibility(View.GONE);
                            fileTip.setVisibility(View.GONE);
                            fileLoadingLayout.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                        case 4:
                            fileTip.setVisibility(View.GONE);
                            operTv.setText(R.string.chat_file_continue_download);
                            break;
                        default:
                            defaultStatus();
                            break;
                    }
                } else {//我的发送信息
                    // Send status 1 shows progress. 3 and 5 offer to continue the upload; these
                    // are the values onFail and onCancel store for uploads. Others fall to
                    // defaultStatus.
                    switch (mMessageBean.getSendStatus()) {
                        case 1:
                            fileTip.setVisibility(View.GONE);
                            operTv.setVisibility(View.GONE);
                            fileLoadingLayout.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                        case 5:
                            fileTip.setVisibility(View.GONE);
                            operTv.setText(R.string.chat_file_continue_upload);
                            break;
                        default:
                            defaultStatus();
                            break;
                    }
                    // A file status of 0 overrides whatever the send-status switch chose and
                    // offers a download instead.
                    if (mMessageBean.getFileBean().getStatus() != null && mMessageBean.getFileBean().getStatus() == 0) {
                        operTv.setText(R.string.chat_file_click_download);
                        fileTip.setVisibility(View.VISIBLE);
                        fileTip.setText(R.string.chat_file_download_tip);
                    }
                }
                mPresenter.registerListener(mMessageBean);


                operTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status is read at click time, so the button follows what the
                        // callbacks last stored. -2 starts a preview. 2 resends the whole bean
                        // when the send status is 3 or 5, and otherwise previews. Any other value,
                        // null included, starts a download.
                        if (mMessageBean.getFileBean() != null) {
                            Integer status = mMessageBean.getFileBean().getStatus();
                            if (status != null && status == -2) {
                                mPresenter.startFilePreview(mMessageBean.getFileBean());
                            } else if (status != null && status == 2) {
                                if (mMessageBean.getSendStatus() == 5
                                        || mMessageBean.getSendStatus() == 3) {
                                    //重新发送传入整个bean
                                    mPresenter.doReSendFile(mMessageBean);
                                } else {
                                    mPresenter.startFilePreview(mMessageBean.getFileBean());
                                }
                            } else {
                                //重新下载
                                mPresenter.startDownLoad(mMessageBean);
                            }

                        }
                    }
                });
                closeLoadingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.cancelTask(mMessageBean);
                    }
                });
                // Runs last because it restyles operTv, closeLoadingView and loadingBar, which
                // must already be bound.
                initCustomization();
            }
        } else {
            // Without a bean or file bean there is nothing to show, so the activity finishes and
            // null is returned as the content view.
            finish();
            mView = null;
        }
        return mView;
    }

    /**
     * Fallback for statuses without a specific case: audio (judged by mMimeType) tries inline
     * playback, and anything else shows the open-with-another-app prompt.
     */
    private void defaultStatus() {
        MessageFileBean fileInfo = mMessageBean.getFileBean();
        if (ChatUtils.getInstance().isAudioFile(mMimeType)) {//音频格式，直接读取文件path，初始化播放器
            showAudioAndPlay(fileInfo);
        } else {
            showDefault();
        }
    }

    private void showAudioAndPlay(MessageFileBean fileInfo) {
        // Playback needs a non-empty local path that exists on disk; otherwise the prompt to open
        // with another app is shown. The resolved MIME type is written back to the bean first. The
        // other controls are hidden only once the player reports it is prepared.
        if (!TextUtils.isEmpty(fileInfo.getLocalPath()) && new File(fileInfo.getLocalPath()).exists()) {
            fileInfo.setMimeType(mMimeType);
            voicePlayView.setAudioPrepare(new ChatAudioPlayView.IAudioPrepare() {
                @Override
                public void onPrepare() {
                    fileTip.setVisibility(View.GONE);
                    operTv.setVisibility(View.GONE);
                    fileLoadingLayout.setVisibility(View.GONE);
                    voicePlayView.setVisibility(View.VISIBLE);
                }
            });
            voicePlayView.setVoicePath(fileInfo.getLocalPath());
        }else{
            showDefault();
        }
    }

    private void showDefault() {
        //其它格式，显示用其他程序打开
        voicePlayView.setVisibility(View.GONE);
        fileTip.setVisibility(View.VISIBLE);
        operTv.setVisibility(View.VISIBLE);
        operTv.setText(R.string.chat_file_open_other_app);
        fileTip.setText(R.string.chat_file_tip);
    }

    /**
     * 是否播放视频文件
     */
    private boolean isDisplayVideo(MessageFileBean fileInfo) {
        // Exact, case-sensitive match against three video MIME types; a null bean or null MIME
        // type yields false.
        return fileInfo != null
                && ("video/mp4".equals(fileInfo.getMimeType())
                || "video/quicktime".equals(fileInfo.getMimeType())
                || "video/3gpp".equals(fileInfo.getMimeType()));
    }

    @Override
    public boolean isFileAvailable(MessageFileBean fileBean) {
        // True only when the bean has a non-empty local path and that file exists at the moment of
        // the call; nothing is cached between calls.
        boolean isFileAvailable = false;
        if (fileBean != null) {
            String filePath = fileBean.getLocalPath();
            if (!TextUtils.isEmpty(filePath)) {
                File targetFile = new File(filePath);
                isFileAvailable = targetFile.exists();
            }
        }
        return isFileAvailable;
    }

    private String getFileSizeText() {
        // Formats the bean's byte count with the platform's locale-aware size units.
        String fileSizeTxt = Formatter.formatFileSize(this, mMessageBean.getFileBean().getSize());
        return fileSizeTxt;
    }

    /**
     * 打开视频播放
     */
    private void openVideoPlayView() {
        // The player receives the bean under "videoInfo" plus the same "from" and "collectionId"
        // values this activity received. Finishing afterwards leaves the player in place of this
        // screen.
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoInfo", mMessageBean);
        bundle.putInt("from",mFrom);
        bundle.putString("collectionId",mCollectionId);
        MessageModel.getInstance().openSingleFragment(this, "", bundle, ChatVideoPlayFragment.class);
        finish();
    }

    @Override
    public void htmlPrepared(String localPath) {
        mWebView.loadUrl("file://" + localPath);
        mWebHintView.setVisibility(View.GONE);
    }

    @Override
    public void htmlFailed() {
        mWebProgressbar.setVisibility(View.GONE);
        mWebHintView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart(int referenceId, boolean isUpload) {
        // On transfer start, the action button is swapped for the progress area.
        fileLoadingLayout.setVisibility(View.VISIBLE);
        operTv.setVisibility(View.GONE);
        if (mMessageBean == null) {
        }
    }

    @Override
    public void onProcess(int referenceId, long progress, long size, boolean isUpload) {
        fileLoadingLayout.setVisibility(View.VISIBLE);
        voicePlayView.setVisibility(View.GONE);

        // Byte counts are shown only for uploads; downloads show just the bar.
        if (isUpload) {
            fileProgressTxt.setVisibility(View.VISIBLE);
            fileProgressTxt.setText(getResources().getString(R.string.chat_video_preview_status_process, String.valueOf(Formatter.formatFileSize(this, progress)), Formatter.formatFileSize(this, size)));
        } else {
            fileProgressTxt.setVisibility(View.GONE);
        }

        operTv.setVisibility(View.GONE);
        fileTip.setVisibility(View.GONE);

        // The percentage is computed in long before the cast: 512 of 2048 bytes gives 51200 / 2048
        // = 25. The size check avoids division by zero when the total is 0.
        if (size > 0) {
            loadingBar.setProgress((int) (progress * 100 / size));
        }
    }

    @Override
    public void onFinish(int referenceId, String filePath, boolean isUpload) {
        // The refresh event (type 2) goes out on the bus for uploads and downloads alike, before
        // any local state changes.
        sendDownloadFinishEvent();
        // For uploads, or when the path equals "auto_finish", the bean's local path and status are
        // left as they are.
        boolean isAutoPlay = TextUtils.equals(filePath, "auto_finish");
        if (!isUpload && !isAutoPlay) {
            mMessageBean.getFileBean().setLocalPath(filePath);
            mMessageBean.getFileBean().setStatus(2);
        }

        // A finished video download whose file exists opens the player, unless the activity is
        // already finishing.
        if (isDisplayVideo(mMessageBean.getFileBean())) {
            if (filePath != null && new File(filePath).exists() && !isFinishing() && !isUpload) {
                openVideoPlayView();
            }
        }

        // Audio goes to inline playback. Other types show the open-with-another-app prompt, like
        // showDefault but without touching the player view's visibility.
        if (ChatUtils.getInstance().isAudioFile(mMimeType)) {
            showAudioAndPlay(mMessageBean.getFileBean());
        } else {
            fileLoadingLayout.setVisibility(View.GONE);
            operTv.setVisibility(View.VISIBLE);
            operTv.setText(R.string.chat_file_open_other_app);
            fileTip.setText(R.string.chat_file_tip);
            fileTip.setVisibility(View.VISIBLE);
        }
    }

    private void sendDownloadFinishEvent() {
        RefreshChatActivityEvent refreshChatActivityEvent = new RefreshChatActivityEvent();
        refreshChatActivityEvent.setRefreshType(2);
        RxBus.getInstance().send(refreshChatActivityEvent);
    }

    /**
     * 下载取消
     */
    @Override
    public void onCancel(int referenceId, boolean isUpload) {
        // A cancelled download stores file status 4 and a cancelled upload stores send status 5.
        // The status switches and the click handler treat these as continue-download and
        // continue-upload states.
        if (!isUpload) {
            mMessageBean.getFileBean().setStatus(4);
        } else {
            mMessageBean.setSendStatus(5);
        }
        fileLoadingLayout.setVisibility(View.GONE);
        fileTip.setVisibility(View.GONE);
        operTv.setVisibility(View.VISIBLE);
        String text = isUpload ? getString(R.string.chat_file_continue_upload) : getString(R.string.chat_file_continue_download);
        operTv.setText(text);
    }

    /**
     * 下载失败
     */

    @Override
    public void onFail(int referenceId, boolean isUpload) {
        // Stores the failure status, reuses onCancel to reset the layout, then replaces the button
        // text with the failure message.
        if (!isUpload) {
            mMessageBean.getFileBean().setStatus(3);
        } else {
            mMessageBean.setSendStatus(3);
        }
        onCancel(referenceId, isUpload);
        String text = isUpload ? getString(R.string.chat_file_upload_fail) : getString(R.string.chat_file_download_fail);
        operTv.setText(text);
    }

    @Override
    public void setPresenter(ChatFilePreviewContract.Presenter presenter) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released and cleared, and inline audio is stopped, when the screen is
        // destroyed.
        if (null != mPresenter) {
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
        if (null != voicePlayView) {
            voicePlayView.stopMusic();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses inline audio when the screen leaves the foreground; onResume restarts it only for
        // a file with status 2.
        if (null != voicePlayView) {
            voicePlayView.pausePlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // voicePlayView is non-null only on the card branch, so the WebView branch never reaches
        // the playback call.
        if (null != voicePlayView && mMessageBean.getFileBean().getStatus() != null && mMessageBean.getFileBean().getStatus() == 2) {
            voicePlayView.startPlay();
        }
    }

    private void initCustomization(){
        // Config keys with local fallbacks style the button, the close icon and the progress bar.
        // Any exception is logged, and the views keep their layout defaults.
        try{
            IMCustomizationUtils.customizationTextConfig(operTv, "25_0_text_color", R.color.c5,
                    "25_0_text_font", 17);
            IMCustomizationUtils.customizationViewStyle(operTv, "25_0_corner", 4, "25_0_button_color_normal",
                    R.color.c3, "",
                    0, "",0);
            IMCustomizationUtils.customizationViewRes(closeLoadingView, "m110",R.drawable.close_cricle);
            // 进度条样式
            int backgroundColor = ToonConfigs.getInstance().getColor("80_0_progressbar_color",R.color.c6);
            int progressColor = ToonConfigs.getInstance().getColor("80_0_progressbar_finish_color",R.color.c1);
            GradientDrawable bgGradientDrawable = new GradientDrawable();
            bgGradientDrawable.setColor(backgroundColor);
            bgGradientDrawable.setCornerRadius(ScreenUtil.dp2px(2));
            GradientDrawable progressGradientDrawable = new GradientDrawable();
            progressGradientDrawable.setCornerRadius(ScreenUtil.dp2px(2));
            progressGradientDrawable.setColor(progressColor);
            // The finished colour is clipped from the left, so as the ProgressBar raises the
            // drawable level it reveals that colour proportionally over the rounded background
            // layer.
            ClipDrawable clipDrawable = new ClipDrawable(progressGradientDrawable, Gravity.LEFT,
                    ClipDrawable.HORIZONTAL);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgGradientDrawable, clipDrawable});
            loadingBar.setProgressDrawable(layerDrawable);
        }catch (Exception e){
            IMLog.log_w("ChatFilePreviewActivity", "initCustomization is failed");
        }
    }

}
