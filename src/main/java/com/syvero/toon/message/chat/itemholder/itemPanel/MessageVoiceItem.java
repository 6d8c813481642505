/*
 * Renders one voice message as a row in the chat list, with a left or right layout picked by
 * mListType. buildItemView inflates the layout and caches its views in fields. showChatMessageView
 * then sizes the bubble from the voice length, shows the length text and the unplayed marker, and
 * picks a frame animation, a blinking fade or a static icon from the voice bean's status. A click
 * hands the current bean to the ChatActionListener. While the row is attached, a
 * FileTransferCallback is registered against the upload reference of the voice's local path, and
 * it shows an error dialog when that transfer fails.
 */
package com.syvero.toon.message.chat.itemholder.itemPanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.customization.ToonConfigs;
import com.syvero.network.tooncloud.FileTransferCallback;
import com.syvero.network.tooncloud.SysCloudManager;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.message.chat.interfaces.ChatActionListener;
import com.syvero.toon.message.chat.utils.IMCustomizationUtils;
import com.syvero.toon.message.chat.utils.dialog.ChatErrorDialog;
import com.syvero.toon.message.utils.ChatAttachmentManager;
import com.solvotec.im.R;
import com.solvotec.im.process.chat.ChatMessageBean;
import com.solvotec.im.process.chat.MessageVoiceBean;
import com.solvotec.im.utils.log.IMLog;

public class MessageVoiceItem extends MessageBaseItemFactory {

    private ImageView mVoiceBg;
    private ImageView mVoiceIconImg;
    private TextView mVoiceTimeTxt;
    private FrameLayout mVoiceWidthLayout;
    /**
     * Bound only in the left layout, so it stays null for right-hand rows; that is why showVoice
     * null-checks it.
     */
    private TextView mUnPlayTxt;

    public MessageVoiceItem(Context context) {
        super(context, null, 0);
    }

    public MessageVoiceItem(Context context, ChatActionListener listener, int listType) {
        super(context, listener, listType);
    }

    @Override
    protected View buildItemView(ViewGroup parent) {
        View view;
        // -1 selects the left layout and its view ids; every other value falls through to the
        // right layout.
        if (mListType == -1) {
            view = View.inflate(mContext, R.layout.item_chat_voice_left, parent);

            mVoiceBg = (ImageView) view.findViewById(R.id.img_voiceicon_left_bg);
            mVoiceIconImg = (ImageView) view.findViewById(R.id.img_voiceicon_left);
            mVoiceTimeTxt = (TextView) view.findViewById(R.id.txt_voicetime_left);
            mVoiceWidthLayout = (FrameLayout) view.findViewById(R.id.rl_layout_voice_left);
            mUnPlayTxt = (TextView) view.findViewById(R.id.txt_unplay);
        } else {
            view = View.inflate(mContext, R.layout.item_chat_voice_right, parent);

            mVoiceBg = (ImageView) view.findViewById(R.id.img_voiceicon_right_bg);
            mVoiceIconImg = (ImageView) view.findViewById(R.id.img_voiceicon_right);
            mVoiceTimeTxt = (TextView) view.findViewById(R.id.txt_voicetime_right);
            mVoiceWidthLayout = (FrameLayout) view.findViewById(R.id.rl_layout_voice_right);
            // Runs only after the right-hand views are bound, because it writes to mVoiceIconImg,
            // mVoiceTimeTxt and mVoiceBg.
            initCustomization();
        }
        return view;
    }

    /**
     * Swaps in configurable resources: an icon looked up by key with a bundled drawable as
     * fallback, the text colour and size of the length label, and the bubble background. Any
     * exception is only logged, so the layout's own defaults stay in place.
     */
    private void initCustomization() {
        try {
            Drawable iconRec = mListType == -1 ?
                    mContext.getResources().getDrawable(R.drawable.chat_voice_left3) : ToonConfigs.getInstance().getDrawable("m26_3_right",
                    R.drawable.chat_voice_right3);
            mVoiceIconImg.setImageDrawable(iconRec);

            IMCustomizationUtils.customizationTextConfig(mVoiceTimeTxt, "36_0_text_color", R.color.c9,
                    "36_0_text_font", 16);
            IMCustomizationUtils.customizationViewBG(mVoiceBg, "m192", R.drawable.chat_voice_bg_right);

        } catch (Exception e) {
            IMLog.log_w("MessageVoiceItem", "initCustomization is failed");
        }

    }

    @Override
    protected void showChatMessageView(ChatMessageBean bean) {
        fillView();
    }

