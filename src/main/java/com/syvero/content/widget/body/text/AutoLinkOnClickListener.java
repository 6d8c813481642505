package com.syvero.content.widget.body.text;

/**
 * Told when a link that AutoLinkTextView found is tapped; true when the tap is handled.
 */
public interface AutoLinkOnClickListener {
    boolean onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
