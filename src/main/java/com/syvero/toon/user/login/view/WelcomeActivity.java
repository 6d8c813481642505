/*
 * Runs the launch screen: it shows an optional welcome image or GIF, obtains runtime permissions,
 * and then sends the user to the guide, login, card-creation or main screen. onCreate does setup
 * on a background thread and asks the presenter to load the welcome page; the presenter answers
 * through showSpecificPage or setNoPage, which set how long the timer in openLogin waits. Leaving
 * the screen needs the counter doubleControl to reach ENTER_SIZE, fed by the display timer and by
 * the card check or card sync, both going through enterMainWithCheckInit so that application
 * initialization finishes first. Flags such as hasPermission, isLogin and isShowDialog are read
 * from the UI thread, the timer thread and the thread pool to gate those paths.
 */
package com.syvero.toon.user.login.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.syvero.toon.R;
import com.syvero.toon.business.main.presenter.MainProvider;
import com.syvero.toon.common.base.AsyncInitializer;
import com.syvero.toon.common.base.ToonApplication;
import com.syvero.toon.common.utils.SharedPreferencesUtil;
import com.syvero.toon.common.utils.SpecialStartActivitiesUtil;
import com.syvero.toon.common.utils.SysUtils;
import com.syvero.toon.common.utils.ThreadPool;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toon.common.utils.permissions.PermissionsMgr;
import com.syvero.toon.common.utils.permissions.PermissionsResultAction;
import com.syvero.toon.common.utils.sync.ISyncTaskCallBack;
import com.syvero.toon.common.utils.sync.SyncTasksManage;
import com.syvero.toon.common.utils.sync.TaskEntity;
import com.syvero.toon.configs.CommonConfig;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.core.utils.toonimageloader.ToonImageLoader;
import com.syvero.toon.message.moudle.bean.ExtensibleNoticeRightMenuBean;
import com.syvero.toon.message.notification.utils.NoticeRightMenuUtils;
import com.syvero.toon.third.sensors.utils.SensorsDataUtils;
import com.syvero.toon.user.login.contract.WelcomeContract;
import com.syvero.toon.user.login.presenter.WelcomePresenter;
import com.syvero.user.login.view.GuideActivity;
import com.syvero.user.login.view.HFLoginActivity;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Resolve;
import com.solvotec.gif.GifImageView;
import com.solvotec.logger.log.ToonLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View side of the welcome contract; the presenter is created in onCreate and calls back into
 * setNoPage, showSpecificPage, enterGuidePage and login.
 */
