/*
 * Subclass of SetUpActivity whose only override returns the parent's content view unchanged.
 */
package com.syvero.user.setting.view;

import android.view.View;

public class BJSetUpActivity extends SetUpActivity{

    @Override
    public View onCreateContentView() {
        View mView = super.onCreateContentView() ;
        return mView;
    }
}
