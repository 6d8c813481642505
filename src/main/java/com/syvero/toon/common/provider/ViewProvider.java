/*
 * Exposes dialog and popup helpers as router endpoints: the module annotation registers the class
 * under a scheme and host, and each path annotation maps one route to one method. Each dialog
 * method passes its arguments to a fresh DialogUtils and hands on the VPromise, so the dialog that
 * is shown reports back through it. dialogUtils picks one dialog variant from which strings are
 * non-empty, checked in a fixed priority order. bottomPopupMenu differs: it builds and shows a
 * BottomPopupWindow directly and takes no promise.
 */
package com.syvero.toon.common.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.syvero.toon.bean.DialogUtilsSendBean;
import com.syvero.toon.common.dialog.bean.BottomPopupListBean;
import com.syvero.toon.common.dialog.utils.DialogUtils;
import com.syvero.toon.common.dialog.view.BottomPopupWindow;
import com.syvero.toon.core.utils.toonimageloader.ToonDisplayImageConfig;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;

import java.util.List;
import java.util.Map;

@RouterModule(host = "viewProvider", scheme = "toon")
public class ViewProvider implements IRouter {

    /**
     * 带着匹配的标题，按钮信息弹出dialog并能获取输入内容(若是相关控件不显示，就不用放入多余的参数)
     *
     * @param context
     * @param title                 标题
     * @param message               展示的信息，如果 没标题就按照高度居中显示msg，有标题 按照为两行显示
     * @param btnLeftContent        左按钮内容
     * @param btnRightContent       右按钮内容
     * @param isNotCancel           是否能点空白缺省
     * @param hintContent           输入框提示内容
     * @param btnRightTextColor     右侧按钮文字颜色
     * @param btnLeftTextColor      左侧按钮文字颜色
     * @param promise
     */
    @RouterPath("/dialogUtils")
    public void dialogUtils(Context context,
                            String title,
                            String message,
                            String btnLeftContent,
                            String btnRightContent,
                            boolean isNotCancel,
                            String hintContent,
                            int btnRightTextColor,
                            int btnLeftTextColor,
                            boolean isVersionUpdate,
                            VPromise promise) {
        //带标题，带输入框，两个按钮的dialog
        if (!TextUtils.isEmpty(hintContent)) {
            // A non-empty hint always wins, whatever the other strings hold. For example,
            // hintContent "name" with an empty title still gets the input dialog.
            new DialogUtils().dialogExistInputTowBtnHaveCallBack(context, title, message, hintContent, btnLeftContent, btnRightContent, btnRightTextColor, btnLeftTextColor, isNotCancel, promise);
        }
        //带标题，两个按钮的dialog
        else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(btnLeftContent) && !TextUtils.isEmpty(btnRightContent)) {
            // Runs when title, message and both button texts are all non-empty.
            new DialogUtils().dialogExistTitleTwoBtnHaveCallBack(context, title, message, btnLeftContent, btnRightContent, isNotCancel, btnRightTextColor, btnLeftTextColor, promise);
        }
        //带标题，两个按钮的dialog
        else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(btnLeftContent) && !TextUtils.isEmpty(btnRightContent)) {
            // Calls the same method as the branch above. It is reached when the title and both
            // buttons are set but the message is empty, for example title "Delete", message "",
            // buttons "No"/"Yes".
            new DialogUtils().dialogExistTitleTwoBtnHaveCallBack(context, title, message, btnLeftContent, btnRightContent, isNotCancel, btnRightTextColor, btnLeftTextColor, promise);
        }
        //无标题，两个按钮的dialog
        else if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(btnLeftContent) && !TextUtils.isEmpty(btnRightContent)) {
            // No title, but a message and both button texts.
            new DialogUtils().dialogNoTitletTwoBtnHaveCallBack(context, message, btnLeftContent, btnRightContent, btnRightTextColor, btnLeftTextColor, isNotCancel, promise);
        }
        //带标题，一个按钮的dialog
        else if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            // Title and message are set, but at least one button text is empty. Only the right
            // button's text and color are passed on; the left ones are dropped.
            new DialogUtils().dialogExistTitleOneBtnHaveCallBack(context, title, message, btnRightContent, btnRightTextColor, isNotCancel, promise);
        }
        //无标题，一个按钮的dialog
        else if (!TextUtils.isEmpty(message)) {
            // isVersionUpdate is used only in this branch. If message is also empty and no earlier
            // branch matched (for example only a title), no dialog is shown and the promise is
            // never handed to anything.
            new DialogUtils().dialogNoTitleOneBtnHaveCallBack(context, message, btnRightContent, btnRightTextColor, isVersionUpdate, promise);
        }
    }

    /**
     * 带操作的突出弹出列表dialog(底部)
     *
     * @param context
     * @param list       数据列表
     * @param decMap     Integer 0 top描述   1 middle描述  2 bottom描述
     * @param isNotCancel
     * @param colors
     * @param position  特定条目放在顶部  空不需要传递
     * @param promise
     */
    @RouterPath("/dialogOperate")
    public void dialogOperate(Context context,
                              List<String> list,
                              List<Integer> colors,
                              int position,
                              boolean isNotCancel,
                              Map<Integer, String> decMap,
                              VPromise promise) {
        // The arguments are reordered for the helper: decMap goes before position, unlike this
        // method's own parameter order.
        new DialogUtils().dialogOperateHaveCallBack(context, list, colors, decMap, position, isNotCancel, promise);
    }

    /**
     * 发送名片、二维码等展示的dialog
     *
     * @param context
     * @param bean
     * @param avatarConfig
     * @param pictureConfig
     * @param promise
     */
    @RouterPath("/dialogSend")
    public void dialogSend(Context context,
                           DialogUtilsSendBean bean,
                           ToonDisplayImageConfig avatarConfig,
                           ToonDisplayImageConfig pictureConfig,
                           VPromise promise) {
        // A null bean shows nothing, and the promise is left unused.
        if (bean != null) {
            new DialogUtils().dialogSendHaveCallCallBack(context, bean, avatarConfig, pictureConfig, promise);
        }
    }

    /**
     * 底部弹出操作菜单 从界面底部往上弹
     *
     * @param activity
     * @param view
     * @param bottomPopupListBeans 列表内容
     */
    @RouterPath("/bottomPopupMenu")
    public void bottomPopupMenu(Activity activity,
                                View view,
                                List<BottomPopupListBean> bottomPopupListBeans) {
        // The popup keeps the list it was given; nothing is reported back to the caller through
        // the router.
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(activity, bottomPopupListBeans);
        // Zero x and y offsets place the popup relative to the given anchor view.
        bottomPopupWindow.showAsDropDown(activity, view, 0, 0);
    }


}
