/*
 * Extends the bridge web view with fixed web settings, forwarding of page events and a menu for
 * saving images. Every constructor runs init, which adds a long-press detector, turns on analytics
 * tracking for the view, applies the settings, and installs a page client and a chrome client. The
 * clients pass page start, finish, error and title events to the ILoad given to setILoad, and skip
 * them while none is set. A long press on an image opens a bottom popup whose button either
 * downloads an http image or decodes an inline base64 image into the gallery. Each scroll change
 * is sorted into page end, page top or plain scroll for an optional listener.
 */
package com.syvero.toongine.aewebview.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.syvero.adapter.R;
import com.syvero.network.common.ToonServiceProxy;
import com.syvero.toon.common.base.SimpleDownloadCallback;
import com.syvero.toon.common.ui.view.CCardPopupWindow;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.ToastUtil;
import com.syvero.toon.common.utils.ToonMetaData;
import com.syvero.toon.configs.CommonFilePathConfig;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toongine.adapter.ToongineActivity;
import com.syvero.toongine.aewebview.bean.ILoad;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebView;
import com.syvero.toongine.aewebview.jsbridge.BridgeWebViewClient;
import com.syvero.toongine.utils.FileHelper;
import com.syvero.toongine.utils.SystemUtils;
import com.solvotec.logger.log.ToonLog;

import java.io.File;
import java.lang.reflect.Method;

public class AEWebView extends BridgeWebView implements IAEWebViewAPI {

    private static final String TAG = AEWebView.class.getSimpleName();
    /**
     * Receives page lifecycle and title events. It may be null, in which case each client callback
     * skips forwarding.
     */
    private ILoad iLoad;
    // webview给个buff static 8Mb
    private static final int BUF_MAX = 8388608;
    private OnScrollChangeListener mOnScrollChangeListener;
    // 判断是否到page底
    private static final int IGNORE_VALUE = 6;
    /**
     * Popup from the latest image long press, kept in a field so its own button handler can
     * dismiss it.
     */
    private CCardPopupWindow mBottomPop;

    /**
     * Each scroll change triggers exactly one of these callbacks, chosen in onScrollChanged: end
     * is tested first, then top, else plain scroll.
     */
    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public AEWebView(Context context) {
        super(context);
        init(context);
    }

    public AEWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AEWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors, so each instance gets the same touch listener, analytics
     * hook, settings and clients.
     */
    private void init(Context context) {
        initListener();
        sensorsData();
        setWebView(context);
        setWebViewClient(new BridgeWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ToonLog.log_d(TAG, url);
                // Routing decisions stay with the bridge client; this override only logs each URL.
                boolean isIntercept = super.shouldOverrideUrlLoading(view, url);
                return isIntercept;
            }


            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (iLoad != null) {
                    iLoad.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (iLoad != null) {
                    iLoad.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (iLoad != null) {
                    iLoad.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The hosting context must be a ToongineActivity, or the cast throws. A page title
                // is forwarded only when open-app info exists and its appId is empty.
                OpenAppInfo openAppInfo = ((ToongineActivity) context).getOpenAppInfo();
                if (iLoad != null && openAppInfo != null && TextUtils.isEmpty(openAppInfo.appId)) {
                    iLoad.onTitleChange(title);
                }
            }

        });
    }

    /**
     * Forwards a non-empty title straight to the ILoad and skips the appId check that applies to
     * titles reported by the page; setILoad must have been called first.
     */
    public void setOnTitleChange(String s) {
        if (!TextUtils.isEmpty(s))
            iLoad.onTitleChange(s);
    }

    public void setILoad(ILoad aeiLoad) {
        this.iLoad = aeiLoad;
    }

