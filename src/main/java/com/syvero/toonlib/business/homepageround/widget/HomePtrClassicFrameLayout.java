/*
 * Adds no behaviour over PtrClassicFrameLayout and only gives the home page a type of its own for
 * layouts and code.
 */
package com.syvero.toonlib.business.homepageround.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The home page's pull-to-refresh layout (ultra-ptr's classic header).
 */
public class HomePtrClassicFrameLayout extends PtrClassicFrameLayout {

    /**
     * Used when the layout is created in code.
     */
    public HomePtrClassicFrameLayout(Context context) {
        super(context);
    }

    /**
     * Used when the layout is inflated from XML.
     */
    public HomePtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
