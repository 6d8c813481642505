/*
 * Shortens card titles according to the server config. When a feed's FeedModuleRouter card type is
 * "3" and staff-card cut-down is enabled, the title loses everything from its last space on and is
 * trimmed. subTitle(title, feedId) does the check and the cut in one call, and getRemarkName first
 * resolves a remark name through GetRemarkNameUtil and then cuts it. isNeedCutDown, isCanCutDown
 * and subTitle(title) offer the same logic as separate check and cut steps.
 */
package com.syvero.content.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syvero.content.router.FeedModuleRouter;

/**
 * 对title的后台配置进行截取
 */

public class TitleSubUtils {
    /**
     * Reassigned from the singleton on every subTitle call.
     */
    private static TrendsServiceConfigUtil config = null;
    private static final String SUB_SIGN = " ";

    public static String subTitle(String title,String feedId) {
        config = TrendsServiceConfigUtil.getInstance();
        config.getConfig();
        FeedModuleRouter feedModuleRouter = new FeedModuleRouter();
        String type = feedModuleRouter.getCardType(feedId);
        if (!TextUtils.isEmpty(title) && type.equals("3") && config.isStaffCardCutDown()) {
            if (title.contains(SUB_SIGN)) {
                StringBuffer sb = new StringBuffer(title);
                // Deletes from the last space to the end, so "Bob Smith Manager" becomes "Bob
                // Smith".
                StringBuffer sub = sb.delete(sb.lastIndexOf(SUB_SIGN), sb.length());

                title =  sub.toString().trim();
            }
        }
        return title;
    }
    /**
     * Returns "" when title or feedId is empty; the cut is decided by titleFeedId's card type, not
     * feedId's.
     */
    public static String getRemarkName(String title, String titleFeedId,String feedId){
        String remarkTitle = "";
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(feedId)){
            remarkTitle = GetRemarkNameUtil.getName(title, feedId, titleFeedId);
            remarkTitle = subTitle(remarkTitle, titleFeedId);
        }
        return remarkTitle;
    }

    public static boolean isCanCutDown(@NonNull String title) {
        return !TextUtils.isEmpty(title) && title.contains(SUB_SIGN);
    }

    /**
     * 是否需要截取(名片类型且主页配置截取)
     * @param feedId 需要解析的feedId
     * @return true 需要截取， false反之
     */
    public static boolean isNeedCutDown(@NonNull String feedId) {
        return !TextUtils.isEmpty(feedId)
                && (TextUtils.equals(new FeedModuleRouter().getCardType(feedId), "3")
                    && TrendsServiceConfigUtil.getInstance().isStaffCardCutDown());
    }

    /**
     * 截取
     * @param title 需要截取的title
     * @return 截取后的String
     * @throws NullPointerException 需要截取的字段为空
     * @throws IndexOutOfBoundsException 需要截取的字段中不含截取标志
     */
    public static String subTitle(String title) throws NullPointerException, IndexOutOfBoundsException{
        // "Ann Lee X" gives "Ann Lee", while a title without a space makes lastIndexOf return -1
        // and substring throw; isCanCutDown tells beforehand whether this succeeds.
        String subTitle = title.substring(0,title.lastIndexOf(" "));
        return subTitle.trim();
    }
}
