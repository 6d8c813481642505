/*
 * Shows an intro screen before live detection. The back button only closes it. The start button
 * forwards the Intent this activity received to HaiXinActivity and then finishes, so going back
 * skips the intro.
 */
package com.syvero.toonauth.authentication.facecheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.syvero.toonauth.R;

/**
 * Description :海信人脸识别页面显示
 */

public class CheckFaceStartActivity  extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haixin_cloudwalk_layout_facedect_start);
        TextView tv = (TextView) findViewById(R.id.actionbar_title);
        tv.setText(R.string.haixin_start_title);
        findViewById(R.id.actionbar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.bt_startdect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reusing getIntent() keeps any extras the caller put on it, because setClass only
                // changes the target component.
                Intent in = getIntent();
                in.setClass(CheckFaceStartActivity.this,HaiXinActivity.class);
                startActivity(in);
                finish();
            }
        });
    }
}
