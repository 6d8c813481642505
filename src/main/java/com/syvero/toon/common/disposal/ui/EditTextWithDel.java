/*
 * init builds the mark and hooks text and focus changes to updateDelMark, which puts the mark in
 * the right compound-drawable slot or removes it. onTouchEvent then treats an ACTION_UP over that
 * slot as a clear.
 */
package com.syvero.toon.common.disposal.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.syvero.toon.common.utils.ScreenUtil;

/**
 * An EditText with a clear mark at its right end, shown while it has focus and text; tapping the
 * mark clears the text.
 */
public class EditTextWithDel extends EditText {

    private Drawable mDelDrawable;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The mark is a gray 16 dp circle; its bounds are set by hand because setCompoundDrawables
        // uses them as given.
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(0xFFCCCCCC);
        int size = ScreenUtil.dp2px(16);
        mark.setBounds(0, 0, size, size);
        mDelDrawable = mark;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDelMark();
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                updateDelMark();
            }
        });
    }

    private void updateDelMark() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; left, top and bottom drawables set elsewhere stay as they
        // are.
        boolean show = hasFocus() && length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? mDelDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area spans the mark's width to the left of the right padding, at any height;
            // for example, width 300, padding 20 and a 48 px mark accept x from 232 to 280.
            if (event.getX() >= right - mDelDrawable.getBounds().width() && event.getX() <= right) {
                // A copy turned into ACTION_CANCEL ends the EditText's own handling of this
                // gesture before the text is cleared.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                // Clearing fires afterTextChanged, which hides the mark again.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
