/*
 * Gives the module one entry point to features owned by other modules, reached through
 * AndroidRouter routes built from a fixed scheme, a provider name and a path. Each helper packs
 * its arguments into a HashMap under the keys the route reads. It then either reads a result with
 * getValue and casts it, or fires the route with call. The only mutable state is the location
 * helper kept between startLocationGPS and stopLocationGPS.
 */
package com.syvero.doorguard.common;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.syvero.map.location.ToonLocationUtil;
import com.syvero.map.location.interfaces.LocationChangeListener;
import com.syvero.toon.common.toontnp.common.ModelListener;
import com.syvero.toon.router.provider.company.OrgCardEntity;
import com.syvero.toon.router.provider.company.StaffCardEntity;
import com.syvero.toon.router.provider.feed.TNPFeed;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Every member other than getInstance is static, so the singleton instance carries no state of its
 * own.
 */
public class DGCommonProvider {
    /**
     * Holder class: the JVM initialises INSTANCE once, on the first getInstance call, with no
     * explicit locking.
     */
    static class Providers {
        static DGCommonProvider INSTANCE = new DGCommonProvider();
    }

    public static DGCommonProvider getInstance() {
        return Providers.INSTANCE;
    }

    /**
     * Used as the scheme of every route built in this class; the provider constants below fill the
     * second slot.
     */
    public static final String SCHEME = "toon";
    /**
     * 获取基础信息Provider
     */
    public static final String BASIC_PROVIDER = "basicProvider";
    /**
     * 获取界面相关Provider
     */
    public static final String VIEW_PROVIDER = "viewProvider";
    /**
     * 获取联系人Provider
     */
    public static final String CONTACT_PROVIDER = "contactProvider";
    /**
     * 获取企业相关Provider
     */
    public static final String COMPANY_PROVIDER = "companyProvider";
    /**
     * 获取用户相关Provider
     */
    public static final String USER_PROVIDER = "userProvider";
    /**
     * 获取feed相关Provider
     */
    public static final String FEED_PROVIDER = "feedProvider";
    /**
     * 获取地图相关Provider
     */
    public static final String MAP_PROVIDER = "mapProvider";
    /**
     * 获取Feed分类相关Provider
     */
    public static final String FEED_CARD_PROVIDER = "feedCardProvider";
    /**
     * 公司同事
     */
    public static final String COMPANY_CONTACT_PROVIDER = "companyContactProvider";
    /**
     * 主框架
     */
    public static final String MAIN_PROVIDER = "mainProvider";
    /**
     * 蓝牙
     */
    public static final String BEACON_PROVIDER = "beaconProvider";

    public static Object getValue(String provider, String path, @Nullable Map<String, Object> params) {
        Object value;
        // A null map selects the overload without parameters. Any other map, even an empty one,
        // goes through the parameter overload.
        if (params == null) {
            value = AndroidRouter.open(SCHEME, provider, path).getValue();
        } else {
            value = AndroidRouter.open(SCHEME, provider, path, params).getValue();
        }
        // Returned as Object, so each caller casts it. A result of another type fails with
        // ClassCastException at that cast, while null passes through.
        return value;
    }

    public static void invokeRouter(String provider, String path, Map<String, Object> params) {
        // Fires the route without reading a result. Used for opening screens and for async fetches
        // that answer through a listener placed in params.
        AndroidRouter.open(SCHEME, provider, path, params).call();
    }

    /**
     * 显示系统头像
     *
     * @param cardId    feed cardID(若传递值则忽略cardType)
     * @param cardType  feed card types
     * @param uri       头像URI
     * @param showView  显示的View
     */
    public static void showAvatar(String cardId, String cardType, String uri, ImageView showView) {
        Map<String, Object> params = new HashMap<>();
        // A non-empty cardId wins and cardType is then ignored. With both empty, the method
        // returns before any route is built.
        if (!TextUtils.isEmpty(cardId)) {
            params.put("feedId", cardId);
        } else if (!TextUtils.isEmpty(cardType)) {
            params.put("localCardType", cardType);
        } else return;

        params.put("uri", uri);
        // Without a target view nothing is dispatched, even though params are already filled.
        if (showView != null) {
            params.put("showView", showView);
            AndroidRouter.open(SCHEME, FEED_PROVIDER, "/showAvatar", params).call();
        }
    }

