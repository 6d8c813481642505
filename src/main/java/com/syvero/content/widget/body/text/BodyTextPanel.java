/*
 * Builds a vertical pair of views: an AutoLinkTextView for the body and a plain TextView below it
 * as the expand and collapse control. Every setter that bears on the line limit ends in
 * applyLines, which rebuilds max lines, ellipsis and the control's label and visibility from the
 * stored fields, so those setters may be called in any order. Link modes are rebuilt from
 * autoLinkModeEnable on each setRichText.
 */
package com.syvero.content.widget.body.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.content.R;
import com.syvero.content.text.Emoji;
import com.syvero.toon.common.utils.ToastUtil;

/**
 * A body text with emoji and (when enabled) links. Text longer than the line threshold shows
 * collapsed, with a control text below that expands and collapses it; a long press can copy the
 * text.
 */
public class BodyTextPanel extends LinearLayout {

    /** Ellipsis at the end of the last shown line. */
    private static final int ELLIPSE_END = 2;

    private final AutoLinkTextView bodyText;
    private final TextView controlText;
    private boolean showControlText = true;
    private boolean autoLinkModeEnable = true;
    /**
     * Starts true, so text over the threshold first shows cut until the control is tapped.
     */
    private boolean collapsed = true;
    /**
     * Integer.MAX_VALUE means no limit, and applyLines then never cuts the text or shows the
     * control.
     */
    private int lineThreshold = Integer.MAX_VALUE;
    /**
     * Only ELLIPSE_END adds an ellipsis; the default 0 cuts the lines with none.
     */
    private int ellipseStyle;
    /**
     * The raw string is kept because line counting and copying use it rather than the spanned
     * text.
     */
    private String richText;

    public BodyTextPanel(Context context) {
        this(context, null);
    }

    public BodyTextPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        bodyText = new AutoLinkTextView(context);
        addView(bodyText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        controlText = new TextView(context);
        controlText.setVisibility(GONE);
        controlText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state; applyLines then swaps the label between expand and collapse.
                setCollapsed(!collapsed);
            }
        });
        addView(controlText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRichText(String text) {
        richText = text;
        // Modes are cleared first, so turning links off takes effect on the next text; the flag is
        // read only here.
        bodyText.clearAutoLinkMode();
        if (autoLinkModeEnable) {
            bodyText.addAutoLinkMode(AutoLinkMode.MODE_EMAIL, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_PHONE);
        }
        // Null shows as empty text while richText stays null, so getRichText returns null and
        // lineCount gives 0.
        bodyText.setAutoLinkText(text == null ? "" : Emoji.from(text));
        // Runs after the text is stored so the new text's line count decides the limit.
        applyLines();
    }

    public String getRichText() {
        return richText;
    }

    public void setShowControlText(boolean show) {
        showControlText = show;
        applyLines();
    }

    public void setLineThreshold(int lines) {
        lineThreshold = lines;
        applyLines();
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        applyLines();
    }

    public void setEllipseStyle(int style) {
        ellipseStyle = style;
        applyLines();
    }

    public void setTextSize(int sp) {
        bodyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setRichTextColor(int color) {
        bodyText.setTextColor(color);
    }

    /** Whether links are found in the text set next. */
    public void setAutoLinkModeEnable(boolean enable) {
        autoLinkModeEnable = enable;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        bodyText.setAutoLinkOnClickListener(listener);
    }

    /** A long press on the text copies it to the clipboard. */
    public void setNeedClipboard(boolean needClipboard) {
        // Turning copying off removes the listener and long-clickability alike.
        if (!needClipboard) {
            bodyText.setOnLongClickListener(null);
            bodyText.setLongClickable(false);
            return;
        }
        bodyText.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the raw richText, not the text with emoji spans; null copies an empty
                // string.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, richText == null ? "" : richText));
                ToastUtil.showTextViewPrompt(getContext().getString(R.string.content_body_text_copied));
                // True marks the long press as handled.
                return true;
            }
        });
    }

    private void applyLines() {
        // Limited only when a threshold is set and the written lines exceed it; with threshold 3,
        // "a\nb\nc\nd" has 4 lines and is limited.
        boolean limited = lineThreshold != Integer.MAX_VALUE && lineCount() > lineThreshold;
        if (limited && collapsed) {
            bodyText.setMaxLines(lineThreshold);
            bodyText.setEllipsize(ellipseStyle == ELLIPSE_END ? TextUtils.TruncateAt.END : null);
        } else {
            // Expanded or short text shows in full with no ellipsis.
            bodyText.setMaxLines(Integer.MAX_VALUE);
            bodyText.setEllipsize(null);
        }
        // The control's visibility depends on the limit, not on the collapsed state, so it stays
        // visible to collapse again.
        if (limited && showControlText) {
            controlText.setText(collapsed ? R.string.content_body_text_expand : R.string.content_body_text_collapse);
            controlText.setVisibility(VISIBLE);
        } else {
            controlText.setVisibility(GONE);
        }
    }

    /** Lines of the text as written (laid-out lines are not known before layout). */
    private int lineCount() {
        // The limit -1 keeps trailing empty strings, so "a\n" counts 2 lines and "" counts 1.
        return richText == null ? 0 : richText.split("\n", -1).length;
    }
}
