package com.syvero.toon.message.chat.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.im.process.utils.MsgUtils;
import com.syvero.scan.R;
import com.syvero.toon.business.qrcode.utils.QRCodeShowUtils;
import com.syvero.toon.common.base.BaseTitleActivity;
import com.syvero.toon.common.ui.view.Header;

/**
 * The QR code of a group chat (extras "chatId", "groupName"): the code holds the group's id, its
 * name shows under it.
 */
public class ChatGroupQrCodeActivity extends BaseTitleActivity {

    /** What the code holds: this prefix and the group's id. */
    public static final String CONTENT_PREFIX = "toon://chatgroup/";

    @Override
    public Header onCreateHeader(RelativeLayout headerLayout) {
        return new Header.Builder(this, headerLayout).setTitle("群二维码").setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(this, R.layout.activity_card_qrcode, null);
        ImageView code = (ImageView) view.findViewById(R.id.card_qrcode_image);
        QRCodeShowUtils utils = new QRCodeShowUtils();
        utils.setQRCodeWidth(view, code);
        code.setImageDrawable(utils.generateDrawable(CONTENT_PREFIX + MsgUtils.rebuildChatId(getIntent().getStringExtra("chatId"))));
        ((TextView) view.findViewById(R.id.card_qrcode_text)).setText(getIntent().getStringExtra("groupName"));
        return view;
    }
}
