package com.syvero.interact.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/**
 * An interact screen in its plainest form: its title over the content it was opened for (the
 * "content_id" extra, or the id the subclass names).
 */
public abstract class InteractBaseActivity extends BaseTitleActivity {

    /** The title's string resource. */
    protected abstract int getTitleRes();

    /** The id of the content shown; null when the screen is a list. */
    protected String getContentId() {
        return getIntent().getStringExtra("content_id");
    }

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(getTitleRes());
        builder.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return builder.build();
    }

    @Override
    public View onCreateContentView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        String contentId = getContentId();
        if (!TextUtils.isEmpty(contentId)) {
            TextView text = new TextView(this);
            text.setText(getString(R.string.interact_content_id, contentId));
            layout.addView(text);
        }
        return layout;
    }
}
