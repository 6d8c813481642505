/*
 * Comment input bar that inflates its own layout and forwards user actions to a host through
 * IClickBack and IEmoticonPlateChangeBack. Typing, an attached image and the emoji panel share
 * three pieces of state: the local image path, the panel-open flag and the current feed. Every
 * text change and image change re-checks whether the send button is enabled. Emoji picked from the
 * lazily built EmotionView are inserted at the cursor and the whole text is re-rendered with image
 * spans. The host is expected to call setClickBack and setFeedInfo before the user sends, and
 * setCommentPicture once an image has been chosen.
 */
package com.syvero.content.modular.input;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.content.R;
import com.syvero.content.listener.OnClickListenerThrottle;
import com.syvero.content.router.FaceModuleRouter;
import com.syvero.content.router.FeedModuleRouter;
import com.syvero.content.trends.TrendsModuleRouter;
import com.syvero.content.util.ContentEmojiEditTextLengthFilter;
import com.syvero.content.util.ContentLog;
import com.syvero.content.util.DebugLog;
import com.syvero.content.util.RichEditUtil;
import com.syvero.content.widget.body.ContentEmojiEditText;
import com.syvero.content.widget.emoji.EmotionView;
import com.syvero.content.widget.emoji.bean.Emojicon;
import com.syvero.db.dao.entity.Feed;
import com.syvero.toon.bean.ImageUrlBean;
import com.syvero.toon.bean.ImageUrlListBean;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;

import java.util.ArrayList;

/**
 * Package-private view; only code in the same package can build it or reach its setters and
 * callbacks.
 */
class InputToolbarView extends LinearLayout {
    private Context mContext;
    private LinearLayout mToolbarParent;
    private ImageView mImgHeader;
    private ContentEmojiEditText mEditText;
    private ImageView mImgPictureBtn;
    private ImageView mEmoticonBtn; //表情
    private TextView mSendBtn;//发送
    private RelativeLayout mPictureParentView;
    private ImageView mImgPicture;
    private ImageView mImgDel;

    private IClickBack mClickBack;
    private LinearLayout mExtendRoot;
    private EmotionView mEmotionView;

    /**
     * True while the emoji panel is open, which is also when the button shows the keyboard icon.
     */
    private boolean isShowKeyBoardIcon;
    /**
     * Panel height in dp; initEmotionView converts it to pixels with ScreenUtil.dp2px.
     */
    private final int EMOTION_KEYBOARD_HEIGHT = 180;
    private IEmoticonPlateChangeBack mEmoticonPlateChange;

    /**
     * Set only after the panel has been built inside mExtendRoot, so the panel is never added
     * twice.
     */
    private boolean initEmotionView;


    /**
     * Stays null until setFeedInfo receives a non-null feed; it is handed unchanged to clickSend.
     */
    private Feed mCurrentFeed;

    /**
     * Set by setCommentPicture and cleared by delImage; a non-empty value enables send on its own
     * and decides whether previewPicture opens anything.
     */
    private String mImgLocalPath;
    /**
     * Matches a bracketed token of one to three characters that are not brackets, so "[abc]"
     * matches and "[abcd]" does not; FaceModuleRouter uses it to find emoji codes.
     */
    private final String regular = "\\[[^\\[\\]]{1,3}\\]";

    /**
     * The preview list holds a single image, so this index stays at its first entry.
     */
    private int mIndexPreview = 0;
    /**
     * Limit given to the length filter built in setListener.
     */
    private int mTxtLength = 1000;
    /**
     * Keeps its empty default when resources are unavailable, and is then passed to the length
     * filter as it is.
     */
    private String mToastLengthMsg = "";

    public InputToolbarView(Context context) {
        super(context);
        init(context);
    }

    public InputToolbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputToolbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument View constructor only exists from API level 21, so the lint check is
     * suppressed here.
     */
    @SuppressLint("NewApi")
    public InputToolbarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    LinearLayout getToolbarLayout() {
        return mToolbarParent;
    }

    ContentEmojiEditText getEditText() {
        return mEditText;
    }

    void setClickBack(IClickBack clickBack) {
        mClickBack = clickBack;
    }

