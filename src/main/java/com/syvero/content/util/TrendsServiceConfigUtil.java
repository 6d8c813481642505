/*
 * Process-wide holder of the server config. The singleton loads the last saved TrendsServiceConfig
 * from SharedPreferences, or a default, when it is created. getTrendsServiceConfig fetches a fresh
 * copy on an IO thread, saves it, reloads mConfig from storage, updates the static draft flag and
 * sends the local broadcast BROADCAST_TRENDS_SERVICE_CONFIG. The query methods turn the stored
 * strings and numbers into booleans, clamped ints or normalized "1"/"0" strings. Since the
 * constructor does not call setDraftSupport, isDraftSupport reports true until a fetch succeeds.
 */
package com.syvero.content.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.syvero.content.serviceconfig.GetServiceConfigModule;
import com.syvero.content.serviceconfig.TrendsServiceConfig;
import com.syvero.toon.common.utils.AppContextUtils;
import com.syvero.toon.common.utils.SharedPreferencesUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class TrendsServiceConfigUtil {
    public static final String BROADCAST_TRENDS_SERVICE_CONFIG = "broadcast_trends_service_config";
    /**
     * volatile, so threads passing the unsynchronized check below never see a partly built
     * instance.
     */
    private static volatile TrendsServiceConfigUtil mInstance;
    private static final String TRENDS_SERVICE_CONFIG_KEY = "content_trends_configure";
    /**
     * Static and changed only by setDraftSupport after a successful save.
     */
    private static boolean mIsDraftSupport = true;//默认支持草稿功能
    /**
     * Not null after construction because getConfig always returns an object; it is replaced only
     * when a save succeeds.
     */
    private TrendsServiceConfig mConfig;
    /**
     * Kept so the callbacks can unsubscribe once the stream ends.
     */
    private Subscription mSubscription;

    /**
     * 获取单例
     */
    public static TrendsServiceConfigUtil getInstance() {
        // Double-checked: the lock is taken only while no instance exists.
        if (mInstance == null) {
            synchronized (TrendsServiceConfigUtil.class) {
                if (mInstance == null) {
                    mInstance = new TrendsServiceConfigUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * 构造方法
     */
    private TrendsServiceConfigUtil() {
        mConfig = getConfig();
    }

    /**
     * 名片标题是否截断用户名称
     *
     * @return true：截，false:不截
     */
    public boolean isStaffCardCutDown() {
        // Only exactly "1" gives true; null or any other value gives false.
        return TextUtils.equals(TrendsServiceConfig.SUPPORT,mConfig.getStaffCardCutDown());
    }

    /**
     * 动态是否使用Css方式加载
     *
     * @return true：使用；false：不使用
     */
    public boolean isStaffCssEnable() {
        return TextUtils.equals(TrendsServiceConfig.SUPPORT, mConfig.getStaffCssEnable());
    }

    /**
     * push过来数据后的停顿时间
     *
     */
    public int getPushMsgHaltTime() {

        int waitTime = 0;
        try {
            // A null value fails unboxing and is caught, leaving 0, and a negative value is raised
            // to 0 (-5 becomes 0).
            waitTime = mConfig.getPushMsgHaltTime();
            if (waitTime < 0)
                waitTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("getPushMsgHaltTime waitTime：" + waitTime);
        return waitTime;
    }

    /**
     * service是否提供草稿箱
     *
     * @return true：提供，false：不提供
     */
    public static boolean isDraftSupport() {
        return mIsDraftSupport;
    }

    private void setDraftSupport() {
        // Starts at 1, so if reading fails the flag ends up true.
        int draftSupport = TrendsServiceConfig.DRAFT_SUPPORT;
        try {
            draftSupport = mConfig.getDraftSupport();
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("isDraftSupport draftSupport：" + draftSupport);
        // Any value other than 1, such as 0 or 2, turns drafts off.
        mIsDraftSupport = TrendsServiceConfig.DRAFT_SUPPORT == draftSupport;
    }

    /**
     * 是否支持创建帖子
     */
    public String enableCreateTopic(){
        ///如果没有加载出来，再从文件中加载下，保护一下
        if(mConfig == null){
            mConfig=getConfig();
        }

        // Any value other than "1" or "0", including null, is reported as "1"; for example, "yes"
        // becomes "1".
        String temp = mConfig.getEnableCreateTopic();
        if (!TextUtils.equals(temp, TrendsServiceConfig.SUPPORT) && !TextUtils.equals(temp, TrendsServiceConfig.UN_SUPPORT)) {
            temp = TrendsServiceConfig.SUPPORT;
        }
        return temp;
    }

    /**
     * 是否支持创建论坛
     */
    public String enableCreateGroup(){
        ///如果没有加载出来，再从文件中加载下，保护一下
        if(mConfig == null){
            mConfig=getConfig();
        }

        // The same normalization as enableCreateTopic: unknown or null values become "1".
        String temp = mConfig.getEnabelCreateGroup();
        if (!TextUtils.equals(temp, TrendsServiceConfig.SUPPORT) && !TextUtils.equals(temp, TrendsServiceConfig.UN_SUPPORT)) {
            temp = TrendsServiceConfig.SUPPORT;
        }
        return temp;
    }


    /**
     * 从本地读取配置，没有时返回默认配置
     */
    public TrendsServiceConfig getConfig() {
        TrendsServiceConfig config;
        // getObject gives null when nothing has been saved under the key.
        config = SharedPreferencesUtil.getInstance().getObject(TRENDS_SERVICE_CONFIG_KEY, TrendsServiceConfig.class);
        if(config == null)
            config = new TrendsServiceConfig();
        return config;
    }

    /**
     * 保存配置文件到本地
     */
    private boolean saveConfigToFile(TrendsServiceConfig config) {
        log("保存配置文信息本地 saveConfigToFile config " + config);
        // On success mConfig is reloaded from storage, so it reflects exactly what was persisted.
        boolean result = SharedPreferencesUtil.getInstance().setObject(TRENDS_SERVICE_CONFIG_KEY, config);
        log("saveConfigToFile result = " + result);
        if(result){
            mConfig=getConfig();
        }
        return result;
    }

    /**
     * 获得动态服务器中的配置
     */
    public void getTrendsServiceConfig() {
        log("获得获得动态后台配置 getTrendsServiceConfig  ");
        // Both subscribing and observing use io, so onNext, the save and the broadcast all run off
        // the main thread.
        mSubscription = new GetServiceConfigModule().getConfigFromNet()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        new Subscriber<TrendsServiceConfig>() {
                            @Override
                            public void onCompleted() {
                                log("onCompleted  ");
                                try {
                                    // Drops the subscription once the stream completes; any
                                    // failure while doing so is only printed.
                                    mSubscription.unsubscribe();
                                    mSubscription = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed fetch is only logged, and the stored config and mConfig
                                // stay as they were.
                                log("onError  ");
                                try {
                                    mSubscription.unsubscribe();
                                    mSubscription = null;
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(TrendsServiceConfig bean) {
                                log("onNext  ");
                                // setDraftSupport must come after the save, because it reads
                                // mConfig, which the save just reloaded.
                                boolean result = saveConfigToFile(bean);
                                if(result){
                                    setDraftSupport();

                                    log("保存配置成功---发广播  ");
                                    // The broadcast is skipped when no application context is
                                    // available.
                                    if(AppContextUtils.getAppContext() != null)
                                    LocalBroadcastManager.getInstance(AppContextUtils.getAppContext()).sendBroadcast(new Intent(BROADCAST_TRENDS_SERVICE_CONFIG));
                                }
                            }
                        }

                );
    }

    private void log(String msg) {
        ContentLog.log_d("TrendsServiceConfigUtil", msg + "");
    }
}
