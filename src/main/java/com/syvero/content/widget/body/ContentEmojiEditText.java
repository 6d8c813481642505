/*
 * After a paste from the context menu, rebuilds the whole text through FaceModuleRouter with the
 * emoji pattern and the line height, then puts the cursor back.
 */
package com.syvero.content.widget.body;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.EditText;

import com.syvero.content.router.FaceModuleRouter;

/**
 * The content module's text field: pasted text shows its emoji as images, as typed-in emoji do.
 */
public class ContentEmojiEditText extends EditText {

    /**
     * Matches one to three non-bracket characters inside square brackets, as in "[ok]".
     */
    private static final String EMOJI_REGEX = "\\[[^\\[\\]]{1,3}\\]";

    public ContentEmojiEditText(Context context) {
        super(context);
    }

    public ContentEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean handled = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            // Read before setText, which resets the selection.
            int cursor = getSelectionStart();
            SpannableString text = FaceModuleRouter.getExpressionStringByStringSync(getText().toString(),
                    EMOJI_REGEX, null, null, getLineHeight());
            setText(text);
            // Clamped because the rebuilt text can be shorter than the cursor offset: a cursor at
            // 10 on 8 characters gives 8.
            setSelection(Math.min(cursor, text.length()));
        }
        return handled;
    }
}
