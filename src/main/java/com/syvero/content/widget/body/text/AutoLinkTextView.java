package com.syvero.content.widget.body.text;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view that finds e-mail addresses, web addresses and phone numbers in its text, colours
 * them and hands taps on them to its AutoLinkOnClickListener. Spans already in the text (emoji)
 * stay.
 */
public class AutoLinkTextView extends TextView {

    /** Phone numbers: 7 to 20 digits, may start with + and hold dashes or spaces between digits. */
    private static final Pattern PHONE = Pattern.compile("\\+?\\d(?:[ -]*\\d){6,19}");

    private final Set<AutoLinkMode> modes = EnumSet.noneOf(AutoLinkMode.class);
    private int urlModeColor = Color.BLUE;
    private int emailModeColor = Color.BLUE;
    private int phoneModeColor = Color.BLUE;
    private AutoLinkOnClickListener autoLinkOnClickListener;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) {
            modes.add(mode);
        }
    }

    /** Drops every link mode, so the text shows with no links. */
    public void clearAutoLinkMode() {
        modes.clear();
    }

    public void setUrlModeColor(int color) {
        urlModeColor = color;
    }

    public void setEmailModeColor(int color) {
        emailModeColor = color;
    }

    public void setPhoneModeColor(int color) {
        phoneModeColor = color;
    }

    /** The highlight behind a link while it is pressed. */
    public void setSelectedStateColor(int color) {
        setHighlightColor(color & 0x33FFFFFF);
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        autoLinkOnClickListener = listener;
    }

    public void setAutoLinkText(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        boolean linked = false;
        if (modes.contains(AutoLinkMode.MODE_EMAIL)) {
            linked |= addLinks(builder, Patterns.EMAIL_ADDRESS, AutoLinkMode.MODE_EMAIL, emailModeColor);
        }
        if (modes.contains(AutoLinkMode.MODE_URL)) {
            linked |= addLinks(builder, Patterns.WEB_URL, AutoLinkMode.MODE_URL, urlModeColor);
        }
        if (modes.contains(AutoLinkMode.MODE_PHONE)) {
            linked |= addLinks(builder, PHONE, AutoLinkMode.MODE_PHONE, phoneModeColor);
        }
        if (linked) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(builder);
    }

    /** Links each match that does not overlap a link found before. */
    private boolean addLinks(SpannableStringBuilder text, Pattern pattern, AutoLinkMode mode, int color) {
        boolean linked = false;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (text.getSpans(start, end, AutoLinkSpan.class).length > 0) {
                continue;
            }
            text.setSpan(new AutoLinkSpan(mode, matcher.group(), color), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linked = true;
        }
        return linked;
    }

    /** One found link: its kind, its text and its colour. */
    public class AutoLinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matchedText;
        private final int color;

        AutoLinkSpan(AutoLinkMode mode, String matchedText, int color) {
            this.mode = mode;
            this.matchedText = matchedText;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (autoLinkOnClickListener != null) {
                autoLinkOnClickListener.onAutoLinkTextClick(mode, matchedText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