public class WelcomeActivity extends
        AppCompatActivity implements WelcomeContract.View {

    /**
     * Pending countdown before leaving the welcome page; openLogin replaces it and onDestroy
     * cancels it.
     */
    private Timer timer;
    /**
     * Becomes true only in onPermissionGranted when every entry in permissions is held; the timer
     * and the card-sync callback do nothing until then.
     */
    private boolean hasPermission = false;

    /**
     * Stops onPermissionDenied from stacking a second settings dialog while one is open.
     */
    public boolean hasDialog = false;
    private String mCurrentVersionCode;
    /**
     * Counts arrivals at enterGuidePage; the main flow starts only once it reaches ENTER_SIZE, so
     * two separate signals are needed unless onPermissionGranted preloads it.
     */
    private int doubleControl = 0;
    private FrameLayout frameLayout;
    private final int ENTER_SIZE = 2;
    /**
     * Volatile because enterGuidePage checks it while showErrorDialog sets it on the UI thread;
     * while true no further navigation is started.
     */
    private volatile boolean isShowDialog;
    /**
     * Set once login or the error dialog has taken over, so a late card-sync completion does not
     * route again.
     */
    private boolean isLogin = false;
    /**
     * Number of card sync tasks that reported failure; enterMain uses it to choose between card
     * creation and the error dialog.
     */
    private int errorCount = 0;
    private boolean isEnterGuidePage = false;
    private WelcomeContract.Presenter mPresenter;

    private String mImageType;
    private String WELCOME_PAGE_PNG = "png";
    private String WELCOME_PAGE_GIF = "gif";
    private String NO_WELCOME_PAGE = "noPage";

    /**
     * Milliseconds the welcome page stays up: 3000 for a GIF, 1000 for a still image or when there
     * is no page.
     */
    private int mGIFDisplayTime = 3000, mPNGDisplayTime = 1000;

    public WelcomeActivity() {
        // Defaults to the still-image timing until the presenter reports a GIF or no page.
        this.mImageType = WELCOME_PAGE_PNG;
    }

    /**
     * Permissions that must all be granted before the app moves on; a denial leads to the settings
     * dialog.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Location permissions asked after the required ones; whatever the answer, startup continues.
     */
    private String[] disablePermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    public void setPresenter(WelcomeContract.Presenter presenter) {
        // Replaced in onCreate by a presenter built there, so a presenter set earlier is not kept.
        mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the task is only brought back to the front, the app is already running, so this
        // launch screen closes at once instead of repeating startup.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //main Activity已经启动,且当前activity从后台回到前台
            finish();
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Window and layout setup must happen before the container lookup below; the translucent
        // status bar exists from KitKat on.
        SpecialStartActivitiesUtil.getInstance().initSpecialName("BJ");
        setContentView(R.layout.activity_welcome_container);

        CommonConfig.APP_NAME = getResources().getString(R.string.common_title);
        initNoticeRightMenu();
        frameLayout = (FrameLayout) findViewById(R.id.fl_welcome_page_container);
        mPresenter = new WelcomePresenter(this);
        // Disk, router and version work runs off the UI thread; the presenter's results come back
        // through runOnUiThread in showSpecificPage.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The database helper is only created when a user id is stored from an earlier
                // login.
                if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getUserId())) {
                    new DBInitUtil();
                }

                // Registers the share/QR content with the scan provider through the router before
                // anything else can ask for it.
                HashMap<String, Object> params = new HashMap<>();
                params.put("appQRCodeUrl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.syvero.toon");
                params.put("appName", "toon");
                params.put("appLogoResId", R.drawable.logo_toon_144);
                params.put("downUrl", "");
                AndroidRouter.open("toon", "scanProvider", "/appQRCodeShowContent", params).call();

                // Starts the permission chain; every successful path ends in onPermissionGranted.
                requestPermissions(permissions);

                //判断通知权限
                AndroidRouter.open("toon", "messageProvider", "/isNotificationEnabled").call(new Resolve<Boolean>() {
                    @Override
                    public void call(Boolean data) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Records one of two fixed values according to whether notifications
                            // are enabled, for the analytics event.
                            jsonObject.put("is_open_push", data ? "7" : "0");
                            SensorsDataUtils.track("MMessagePushStatus", jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                try {
                    mCurrentVersionCode = SysUtils.getVersionCode(getContext());
                } catch (PackageManager.NameNotFoundException e) {
                    // An unreadable version code becomes an empty string, so the comparison below
                    // still has a value to use.
                    mCurrentVersionCode = "";
                }
                String lastVersionCode = SharedPreferencesUtil.getInstance().getObject("guideLastVersion", String.class);
                if (lastVersionCode == null) {
                    lastVersionCode = "";
                }
                // A cached welcome page is deleted only after an upgrade: with a stored "12" and
                // current "13" it is removed, while a first install (stored null, turned into "")
                // keeps it.
                if (!TextUtils.isEmpty(lastVersionCode) && !mCurrentVersionCode.equals(lastVersionCode)) {
                    mPresenter.deleteWelcomePage();
                }
                // Runs after the possible delete, so loadData sees the cleaned state.
                mPresenter.loadData();
            }
        });
    }

    @Override
    public void setNoPage() {
        // The timer in openLogin treats this like a still image, giving 1000 ms.
        mImageType = NO_WELCOME_PAGE;
    }

    @Override
    public void showSpecificPage(final String imagePath, final String backgroundPath, final String type) {
        // Called by the presenter, possibly off the main thread, so all view work is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_welcome_page_ad_container);
                Bitmap bitmap = BitmapFactory.decodeFile(backgroundPath);
                // The background bitmap is set first; both branches below then hide this container
                // and show the ad container over it.
                frameLayout.setBackground(new BitmapDrawable(bitmap));
                /**
                 * 设置广告页
                 */
                if (type.equals(WELCOME_PAGE_GIF)) {//设置GIF广告页
                    GifImageView gifImageView = (GifImageView) linearLayout.findViewById(R.id.ll_welcome_page_gif);
                    try {
                        // setGifFromPath returning false or throwing drops to the no-page state
                        // and returns before mImageType is updated, so the timer uses 1000 ms
                        // instead of 3000.
                        if (gifImageView.setGifFromPath(imagePath)) {
                            frameLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);
                            linearLayout.findViewById(R.id.ll_welcome_page_ad).setVisibility(View.GONE);
                            linearLayout.findViewById(R.id.ll_welcome_page_gif).setVisibility(View.VISIBLE);
                        } else {
                            setNoPage();
                            return;
                        }
                    } catch (Exception e) {
                        setNoPage();
                        return;
                    }
                } else {//设置图片广告页
                    // Still images are stretched with FIT_XY to fill the ad view.
                    frameLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                    ImageView ivAd = (ImageView) linearLayout.findViewById(R.id.ll_welcome_page_ad);
                    ivAd.setScaleType(ImageView.ScaleType.FIT_XY);
                    bitmap = BitmapFactory.decodeFile(imagePath);
                    ivAd.setImageBitmap(bitmap);
                }
                // Only reached when the page was shown, so the display time chosen in openLogin
                // matches what is on screen.
                mImageType = type;
            }

        });
    }

    /**
     * Builds the notification screen's right-hand menu and stores it as JSON before any other
     * screen reads it.
     */
    private void initNoticeRightMenu() {
        String[] titleArray = {getString(R.string.right_menu_create_chat_group),
                getString(R.string.right_menu_add_friend),
                getString(R.string.right_menu_scan)};
        String[] iconArray = {"notice_create_chatgroup_icon",
                "notice_add_friend",
                "notify_scan_icon"};
        String[] typeArray = {"GROUP_CHAT",
                "ADD_FRIEND",
                "SCAN"};

        // The three arrays are parallel: index i of titles, icons and types forms one menu entry,
        // so they must keep the same length and order.
        int arraySize = titleArray.length;
        ArrayList<ExtensibleNoticeRightMenuBean> dataList = new ArrayList<>();
        for (int i = 0; i < arraySize; i++) {
            ExtensibleNoticeRightMenuBean bean = new ExtensibleNoticeRightMenuBean();
            bean.setTitle(titleArray[i]);
            bean.setIcon(iconArray[i]);
            bean.setType(typeArray[i]);
            dataList.add(bean);
        }

        // 将bean对象转为json，并保存在SP中
        try {
            Gson gson = new Gson();
            String json = gson.toJson(dataList);
            // Any failure while serializing or saving is only logged; startup carries on without
            // the menu data.
            NoticeRightMenuUtils.putRightMenuDataListToSp(json);
        } catch (Exception e) {
            ToonLog.log_e("initNoticeRightMenu", "" + e.getMessage());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-checks permissions each time the screen comes back, for example after the user
        // returns from system settings.
        requestPermissions(permissions);
    }

    public boolean hasPermission(String... permission) {
        return PermissionsMgr.getInstance().hasAllPermissions(this, permission);
    }

    public void requestPermissions(final String... permissions) {

        // Required permissions come first; the location request only runs once all of them are
        // held.
        if (!PermissionsMgr.getInstance().hasAllPermissions(this, permissions)) {
            PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult(this, permissions, new PermissionsResultAction() {
                @Override
                public void onGranted(List<String> grantPermissions) {
                    // Checks again that every required permission is held rather than relying on
                    // the granted list, because a partial grant must not move on.
                    if (hasPermission(permissions)) {
                        requestDisablePermissions(disablePermissions);
                    }
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    onPermissionDenied();
                }
            });
        } else {
            requestDisablePermissions(disablePermissions);
        }
    }

    public void requestDisablePermissions(final String... disablePermissions) {
        // Once the stored flag is true, the location request is skipped on every later launch and
        // startup goes straight to onPermissionGranted.
        Boolean disablePermissionsShow = SharedPreferencesUtil.getInstance().getObject("disablePermissions", Boolean.class);
        if (disablePermissionsShow != null && disablePermissionsShow) {
            onPermissionGranted();
        } else {
            if (!PermissionsMgr.getInstance().hasAllPermissions(this, disablePermissions)) {
                PermissionsMgr.getInstance().requestPermissionsIfNecessaryForResult(this, disablePermissions, new PermissionsResultAction() {
                    @Override
                    public void onGranted(List<String> grantPermissions) {
                        // 已禁止的权限只弹框一次，所以无论同意与否都跳转到主界面
                        SharedPreferencesUtil.getInstance().setObject("disablePermissions", true);
                        onPermissionGranted();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        // 已禁止的权限只弹框一次，所以无论同意与否都跳转到主界面
                        SharedPreferencesUtil.getInstance().setObject("disablePermissions", true);
                        onPermissionGranted();
                    }
                });
            } else {
                // Location already held: continue without storing the flag.
                onPermissionGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands each system result to PermissionsMgr, the same manager the requests above were
        // made through.
        PermissionsMgr.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    public void onPermissionDenied() {
        // Shows the dialog only while a required permission is still missing and no dialog is
        // open.
        if (!hasPermission(permissions) && !hasDialog) {
            hasDialog = true;
            HashMap<String, Object> map = new HashMap<>();
            map.put("context", this);
            map.put("title", getResources().getString(R.string.permission_title));
            map.put("message", getResources().getString(R.string.permission_prompt));
            map.put("btnLeftContent", getResources().getString(R.string.cancel));
            map.put("btnRightContent", getResources().getString(R.string.permission_setting));
            map.put("isNotCancel", true);
            AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map).call(new Resolve<Integer>() {
                @Override
                public void call(Integer data) {
                    hasDialog = false;
                    // Button result 1 opens system settings and 2 quits the process; any other
                    // value only clears the dialog flag.
                    if (data == 1) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("activity", WelcomeActivity.this);
                        AndroidRouter.open("toon", "commonProvider", "/openSystemSetting", map).call();
                    } else if (data == 2) {
                        System.exit(0);
                    }
                }
            });
        }
    }

    public void onPermissionGranted() {
        // Without both a user id and a token no card wait is needed, so the counter is set to
        // ENTER_SIZE and the first enterGuidePage call enters at once (2 becomes 3, which is at
        // least 2).
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getUserId()) || TextUtils.isEmpty(SharedPreferencesUtil.getInstance().getToken())) {
            doubleControl = ENTER_SIZE;
        } else {
            // For a logged-in user, existing cards count as one of the two signals straight away;
            // otherwise cards are synced first and the sync callback gives that signal.
            Boolean isExistCard = (Boolean) AndroidRouter.open("toon", "feedCardProvider", "/isCardExistByTypes").getValue();
            if (isExistCard) {
                new MainProvider().startLoadDataService(this, "autoLogin");
                enterMainWithCheckInit();
            } else {
                loadCardData();
            }
        }
        // With all required permissions the flag is set and the countdown starts; below API 20 the
        // countdown also starts, but hasPermission stays false so its timer does not enter main.
        if (hasPermission(permissions)) {
            hasPermission = true;
            openLogin();
        } else if (android.os.Build.VERSION.SDK_INT < 20) {
            openLogin();
        }
    }

    /**
     * 加载卡片feed
     */
    private void loadCardData() {
        // Clears earlier tasks before queuing the three card feed updates, so an earlier sync does
        // not feed the callback below.
        SyncTasksManage.getInstance().clearTasks(-1, -1);
        SyncTasksManage.getInstance().addTask("card1", AndroidRouter.open("toon", "cardProvider", "/incrementUpdateCardFeeds"));
        SyncTasksManage.getInstance().addTask("card2", AndroidRouter.open("toon", "cardProvider", "/incrementUpdateStaffFeeds"));
        SyncTasksManage.getInstance().addTask("card3", AndroidRouter.open("toon", "cardProvider", "/incrementUpdateOrgCardFeeds"));
        SyncTasksManage.getInstance().setSyncCallBack(new ISyncTaskCallBack() {
            @Override
            public void syncTaskCallBack(TaskEntity entity, int groupId, int levelId, boolean isFinished) {
                // 状态2为任务失败
                if (entity.getStatus() == 2) {
                    errorCount++;
                }
                // When the sync reports finished, entry is signaled only if login has not taken
                // over and permissions are held; errorCount collected on the way decides the next
                // screen in enterMain.
                if (isFinished && !isLogin && hasPermission) {
                    enterMainWithCheckInit();
                }
            }
        });
        SyncTasksManage.getInstance().executeTasks();
    }

    /**
     * Sets up directories on the pool while the welcome page is counting down.
     */
    private void openLogin() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                initFile();
            }
        });
        // Cancels an earlier countdown so repeated calls, such as from onRestart, leave only one
        // pending timer.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        int displayTime;
        // Any type other than a GIF, including no page, gets the still-image time.
        if (mImageType.equals(WELCOME_PAGE_GIF)) {//GIF广告页的播放时间
            displayTime = mGIFDisplayTime;
        } else {//图片广告页的播放时间
            displayTime = mPNGDisplayTime;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timer task runs on a timer thread, so the entry check is posted to
                        // the UI thread.
                        if (hasPermission) {
                            enterMainWithCheckInit();
                        }
                    }
                });
            }
        }, displayTime);
    }

    private synchronized void enterMainWithCheckInit() {
        /* finish初始化完成再进入主页面 */
        if (ToonApplication.getInstance().asyncInitializer.isFinished(new AsyncInitializer.Callback() {
            @Override
            public void allInitFinished() {
                enterGuidePage();
            }
        })) {
            enterGuidePage();
        }
    }

    @Override
    public synchronized void enterGuidePage() {
        // While the error dialog is up, no further signals are counted.
        if (isShowDialog) {
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final int count;
                synchronized (WelcomeActivity.this) {
                    // The increment is synchronized on the activity so two signals landing
                    // together still give distinct counts; for a logged-in user with cards, the
                    // card check gives 1 and the timer gives 2, which starts enterMain.
                    count = ++doubleControl;
                }
                //初始化和数据加载都完成后才进入主页面
                if (count >= ENTER_SIZE) {
                    Boolean firstSharePage = SharedPreferencesUtil.getInstance().isFirstStart();
                    String lastVersionCode = SharedPreferencesUtil.getInstance().getObject("guideLastVersion", String.class);
                    try {
                        mCurrentVersionCode = SysUtils.getVersionCode(getContext());
                    } catch (PackageManager.NameNotFoundException e) {
                        mCurrentVersionCode = "";
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enterMain();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void openCustomView() {
        // Delegates to login, which picks guide or login screen.
        login();
    }

    public void enterMain() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Clears the image loader's memory cache before the heavier next screen loads.
                ToonImageLoader.getInstance().clearMemoryCache();

                boolean isLoginSuccess = SharedPreferencesUtil.getInstance().getIsLoginSuccess();

                // If the last login did not succeed, the user goes to the guide or login screen
                // instead of main.
                if (!isLoginSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            openCustomView();
                        }
                    });
                    return;
                }

                Boolean isExistCard = (Boolean) AndroidRouter.open("toon", "feedCardProvider", "/isCardExistByTypes").getValue();

                // Cards present opens main; no cards and no sync failures opens card creation; no
                // cards after a failed sync shows the error dialog.
                if (isExistCard) {
                    new MainProvider().startLoadDataService(getContext(), "login");
                    openMainActivity();
                } else if (errorCount == 0) {
                    openCreateCard();
                } else {
                    showErrorDialog();
                }
            }
        });
    }

    private void openMainActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("context", getContext());

                Bundle bundle = new Bundle();
                // The main screen is opened on tab index 2.
                bundle.putInt("indexPage", 2);
                params.put("bundle", bundle);
                AndroidRouter.open("toon", "mainProvider", "/openMainActivityForAnim", params).call();
            }
        });
    }

    private void openCreateCard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("activity", (Activity) getContext());
                // Passes entry type "0" to the card creation screen.
                params.put("enterType", "0");
                AndroidRouter.open("toon", "cardProvider", "/openCreateCard", params).call();
            }
        });
    }

    private void showErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before the dialog shows, so enterGuidePage ignores further signals while it
                // is open.
                isShowDialog = true;
                HashMap<String, Object> map = new HashMap<>();
                map.put("context", WelcomeActivity.this);
                map.put("message", getResources().getString(R.string.welcome_data_error));
                AndroidRouter.open("toon", "viewProvider", "/dialogUtils", map).call(new Resolve<Integer>() {
                    @Override
                    public void call(Integer data) {
                        // Any button clears the login-success flag and closes the screen; isLogin
                        // keeps the sync callback from routing again.
                        isShowDialog = false;
                        isLogin = true;
                        SharedPreferencesUtil.getInstance().putIsLoginSuccess(false);
                        finish();
                    }
                });
            }
        });
    }

    private void initFile() {
        // Without mounted external storage the app directory is moved under the app cache dir
        // before any folder below is made.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            CommonFilePathConfig.DIR_APP_NAME = getCacheDir().getAbsolutePath() + "/" + CommonFilePathConfig.APP_DIR_NAME;
        }
        try {
            // Reads every field of CommonFilePathConfig and creates a directory for each String
            // field marked with localFilePath true.
            Class c = Class.forName(CommonFilePathConfig.class.getName());
            Field[] fields = c.getDeclaredFields();
            // 遍历所有属性
            for (Field field : fields) {
                CommonFilePathConfig.FilePathAnnotation fpcField = field.getAnnotation(CommonFilePathConfig.FilePathAnnotation.class);
                if (fpcField != null) {
                    if (fpcField.localFilePath()) {
                        //文件路径
                        Object object = field.get(c);
                        if (object instanceof String) {
                            File fileDir = new File((String) object);
                            if (!fileDir.exists()) {
                                boolean isCreate;
                                isCreate = fileDir.mkdirs();
                                ToonLog.log_d(WelcomeActivity.class.getSimpleName(), getResources().getString(R.string.start_app_init_file_prompt) + " isCreate " + isCreate);
                            }
                        }
                    }
                }
            }
            // Keeps exactly one channel marker file: for a channel "abc", "abc.cl" is kept or
            // created and any other file ending in ".cl" in the app directory is deleted.
            String channel = ToonMetaData.UMENG_CHANNEL;
            String channelFileName = channel + ".cl";
            File dir = new File(CommonFilePathConfig.DIR_APP_NAME);
            File[] files = dir.listFiles();
            // listFiles returns null when the directory is missing or unreadable, so the cleanup
            // is then skipped.
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        String fileName = f.getName();
                        if (fileName.endsWith(".cl")) {
                            if (!TextUtils.equals(fileName, channelFileName)) {
                                boolean isDelete = f.delete();
                                ToonLog.log_d(WelcomeActivity.class.getSimpleName(), getResources().getString(R.string.start_app_init_file_prompt) + " 渠道号 = isDelete " + isDelete);
                            }
                        }
                    }
                }
            }
            File file = new File(CommonFilePathConfig.DIR_APP_NAME + "/" + channelFileName);
            if (!file.exists()) {
                boolean isCreate = file.createNewFile();
                ToonLog.log_d(WelcomeActivity.class.getSimpleName(), getResources().getString(R.string.start_app_init_file_prompt) + " 渠道号 = isCreate " + isCreate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login() {
        // First start goes to the guide and closes this screen; later starts open the login screen
        // in a fresh task, which clears this activity too.
        if (SharedPreferencesUtil.getInstance().isFirstStart()) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Marked before leaving so the card-sync callback will not also route.
            isLogin = true;
            Intent intent = new Intent(this, HFLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        permissions = null;
        // Cancels the countdown so the timer task cannot run against a destroyed activity, then
        // releases the presenter.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mPresenter != null) {
            mPresenter.onDestroyPresenter();
            mPresenter = null;
        }
    }
}
