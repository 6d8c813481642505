package com.syvero.content.widget.body.text;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Marks the range of a media block in a rich summary and links it to its bean; it does not
 * change how the text looks.
 */
public class MediaTextSpan extends CharacterStyle {

    private final MediaBean mediaBean;

    public MediaTextSpan(MediaBean mediaBean) {
        this.mediaBean = mediaBean;
    }

    public MediaBean getMediaBean() {
        return mediaBean;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
    }
}
