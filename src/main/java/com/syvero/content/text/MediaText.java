/*
 * Builds one display string from a list of MediaBean parts. Type 0 parts append their text after
 * Emoji.from has replaced the emoji codes. Types 2, 3 and 4 are included only when editMode is 10,
 * each as a map, video or audio icon followed by its text and covered by a MediaTextSpan that
 * carries the bean. Other types, and types 2 to 4 in other modes, add nothing. The builder is
 * wrapped in a MediaText whose getText exposes it.
 */
package com.syvero.content.text;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import com.syvero.content.util.CommonUtils;
import com.syvero.content.widget.body.text.CenterImageSpan;
import com.syvero.content.widget.body.text.MediaBean;
import com.syvero.content.widget.body.text.MediaTextSpan;
import com.syvero.trends.R;

import java.util.List;

public final class MediaText {
    /**
     * Exclusive on both ends, so text inserted right next to a span is not absorbed into it.
     */
    private static final int MEDIA_SPAN_FLAG = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    private final SpannableStringBuilder mText;

    private MediaText(SpannableStringBuilder text) {
        mText = text;
    }

    public CharSequence getText() {
        return mText;
    }

    /**
     * start and end are read before and after the append, so the span covers exactly the new
     * content.
     */
    private static void addSpan(SpannableStringBuilder text, String content, CharacterStyle span) {
        int start = text.length();
        text.append(content);
        int end = text.length();
        text.setSpan(span, start, end, MEDIA_SPAN_FLAG);
    }

    private static CharacterStyle getImageSpan(Context context, @DrawableRes int resId) {
        return new CenterImageSpan(context, resId);
    }

    /**
     * Appends " " (only if text precedes), the icon character, " " plus str (when non-empty), and
     * a final " ". For example, "hi" with "Park" becomes "hi c Park ", and with an empty str it
     * becomes "hi c ".
     */
    private static void addImageText(SpannableStringBuilder text, Context context,
                                     @DrawableRes int resId, String str) {
        if (text.length() > 0) {
            text.append(" ");
        }
        // 占位字符，显示为图片
        addSpan(text, "c", getImageSpan(context, resId));
        if (!TextUtils.isEmpty(str)) {
            text.append(" ").append(str);
        }
        text.append(" ");
    }

    public static MediaText from(Context context, List<MediaBean> medias, int editMode) {
        List<MediaBean> nonNullMedias = CommonUtils.nonNullList(medias);
        SpannableStringBuilder text = SpannableStringBuilder.valueOf("");
        for (MediaBean media : nonNullMedias) {
            int type = media.getType();
            switch (type) {
                case 0:
                    String str = media.getText();
                    if (!TextUtils.isEmpty(str))
                        text.append(Emoji.from(str));
                    break;
                case 2:
                    if(editMode == 10){
                        // start is taken before addImageText, so the MediaTextSpan also covers the
                        // leading and trailing spaces; appended to "hi" with text "Park", it spans
                        // 2 to 10.
                        int start = text.length();
                        addImageText(text, context, R.drawable.content_spannable_map, media.getText());
                        int end = text.length();
                        MediaTextSpan span = new MediaTextSpan(media);
                        text.setSpan(span,start,end,MEDIA_SPAN_FLAG);
                    }
                    break;
                case 3:
                    if(editMode == 10) {
                        // Same layout as case 2, but with the video icon.
                        int start = text.length();
                        addImageText(text, context, R.drawable.content_spannable_video, media.getText());
                        int end = text.length();
                        MediaTextSpan span = new MediaTextSpan(media);
                        text.setSpan(span,start,end,MEDIA_SPAN_FLAG);
                    }
                    break;
                case 4:
                    if(editMode == 10) {
                        // Same layout as case 2, but with the audio icon.
                        int start = text.length();
                        addImageText(text, context, R.drawable.content_spannable_audio, media.getText());
                        int end = text.length();
                        MediaTextSpan span = new MediaTextSpan(media);
                        text.setSpan(span,start,end,MEDIA_SPAN_FLAG);
                    }
                    break;
                default:
                    break;
            }
        }
        return new MediaText(text);
    }
}
