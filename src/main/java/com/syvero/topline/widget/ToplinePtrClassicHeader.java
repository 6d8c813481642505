/*
 * Shows the pull layout's stage text centered in a text view and declares the callbacks a page
 * registers to follow a pull.
 */
package com.syvero.topline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The pull header's text; RefreshState lets a page follow the pull's stages.
 */
public class ToplinePtrClassicHeader extends TextView {

    /**
     * A completed refresh calls prepare, begin, complete, then reset. A pull released too short
     * calls only prepare and then reset.
     */
    public interface RefreshState {
        void onUIRefreshPrepare();

        void onUIRefreshBegin();

        void onUIRefreshComplete();

        void onUIReset();
    }

    public ToplinePtrClassicHeader(Context context) {
        this(context, null);
    }

    public ToplinePtrClassicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
