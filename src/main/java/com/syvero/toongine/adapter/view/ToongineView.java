/*
 * Hosts an AEWebView under loading, no-data and error overlays inflated from a layout, and loads
 * content described by a ManifestBo. loadManifest branches on the source type. WEEX hides the web
 * view. WEBVIEW loads one of three things: an app resolved by polling
 * ExtraAppInfo.extraOpenInfoMap on a background thread, a direct URL, or the current or entry URL.
 * Other types do nothing. After a WEBVIEW load, setILoad maps page events onto the overlays and
 * the registered listeners. destroy ends the bus subscription and clears the web view's message
 * callbacks and handlers.
 */
package com.syvero.toongine.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvero.adapter.R;
import com.syvero.toon.common.utils.NetWorkUtils;
import com.syvero.toon.common.utils.ThreadPool;
import com.syvero.toon.router.provider.app.OpenAppInfo;
import com.syvero.toongine.adapter.bean.ExtraAppInfo;
import com.syvero.toongine.adapter.bean.ManifestBo;
import com.syvero.toongine.adapter.bean.OpenAppInfoToongine;
import com.syvero.toongine.adapter.view.lister.LoadFinishListener;
import com.syvero.toongine.adapter.view.lister.LoadStateListener;
import com.syvero.toongine.adapter.view.lister.TitleChangeListener;
import com.syvero.toongine.aewebview.bean.ILoad;
import com.syvero.toongine.aewebview.jsbridge.ICallBackFunction;
import com.syvero.toongine.aewebview.view.AEWebView;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.event.bean.Value;
import com.syvero.toongine.utils.log.LogUtils;
import com.solvotec.logger.log.ToonLog;

public class ToongineView extends RelativeLayout {
    private static final String TAG = ToongineView.class.getSimpleName();

    /**
     * 页面延时加载时间间隔
     */
    private static final long INTERVAL_DELAY_TIME = 200;
    /**
     * Polling budget: checks run at totals 0, 200, … 8000 ms, so an absent entry costs 41 sleeps,
     * about 8.2 s, before giving up.
     */
    private static final long ALL_DELAY_TIME = 8000;
    private static final String SOURCETYPE_WEEX = "WEEX";
    private static final String SOURCETYPE_WEBVIEW = "WEBVIEW";

    private Context mContext;

    private AEWebView aeWebView;
    private RelativeLayout rlLoading;
    private View rlNodataView;
    private View rlNodataErrorView;

    private LoadFinishListener onLoadFinishListener;
    private TitleChangeListener ontitleChangeListener;
    /**
     * Index 0 puts the web view first among the layout's children, so the overlays added by the
     * layout draw above it.
     */
    private static final int TOP_POSITION = 0;

    /**
     * Remembered so refresh can replay the last successful loadManifest.
     */
    private ManifestBo manifestBo;

    public ToongineView(Context context) {
        super(context);
        init(context);
    }

    public ToongineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ToongineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AEWebView getAeWebView() {
        return aeWebView;
    }

    private void init(Context context) {
        mContext = context;
        initData(context);

    }

    private void initData(Context context) {

        aeWebView = new AEWebView(context);

        ToongineView parentView = this;

        // inflate and attach the web view on the calling (main) thread
        new Runnable() {
            @Override
            public void run() {
                // With a non-null root, inflate attaches the layout to this view and returns it,
                // so toongineView is this. rlLoading, rlNodataView and rlNodataErrorView are set
                // by the runnable below before the constructor returns, so loads and state changes
                // can follow at once.
                final View toongineView = LayoutInflater.from(context).inflate(R.layout.toongine_layout_base, (ViewGroup) parentView);
                new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        aeWebView.setLayoutParams(webViewParams);
                        ((ViewGroup) toongineView).addView(aeWebView, TOP_POSITION);

                        rlLoading = (RelativeLayout) toongineView.findViewById(R.id.toongine_base_rlLoading);
                        rlNodataView = toongineView.findViewById(R.id.toongine_base_rlnodataview);
                        rlNodataErrorView = toongineView.findViewById(R.id.toongine_base_errorview);

                        // The web view is captured as a local so the retry listener can reload it.
                        final View webView = aeWebView;
                        // Tapping the no-data view retries by hiding itself, showing the spinner
                        // and reloading the current page.
                        rlNodataView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlNodataView.setVisibility(GONE);
                                rlLoading.setVisibility(VISIBLE);
                                ((WebView) webView).reload();
                            }
                        });

