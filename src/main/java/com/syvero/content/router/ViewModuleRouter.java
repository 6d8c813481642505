/*
 * Opens shared dialogs by packing arguments into a map and routing it to the viewProvider host
 * under the toon scheme, with the caller's Resolve receiving the dialog's Integer result. The
 * three two-button variants all use /dialogUtils and differ only in the keys they put: showDialog
 * skips an empty title, showDialogNotCancel always sends the title and adds isNotCancel, and
 * showDialogWithTwoButton skips empty title, message and left text and accepts caller colors.
 * Button colors default to the c35 resource on the left and c12 on the right. Operation lists go
 * to /dialogOperate instead.
 */
package com.syvero.content.router;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syvero.content.R;
import com.syvero.toon.common.utils.AppContextUtils;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewModuleRouter extends BaseModuleRouter {

    /* 显示对话框
    * @param activity
    * @param title 标题
    * @param content 内容
    * @param leftBtnText 左边按钮的文字
    * @param rightBtnText 右边按钮的文字
    * @param callback 回接
    * */
    public void showDialog(@NonNull Activity activity, String title, String content,
                           String leftBtnText, String rightBtnText, Resolve<Integer> callback) {
        // The title is left out when empty; message and button texts are put even when null.
        HashMap<String, Object> map = new HashMap<>(7);
        map.put("context", activity);
        if (!TextUtils.isEmpty(title)) {
            map.put("title", title);
        }
        map.put("message", content);
        map.put("btnLeftContent", leftBtnText);
        map.put("btnRightContent", rightBtnText);
        map.put("btnLeftTextColor", AppContextUtils.getAppContext().getResources().getColor(R.color.c35));
        map.put("btnRightTextColor", AppContextUtils.getAppContext().getResources().getColor(R.color.c12));

        AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map)
                .call(callback);
    }

    public void showDialogNotCancel(@NonNull Activity activity, String title, String content,
                                    String leftBtnText, String rightBtnText, Resolve<Integer> callback) {
        // Like showDialog, except that the title is always put and isNotCancel is fixed to true.
        HashMap<String, Object> map = new HashMap<>(8);
        map.put("context", activity);
        map.put("title", title);
        map.put("message", content);
        map.put("btnLeftContent", leftBtnText);
        map.put("btnRightContent", rightBtnText);
        map.put("btnLeftTextColor", AppContextUtils.getAppContext().getResources().getColor(R.color.c35));
        map.put("btnRightTextColor", AppContextUtils.getAppContext().getResources().getColor(R.color.c12));
        map.put("isNotCancel",true);

        AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map)
                .call(callback);
    }



    /* 显示操作框
    * @param activity
    * @param list 有哪些条目
    * @param position 当前滚到的位置
    * @param colors 可以为null, item 里面的文字颜色 list 和 colors要大小对应
    * @param isNotCancel 
    * @param callback 点击的位置的回接
    * */
    public void showOperateDialog(@NonNull Activity activity, @NonNull List<String> list, List<Integer> colors,
                                  int position, boolean isNotCancel, Resolve<Integer> callback) {
        // Delegates with a null decMap, so no decMap key is sent.
        showOperateDialog(activity, list, colors, position, isNotCancel, null, callback);
    }

    public void showOperateDialog(@NonNull Activity activity, @NonNull List<String> list, List<Integer> colors,
                                  int position, boolean isNotCancel, Map<Integer, String> decMap, Resolve<Integer> callback) {
        // colors and decMap are added only when non-null, while position and isNotCancel are
        // always sent.
        HashMap<String, Object> map = new HashMap<>(6);
        map.put("context", activity);
        map.put("list", list);
        if (colors != null) {
            map.put("colors", colors);
        }
        map.put("position", position);
        map.put("isNotCancel", isNotCancel);
        if(decMap != null) {
            map.put("decMap", decMap);
        }

        AndroidRouter.open("toon", "viewProvider", "/dialogOperate", map)
                .call(callback);
    }

    /**
     * 显示对话框带两个按钮
     * @param activity
     * @param title 标题
     * @param message 信息内容
     * @param btnLeftContent 左边按钮名字内容
     * @param btnLeftTextColor 左边按钮颜色代码，传0，则为默认颜色
     * @param btnRightTextColor 右边按钮颜色代码，传0，则为默认颜色
     * @param btnRightContent 右边按钮名字内容
     * @param callback 结果回接
     */
    public void showDialogWithTwoButton(@NonNull Activity activity, String title,
                                        String message, String btnLeftContent, int btnLeftTextColor,
                                        int btnRightTextColor, String btnRightContent, Resolve<Integer> callback) {
        HashMap<String, Object> map = new HashMap<>(7);
        map.put("context", activity);
        if (!TextUtils.isEmpty(title)) {
            map.put("title", title);
        }
        if (!TextUtils.isEmpty(message)) {
            map.put("message", message);
        }
        if (!TextUtils.isEmpty(btnLeftContent)) {
            map.put("btnLeftContent", btnLeftContent);
        }
        // 0 selects the resource default, for example 0 on the left gives R.color.c35; any other
        // int is sent as the color value itself.
        map.put("btnLeftTextColor", btnLeftTextColor == 0
                ? AppContextUtils.getAppContext().getResources().getColor(R.color.c35) : btnLeftTextColor);
        map.put("btnRightTextColor", btnRightTextColor == 0
                ? AppContextUtils.getAppContext().getResources().getColor(R.color.c12) : btnRightTextColor);
        // Unlike the other texts, the right button text is put without an empty check.
        map.put("btnRightContent", btnRightContent);


        AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map)
                .call(callback);
    }

}
