/*
 * A horizontal LinearLayout that holds a single-line EditText, which takes the free width, and a
 * ProgressBar that starts hidden. Pressing the keyboard's search action passes the field's text to
 * the OnSearchListener, if one is set. The caller shows and hides the spinner around its own
 * search and can close the keyboard. The view is also a click listener that empties the field, so
 * any view given it as listener works as a clear button.
 */
package com.syvero.round.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A search field: the keyboard's search key reports the typed keyword, a progress spinner shows
 * while a search runs, and a click (e.g. on a clear button) empties the field.
 */
public class DiscoverySearchEditText extends LinearLayout implements View.OnClickListener {

    public interface OnSearchListener {
        void onSearch(String keyword);
    }

    private final EditText mEditText;
    private final ProgressBar mProgressBar;
    private OnSearchListener mListener;

    public DiscoverySearchEditText(Context context) {
        this(context, null);
    }

    public DiscoverySearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mEditText = new EditText(context);
        // In a single-line field, Enter triggers the IME action instead of adding a newline, so
        // the search action can fire.
        mEditText.setSingleLine(true);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions, or a search with no listener set, return false and are left to
                // the default handling. Returning true consumes the search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mListener != null) {
                    // The text is passed untrimmed and may be empty.
                    mListener.onSearch(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // A width of 0 with weight 1 gives the field all the width the spinner leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mProgressBar = new ProgressBar(context);
        // Nothing here shows the spinner automatically; it stays hidden until showProgressBar is
        // called.
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The hint shown while the field is empty. */
    public void setHideText(String text) {
        mEditText.setHint(text);
    }

    public void setOnSearchListener(OnSearchListener listener) {
        mListener = listener;
    }

    public void showProgressBar() {
        mProgressBar.setVisibility(VISIBLE);
    }

    public void hideProgressBar() {
        mProgressBar.setVisibility(GONE);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is closed for the window of the edit field.
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    /** Empties the field. */
    @Override
    public void onClick(View v) {
        // Clearing does not call the search listener.
        mEditText.setText("");
    }
}