                        // 1000: JS listener ready event
                        GlobalEventBus.post(new GlobalBean(1000, new Value(0, "msg-success", "data-success")));
                    }
                }.run();
            }
        }.run();

    }

    /**
     * 取消事件订阅
     */
    public void destroy() {
        // This ends the subscription keyed on this view.
        GlobalEventBus.unRegister(this);
        //把map中的callback和handler清除,把toon给toongine的sdk的callback清除
        aeWebView.getManageMessage().getDispatchCallbacks().clear();
        aeWebView.getManageMessage().getRegisterHandlers().clear();
    }

    public void dispatch(String handlerName, String data, ICallBackFunction callBack) {
        aeWebView.dispatch(handlerName, data, callBack);
    }

    private void loadWeex(ManifestBo manifestBo) {
        aeWebView.setVisibility(GONE);
        rlLoading.setVisibility(GONE);
    }

    private void loadWeb(ManifestBo manifestBo) {
        aeWebView.setVisibility(VISIBLE);
        String url = "";
        // The web view's current URL wins over the manifest entry, so refresh reloads the page the
        // user is on rather than restarting at the entry URL.
        if (!TextUtils.isEmpty(aeWebView.getUrl())) {
            url = aeWebView.getUrl();
        } else {
            url = manifestBo.getEntryUrl();
        }
        // mContext must be an Activity here, because loadUrl posts through runOnUiThread.
        loadUrl((Activity) mContext, url);
    }

    private void setILoad() {
        aeWebView.setILoad(new ILoad() {
            @Override
            public void onLocationHref(String s) {

            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Each page start shows the spinner again, including in-page navigations.
                rlLoading.setVisibility(VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                rlLoading.setVisibility(GONE);
                // The no-data overlay is decided by network availability when the page finishes,
                // not by whether the page itself loaded. With no network, onLoadFailed fires and
                // the overlay shows.
                if (NetWorkUtils.isNetworkAvailable(mContext)) {
                    if (onLoadStateListener != null) {
                        onLoadStateListener.onLoadSucsess();
                    }
                    rlNodataView.setVisibility(GONE);
                } else {
                    if (onLoadStateListener != null) {
                        onLoadStateListener.onLoadFailed();
                    }
                    rlNodataView.setVisibility(VISIBLE);
                }
                if (onLoadFinishListener != null) {
                    onLoadFinishListener.onLoadFinish();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // This only hides the spinner; the no-data overlay is left to onPageFinished.
                rlLoading.setVisibility(GONE);
            }

            @Override
            public void onTitleChange(String s) {
                if (ontitleChangeListener != null) {
                    ontitleChangeListener.onTitleChange(s);
                }
            }
        });

    }

    /**
     * Returns true when a history step was consumed, so the caller can skip its own back handling.
     */
    public boolean interceptBack() {
        boolean isForward = false;
        if (aeWebView.canGoBack()) {
            aeWebView.goBack();
            isForward = true;
        }
        return isForward;
    }


    /**
     * Before any successful loadManifest, manifestBo is null, so this only logs and returns.
     */
    public void refresh(Activity activity) {
        loadManifest(activity, manifestBo);

    }

    public void loadManifest(Activity activity, ManifestBo manifestBo) {
        if (activity == null || manifestBo == null) {
            ToonLog.log_e(TAG, "loadManifest params is null");
            return;
        }

        // The manifest is stored before branching, so refresh works even for source types that
        // load nothing.
        this.manifestBo = manifestBo;
        String type = manifestBo.getSourceType();
        if (SOURCETYPE_WEEX.equals(type)) {
            loadWeex(manifestBo);
        } else if (SOURCETYPE_WEBVIEW.equals(type)) {
            OpenAppInfo appInfo = manifestBo.getAppInfo();
            if (appInfo != null) {
                // A non-empty appId takes precedence over url. If both are empty nothing is
                // loaded, but the load callbacks are still installed.
                aeWebView.setVisibility(VISIBLE);
                if(!TextUtils.isEmpty(appInfo.appId)){
                    loadWebInside(manifestBo);
                }else if(!TextUtils.isEmpty(appInfo.url)){
                    loadUrl(activity, appInfo.url);
                }
            } else {
                loadWeb(manifestBo);
            }
            // Callbacks are installed only for WEBVIEW sources, so WEEX loads never touch the
            // overlays or listeners.
            setILoad();
        }
    }


    public void setOnLoadFinishListener(LoadFinishListener onLoadFinishListener) {
        this.onLoadFinishListener = onLoadFinishListener;
    }

    public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
        this.ontitleChangeListener = titleChangeListener;
    }

    private LoadStateListener onLoadStateListener;

    public void setOnLoadStateListener(LoadStateListener onLoadStateListener) {
        this.onLoadStateListener = onLoadStateListener;
    }


    /**
     * Posting through runOnUiThread lets background callers, such as the polling in loadWebInside,
     * start a load.
     */
    public void loadUrl(Activity activity, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                aeWebView.loadUrl(url);
            }
        });
    }


    public void reload() {
        aeWebView.reload();
    }

    public boolean canGoBack() {
        return aeWebView.canGoBack();
    }

    public void goBack() {
        aeWebView.goBack();
    }

    public boolean canGoForward() {
        return aeWebView.canGoForward();
    }

    public void goForward() {
        aeWebView.goForward();
    }

    public void stopLoading() {
        aeWebView.stopLoading();
    }

    public String getTitle() {
        return aeWebView.getTitle();
    }

    private void loadWebInside(final ManifestBo manifestBo){
        aeWebView.setVisibility(VISIBLE);
        // Polling sleeps, so it runs on ThreadPool instead of blocking the UI thread.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    OpenAppInfo appInfo = manifestBo.getAppInfo();
                    String url = getOpenAppMapInfo(appInfo);
                    if(!TextUtils.isEmpty(url)){
                        loadUrlOnUiThread((Activity) mContext, appInfo, url);
                    }else{
                        // On failure the map is cleared so a late entry cannot be picked up by a
                        // later open.
                        ExtraAppInfo.extraOpenInfoMap.clear();
                        showErrorOnUiThread((Activity) mContext);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtils.d(TAG, "load url is error!");
                }
            }
        });
    }

    //获取集合
    private String getOpenAppMapInfo(OpenAppInfo appInfo){
        long totalDelayTime = 0;
        String urlFlag = null;
        while (totalDelayTime <= ALL_DELAY_TIME){
            // containsValue matches the appId against every value in the map, under any key, not
            // one fixed key.
            if (ExtraAppInfo.extraOpenInfoMap.containsValue(appInfo.appId)){
                urlFlag = String.valueOf(ExtraAppInfo.extraOpenInfoMap.get("extraUrl"));
                boolean extraInsideFlag = false;
                if(ExtraAppInfo.extraOpenInfoMap.containsKey("extraInsideFlag")){
                    // The cast unboxes, so the value must be a Boolean.
                    extraInsideFlag = (boolean)ExtraAppInfo.extraOpenInfoMap.get("extraInsideFlag");
                }
                if(extraInsideFlag && appInfo instanceof OpenAppInfoToongine){
                    OpenAppInfoToongine openAppInfoToongine = (OpenAppInfoToongine)appInfo;
                    String tag = openAppInfoToongine.getReturnTag();
                    if(!TextUtils.isEmpty(tag)){
                        // The returnTag is appended unencoded. For example, with tag t1, page.html
                        // becomes page.html?returnTag=t1, and page.html?k=v becomes
                        // page.html?k=v&returnTag=t1.
                        if(urlFlag.contains("?")){
                            urlFlag += "&"+"returnTag"+"="+tag;
                        }else{
                            urlFlag += "?"+"returnTag"+"="+tag;
                        }
                    }
                }
                // Every match consumes the map. If the URL is empty the loop goes on, but it finds
                // the map empty and falls back to timed polling.
                ExtraAppInfo.extraOpenInfoMap.clear();
                if (!TextUtils.isEmpty(urlFlag)) {
                    break;
                }
            }else{
                urlFlag = null;
                delay(INTERVAL_DELAY_TIME);
                totalDelayTime += INTERVAL_DELAY_TIME;
            }
        }
        return urlFlag;
    }

    private void delay(long INTERVAL_DELAY_TIME){
        try {
            // sleep is static and always pauses the calling thread. An interrupt ends the pause
            // early, yet a full interval is still counted.
            Thread.currentThread().sleep(INTERVAL_DELAY_TIME);
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }

    private void loadUrlOnUiThread(Activity activity,
                                   final OpenAppInfo appInfo, final String url) {

        LogUtils.d(TAG, "url: %s", url);
        loadUrl(activity, url);
    }

    private void showErrorOnUiThread(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlLoading.setVisibility(GONE);
                // The loading spinner is swapped for the error view, which, unlike the no-data
                // view, has no retry listener here.
                rlNodataErrorView.setVisibility(VISIBLE);
            }
        });
    }

}
