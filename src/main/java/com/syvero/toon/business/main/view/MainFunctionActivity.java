/*
 * Hosts the main screen: a bottom bar of five tabs, each bound to its own fragment, plus the
 * badges, dots and styling on those tabs. onCreate builds the RxBus subscription holder and the
 * presenter, then runs contact, chat-panel and notice-routing setup before initMain starts
 * background work, router-dependent scheduling and the receivers. initFragment and refreshStyle
 * share the BottomTabResHelper flags isUsing and isUsed, which decide whether custom tab texts and
 * icons or the built-in defaults are drawn. RxBus events, broadcasts and presenter callbacks feed
 * tab badges through refreshNotifyCorner and refreshIndicator, and onDestroy undoes the
 * registrations and releases the presenter.
 */
package com.syvero.toon.business.main.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.syvero.contact.contract.OnRefreshContactTabListener;
import com.syvero.contact.view.ContactMainFragment;
import com.syvero.content.util.TrendsServiceConfigUtil;
import com.syvero.customization.ToonConfigs;
import com.syvero.face.configs.FaceConfig;
import com.syvero.homepage.business.homepage.view.NewHomePageFragment;
import com.syvero.network.common.IPGroupMgr;
import com.syvero.network.common.RouterManager;
import com.syvero.network.utils.AppInfoUtil;
import com.syvero.toon.R;
import com.syvero.toon.bean.rxevent.ResetContactsMonitorEvent;
import com.syvero.toon.business.main.contract.MainFunctionContract;
import com.syvero.toon.business.main.presenter.BottomTabResHelper;
import com.syvero.toon.business.main.presenter.MainFunctionPresenter;
import com.syvero.toon.business.main.receiver.ToonBusinessReceiver;
import com.syvero.toon.business.workbench.view.BJWorkBenchHomeFragment;
import com.syvero.toon.common.base.BaseFragment;
import com.syvero.toon.common.base.BaseSwitchActivity;
import com.syvero.toon.common.base.RxBus;
import com.syvero.toon.common.base.ToonNetChangeReceiver;
import com.syvero.toon.common.interfaces.OnRefreshCornerListener;
import com.syvero.toon.common.rxevent.RefreshIndicatorEvent;
import com.syvero.toon.common.rxevent.RefreshMSGEvent;
import com.syvero.toon.common.ui.view.DragBubbleView;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.FileUtils;
import com.syvero.toon.common.utils.ScreenUtil;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.common.utils.ThemeUtil;
import com.syvero.toon.common.utils.ThreadPool;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toon.common.utils.skin.SkinResourcesManager;
import com.syvero.toon.common.utils.skin.SkinResouresLoad;
import com.syvero.toon.configs.CommonConfig;
import com.syvero.toon.configs.datalogger.bean.DiscoverDataLoggerBean;
import com.syvero.toon.log.TNLLogger;
import com.syvero.toon.message.chat.ipanel.ExtensibleMessageInputBean;
import com.syvero.toon.message.chat.utils.MessageInputExtensibleUtils;
import com.syvero.toon.message.notification.fragment.BusinessNoticeFragment;
import com.syvero.toon.mwap.TNBMwapManager;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toon.user.login.service.ScheduledTask;
import com.syvero.toonlib.business.homepageround.view.HefeiCustomHomePageFragment;
import com.syvero.topline.view.ToplineFragment;
import com.syvero.trends.listener.OnRefreshTrendsTabListener;
import com.syvero.trends.util.TrendsRegisterIMLoginBroadcastReceiver;
import com.syvero.user.common.dao.DesktopResService;
import com.syvero.user.common.tnp.DesktopResBean;
import com.syvero.user.skin.model.SkinModel;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.solvotec.logger.log.ToonLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class MainFunctionActivity extends BaseSwitchActivity implements OnRefreshContactTabListener,
        OnRefreshTrendsTabListener, MainFunctionContract.View, OnRefreshCornerListener {

    /**
     * Log tag passed to the ToonLog calls in the subscription error handlers and permission
     * callbacks.
     */
    private static final String TAG = MainFunctionActivity.class.getSimpleName();
    /**
     * Holds "lat,lng" as set by setLocation; the start value "0.0" has no comma, so
     * switchFragmentChanged splits it into one piece and uses its fixed fallback coordinates.
     */
    public static String latLong = "0.0";
    /**
     * Length of every tab text and icon array; slots 0 to 4 follow the order tabs are added in
     * initFragment.
     */
    public static final int TAB_COUNT = 5;
    /**
     * Tab slots by index: tabNotification 0, tabTrend 1 (ContactMainFragment), tabMain 2
     * (HefeiCustomHomePageFragment), tabDiscovery 3, tabMy 4 (BJWorkBenchHomeFragment).
     */
    public BaseSwitchActivity.TabSwitch tabNotification;
    public BaseSwitchActivity.TabSwitch tabMain;
    public BaseSwitchActivity.TabSwitch tabTrend;
    public BaseSwitchActivity.TabSwitch tabMy;
    public BaseSwitchActivity.TabSwitch tabDiscovery;
    /**
     * Set to null at the end of onDestroy, which is why several callbacks check it before use.
     */
    private MainFunctionContract.Presenter mPresenter;
    /**
     * Collects the RxBus subscriptions made in registerReceiver so onDestroy can unsubscribe all
     * of them at once.
     */
    private CompositeSubscription mSubscriptions;
    private ToonBusinessReceiver mBusinessReceiver;
    private ToonNetChangeReceiver toonNetChangeReceiver;
    private RelationShipReceiver relationShipReceiver;
    private ScheduleTaskReceiver scheduleTaskReceiver;
    private FriendReceiver mReceiver;
    /**
     * Becomes true once the settings dialog has been shown in onPermissionDenied and is never
     * reset here, so one activity instance shows that dialog at most once.
     */
    private boolean hasDialog = false;
    private TrendsRegisterIMLoginBroadcastReceiver
            trendsRegisterIMLoginBroadcastReceiver;
    //趣吧标识
    private boolean hasTrends = true;
    /**
     * Created on first use by ensureTabResHelper; its isUsing and isUsed flags carry the
     * custom-tab decision from initFragment to refreshStyle.
     */
    private BottomTabResHelper tabResHelper;//底部tab资源获取

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscriptions = new CompositeSubscription();
        // The second assignment replaces this one, so the presenter used is whatever
        // getCurrentVersionObj returns for MainFunctionPresenter.
        mPresenter = new MainFunctionPresenter(this);
        mPresenter = (MainFunctionContract.Presenter) SpecialStartActivitiesUtil.getInstance()
                .getCurrentVersionObj(MainFunctionPresenter.class, this);
        // Runs before initMain requests permissions, so the contacts observer is registered here
        // only if READ_CONTACTS was already granted; onPermissionGranted calls it again after a
        // grant.
        OperationAddressbook();
        initMessageInputPanelControlBar();
        addMessage();
        initMain();
        // A negative count makes refreshNotifyCorner fetch the session unread count from the
        // message provider rather than show a given number.
        refreshNotifyCorner(-1);
    }

    /**
     * Registers three notice catalog entries with the message provider, each routing sub-catalogs
     * 3 and 4 to the new-friend broadcast action that mBusinessReceiver filters for in
     * registerReceiver.
     */
    private void addMessage() {
        String data = "[{\"catalogId\":82,\"subCatalogId\":[3,4],\"broadcast\":\"syvero.intent.action.newFriend\"}, " +
                "{\"catalogId\":113,\"subCatalogId\":[3,4],\"broadcast\":\"syvero.intent.action.newFriend\"}, " +
                "{\"catalogId\":114,\"subCatalogId\":[3,4],\"broadcast\":\"syvero.intent.action.newFriend\"}]";
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        // Failures of the router call are only printed; no retry is made.
        AndroidRouter.open("toon", "messageProvider",
                "/putNoticeProcessData", params).call(new Reject() {
            @Override
            public void call(Exception e) {
                e.printStackTrace();
            }
        });
    }

    //解决fragment重建的问题
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Runs the fragment-clearing helper when the activity saves its state.
        clearFragmentManagerInsideFragments(this);
    }

    /**
     * For a FragmentActivity, reads the support FragmentManager's fragment list and, when the list
     * check passes, commits a separate remove transaction per fragment; any other Activity is left
     * untouched.
     */
    @TargetApi(11)
    public void clearFragmentManagerInsideFragments(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            int backStackSize = manager.getBackStackEntryCount();
            List<Fragment> fragmentList = manager.getFragments();
            int size = fragmentList == null ? 0 : fragmentList.size();
            if (fragmentList != null && fragmentList.isEmpty()) {
                for (Fragment fragment : fragmentList) {
                    manager.beginTransaction().remove(fragment).commit();
                }
            }
        }
    }

    /**
     * The notification tab, slot 0, is the first tab selected.
     */
    @Override
    public int setInitIndex() {
        return 0;
    }

    @Override
    protected void initTabView() {
        super.initTabView();
        // Applied after super.initTabView so the bar background set there is overwritten with
        // color c20.
        mSwitchLayout.setBackgroundColor(getResources().getColor(R.color.c20));
    }

    @Override
    public void setCustomViewPagerMarginBottom() {
        //不设置
    }

    private void ensureTabResHelper() {
        if (tabResHelper == null) {
            tabResHelper = new BottomTabResHelper();
        }
    }

    /**
     * Builds the five TabSwitch entries in slot order. Custom texts, and icons if valid, come from
     * tabResHelper only when the default theme is active and isInValidTime() returns 0; that
     * branch sets isUsing and isUsed to true, and the other sets both to false. In the other
     * branch tabTexts stays an array of five nulls, so each tab is built from its string resource
     * id and a null text.
     */
    @Override
    public void initFragment(List<BaseSwitchActivity.TabSwitch> mTabSwitch) {
        String[] tabTexts = new String[TAB_COUNT];
        Drawable[] tabIcons = null;
        ensureTabResHelper();
        if (BottomTabResHelper.isDefaultTheme() && tabResHelper.isInValidTime() == 0) {
            //属于默认皮肤并且在使用期内
            tabResHelper.getTabTexts(tabTexts);
            if (tabResHelper.isIconsValid()) {
                tabIcons = new Drawable[TAB_COUNT];
                tabResHelper.getTabIcons(tabIcons);
            }
            tabResHelper.isUsing = true;
            tabResHelper.isUsed = true;
        } else {
            tabResHelper.isUsing = false;
            tabResHelper.isUsed = false;
        }
        // Reached both when custom resources are not used and when they are used but
        // isIconsValid() is false, so texts can be custom while icons stay the built-in selectors.
        if (tabIcons == null) {
            tabIcons = new Drawable[]{
                    getDrawableSelector(R.drawable.main_app_notification_blue,
                            R.drawable.main_app_notification_gray),
                    getDrawableSelector(R.drawable.main_app_contact_blue,
                            R.drawable.main_app_contact_gray),
                    getDrawableSelector(R.drawable.main_app_serve_blue,
                            R.drawable.main_app_serve_gray),
                    getDrawableSelector(R.drawable.main_app_social_blue,
                            R.drawable.main_app_social_gray),
                    getDrawableSelector(R.drawable.main_app_my_blue,
                            R.drawable.main_app_my_gray)
            };
        }

        // The index argument must match the slot in mTabSwitch, because the tab text and icon
        // arrays and DEFAULT_INDEX all rely on that order.
        tabNotification = new BaseSwitchActivity.TabSwitch(R.string.main_app_notification, tabTexts[0],
                tabIcons[0], 0, BusinessNoticeFragment.class);
        // Dragging the notification badge clears every unread message through the message provider
        // and records an analytics event.
        tabNotification.setDragBubbleViewListener(new DragBubbleView.DragBubbleViewListener() {
            @Override
            public void dragBubble() {
                AndroidRouter.open("toon", "messageProvider",
                        "/clearAllUnRead").call();
                SensorsDataUtils.track("MmessageTabbarBubble");
            }
        });
        mTabSwitch.add(tabNotification);

        tabTrend = new BaseSwitchActivity.TabSwitch(R.string.main_app_address, tabTexts[1],
                tabIcons[1], 1, ContactMainFragment.class);
        mTabSwitch.add(tabTrend);

        tabMain = new BaseSwitchActivity.TabSwitch(R.string.main_app_trends, tabTexts[2], tabIcons[2],
                2, HefeiCustomHomePageFragment.class);
        // Read here, while the tabs are built, so hasTrends is only valid for registerReceiver and
        // showTabRes once initFragment has run.
        hasTrends = ToonConfigs.getInstance().getBoolean("compatible_trends", true);
        mTabSwitch.add(tabMain);

        tabDiscovery = new BaseSwitchActivity.TabSwitch(R.string.main_app_discovery, tabTexts[3], tabIcons[3],
                3, ToplineFragment.class);

        mTabSwitch.add(tabDiscovery);

        tabMy = new BaseSwitchActivity.TabSwitch(R.string.main_app_my, tabTexts[4],
                tabIcons[4], 4, BJWorkBenchHomeFragment.class);
        mTabSwitch.add(tabMy);
    }

    /**
     * Builds a two-state icon: the first drawable when the view is selected, the second otherwise;
     * states are matched in the order added, so selected is checked first and the negated state
     * catches every other case.
     */
    private Drawable getDrawableSelector(int idPressed, int idNormal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable drawablePressed = getResources().getDrawable(idPressed);
        Drawable drawableNormal = getResources().getDrawable(idNormal);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawablePressed);
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, drawableNormal);
        return stateListDrawable;
    }

    //tab资源改变时刷新tab
    protected void refreshStyle() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Drawable[] tabIcons = null;
                String[] tabTexts;
                if (tabResHelper.isUsed && BottomTabResHelper.isDefaultTheme() &&
                        (tabResHelper.isInValidTime() == 0 || tabResHelper.isUsing)) {
                    //属于默认皮肤并且在使用期内或正在使用中
                    if (tabResHelper.isUsing) {
                        return;
                    } else {
                        tabTexts = new String[TAB_COUNT];
                        // Each slot asks the helper for its key and falls back to the tab's string
                        // resource when the helper returns null, so a partial custom set still
                        // fills all five texts.
                        String temp;
                        temp = tabResHelper.getTabText("m49");
                        if (temp == null) {
                            temp = getString(R.string.main_app_notification);
                        }
                        tabTexts[0] = temp;

                        temp = tabResHelper.getTabText("m50");
                        if (temp == null) {
                            temp = getString(R.string.main_app_address);
                        }
                        tabTexts[1] = temp;

                        temp = tabResHelper.getTabText("m10001");
                        if (temp == null) {
                            temp = getString(R.string.main_app_trends);
                        }
                        tabTexts[2] = temp;

                        temp = tabResHelper.getTabText("m52");
                        if (temp == null) {
                            temp = getString(R.string.main_app_discovery);
                        }
                        tabTexts[3] = temp;

                        temp = tabResHelper.getTabText("m53");
                        if (temp == null) {
                            temp = getString(R.string.main_app_my);
                        }
                        tabTexts[4] = temp;
                    }
                    // Icons stay null when isIconsValid() is false, which leaves them to the
                    // selector fallback further down.
                    if (tabResHelper.isIconsValid()) {
                        tabIcons = new Drawable[TAB_COUNT];
                        tabResHelper.getTabIcons(tabIcons);
                    }
                    tabResHelper.isUsing = true;
                } else {
                    tabResHelper.isUsing = false;
                    tabTexts = null;
                }
                if (tabTexts == null) {
                    tabTexts = new String[]{
                            getString(R.string.main_app_notification),
                            getString(R.string.main_app_address),
                            getString(R.string.main_app_trends),
                            getString(R.string.main_app_discovery),
                            getString(R.string.main_app_my)
                    };
                }
                if (tabIcons == null) {
                    tabIcons = new Drawable[]{
                            getDrawableSelector(R.drawable.main_app_notification_blue,
                                    R.drawable.main_app_notification_gray),
                            getDrawableSelector(R.drawable.main_app_contact_blue,
                                    R.drawable.main_app_contact_gray),
                            getDrawableSelector(R.drawable.main_app_serve_blue,
                                    R.drawable.main_app_serve_gray),
                            getDrawableSelector(R.drawable.main_app_social_blue,
                                    R.drawable.main_app_social_gray),
                            getDrawableSelector(R.drawable.main_app_my_blue,
                                    R.drawable.main_app_my_gray)
                    };
                }

                // The text color selector comes from ThemeUtil on every refresh, so a skin change
                // also updates tab text colors.
                ColorStateList tabTextSelector = ThemeUtil.getTabTextSelector();
                showTabRes(tabIcons, tabTexts, tabTextSelector);
            }
        });
        // Called on the calling thread, not inside the worker task, and reFreshContactTab has an
        // empty body.
        reFreshContactTab();
    }

    /**
     * Applies icons, text colors and texts on the UI thread, since refreshStyle calls this from a
     * worker; both arrays need at least five entries, and slot 2 is skipped when hasTrends is
     * false, so tabMain keeps what it had.
     */
    private void showTabRes(final Drawable[] tabIcons, final String[] tabTexts, final ColorStateList tabTextSelector) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tabNotification.getIconImageView().setImageDrawable(tabIcons[0]);
                tabTrend.getIconImageView().setImageDrawable(tabIcons[1]);
                if (hasTrends) {
                    tabMain.getIconImageView().setImageDrawable(tabIcons[2]);
                }
                tabDiscovery.getIconImageView().setImageDrawable(tabIcons[3]);
                tabMy.getIconImageView().setImageDrawable(tabIcons[4]);

                tabNotification.getIconTextView().setTextColor(tabTextSelector);
                tabTrend.getIconTextView().setTextColor(tabTextSelector);
                if (hasTrends) {
                    tabMain.getIconTextView().setTextColor(tabTextSelector);
                }
                tabDiscovery.getIconTextView().setTextColor(tabTextSelector);
                tabMy.getIconTextView().setTextColor(tabTextSelector);

                tabNotification.getIconTextView().setText(tabTexts[0]);
                tabTrend.getIconTextView().setText(tabTexts[1]);
                if (hasTrends) {
                    tabMain.getIconTextView().setText(tabTexts[2]);
                }
                tabDiscovery.getIconTextView().setText(tabTexts[3]);
                tabMy.getIconTextView().setText(tabTexts[4]);
            }
        });

    }

    @Override
    public void initMain() {
        // Registers this activity with the message provider before permissions and receivers are
        // set up.
        AndroidRouter.open("toon", "messageProvider",
                "/registerActivityListener").call();
        permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS
        };//在Android6.0，将一些系统权限进行了规范，需要动态申请系统权限。
        // Runtime permission requests apply from API 23 onward; on API 22 and below the listed
        // permissions are not requested here.
        if (Build.VERSION.SDK_INT > 22) {
            requestPermissions(permissions);
        }

        // Receivers and RxBus subscriptions are set up before the background task, so events
        // raised during that task are already observed.
        registerReceiver();
        // The worker runs location, logger, mwap and data setup, hops to the UI thread for version
        // checks, intent parsing and the create-card check, then returns to skin, desktop, emoji
        // and router work.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                mPresenter.location();
                mPresenter.setIsEnterInputPhonenumber();
                initLogger();//初始化客户端日志
                mPresenter.initMwap();
                mPresenter.updateData();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The null check guards the case where onDestroy cleared the presenter
                        // before this queued Runnable ran.
                        if (mPresenter != null) {
                            mPresenter.checkVersion(false);
                            //解析跳转消息
                            mPresenter.parseIntentUrl(getIntent());
                            mPresenter.parseIntentFromChatPush(getIntent());
                        }

                        // When the feed card provider reports that no card of the queried types
                        // exists, the create-card screen is opened with enterType "0".
                        boolean isExist = (boolean) AndroidRouter.open("toon",
                                "feedCardProvider",
                                "/isCardExistByTypes").getValue();
                        if (!isExist) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("activity", getContext());
                            params.put("enterType", "0");
                            AndroidRouter.open("toon",
                                    "cardProvider",
                                    "/openCreateCard",
                                    params).call();
                        }
                    }
                });
                // Loads the stored skin before the default desktop record is created, so on a
                // first run with no current skin record nothing is loaded here.
                initSkinResources();
                createDefaultDesktop();

                File emojiZipPath = new File(FaceConfig.EMOJI_ZIP_PATH + File.separator + ".nomedia");
                // The .nomedia file is treated as a marker: when it is missing, every file under
                // the emoji zip path is deleted.
                if (!emojiZipPath.exists()) {
                    //如果.nomedia不存在，则全部删除表情文件
                    FileUtils.deleteAllFiles(FaceConfig.EMOJI_ZIP_PATH);
                }
                // Auto login scheduling and tab resource preparation wait until the router is
                // ready; when it is not ready yet, a listener does the same work once it succeeds.
                if (RouterManager.Status.Ok == RouterManager.getStatus()) {
                    ToonLog.log_i("Main", "router is success!");
                    ScheduledTask.startScheduled(getContext(), "autoLogin");
                    tabResHelper.prepareTabRes();

                } else {
                    RouterManager.addRouterListener(new RouterManager.RouterPrepareListener() {
                        @Override
                        public void onSuccess() {
                            ToonLog.log_i("Main", "router is success!");
                            ScheduledTask.startScheduled(getContext(), "autoLogin");
                            tabResHelper.prepareTabRes();
                        }

                        @Override
                        public void onFailed() {
                            ToonLog.log_i("Main", "router is failed!");
                        }
                    });
                }

            }
        });
        // Registered on the calling thread whatever the router status is; its onSuccess also
        // starts the autoLogin schedule, while failure is ignored.
        RouterManager.addRouterListener(new RouterManager.RouterPrepareListener() {
            @Override
            public void onSuccess() {
                ScheduledTask.startScheduled(getContext(), "autoLogin");

            }

            @Override
            public void onFailed() {

            }
        });

        //检验是否是新版本，是进行升级操作，否不操作
        mPresenter.upgradeData();
        // Opens the recommend-card dialog only for launches flagged as a first card creation.
        showRecommendCard();

        //获取联系人未读提醒
        mPresenter.getContactUnReadCount();

        // Refreshes the contact unread count whenever a new-friend ".read" broadcast arrives;
        // unregistered in onDestroy.
        mReceiver = new FriendReceiver();
        registerReceiver(mReceiver, new IntentFilter("syvero.intent.action.newFriend.read"));
    }

    private void showRecommendCard() {
        // The extra defaults to false, so launches without it never show the dialog.
        boolean isFirstCreateCard = getIntent().getBooleanExtra("isFirstCreateCard", false);
        if (isFirstCreateCard) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("activity", this);
            AndroidRouter.open("toon",
                    "relationshipProvider",
                    "/showRecommendCardDialog",
                    map).call();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the tab bar again on every resume except when tab 4 is current; hideView(false)
        // means show.
        if (DEFAULT_INDEX != 4) {
            hideView(false);
        }
        // Repeated on each resume so tab resources changed while paused are picked up;
        // refreshStyle returns early when nothing needs redrawing.
        refreshStyle();
    }

    private void initLogger() {
        // Sets up client logging for the current user id and an IP resolved from a log domain;
        // onDestroy sends the same single-equipment log with "2" in place of "5".
        TNLLogger.init(AppContextUtils.getAppContext(),
                SharedPreferencesUtil.getInstance().getUserId(),
                IPGroupMgr.getInstance().getIPByDomain("da.logserver.example"),
                ToonMetaData.TOON_APP_TYPE + "", 60, 20);
        TNLLogger.singleEquipLogger(AppContextUtils.getAppContext(), "5",
                AppInfoUtil.getChannel(), AppInfoUtil.getMacByWifi(AppContextUtils.getAppContext()), "6");
    }

    /**
     * Builds the chat input panel entries from six parallel arrays read at the same index, so
     * every array must stay as long as titles; the list is serialized to JSON once and stored for
     * both single and group chat.
     */
    private void initMessageInputPanelControlBar() {

        List<ExtensibleMessageInputBean> list = new ArrayList<>();
        String[] titles = {"推荐", "位置", "文件", "收藏", "常用信息", "常用地址"};
        String[] normols = {"panel_normol_card", "panel_normol_location", "panel_normol_file",
                "panel_normol_collect", "panel_normal_info", "panel_normal_address"};
        String[] presss = {"panel_press_card", "panel_press_location", "panel_press_file",
                "panel_press_collect", "panel_press_info", "panel_press_address"};
        String[] typeName = {"名片", "位置", "文件", "收藏", "常用信息", "常用地址"};
        for (int i = 0; i < titles.length; i++) {
            ExtensibleMessageInputBean bean = new ExtensibleMessageInputBean();
            bean.setTitle(titles[i]);
            bean.setNormal(normols[i]);
            bean.setHighlight(presss[i]);
            bean.setTypeName(typeName[i]);
            list.add(bean);
        }
        String jsonStr = new Gson().toJson(list);
        //单聊
        MessageInputExtensibleUtils.putExtensibleMessageInputDataListFromSp(true, jsonStr);
        //群聊
        MessageInputExtensibleUtils.putExtensibleMessageInputDataListFromSp(false, jsonStr);

    }

    @Override
    protected void switchFragmentChanged() {
        // After the base switch, logs an operation record and analytics event for the new
        // DEFAULT_INDEX; unknown indexes fall back to the slot 0 function id with empty biz data.
        super.switchFragmentChanged();
        String bizData = "";
        String functionId = "";
        switch (DEFAULT_INDEX) {
            case 0:
                functionId = "TZ0001";
                SensorsDataUtils.track("HomeMessage");
                break;
            case 1:
                functionId = "DT0001";
                SensorsDataUtils.track("HomeAddressList");
                break;
            case 2:
                functionId = "ZY0001";
                SensorsDataUtils.track("HomeDynamic");
                break;
            case 3:
                functionId = "SJ0000";
                DiscoverDataLoggerBean bean = new DiscoverDataLoggerBean();
                // latLong must be exactly two comma-separated parts, for example "31.8,117.2"
                // gives lat "31.8" and lng "117.2"; "0.0" or an empty value uses the fixed
                // fallback pair.
                if (!TextUtils.isEmpty(latLong) && latLong.split(",").length == 2) {
                    bean.setLat(latLong.split(",")[0]);
                    bean.setLng(latLong.split(",")[1]);
                } else {
                    bean.setLat("39.995226800475386");
                    bean.setLng("116.45208648915535");
                }
                bizData = new Gson().toJson(bean);
                SensorsDataUtils.track("HomeFind");
                break;
            case 4:
                functionId = "FW0000";
                SensorsDataUtils.track("HomeMy");
                break;
            default:
                functionId = "TZ0001";
                bizData = "";
                break;
        }
        TNLLogger.OptInfoSubmit(AppContextUtils.getAppContext(), null, "1",
                functionId, null, bizData, "4");
        if (mPresenter != null) {
            // Tells the presenter which tab is now current; skipped once onDestroy has cleared it.
            mPresenter.guess(DEFAULT_INDEX);
        }
        // mCurrentFragment must be set by the base class before this runs, since its class name is
        // logged as the screen.
        SensorsDataUtils.trackViewScreen(mCurrentFragment.getClass().getName());
    }

    /**
     * Wires four RxBus streams into mSubscriptions and registers three broadcast receivers plus,
     * when hasTrends is true, the trends IM login receiver; onDestroy undoes each one it holds.
     */
    private void registerReceiver() {
        Subscription resetMoniter = RxBus.getInstance().toObservable(ResetContactsMonitorEvent.class)
                .subscribe(new Action1<ResetContactsMonitorEvent>() {
                    @Override
                    public void call(ResetContactsMonitorEvent intent) {
                        // Registers mObserver on the contacts URI with descendants included,
                        // without the permission check that OperationAddressbook makes.
                        getContentResolver().
                                registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(TAG, Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscriptions.add(resetMoniter);

        // The filter passes both notice refresh actions, but the handler acts only on the sycenter
        // action; events are delivered on the main thread with up to 1000 buffered.
        Subscription msubscription = RxBus.getInstance().toObservable(Intent.class)
                .filter(new Func1<Intent, Boolean>() {
                    @Override
                    public Boolean call(Intent intent) {
                        return intent != null && (TextUtils.equals(intent.getAction(),
                                "broadcast_notice_refresh") || TextUtils.equals(intent.getAction(),
                                "broadcast_sycenternotice_refresh"));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(1000L)
                .subscribe(new Action1<Intent>() {
                    @Override
                    public void call(Intent intent) {
                        String action = "";
                        if (intent != null) {
                            action = intent.getAction();
                        }
                        if (TextUtils.equals(action, "broadcast_sycenternotice_refresh")) {
                            RefreshFrameReceivers(intent);
                        }
                    }
                });
        mSubscriptions.add(msubscription);

        // Each indicator event updates a tab dot or badge and then re-queries the contact unread
        // count.
        Subscription indicatorRefresh = RxBus.getInstance().toObservable(RefreshIndicatorEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(1000L)
                .subscribe(new Action1<RefreshIndicatorEvent>() {
                    @Override
                    public void call(RefreshIndicatorEvent intent) {
                        refreshIndicator(intent);
                        if (mPresenter != null) {
                            mPresenter.getContactUnReadCount();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(TAG, Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscriptions.add(indicatorRefresh);


        // Only bubble refresh events pass; a null event would give a count of 0, which
        // refreshNotifyCorner shows as is, not as a lookup.
        Subscription bubbleRefreshSub = RxBus.getInstance()
                .toObservable(RefreshMSGEvent.class)
                .filter(new Func1<RefreshMSGEvent, Boolean>() {
                    @Override
                    public Boolean call(RefreshMSGEvent intent) {
                        return intent != null && TextUtils.equals(intent.getAction(),
                                "broadcast_bubble_refresh");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureBuffer(1000L)
                .subscribe(new Action1<RefreshMSGEvent>() {
                    @Override
                    public void call(RefreshMSGEvent intent) {
                        long unreadCount = 0;
                        if (intent != null) {
                            unreadCount = intent.getTotalUnReadCount();
                        }
                        refreshNotifyCorner(unreadCount);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToonLog.log_e(TAG, Arrays.toString(throwable.getStackTrace()));
                    }
                });
        mSubscriptions.add(bubbleRefreshSub);

        new IntentFilter();
        IntentFilter businessFilter = new IntentFilter();
        // Listens for the same new-friend action that addMessage routes notice catalogs to.
        businessFilter.addAction("syvero.intent.action.newFriend");
        mBusinessReceiver = new ToonBusinessReceiver();
        registerReceiver(mBusinessReceiver, businessFilter);

        IntentFilter taskfilter = new IntentFilter();
        // When all scheduled tasks report finished, ScheduleTaskReceiver stops the schedule
        // started for auto login.
        taskfilter.addAction("broadcast_all_task_finish");
        scheduleTaskReceiver = new ScheduleTaskReceiver();
        registerReceiver(scheduleTaskReceiver, taskfilter);

        IntentFilter relationshipFilter = new IntentFilter();
        // Relationship changes trigger a contact unread count refresh through
        // RelationShipReceiver.
        relationshipFilter.addAction("broadcast_relationship_refresh");
        relationShipReceiver = new RelationShipReceiver();
        registerReceiver(relationShipReceiver, relationshipFilter);

        //趣吧部分
        TrendsServiceConfigUtil.getInstance().getTrendsServiceConfig();
        if (hasTrends) {
            trendsRegisterIMLoginBroadcastReceiver = new
                    TrendsRegisterIMLoginBroadcastReceiver(this);
            trendsRegisterIMLoginBroadcastReceiver.registerBroadcast();
        }
    }

    @Override
    public void setPresenter(MainFunctionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showViewPagerIndex(int index) {
        switchFragment(index);
    }

    @Override
    public void setLocation(String location) {
        // Stores the presenter's location string for switchFragmentChanged, which expects the
        // "lat,lng" form.
        latLong = location;
    }

    @Override
    public int getTabSize() {
        // Counts the TabSwitch entries added by initFragment, five after it completes.
        return mTabSwitch.size();
    }

    /**
     * Re-checks the action, then asks the notification tab's fragment to reload; nothing happens
     * if that fragment has not been created yet.
     */
    private void RefreshFrameReceivers(Intent intent) {
        if (intent.getAction().equals("broadcast_sycenternotice_refresh")) {
            BaseFragment mainFragment = tabNotification.getTabSwitchFragment();
            if (mainFragment != null) {
                mainFragment.onReFresh();
            }
        }
    }

    /**
     * 被顶起时调用
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch of this instance refreshes the notification badge from the current session
        // unread count before handling any chat push in the new intent.
        refreshNotifyCorner((long) AndroidRouter.open("toon", "messageProvider",
                "/getSessionUnReadCount").getValue());
        mPresenter.parseIntentFromChatPush(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back key down the tab bar is shown and the current fragment gets first say; when it
        // does not consume the key the task is moved to the background, and the event still
        // reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            hideView(false);
            BaseFragment baseFragment = mCurrentFragment;
            boolean isPress = baseFragment.onBackPress();
            if (isPress) {
                //fragment处理了返回键
                return true;
            } else {
                //fragment没处理返回键
                moveTaskToBack(false);
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    //首次使用时创建默认皮肤记录
    private void createDefaultDesktop() {
        if (SharedPreferencesUtil.getInstance().isCreateDefaultDesktop(SharedPreferencesUtil.getInstance().getUserId())) {
            List<DesktopResBean> skinResList = DesktopResService.getDesktopResService().getResByResType("3");
            if (skinResList == null) {
                DesktopResBean defaultSkin = new SkinModel().getDefaultResBean("3");
                List<DesktopResBean> list = new ArrayList<>();
                list.add(defaultSkin);
                DesktopResService.getDesktopResService().addOrUpdateReses(list);
                SharedPreferencesUtil.getInstance()
                        .putCreateDefaultDesktop(SharedPreferencesUtil.getInstance().getUserId(), false);
            }
        }
    }

    /**
     * Clears both skin caches, then loads the current type "3" skin only if its local path is
     * non-empty and the file exists; the path is saved to preferences before the async load
     * starts.
     */
    private void initSkinResources() {
        SkinResourcesManager.clean();
        SkinResouresLoad.clean();
        DesktopResBean currentSkin = DesktopResService.getDesktopResService().getCurrentRes("3");
        if (currentSkin != null) {
            String localPath = "";
            if (currentSkin.getLocalPath() != null) {
                localPath = currentSkin.getLocalPath();
            }
            File skinfile = new File(localPath);
            if (!TextUtils.isEmpty(localPath) && skinfile.exists()) {
                SharedPreferencesUtil.getInstance().setObject("current_skin_local_path", localPath);
                SkinResouresLoad.getInstance(this).loadSkinAsync(localPath, new SkinResouresLoad.LoadSkinCallBack() {
                    @Override
                    public void startLoadSkin() {
                    }

                    @Override
                    public void loadSkinSuccess(Resources resources) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A new timestamp string in THEME_STATUS lets code that reads it
                                // see that the skin changed; the current fragment's onResume is
                                // called directly so it redraws with the new resources.
                                CommonConfig.THEME_STATUS = System.currentTimeMillis() + "";
                                //切换皮肤后刷新Fragment
                                if (mCurrentFragment != null) {
                                    mCurrentFragment.onResume();
                                }
                                //切换皮肤后刷新tabbar
                                refreshStyle();
                            }
                        });
                    }

                    @Override
                    public void loadSkinFail() {
                    }
                });
            }
        }
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // Repeats the contacts setup now that a permission was granted, which covers READ_CONTACTS
        // granted after the first OperationAddressbook call.
        OperationAddressbook();
        ToonLog.log_d(TAG, " onPermissionGranted ");
        // Only NewHomePageFragment receives the grant; the instanceof test is false for null.
        if (mCurrentFragment != null && mCurrentFragment instanceof NewHomePageFragment) {
            mCurrentFragment.onPermissionGranted(permissions);
        }
    }

    /**
     * With READ_CONTACTS granted, syncs the address book through the presenter and watches the
     * contacts URI, descendants included, so later edits call mObserver.
     */
    private void OperationAddressbook() {
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            if (mPresenter != null) {
                mPresenter.updateAddressBook();
            }
            getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mObserver);
        }
    }

    @Override
    public void onPermissionDenied(List<String> permissions) {
        // READ_CONTACTS is not in this list, so denying only contacts never opens the settings
        // dialog.
        String[] mustpermission = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        if (!hasDialog && !hasPermission(mustpermission)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("context", this);
            map.put("title", getResources().getString(R.string.permission_title));
            map.put("message", getResources().getString(R.string.permission_prompt));
            map.put("btnLeftContent", getResources().getString(R.string.cancel));
            map.put("btnRightContent", getResources().getString(R.string.permission_setting));
            map.put("isNotCancel", true);
            // The dialog result picks the action: 1 opens system settings, 2 ends the process with
            // System.exit(0), and any other value does nothing.
            AndroidRouter.open("toon",
                    "viewProvider",
                    "/dialogUtils",
                    map).call(new Resolve<Integer>() {
                @Override
                public void call(Integer result) {
                    if (result == 1) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("activity", MainFunctionActivity.this);
                        AndroidRouter.open("toon",
                                "commonProvider",
                                "/openSystemSetting",
                                map).call();
                    } else if (result == 2) {
                        System.exit(0);
                    }
                }
            });
            hasDialog = true;
            // hasRequest is a base class field that is reset here when the dialog is shown.
            hasRequest = false;
        }
        ToonLog.log_d(TAG, " onPermissionDenied ");
        if (mCurrentFragment instanceof NewHomePageFragment) {
            mCurrentFragment.onPermissionDenied(permissions);
        }
    }

    /**
     * Negative means "look it up": -1 makes the message provider's session unread count the badge
     * value, while 0 or more is shown as given; always applied on the UI thread.
     */
    private void refreshNotifyCorner(final long unReadCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 刷新通知页签角标
                tabNotification.setCornerNum(unReadCount < 0 ? (long) AndroidRouter.open("toon", "messageProvider",
                        "/getSessionUnReadCount").getValue() : unReadCount);
            }
        });
    }

    @Override
    public void onRefreshCorner(long unReadCount) {
        refreshNotifyCorner(unReadCount);
    }

    /**
     * Index 0 updates the notification badge and index 1 calls reFreshContactTab; other indexes
     * are ignored.
     */
    @Override
    protected void onRefreshCorner(int index, long unReadCount) {
        if (index == 0) {
            onRefreshCorner(unReadCount);
        } else if (index == 1) {
            reFreshContactTab();
        }
    }

    @Override
    public void refreshIndicator(RefreshIndicatorEvent indicatorEvent) {
        if (indicatorEvent != null) {
            int functionType = indicatorEvent.getFunctionType();
            boolean isShowIndicator = indicatorEvent.isShowIndicator();
            String type = indicatorEvent.getType();
            BaseSwitchActivity.TabSwitch tab = null;
            switch (functionType) {
                case 0:
                    tab = tabNotification;
                    break;
                case 1:
                    tab = tabMain;
                    break;
                case 2:
                    tab = tabTrend;
                    break;
                case 3:
                    tab = tabDiscovery;
                    break;
                case 4:
                    tab = tabMy;
                    break;
            }
            if (tab != null) {
                if (TextUtils.equals(type, "0")) {
                    tab.setIndicator(isShowIndicator);
                } else {
                    tab.setIndicator(false);
                    tab.setCornerNum(indicatorEvent.getCornerCount() < 0 ? 0 : indicatorEvent.getCornerCount());
                }
            }
        }
    }

    /**
     * Empty body, so the calls from refreshStyle and onRefreshCorner with index 1 change nothing.
     */
    @Override
    public void reFreshContactTab() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the current fragment, which must be set when a result arrives.
        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Stops scheduled tasks first, before the fragment and subscriptions are released.
        ScheduledTask.stopScheduled(getContext());
        if (mCurrentFragment != null) {
            mCurrentFragment.onDestroy();
            mCurrentFragment = null;
        }
        if (mSubscriptions != null) {
            // Unsubscribing the composite ends all four RxBus streams from registerReceiver before
            // their handlers can touch released state.
            mSubscriptions.unsubscribe();
        }
        mSubscriptions = null;
        getContentResolver().unregisterContentObserver(mObserver);
        // Each receiver is unregistered only if this instance created it, since registration
        // depends on the code paths taken.
        if (toonNetChangeReceiver != null) {
            unregisterReceiver(toonNetChangeReceiver);
        }
        if (scheduleTaskReceiver != null) {
            unregisterReceiver(scheduleTaskReceiver);
        }
        if (relationShipReceiver != null) {
            unregisterReceiver(relationShipReceiver);
        }
        if (mBusinessReceiver != null) {
            unregisterReceiver(mBusinessReceiver);
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (trendsRegisterIMLoginBroadcastReceiver != null) {
            trendsRegisterIMLoginBroadcastReceiver.unRegisterBroadcast();
            trendsRegisterIMLoginBroadcastReceiver = null;
        }
        SharedPreferencesUtil.getInstance().clearSocialAgencyClassify();
        // Sends the single-equipment log with "2", the counterpart of the "5" sent in initLogger.
        TNLLogger.singleEquipLogger(AppContextUtils.getAppContext(), "2",
                AppInfoUtil.getChannel(),
                AppInfoUtil.getMacByWifi(AppContextUtils.getAppContext()), "6");

        SharedPreferencesUtil.getInstance().putIsShowMobileContact(true);
        //销毁mwap
        TNBMwapManager.destoryMwap();
        //解绑presenter
        mPresenter.onDestroyPresenter();
        // Cleared before super.onDestroy so callbacks that check mPresenter for null skip their
        // work from here on.
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    public void childViewCanDo(String flag, Object entity) {
        // Flag "hideView" expects a String parsed with Boolean.parseBoolean, so any value other
        // than "true" shows the bar; flag "refresh" expects a Long badge count, and a wrong type
        // is caught as ClassCastException.
        super.childViewCanDo(flag, entity);
        try {
            if (TextUtils.equals(flag, "hideView")) {
                this.hideView(Boolean.parseBoolean((String) entity));
            } else if (TextUtils.equals(flag, "refresh")) {
                this.refreshNotifyCorner((Long) entity);
            }
        } catch (ClassCastException e) {
            e.getStackTrace();
        }

    }

    /**
     * 隐藏tabbar和margin
     *
     * @param show 是否需要隐藏
     */
    private void hideView(boolean show) {
        // The parameter is true to hide: the bar is removed with a bottom margin of
        // ScreenUtil.getViewHeight(0); false shows it with a 50dp margin so the fragment area ends
        // above the bar.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if (show) {
            mSwitchLayout.setVisibility(View.GONE);
            lParams.bottomMargin = ScreenUtil.getViewHeight(0);
        } else {
            mSwitchLayout.setVisibility(View.VISIBLE);
            lParams.bottomMargin = ScreenUtil.dp2px(50);

        }
        mFrameLayout.setLayoutParams(lParams);
    }

    @Override
    public void reFreshTrendsTab(boolean isShow) {
        // Sets the dot on tabTrend, slot 1, which holds ContactMainFragment.
        tabTrend.setIndicator(isShow);
    }

    /**
     * The Handler is built when the activity is constructed, so onChange is posted to that
     * thread's looper; permission is checked again because it can be revoked after registration.
     */
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            if (hasPermission(Manifest.permission.READ_CONTACTS)) {
                mPresenter.updateAddressBook();
            }
        }
    };

    /**
     * Registered in initMain for the new-friend ".read" action; every delivery re-queries the
     * contact unread count.
     */
    private class FriendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.getContactUnReadCount();
        }
    }

    /**
     * Registered in registerReceiver for "broadcast_all_task_finish"; it stops the schedule with
     * the receiving context.
     */
    private class ScheduleTaskReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ScheduledTask.stopScheduled(context);
        }
    }


    /**
     * Registered in registerReceiver for "broadcast_relationship_refresh"; the null check covers
     * broadcasts arriving after onDestroy cleared the presenter.
     */
    private class RelationShipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPresenter != null) {
                //关系变更后要更新未读消息数
                mPresenter.getContactUnReadCount();
            }
        }
    }
}