    void setEmoticonPlateChange(IEmoticonPlateChangeBack emoticonPlateChange) {
        mEmoticonPlateChange = emoticonPlateChange;
    }

    /**
     * A null feed is ignored and the previously set feed and avatar stay in place.
     */
    void setFeedInfo(Feed feed) {
        if (feed != null) {
            mCurrentFeed = feed;
            FeedModuleRouter router = new FeedModuleRouter();
            router.showAvatar(feed.getFeedId(), feed.getAvatarId(), mImgHeader);
        }

    }

    interface IClickBack {
        /**
         * The editable is the field's live text, not a copy, and url is the local image path,
         * which may be null.
         */
        void clickSend(Editable editable, String url, Feed currentFeed);

        void clickPhoto(View v);

        /**
         * True only after the preview screen was opened; false when there is no image, no
         * Activity, or the router threw.
         */
        void clickCommentImg(boolean isSuccess);

        void clickDelImg();
    }

    interface IEmoticonPlateChangeBack {
        void emoticonPlateChange(boolean isShow);
    }

    /**
     * Every constructor ends here, so the fields are bound before any listener is set up.
     */
    private void init(Context context) {
        mContext = context;
        View mRootView = inflate(context, R.layout.content_comment_input_toolbar, this);
        // On this early return every view field stays null, which is why each later method checks
        // for null.
        if (mRootView == null) {
            DebugLog.log(" init err mRootView is null ");
            return;
        }
        mToolbarParent = (LinearLayout) mRootView.findViewById(R.id.toolbarParent);
        mImgHeader = (ImageView) mRootView.findViewById(R.id.img_header);
        mEditText = (ContentEmojiEditText) mRootView.findViewById(R.id.et_content);
        mImgPictureBtn = (ImageView) mRootView.findViewById(R.id.img_btn);
        mEmoticonBtn = (ImageView) mRootView.findViewById(R.id.emoji_btn);
        mSendBtn = (TextView) mRootView.findViewById(R.id.btn_send);
        mPictureParentView = (RelativeLayout) mRootView.findViewById(R.id.rl_img);
        mImgPicture = (ImageView) mRootView.findViewById(R.id.img_comment);
        mImgDel = (ImageView) mRootView.findViewById(R.id.img_del);

        mExtendRoot = (LinearLayout) mRootView.findViewById(R.id.extendRoot);
        Resources r = getResources();
        if (r != null) {
            // Read before setListener, because the length filter captures this message when it is
            // created.
            mToastLengthMsg = r.getString(R.string.content_comment_limit_500);
        }
        // Send starts disabled because the field starts empty and no image is attached.
        setSendBtnClickAble(false);
        setListener();
    }