    private void initListener() {
        GestureDetector gd = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                myLongPress();
            }
        });
        // Returning false leaves the touch unconsumed, so scrolling and taps still reach the web
        // view while the detector only watches for long presses.
        setOnTouchListener((v, ev) -> {
            gd.onTouchEvent(ev);
            return false;
        });
    }

    private void sensorsData() {
        SensorsDataAPI.sharedInstance().showUpWebView(this, true);
    }

    private boolean myLongPress() {
        final Context context = getContext();
        final HitTestResult hitTestResult = getHitTestResult();
        // Only image hits, plain or inside a link, open the menu; every other hit returns false
        // with no popup.
        if (hitTestResult == null || (hitTestResult.getType() != HitTestResult.IMAGE_TYPE
                && hitTestResult.getType() != HitTestResult.SRC_IMAGE_ANCHOR_TYPE))
            return false;
        mBottomPop = new CCardPopupWindow((Activity) context, view -> {
                    // The extra holds the image source, which is either a network URL or a data
                    // URI.
                    String imageUrl = hitTestResult.getExtra();
                    // Any other case falls to the base64 branch, including an http URL while
                    // offline.
                    if (imageUrl.startsWith("http") && NetWorkUtils.isNetworkAvailable(context)) {
                        //普通图片保存
                        ToonServiceProxy.getInstance().addDownloadRequest(imageUrl,
                                CommonFilePathConfig.DIR_APP_NAME + "/mwap/toon/", ".png", new SimpleDownloadCallback() {
                                    @Override
                                    public void postSuccess(File localFile) {
                                        String absolutePath = localFile.getAbsolutePath();
                                        // A media-scan broadcast makes the saved file visible to
                                        // gallery apps.
                                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + absolutePath)));
                                        ToastUtil.showOkToast(context.getString(R.string.picture_save_path) + absolutePath);
                                    }

                                    @Override
                                    public void postFail(File file, int i) {
                                        ToastUtil.showErrorToast(context.getString(R.string.save_picture_fail));
                                    }
                                });
                    } else {
                        //base64 图片保存
                        try {
                            // Strips a fixed png data-URI prefix by its length without checking
                            // that it is present; any failure while decoding or saving lands in
                            // the catch and shows the failure toast.
                            String imgBase64 = imageUrl.substring("data:image/png;base64,".length());
                            Bitmap bitmap = FileHelper.base64ToBitmap(imgBase64);
                            String savePath = FileHelper.saveImageToGallery(context, bitmap);
                            ToastUtil.showOkToast(context.getString(R.string.picture_save_path) + savePath);
                        } catch (Exception e) {
                            ToastUtil.showErrorToast(context.getString(R.string.save_picture_fail));
                        }
                    }
                    // The popup closes whether or not the save succeeded.
                    mBottomPop.dismiss();
                }
        );
        // Only the second button is used, restyled as the save action.
        mBottomPop.getButton1().setVisibility(View.GONE);
        mBottomPop.getButton2().setText(getResources().getString(R.string.save_picture));
        mBottomPop.getButton2().setTextSize(20);
        mBottomPop.getButton2().setBackgroundResource(R.drawable.rect);
        mBottomPop.getButton2().setTextColor(context.getResources().getColor(R.color.guide_blue));
        mBottomPop.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setWebView(Context context) {
        try {
            // The method is called through reflection, so a settings class without it only logs
            // the exception. Setting it false stops file-scheme pages from reading content of
            // other origins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(getSettings(), false);
                }
            }
        } catch (Exception e) {
            Log.d("AEWebView", e.toString());
        }
        // Remote debugging of page content is turned on only for debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }
        // 滚动条
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        WebSettings webSettings = getSettings();

        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);

        // Removes these named interfaces so that page script cannot call them.
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        removeJavascriptInterface("searchBoxJavaBridge_");

        // 开启 Application Caches 功能
        webSettings.setAppCacheMaxSize(BUF_MAX);
        // The app cache lives in the application's cache directory and is capped at BUF_MAX.
        String appCachePath = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Text zoom is pinned at 100 so the system font-size setting does not rescale page text.
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);

        // Appends app tokens to the default agent so pages can recognise the host. For example,
        // version code 42 and name 3.1 give "<default> toon/42 toonType/<type> toonVersion/3.1
        // toongine/…".
        StringBuilder stringBuilder = new StringBuilder(webSettings.getUserAgentString());
        stringBuilder.append(" toon/" + SystemUtils.getVersionCode(getContext()));
        stringBuilder.append(" toonType/" + ToonMetaData.TOON_APP_TYPE);
        stringBuilder.append(" toonVersion/" + SystemUtils.getVersionName(getContext()));
        stringBuilder.append(" toongine/1.0.4");
        webSettings.setUserAgentString(stringBuilder.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, http content inside https pages and third-party cookies are both
            // allowed.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }
        webSettings.setGeolocationEnabled(true);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            // Compares the scaled content height with the bottom of the visible area. For example,
            // content 1000 at scale 2.0 is 2000 px; an 800 px view scrolled to 1197 reaches 1997,
            // which is within 6, so onPageEnd fires.
            float webcontent = getContentHeight() * getScale();
            float webnow = getHeight() + getScrollY();
            if (Math.abs(webcontent - webnow) < IGNORE_VALUE) {
                mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
            } else if (getScrollY() == 0) {
                mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
            } else {
                mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }


}
