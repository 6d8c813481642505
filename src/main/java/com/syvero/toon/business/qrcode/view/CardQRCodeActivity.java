/*
 * Shows one card's QR code on a titled screen whose back button finishes the activity. The content
 * view encodes the prefix plus the "feedId" extra, then shows that id as text under the code, or
 * hides the text when "onlyCode" is true.
 */
package com.syvero.toon.business.qrcode.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.scan.R;
import com.syvero.toon.business.qrcode.utils.QRCodeShowUtils;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/**
 * The QR code of one of the user's cards (extra "feedId"); unless "onlyCode", the card's id is
 * shown under the code.
 */
public class CardQRCodeActivity extends BaseTitleActivity {

    /** What the code holds: this prefix and the card's feedId. */
    public static final String CONTENT_PREFIX = "toon://card/";

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        Header.Builder builder = new Header.Builder(this, headerLayout);
        builder.setTitle(R.string.card_qrcode_title);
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
        View view = View.inflate(this, R.layout.activity_card_qrcode, null);
        String feedId = getIntent().getStringExtra("feedId");
        ImageView code = (ImageView) view.findViewById(R.id.card_qrcode_image);
        QRCodeShowUtils utils = new QRCodeShowUtils();
        utils.setQRCodeWidth(view, code);
        code.setImageDrawable(utils.generateDrawable(CONTENT_PREFIX + feedId));
        TextView text = (TextView) view.findViewById(R.id.card_qrcode_text);
        // The extra defaults to false, so callers that do not pass it get the id shown.
        if (getIntent().getBooleanExtra("onlyCode", false)) {
            text.setVisibility(View.GONE);
        } else {
            text.setText(feedId);
        }
        return view;
    }
}