    private void setListener() {
        // setFilters replaces any filters declared in the layout, so this length filter becomes
        // the only one on the field.
        InputFilter[] filters = {new ContentEmojiEditTextLengthFilter(mContext, mTxtLength, mToastLengthMsg)};
        if (mEditText != null) {
            mEditText.setFilters(filters);
            mEditText.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Touching the field while the emoji panel is open closes the panel. Returning
                    // false lets the field still place the cursor and handle the touch.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (isShowKeyBoardIcon) {
                            clickEmojiBtn();
                        }
                    }
                    return false;
                }
            });

            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after every edit, including the setText calls in matchEmoticon, so the
                    // send state always follows the current text.
                    setSendClickAbleByData();
                }
            });
        }

        if (mSendBtn != null) {
            mSendBtn.setOnClickListener(new OnClickListenerThrottle() {
                @Override
                public void onClickBack(View view) {
                    clickSend();
                }
            });
        }

        if (mEmoticonBtn != null) {
            mEmoticonBtn.setOnClickListener(new OnClickListenerThrottle() {
                @Override
                public void onClickBack(View view) {
                    clickEmojiBtn();
                }
            });
        }

        if (mImgPictureBtn != null) {
            mImgPictureBtn.setOnClickListener(new OnClickListenerThrottle() {
                @Override
                public void onClickBack(View view) {
                    if (mClickBack != null) {
                        mClickBack.clickPhoto(view);
                    }
                }
            });
        }

        if (mImgDel != null) {
            mImgDel.setOnClickListener(new OnClickListenerThrottle() {
                @Override
                public void onClickBack(View view) {
                    delImage();
                }
            });
        }

        if (mImgPicture != null) {
            mImgPicture.setOnClickListener(new OnClickListenerThrottle() {
                @Override
                public void onClickBack(View view) {
                    previewPicture();
                }
            });
        }
    }

    /**
     * Swaps the panel and the button icon, then flips the flag, so the listener receives the new
     * state: true means the panel is now showing.
     */
    private void clickEmojiBtn() {
        if (isShowKeyBoardIcon) {
            //关闭表情键盘
            if (mExtendRoot != null) {
                mExtendRoot.setVisibility(View.GONE);
            }

            if (mEmoticonBtn != null) {
                mEmoticonBtn.setImageResource(R.drawable.content_comment_input_emoji);
            }
        } else {
            //打开表情键盘
            if (!initEmotionView) {
                // The panel is built on first open only; later opens just change visibility.
                initEmotionView();
            }
            if (mExtendRoot != null) {
                mExtendRoot.setVisibility(View.VISIBLE);
            }
            if (mEmoticonBtn != null) {
                mEmoticonBtn.setImageResource(R.drawable.content_comment_input_keyboard);
            }
        }

        isShowKeyBoardIcon = !isShowKeyBoardIcon;
        if (mEmoticonPlateChange != null) {
            mEmoticonPlateChange.emoticonPlateChange(isShowKeyBoardIcon);
        }
    }

    private void clickSend() {
        if (mClickBack != null) {
            // Sends the current text, image path and feed together. The host decides what an empty
            // part means.
            mClickBack.clickSend(mEditText.getText(), mImgLocalPath, mCurrentFeed);
        }
    }

    /**
     * Opens a one-image preview of the attached picture and reports through clickCommentImg
     * whether the preview was actually opened.
     */
    private void previewPicture() {
        if (TextUtils.isEmpty(mImgLocalPath)) {
            if (mClickBack != null) {
                mClickBack.clickCommentImg(false);
            }
        } else {
            //预览图片
            ArrayList<ImageUrlBean> imgUrlList = new ArrayList<>();
            ImageUrlBean iBean = new ImageUrlBean();
            iBean.setLocationUrl(mImgLocalPath);
            // size[0] is the width and size[1] the height. When it is null the bean goes to the
            // preview without dimensions.
            int[] size = RichEditUtil.getImageWH(mImgLocalPath);
            if (size != null) {
                iBean.setHeight(size[1]);
                iBean.setWidth(size[0]);
            } else {
                DebugLog.log("previewPicture err  int[]size is null ");
            }
            imgUrlList.add(iBean);
            ImageUrlListBean mImageUrlListBean = new ImageUrlListBean();
            mImageUrlListBean.setImageUrlBeans(imgUrlList);

            // The preview router needs an Activity. Any other Context, for example an application
            // context, takes the failure branch.
            Activity activity = mContext instanceof Activity ? (Activity) mContext : null;
            if (activity != null) {
                try {
                    TrendsModuleRouter router = new TrendsModuleRouter();
                    router.openCirclePhotoPreviewActivity2(activity, mImageUrlListBean, mIndexPreview, true, false);
                    if (mClickBack != null) {
                        mClickBack.clickCommentImg(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mClickBack != null) {
                        mClickBack.clickCommentImg(false);
                    }
                }
            } else {
                if (mClickBack != null) {
                    mClickBack.clickCommentImg(false);
                }
                log("previewPicture err ，context is not activity");
            }
        }
    }

    private void delImage() {
        // The path is cleared before the send state is recomputed, so the removed image no longer
        // counts toward enabling send.
        mImgLocalPath = null;
        if (mPictureParentView != null){
            mPictureParentView.setVisibility(View.GONE);
        }
        setSendClickAbleByData();
        if (mClickBack != null) {
            mClickBack.clickDelImg();
        }
    }

    private void setSendClickAbleByData() {
        // Enabled if either part has content. Empty text with the path "a.jpg" gives enabled;
        // empty text with a null path gives disabled.
        setSendBtnClickAble((mEditText != null && !TextUtils.isEmpty(mEditText.getText())) || !TextUtils.isEmpty(mImgLocalPath));
    }

    /**
     * Sets both clickable and enabled so taps are ignored while disabled, and switches the text
     * color between c1 (on) and c6 (off).
     */
    private void setSendBtnClickAble(boolean clickAble) {
        if (mSendBtn != null) {
            mSendBtn.setClickable(clickAble);
            mSendBtn.setEnabled(clickAble);
            Resources r = getResources();
            if (r != null) {
                if (clickAble) {
                    mSendBtn.setTextColor(r.getColor(R.color.c1));
                } else {
                    mSendBtn.setTextColor(r.getColor(R.color.c6));
                }
            }
        }
    }

    /**
     * Does nothing while mExtendRoot is null and leaves the flag false, so the next open tries
     * again.
     */
    private void initEmotionView() {
        if (mExtendRoot != null) {

            if (mEmotionView == null) {
                mEmotionView = new EmotionView(mContext);
                // Full width, with the fixed dp height converted to pixels for this screen.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(EMOTION_KEYBOARD_HEIGHT));
                mExtendRoot.addView(mEmotionView, lp);
                mEmotionView.setOnEmojiClickListener(new EmotionView.OnEmojiClickListener() {
                    @Override
                    public void click(Emojicon item) {
                        if (item != null && mEditText != null) {
                            log(item.getEmojiDesc() + " " + item.getEmojiIconId());
                            // Inserts the emoji code, such as a bracketed token, at the cursor in
                            // the live text. The cursor is read after the insert, so it points
                            // just past the inserted code.
                            String temp = mEditText.getText().insert(mEditText.getSelectionStart(), item.getEmojiDesc()).toString();
                            // The whole text is then re-rendered so the new code shows as an
                            // image, and the cursor is restored to that position.
                            matchEmoticon(temp, mEditText.getSelectionStart());
                        }
                    }

                    @Override
                    public void clickDel() {
                        if (mEditText != null) {
                            // A down/up pair of delete-key events lets the field delete exactly as
                            // the soft keyboard would, including removing a whole emoji span.
                            KeyEvent keyEvent_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                            KeyEvent keyEvent_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
                            mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent_down);
                            mEditText.onKeyUp(KeyEvent.KEYCODE_DEL, keyEvent_up);
                        }
                    }
                });
            }
            initEmotionView = true;
        }
    }

    /**
     * 匹配表情，并添加到输入框
     */
    private void matchEmoticon(String text, int index) {
        if (mEditText != null) {
            SpannableString spannableString = null;
            try {
                spannableString = FaceModuleRouter.getExpressionStringByStringSync(text, regular, null, null, mEditText.getLineHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (spannableString == null) {
                // setText moves the cursor, which is why the selection is set again afterwards.
                mEditText.setText(text);
            } else {
                mEditText.setText(spannableString);
            }
            try {
                // If the length filter shortened the text, index can be past its end. The
                // exception is caught and the cursor stays where setText put it.
                mEditText.setSelection(index);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Logs the rendered result; it prints null when the plain-text fallback was used.
            log("表情匹配后的字符串：" + spannableString);
        }
    }

    private void log(String msg) {
        // Empty messages are dropped before reaching ContentLog.
        if (!TextUtils.isEmpty(msg)) {
            ContentLog.log_d("InputToolbarView", msg);
        }
    }

    /**
     * The url is used only to display the thumbnail, and localPath is what gets stored and sent. A
     * null url ignores the whole call and keeps any earlier path.
     */
    void setCommentPicture(String url, ToonDisplayImageConfig options, String localPath) {
        if (url != null && mPictureParentView != null) {
            mImgLocalPath = localPath;
            ToonImageLoader.getInstance().displayImage(url, mImgPicture, options);
            mPictureParentView.setVisibility(View.VISIBLE);
            setSendClickAbleByData();
        }
    }

    void setCommentTxt(String txt) {
        if (mEditText != null) {
            // Empty or null text is set directly, skipping emoji matching.
            if (TextUtils.isEmpty(txt)) {
                mEditText.setText(txt);
            } else {
                // Non-empty text is rendered with emoji spans, and the cursor is placed at its
                // end.
                matchEmoticon(txt, txt.length());
            }
        }
    }

    void setHint(String hint){
        if (mEditText != null){
            mEditText.setHint(hint);
        }
    }
}
