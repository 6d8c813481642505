/*
 * The constructor builds the whole menu once, one 50 dp row per bean followed by the cancel row,
 * and sets the window up so that taps outside or the back key close it. showAsDropDown then places
 * it at the bottom of the given activity's window.
 */
package com.syvero.toon.common.dialog.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.common.dialog.bean.BottomPopupListBean;
import com.syvero.toon.common.utils.ScreenUtil;

import java.util.List;

/**
 * A menu that rises from the bottom of the screen: one row per bean and a cancel row. A tap runs
 * the row's listener and closes the menu.
 */
public class BottomPopupWindow extends PopupWindow {

    public BottomPopupWindow(Activity activity, List<BottomPopupListBean> list) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // A null list gives a menu with only the cancel row.
        if (list != null) {
            for (final BottomPopupListBean bean : list) {
                TextView row = row(activity, bean.getTitle());
                // A color of 0 keeps the default black.
                if (bean.getTextColor() != 0) {
                    row.setTextColor(bean.getTextColor());
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the menu before running the listener; a bean with no listener
                        // just closes the menu.
                        dismiss();
                        if (bean.getOnClickListener() != null) {
                            bean.getOnClickListener().onClick(v);
                        }
                    }
                });
                content.addView(row);
            }
        }
        TextView cancel = row(activity, activity.getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(cancel);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background drawable lets a touch outside or
        // the back key dismiss the window; the transparent drawable adds no visible frame.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private static TextView row(Activity activity, String text) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(50)));
        return row;
    }

    /**
     * Shows the menu at the bottom of the activity's window, moved by the offsets.
     */
    public void showAsDropDown(Activity activity, View view, int xOff, int yOff) {
        // Nothing is shown for a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The anchor only supplies the window. With Gravity.BOTTOM the position comes from the
        // screen bottom plus the offsets, so a null view can fall back to the decor view.
        View anchor = view != null ? view : activity.getWindow().getDecorView();
        showAtLocation(anchor, Gravity.BOTTOM, xOff, yOff);
    }
}
