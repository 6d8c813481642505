/*
 * Blocks every route to the clipboard menu on an EditText. Long press and selection are turned
 * off, both action-mode callbacks refuse to create a menu, text context menu items are ignored and
 * suggestions are disabled. Each constructor calls init, so a view inflated from XML gets the same
 * setup as one built in code.
 */
package com.syvero.user.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * An EditText without the copy/cut/paste menu (for passwords): no selection action mode, no long
 * press, no text-processing items.
 */
public class NoMenuEditText extends EditText {

    public NoMenuEditText(Context context) {
        super(context);
        init();
    }

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLongClickable(false);
        setTextIsSelectable(false);
        ActionMode.Callback noMenu = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false cancels the action mode before any menu appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        setCustomSelectionActionModeCallback(noMenu);
        // The insertion callback covers the menu shown from the cursor handle, which the selection
        // callback does not reach.
        setCustomInsertionActionModeCallback(noMenu);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Copy, cut, paste and select-all never run, whatever asks for them.
        return false;
    }

    @Override
    public boolean isSuggestionsEnabled() {
        // This also keeps the suggestion popup from appearing over the typed text.
        return false;
    }
}