    /**
     * 根据cardType获取本地Feeds信息列表
     *
     * @param cardType feed card TYPE
     * @return List<TNPFeed>
     */
    public static List<TNPFeed> getMyCardsByType(String cardType) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", cardType);
        // Unchecked cast: the element type is not verified here, so a mismatch only surfaces when
        // an element is read.
        return (List<TNPFeed>) getValue(FEED_CARD_PROVIDER, "/getMyCardsByType", params);
    }

    /**
     * 同步获取cardId对应的cardType信息
     *
     * @param cardId  feed Id
     * @param feedTag Feed参数(可选)
     * @return String
     */
    public static String getCardType(String cardId, String feedTag) {
        Map<String, Object> params = new HashMap<>();
        String cardType = "";
        // An empty cardId skips the lookup and returns the empty string; feedTag is sent only when
        // it is non-empty.
        if (!TextUtils.isEmpty(cardId)) {
            params.put("feedId", cardId);
            if (!TextUtils.isEmpty(feedTag)) {
                params.put("tag", feedTag);
            }
            // Routes directly instead of through getValue, which behaves the same for a non-null
            // map.
            cardType = (String) AndroidRouter.open(SCHEME, FEED_PROVIDER, "/getCardType", params).getValue();
        }

        return cardType;
    }

    /**
     * 根据cardId查询对应的feed信息
     *
     * @param cardId feed Id
     */
    public static TNPFeed getFeedById(String cardId) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", cardId);
        // Returns whatever the feed provider resolves for this id, cast to TNPFeed, so a null
        // comes back unchanged.
        return (TNPFeed) getValue(FEED_PROVIDER, "/getFeedById", params);
    }

    /**
     * 根据cardId查询所属用户Id
     *
     * @param cardId feed Id
     */
    public static String getUserIdById(String cardId) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", cardId);
        return (String) getValue(FEED_PROVIDER, "/getUserIdById", params);
    }

    /**
     * 异步获取Feed
     *
     * @param cardId        feed Id
     * @param modelListener 回调方法
     */
    public static void obtainFeed(String cardId, ModelListener modelListener) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", cardId);
        // The listener travels inside params, so the feed arrives through it and not as a return
        // value.
        params.put("modelListener", modelListener);
        invokeRouter(FEED_PROVIDER, "/obtainFeed", params);
    }

    /**
     * 异步获取Feed列表
     *
     * @param cardIdList    feed Id 集合
     * @param modelListener 回调方法
     */
    public static void obtainFeedList(List<String> cardIdList, ModelListener modelListener) {
        Map<String, Object> params = new HashMap<>();
        // The whole id list goes in as one value under a single key.
        params.put("feedList", cardIdList);
        params.put("modelListener", modelListener);
        invokeRouter(FEED_PROVIDER, "/obtainFeedList", params);
    }

    /**
     * 根据myCardId查询所有联系人列表
     * @param myCardId my cardId
     */
    public static List<TNPFeed> getFriendByMyFeedId(String myCardId) {
        Map<String, Object> params = new HashMap<>();
        params.put("myFeedId", myCardId);
        return (List<TNPFeed>) getValue(CONTACT_PROVIDER, "/getFriendByMyFeedId", params);
    }

    /**
     * 根据myCardId查询所有同事列表
     * @param myCardId my cardId
     */
    public static List<TNPFeed> getColleaguesByMyFeedId(String myCardId) {
        Map<String, Object> params = new HashMap<>();
        params.put("myFeedId", myCardId);
        // Uses the same myFeedId key as the friend lookup, but a different provider and path.
        return (List<TNPFeed>) getValue(COMPANY_CONTACT_PROVIDER, "/getColleaguesByMyFeedId", params);
    }

    /**
     * 获取 我的名片夹 所有数据
     * @param isSort true排序，false不排序
     */
    public static List<TNPFeed> getAllMyCards(boolean isSort) {
        Map<String, Object> params = new HashMap<>();
        params.put("isSort", isSort);
        return (List<TNPFeed>) getValue(BASIC_PROVIDER, "/getAllMyCards", params);
    }

    /**
     * Set by startLocationGPS and cleared by stopLocationGPS. Because it is static, one location
     * session is shared by all callers.
     */
    private static ToonLocationUtil mToonLocationUtil = null;

    public static void startLocationGPS(Context context, LocationChangeListener locationChangeListener) {
        // Each call stores a new helper, replacing the reference to any earlier one.
        mToonLocationUtil = new ToonLocationUtil(context, locationChangeListener, 2000);
    }

    public static void stopLocationGPS() {
        if (mToonLocationUtil != null) {
            mToonLocationUtil.stopLocation();
        }

        // Cleared even when nothing was started, so repeated calls stop the helper only once.
        mToonLocationUtil = null;
    }

    /**
     * 打开地图定位界面
     *
     * @param act         上下文
     * @param enterType   进入方式
     * @param requestCode result返回码
     */
    public static void openLocation(Activity act, int enterType, int requestCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", act);
        params.put("enterType", enterType);
        params.put("requestCode", requestCode);
        invokeRouter(MAP_PROVIDER, "/openLocationMap", params);
    }

    /**
     * 显示单按钮提示框
     *
     * @param context       上下文
     * @param message       显示内容
     * @param notCancelable 是否不可取消
     */
    public static void showDialog(Context context, String message, boolean notCancelable) {
        Map<String, Object> dd = new HashMap<>();
        dd.put("context", context);
        dd.put("message", message);
        dd.put("isNotCancel", notCancelable);
        // Both dialog variants share the /dialogUtils path. This one sends no title, no button
        // texts and no callback.
        AndroidRouter.open(SCHEME, VIEW_PROVIDER, "/dialogUtils", dd).call();
    }

    /**
     * 显示双按钮提示框
     *
     * @param context         上下文
     * @param strTitle        主标题内容
     * @param strContent      提示内容
     * @param strCancelBtn    左按钮
     * @param strOKBtn        右按钮
     * @param notCancelable   是否不可取消
     * @param callback        回调方法
     */
    public static void showDialog(Context context, String strTitle, String strContent, String strCancelBtn, String strOKBtn,
                                  boolean notCancelable, Resolve<Integer> callback) {
        Map<String, Object> dd = new HashMap<>();
        dd.put("context", context);
        dd.put("title", strTitle);
        dd.put("message", strContent);
        dd.put("btnLeftContent", strCancelBtn);
        dd.put("btnRightContent", strOKBtn);
        dd.put("isNotCancel", notCancelable);
        // The callback is handed to call, and the result comes back through Resolve as an Integer.
        AndroidRouter.open(SCHEME, VIEW_PROVIDER, "/dialogUtils", dd).call(callback);
    }

    public static void showDialog(Context context, int titleRes, int contentRes, int btnCancelRes, int btnOKRes,
                                  boolean notCancelable, Resolve<Integer> callback) {
        // Resolves all four ids through the context's resources first, so an unknown id throws
        // Resources.NotFoundException before any dialog is requested.
        showDialog(context, context.getResources().getString(titleRes), context.getResources().getString(contentRes),
                context.getResources().getString(btnCancelRes), context.getResources().getString(btnOKRes), notCancelable, callback);
    }

    /**
     *  根据ContactId（名片Id）获取所属组织数据列表
     *
     * @param feedId 名片cardId
     * @return OrgCardEntity
     */
    public static Observable<OrgCardEntity> getListOrgCard(String feedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        // Returns the route's value cast to an rx Observable; the caller subscribes to receive the
        // entries.
        return (Observable<OrgCardEntity>) AndroidRouter.open(SCHEME, COMPANY_PROVIDER, "/getListOrgCard", params).getValue();
    }

    /**
     * 根据ContactId（名片Id）获取所属员工数据列表
     *
     * @param feedId 名片cardId
     * @return StaffCardEntity
     */
    public static Observable<StaffCardEntity> getListStaffCard(String feedId) {
        Map<String, Object> params = new HashMap<>();
        params.put("feedId", feedId);
        return (Observable<StaffCardEntity>) AndroidRouter.open(SCHEME, COMPANY_PROVIDER, "/getListStaffCard", params).getValue();
    }

    /**
     * 跳转登录主界面
     * @param act    上下文
     * @param phoneNo 手机号
     */
    public static void openLogin(Activity act, String phoneNo) {
        // Shortcut with an empty prompt and a theme type of 0.
        openLogin(act, "", phoneNo, 0);
    }

    /**
     * prompt and phoneNo are passed on unchanged, and type is sent under the themeType key.
     */
    public static void openLogin(Activity act, String prompt, String phoneNo, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity", act);
        params.put("prompt", prompt);
        params.put("phone", phoneNo);
        params.put("themeType", type);
        invokeRouter(USER_PROVIDER, "/openLoginActivity", params);
    }

    /**
     * 跳转 主框架
     * @param ctx 上下文
     */
    public static void openMain(Context ctx) {
        // Only the context is sent; the main provider decides how the screen is opened.
        Map<String, Object> params = new HashMap<>();
        params.put("context", ctx);
        // Qualified call, identical to calling invokeRouter directly.
        DGCommonProvider.invokeRouter(MAIN_PROVIDER, "/openMainActivity", params);
    }
}
