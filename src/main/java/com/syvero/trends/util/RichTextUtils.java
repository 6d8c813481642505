package com.syvero.trends.util;

import android.text.Layout;
import android.widget.EditText;

/**
 * Where the cursor line of an edit lies, for scrolling the editor to it.
 */
public class RichTextUtils {

    /** Pixels from the edit's top to the bottom of the line holding the cursor. */
    public static int getCurrentCursorSurplusHeight(EditText edit) {
        return getCurrentCursorSurplusEmojiHeight(edit, edit.getSelectionStart());
    }

    /** Pixels from the edit's top to the bottom of the line holding the text offset. */
    public static int getCurrentCursorSurplusEmojiHeight(EditText edit, int offset) {
        Layout layout = edit.getLayout();
        if (layout == null || offset < 0) {
            return edit.getPaddingTop();
        }
        int line = layout.getLineForOffset(Math.min(offset, edit.length()));
        return edit.getPaddingTop() + layout.getLineBottom(line);
    }
}
