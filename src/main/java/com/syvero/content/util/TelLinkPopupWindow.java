/*
 * Builds a bottom popup with three text rows, and each row's id selects its action in onClick.
 * showAsDropDown stores the tel URI and fills in the labels before showing. onClick then dials or
 * copies the number taken from that stored URI, and every tap closes the popup. The URI has to be
 * set through showAsDropDown before any row can be tapped.
 */
package com.syvero.content.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvero.content.R;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.ToastUtil;

/**
 * The popup for a tapped phone number: call it (the dialer opens with the number), copy it, or
 * cancel.
 */
public class TelLinkPopupWindow extends PopupWindow implements View.OnClickListener {

    private final Context mContext;
    private String mTel;

    public TelLinkPopupWindow(Context context) {
        super(context);
        mContext = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // showAsDropDown and onClick find the rows again by these ids.
        root.addView(item(R.id.content_tel_link_call));
        root.addView(item(R.id.content_tel_link_copy));
        root.addView(item(R.id.content_tel_link_cancel));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with outside-touchable, a background drawable lets taps outside dismiss the
        // popup; focusable makes it take key events such as back.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private TextView item(int id) {
        TextView item = new TextView(mContext);
        item.setId(id);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, ScreenUtil.dp2px(14), 0, ScreenUtil.dp2px(14));
        item.setOnClickListener(this);
        return item;
    }

    /**
     * Shows the popup for tel ("tel:" followed by the number) at the bottom of anchor's window.
     */
    public void showAsDropDown(String tel, View anchor) {
        mTel = tel;
        // The scheme-specific part is the number itself: "tel:12345" gives "12345".
        String number = Uri.parse(tel).getSchemeSpecificPart();
        // The labels are set on every show because the call row includes the current number.
        View root = getContentView();
        ((TextView) root.findViewById(R.id.content_tel_link_call))
                .setText(mContext.getString(R.string.content_tel_link_call, number));
        ((TextView) root.findViewById(R.id.content_tel_link_copy)).setText(R.string.content_tel_link_copy);
        ((TextView) root.findViewById(R.id.content_tel_link_cancel)).setText(R.string.content_tel_link_cancel);
        // The popup is placed at the bottom of the window that holds the anchor, at full width.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.content_tel_link_call) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mTel));
            // The context may not be an activity, and starting the dialer from such a context
            // needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.content_tel_link_copy) {
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clipboard gets the bare number, without the tel: scheme.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, Uri.parse(mTel).getSchemeSpecificPart()));
            ToastUtil.showTextViewPrompt(mContext.getString(R.string.content_body_text_copied));
        }
        // This runs for all three rows, so cancel only closes the popup.
        dismiss();
    }
}
