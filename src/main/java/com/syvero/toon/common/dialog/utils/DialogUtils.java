/*
 * Each public method checks canShow first and builds its content. Most then hand the buttons to
 * setButtons and the finished builder to show, which applies the cancel flag and the button
 * colors. The input dialog and the bottom list attach their own listeners instead: the input
 * dialog resolves its right button with the typed text, and the bottom list is a plain Dialog that
 * dismisses itself. Every promise goes through resolve, so with a null promise a tap only closes
 * the dialog.
 */
package com.syvero.toon.common.dialog.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvero.toon.R;
import com.syvero.toon.bean.DialogUtilsSendBean;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.common.utils.ScreenUtil;
import com.solbeto.router.VPromise;

import java.util.List;
import java.util.Map;

/**
 * The app's dialogs. A button tap closes the dialog and resolves the promise with the button's
 * number: 1 for the right button, 2 for the left one. Text colors of 0 keep the default color.
 */
public class DialogUtils {

    /**
     * These are the values the promise gets for the AlertDialog buttons; setButtons maps right to
     * the positive button and left to the negative one.
     */
    public static final int RIGHT_BUTTON = 1;
    public static final int LEFT_BUTTON = 2;

    /**
     * Title, message, an input field and two buttons. The right button resolves with the text
     * typed in, the left one with 2.
     */
    public void dialogExistInputTowBtnHaveCallBack(Context context, String title, String message, String hintContent,
                                                   String btnLeftContent, String btnRightContent,
                                                   int btnRightTextColor, int btnLeftTextColor,
                                                   boolean isNotCancel, final VPromise promise) {
        // With no context or a finishing activity, nothing is shown and the promise is never
        // resolved.
        if (!canShow(context)) {
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // The padding is 16 dp at the sides and half of that at the top.
        int padding = ScreenUtil.dp2px(16);
        content.setPadding(padding, padding / 2, padding, 0);
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            content.addView(messageView);
        }
        // Final so that the positive listener can read the field when it is tapped.
        final EditText input = new EditText(context);
        input.setHint(hintContent);
        content.addView(input);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // The right button resolves with a String, possibly empty, not with RIGHT_BUTTON, so
        // callers must handle both a String and the Integer 2.
        builder.setPositiveButton(btnRightContent, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resolve(promise, input.getText().toString());
            }
        });
        builder.setNegativeButton(btnLeftContent, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resolve(promise, LEFT_BUTTON);
            }
        });
        show(builder, isNotCancel, btnRightTextColor, btnLeftTextColor);
    }

    /**
     * Passes every value through to twoButtons; isNotCancel sits before the colors here but after
     * them in the no-title variant.
     */
    public void dialogExistTitleTwoBtnHaveCallBack(Context context, String title, String message,
                                                   String btnLeftContent, String btnRightContent, boolean isNotCancel,
                                                   int btnRightTextColor, int btnLeftTextColor, VPromise promise) {
        twoButtons(context, title, message, btnLeftContent, btnRightContent, isNotCancel,
                btnRightTextColor, btnLeftTextColor, promise);
    }

    public void dialogNoTitletTwoBtnHaveCallBack(Context context, String message, String btnLeftContent,
                                                 String btnRightContent, int btnRightTextColor, int btnLeftTextColor,
                                                 boolean isNotCancel, VPromise promise) {
        // A null title makes twoButtons skip setTitle.
        twoButtons(context, null, message, btnLeftContent, btnRightContent, isNotCancel,
                btnRightTextColor, btnLeftTextColor, promise);
    }

    /**
     * Title, message and one button (default text: OK), which resolves with 1.
     */
    public void dialogExistTitleOneBtnHaveCallBack(Context context, String title, String message, String btnRightContent,
                                                   int btnRightTextColor, boolean isNotCancel, VPromise promise) {
        // This is the same as the no-title variant apart from the title; both share oneButton.
        oneButton(context, title, message, btnRightContent, btnRightTextColor, isNotCancel, promise);
    }

    /**
     * Message and one button, which resolves with 1. A version-update notice can't be cancelled.
     */
    public void dialogNoTitleOneBtnHaveCallBack(Context context, String message, String btnRightContent,
                                                int btnRightTextColor, boolean isVersionUpdate, VPromise promise) {
        // isVersionUpdate is passed as isNotCancel, so true turns off both the back key and taps
        // outside.
        oneButton(context, null, message, btnRightContent, btnRightTextColor, isVersionUpdate, promise);
    }

    /**
     * A list of operations shown at the bottom, with optional descriptions (decMap 0 above the
     * list, 1 between the list and cancel, 2 below cancel). A tap resolves with the item's index;
     * the item at position is marked as the current one. Cancel resolves nothing.
     */
    public void dialogOperateHaveCallBack(Context context, List<String> list, List<Integer> colors,
                                          Map<Integer, String> decMap, int position, boolean isNotCancel,
                                          final VPromise promise) {
        // A null list shows nothing; an empty list still shows the cancel row.
        if (!canShow(context) || list == null) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature is only allowed before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addDescription(context, content, decMap, 0);
        for (int i = 0; i < list.size(); i++) {
            TextView row = row(context, list.get(i));
            // colors may be shorter than list or hold null or 0, and those rows keep black; with
            // three items and colors [red], only the first row is red. The null check comes first
            // because the comparison with 0 unboxes the Integer.
            if (colors != null && i < colors.size() && colors.get(i) != null && colors.get(i) != 0) {
                row.setTextColor(colors.get(i));
            }
            // A position outside 0..size-1, such as -1, leaves every row unselected.
            row.setSelected(i == position);
            // A final copy of i, because the listener needs a value that does not change after the
            // loop moves on.
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row closes the sheet itself, because a plain Dialog has no automatic
                    // button dismissal.
                    dialog.dismiss();
                    resolve(promise, index);
                }
            });
            content.addView(row);
        }
        addDescription(context, content, decMap, 1);
        // Cancel, the back key and taps outside only close the sheet; the promise is then left
        // unresolved.
        TextView cancel = row(context, context.getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);
        addDescription(context, content, decMap, 2);
        dialog.setContentView(content);
        // When isNotCancel is true, the back key and touches outside are blocked; when it is
        // false, both are allowed.
        dialog.setCancelable(!isNotCancel);
        dialog.setCanceledOnTouchOutside(!isNotCancel);
        // Pins the sheet to the bottom edge of the screen; a missing window leaves the dialog at
        // its default centered place.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    /**
     * The send dialog: the receiver (avatar, name), the operation, and the text or picture being
     * sent. The right button resolves with 1, the left one with 2.
     */
    public void dialogSendHaveCallCallBack(Context context, DialogUtilsSendBean bean,
                                           ToonDisplayImageConfig avatarConfig, ToonDisplayImageConfig pictureConfig,
                                           final VPromise promise) {
        if (!canShow(context)) {
            return;
        }
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = ScreenUtil.dp2px(16);
        content.setPadding(padding, padding / 2, padding, 0);
        // Each optional part is added only when its text or URL is non-empty, except the receiver
        // row, which is always shown.
        if (!TextUtils.isEmpty(bean.getTvOperator())) {
            TextView operator = new TextView(context);
            operator.setText(bean.getTvOperator());
            content.addView(operator);
        }
        LinearLayout receiver = new LinearLayout(context);
        receiver.setOrientation(LinearLayout.HORIZONTAL);
        receiver.setGravity(Gravity.CENTER_VERTICAL);
        ImageView avatar = new ImageView(context);
        // The avatar is a 40 dp square, loaded with avatarConfig.
        receiver.addView(avatar, new LinearLayout.LayoutParams(ScreenUtil.dp2px(40), ScreenUtil.dp2px(40)));
        ToonImageLoader.getInstance().displayImage(bean.getUrlAvatar(), avatar, avatarConfig);
        TextView name = new TextView(context);
        name.setText(bean.getTvName());
        // Puts 8 dp, half the padding, between the avatar and the name.
        name.setPadding(padding / 2, 0, 0, 0);
        receiver.addView(name);
        content.addView(receiver);
        if (!TextUtils.isEmpty(bean.getTvContent())) {
            TextView text = new TextView(context);
            text.setText(bean.getTvContent());
            content.addView(text);
        }
        if (!TextUtils.isEmpty(bean.getUrlPicture())) {
            ImageView picture = new ImageView(context);
            // setMaxHeight only takes effect with adjustViewBounds on, so the picture keeps its
            // aspect ratio and stops at 160 dp tall.
            picture.setAdjustViewBounds(true);
            picture.setMaxHeight(ScreenUtil.dp2px(160));
            content.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ToonImageLoader.getInstance().displayImage(bean.getUrlPicture(), picture, pictureConfig);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(content);
        // Button texts, colors and the cancel flag all come from the bean.
        setButtons(builder, bean.getBtnLeftContent(), bean.getBtnRightContent(), promise);
        show(builder, bean.isNotCancel(), bean.getBtnRightTextColor(), bean.getBtnLeftTextColor());
    }

    private void twoButtons(Context context, String title, String message, String btnLeftContent,
                            String btnRightContent, boolean isNotCancel, int btnRightTextColor,
                            int btnLeftTextColor, VPromise promise) {
        // Title and message are both optional here, unlike oneButton, which always sets the
        // message.
        if (!canShow(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        setButtons(builder, btnLeftContent, btnRightContent, promise);
        show(builder, isNotCancel, btnRightTextColor, btnLeftTextColor);
    }

    private void oneButton(Context context, String title, String message, String btnRightContent,
                           int btnRightTextColor, boolean isNotCancel, final VPromise promise) {
        if (!canShow(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // A null or empty text falls back to the platform's OK string.
        String text = TextUtils.isEmpty(btnRightContent) ? context.getString(android.R.string.ok) : btnRightContent;
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resolve(promise, RIGHT_BUTTON);
            }
        });
        // The left color is 0 because this dialog has no negative button to color.
        show(builder, isNotCancel, btnRightTextColor, 0);
    }

    /**
     * Positive is the right button and negative the left one; tapping either also closes the
     * AlertDialog.
     */
    private static void setButtons(AlertDialog.Builder builder, String left, String right, final VPromise promise) {
        builder.setPositiveButton(right, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resolve(promise, RIGHT_BUTTON);
            }
        });
        builder.setNegativeButton(left, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resolve(promise, LEFT_BUTTON);
            }
        });
    }

    /**
     * The cancel flag is set on the builder for the back key and on the dialog for touches
     * outside.
     */
    private static void show(AlertDialog.Builder builder, boolean isNotCancel, int rightColor, int leftColor) {
        builder.setCancelable(!isNotCancel);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!isNotCancel);
        // Showing first matters: getButton can return null until the dialog is created, which is
        // why the colors are applied only after show.
        dialog.show();
        Button right = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (right != null && rightColor != 0) {
            right.setTextColor(rightColor);
        }
        Button left = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (left != null && leftColor != 0) {
            left.setTextColor(leftColor);
        }
    }

    /**
     * Adds nothing when the map is null, the key is absent or its text is empty; a present
     * description becomes a gray, centered 50 dp row.
     */
    private static void addDescription(Context context, LinearLayout content, Map<Integer, String> decMap, int key) {
        if (decMap == null || TextUtils.isEmpty(decMap.get(key))) {
            return;
        }
        TextView description = row(context, decMap.get(key));
        description.setTextColor(Color.GRAY);
        content.addView(description);
    }

    /**
     * A full-width 50 dp row with centered black text, shared by items, the cancel row and
     * descriptions.
     */
    private static TextView row(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.BLACK);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(50)));
        return row;
    }

    private static boolean canShow(Context context) {
        // Only a finishing Activity is refused; any other non-null context passes.
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    private static void resolve(VPromise promise, Object value) {
        // A null promise is allowed: the tap then only closes the dialog.
        if (promise != null) {
            promise.resolve(value);
        }
    }
}