    @Override
    protected void setItemViewListener() {
        mVoiceWidthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read at click time rather than captured at bind time, so a recycled
                // row plays whatever message it currently shows.
                if (mChatActionListener != null) {
                    mChatActionListener.onPlayVoiceListener(mChatMessageBean);
                }
            }
        });
    }

    private void fillView() {

        // Steps run in this order: long click, then the length text and width, then the animation,
        // which reads the icon drawable the earlier steps left in place.
        setItemViewLongClick(mVoiceWidthLayout);
        showVoice();
        showVoiceAnimation();


    }

    /**
     * 播放动画
     */
    private void showVoiceAnimation() {
        // Status 1 runs the frame animation, status 2 blinks the bubble, and any other value,
        // including null, stops the animation and restores the static icon. Nothing happens when
        // the bean has no voice data.
        if (mChatMessageBean.getVoiceBean() != null) {
            Drawable voice = mVoiceIconImg.getDrawable();
            if (mChatMessageBean.getVoiceBean().getStatus() != null && mChatMessageBean.getVoiceBean().getStatus() == 1) {
                cancelTwinkleVoice();
                // Skips the drawable swap when the icon is already an AnimationDrawable, so
                // binding again during playback neither restarts nor duplicates the animation.
                if (voice != null && !(voice instanceof AnimationDrawable)) {
                    Drawable mAnimationDrawable;
                    if (mListType == -1) {
                        mAnimationDrawable = mContext.getResources().getDrawable(R.drawable.voice_left_playanimation);
                        mVoiceIconImg.setImageDrawable(mAnimationDrawable);
                    } else {
                        mAnimationDrawable = creatRightAnimatin();
                        mVoiceIconImg.setImageDrawable(mAnimationDrawable);
                    }
                    // The cast depends on both branches having set an AnimationDrawable; for the
                    // left side that means voice_left_playanimation must inflate to one.
                    final AnimationDrawable drawable = (AnimationDrawable) mVoiceIconImg.getDrawable();
                    drawable.start();
                }

            } else if (mChatMessageBean.getVoiceBean().getStatus() != null && mChatMessageBean.getVoiceBean().getStatus() == 2) {
                //闪烁动画
                twinkleVoice();
            } else {
                cancelTwinkleVoice();
                if (voice != null) {
                    try {
                        // Only an animated icon is stopped and replaced; a static icon is left
                        // untouched.
                        if (voice instanceof AnimationDrawable) {
                            ((AnimationDrawable) voice).stop();
                            Drawable iconRec = mListType == -1 ?
                                    mContext.getResources().getDrawable(R.drawable.chat_voice_left3) : ToonConfigs.getInstance().getDrawable("m26_3_right",
                                    R.drawable.chat_voice_right3);
                            mVoiceIconImg.setImageDrawable(iconRec);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds three frames from the configurable keys, each with a bundled fallback, at 150 ms per
     * frame, looping, so one cycle takes 450 ms.
     */
    private Drawable creatRightAnimatin() {
        Drawable mAnimationDrawable;
        AnimationDrawable drawable  = new AnimationDrawable();
        String[] key =
                new String[]{"m26_1_right", "m26_2_right", "m26_3_right"};
        int[] defaultList =
                new int[]{R.drawable.chat_voice_right1, R.drawable.chat_voice_right2, R.drawable.chat_voice_right3};
        for (int i = 0, length = key.length; i < length; i++) {
            final String k = key[i];
            mAnimationDrawable = ToonConfigs.getInstance().getDrawable(k, defaultList[i]);
            drawable.addFrame(mAnimationDrawable, 150);
        }
        drawable.setOneShot(false);
        return drawable;
    }

    private void showVoice() {
        if (mChatMessageBean != null && mChatMessageBean.getVoiceBean() != null) {
            int voiceLength = 0;
            MessageVoiceBean bean = mChatMessageBean.getVoiceBean();
            if (bean.getVoiceLen() != null) {
                voiceLength = bean.getVoiceLen();
                // With listType 1 the length is shown only while the send status is 2; left rows
                // and any other list type always show it.
                if (mListType == 1) {
                    if (mChatMessageBean.getSendStatus() == 2) {
                        mVoiceTimeTxt.setVisibility(View.VISIBLE);
                        mVoiceTimeTxt.setText(voiceLength + "''");
                    } else {
                        mVoiceTimeTxt.setVisibility(View.GONE);
                    }
                } else {
                    mVoiceTimeTxt.setVisibility(View.VISIBLE);
                    mVoiceTimeTxt.setText(voiceLength + "''");
                }
            } else {
                mVoiceTimeTxt.setVisibility(View.GONE);
            }

            // A length of 30 gives dp2px(108); any length above 118 would exceed 196 dp and is
            // clamped to it. A missing length leaves voiceLength at 0, so the width is 78 dp.
            int width = ScreenUtil.dp2px(78 + voiceLength * 1);//根据语音的大小设置图片的宽度
            if (width > ScreenUtil.dp2px(196)) {
                width = ScreenUtil.dp2px(196);
            }

            // These are LinearLayout params, so the bubble's parent must be a LinearLayout; the
            // height is fixed at 41 dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ScreenUtil.dp2px(41));
            mVoiceWidthLayout.setLayoutParams(lp);

            if (mListType == -1 && mUnPlayTxt != null) {//未播放的标记
                // Only status 0 shows the unplayed marker; null or any other status hides it.
                if (bean.getStatus() != null && bean.getStatus() == 0) {
                    mUnPlayTxt.setVisibility(View.VISIBLE);
                } else {
                    mUnPlayTxt.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Applies only to right-hand rows. It hides the icon and the sending indicator, then fades the
     * bubble from full to 0.2 alpha over 1000 ms and back, forever, which makes a 2 s cycle.
     * fillAfter is false, so clearing it restores full opacity.
     */
    private void twinkleVoice() {
        if (mListType != -1) {

            mVoiceIconImg.setVisibility(View.INVISIBLE);
            mSendingImg.setVisibility(View.GONE);

            AlphaAnimation animation = new AlphaAnimation(1, 0.2f);
            animation.setDuration(1000);
            animation.setFillAfter(false);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);

            mVoiceWidthLayout.setAnimation(animation);
            animation.start();
        }
    }

    /**
     * Undoes twinkleVoice for right-hand rows by showing the icon again and clearing the bubble
     * animation. It runs before every non-blink state, so a row that stopped blinking does not
     * keep fading.
     */
    private void cancelTwinkleVoice() {
        if (mListType != -1) {
            mVoiceIconImg.setVisibility(View.VISIBLE);
            if (mVoiceWidthLayout.getAnimation() != null) {
                mVoiceWidthLayout.clearAnimation();
            }
        }
    }

    @Override
    public void onViewAttach() {
        // The super call runs first so the base class does its attach work before the upload
        // listener is registered.
        super.onViewAttach();

        if (mChatMessageBean != null) {
            // Register and unregister both derive the reference id from the same local path, so
            // detach removes exactly the callback that attach added.
            registerListener(mChatMessageBean.getVoiceBean());
        }
    }

    @Override
    public void onViewDetach() {
        super.onViewDetach();

        if (mChatMessageBean != null) {
            unRegisterListener(mChatMessageBean.getVoiceBean());
        }

    }

    /**
     * One callback instance per item is kept in a field because unregistering needs the same
     * instance that was registered.
     */
    FileTransferCallback callback = new FileTransferCallback() {


        @Override
        public void onDetailFail(int referenceId, int errorCode, String errorDetailInfo) {
            showErrorDialog(errorCode, errorDetailInfo);
        }


    };

    private void showErrorDialog(int errorCode, String errorDetailInfo) {
        // Requires mContext to be an Activity; any other Context throws ClassCastException here.
        ChatErrorDialog.newInstance("Error Code :" + errorCode, errorDetailInfo).showDialog((Activity) mContext);
    }

    private void registerListener(MessageVoiceBean bean) {
        if (bean == null) {
            IMLog.log_i("MessageVoiceItem", "registerListener data is null");
            return;
        }

        int uploadRefId = SysCloudManager.getInstance().getUploadReferenceId(bean.getVoiceLocalPath());

        // -1 means no upload reference exists for that path, so nothing is registered.
        if (uploadRefId != -1) {
            ChatAttachmentManager.peekInstance().registerListener(uploadRefId, callback);
        }
    }

    private void unRegisterListener(MessageVoiceBean bean) {
        if (bean == null) {
            IMLog.log_i("MessageVoiceItem", "unRegisterListener data is null");
            return;
        }

        int uploadReferenceId = SysCloudManager.getInstance().getUploadReferenceId(bean.getVoiceLocalPath());
        if (uploadReferenceId != -1) {
            ChatAttachmentManager.peekInstance().unRegisterListener(uploadReferenceId, callback);
        }
    }
}
