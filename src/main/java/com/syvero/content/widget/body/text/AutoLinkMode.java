package com.syvero.content.widget.body.text;

/**
 * The kinds of link that AutoLinkTextView finds in its text.
 */
public enum AutoLinkMode {
    MODE_EMAIL,
    MODE_URL,
    MODE_PHONE
}
