package com.syvero.toon.message.chat.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.solvotec.im.process.chat.ChatMessageBean;
import com.syvero.toon.message.chat.model.ChatPhotoPreviewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures or video of a chat (extras session_id, msg_id, msg_type and the source view's x, y,
 * width, height), from ChatPhotoPreviewModel: all pictures starting at the tapped one, or the one
 * video. It shows the position ("2/3").
 */
public class ChatPhotoPreviewActivity extends Activity {

    private List<ChatMessageBean> mPreviewList = new ArrayList<>();
    private int mIndex;
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getTitleText());
        mContent = new TextView(this);
        setContentView(mContent);
        String sessionId = getIntent().getStringExtra("session_id");
        String msgId = getIntent().getStringExtra("msg_id");
        ChatPhotoPreviewModel model = new ChatPhotoPreviewModel();
        model.initUrlList(sessionId, msgId, getIntent().getIntExtra("msg_type", 3));
        // Without both ids the model stays unset and there is nothing to preview.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(msgId)) {
            List<ChatMessageBean> list = model.getPreviewList();
            if (list != null) {
                mPreviewList = list;
                mIndex = model.getIndex();
            }
        }
        show();
    }

    /** The screen's title. */
    String getTitleText() {
        return "预览";
    }

    /** The previewed messages and the one shown. */
    public List<ChatMessageBean> getPreviewList() {
        return mPreviewList;
    }

    public ChatMessageBean getCurrent() {
        return mPreviewList.isEmpty() ? null : mPreviewList.get(mIndex);
    }

    private void show() {
        mContent.setText(mPreviewList.isEmpty() ? getTitleText() : (mIndex + 1) + "/" + mPreviewList.size());
    }
}
