/*
 * Builds provider implementations on demand by reflection from a fixed list of classes.
 * getProvider matches a requested interface against the interfaces each listed class implements
 * directly. It creates the first match with its no-argument constructor and keeps it in a small
 * LRU cache keyed by the interface's simple name, so later calls get the same instance until it is
 * evicted. getProviderWithModuleAnnotation instead matches on RouterPath annotation values and
 * creates a fresh instance for every match on each call, with no caching.
 */
package com.syvero.toonlib.business.homepageround.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.syvero.forum.provider.ForumProvider;
import com.syvero.toon.business.basicmodule.card.presenter.CardProvider;
import com.syvero.toonauth.authentication.presenter.AuthenticationProvider;
import com.syvero.toonauth.authentication.provider.MainProvider;
import com.syvero.toonlib.hybrid.presenter.BJAppProvider;
import com.solbeto.annotations.RouterPath;
import com.solvotec.logger.log.ToonLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PublicProviderUtils {
    /**
     * Scan order for both lookups; when several classes implement the same interface, the one
     * added first wins.
     */
    protected static List<Class> providers;

    private static final int CACHE_SIZE = 10;
    /**
     * Holds at most ten providers; adding an eleventh evicts the least recently used one, which is
     * rebuilt as a new instance on its next request.
     */
    private static LruCache<String, Object> mCache = new LruCache(CACHE_SIZE);

    static {
        providers = new ArrayList<Class>();
        providers.add(MainProvider.class);
        providers.add(ForumProvider.class);
        providers.add(CardProvider.class);
        providers.add(BJAppProvider.class);
        providers.add(AuthenticationProvider.class);
    }

    /**
     * 判断imp是否直接实现了接口inter
     * @param inter 接口
     * @param imp 实现类
     * @return true 是 false 不是
     */
    private static boolean isExtendsInterface(Class inter,Class imp){
        boolean extendes = false;
        Class[] interfaces =  imp.getInterfaces();
        for(Class interfaceClass : interfaces){
            // Compares by fully qualified name rather than by identity, and only sees interfaces
            // declared on imp itself, not those of its superclasses.
            if(interfaceClass.getName().equals(inter.getName())){
                extendes = true;
                break;
            }
        }
        return extendes;
    }

    /**
     * 通过类名获取Provider实现类的实例
     *
     * @param providerType
     *            接口类名
     *
     * @return 接口的实现类
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static <T> T getProvider(Class<T> providerType) {
        // Example: a request for IBJAppProvider is stored and looked up under the key
        // "IBJAppProvider".
        T provider = (T) mCache.get(providerType.getSimpleName());
        try {
            if (provider == null) {
                // 遍历Providers，是否存在providerType继承/实现的接口
                for (Class mClass : providers) {
                    if (isExtendsInterface(providerType,mClass)) {
                        // Needs an accessible no-argument constructor; otherwise the exception is
                        // caught below and null is returned because provider is still unset.
                        provider = (T) mClass.newInstance();
                        mCache.put(providerType.getSimpleName(), provider);
                        break;
                    }
                }

                if (provider == null) {
                    ToonLog.log_d(PublicProviderUtils.class.getName(), "Provider没有找到");

                    return null;
                }

            } else {
                provider = (T) mCache.get(providerType.getSimpleName());
            }
        } catch (InstantiationException | IllegalAccessException e) {
            ToonLog.log_e(PublicProviderUtils.class.getName(), "Provider初始化异常");
            e.printStackTrace();
        }

        return provider;
    }

    /**
     * 同getProvider，可同时实例化多个工程中供出的实现类
     * @param providerType 模块名，与RouterPath注解的值比较
     * @return 匹配模块的实现类实例列表
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static List<Object> getProviderWithModuleAnnotation(String providerType) {
        List<Object> list = new ArrayList<>();
        for (Class mClass : providers) {
            if (mClass.getAnnotation(RouterPath.class) != null) {
                RouterPath moduleAnnotation = (RouterPath) mClass.getAnnotation(RouterPath.class);
                // Case-insensitive substring match, so a providerType of "forum" matches an
                // annotation value such as "/Forum/main".
                if (moduleAnnotation.value().toLowerCase(Locale.US).contains(providerType.toLowerCase(Locale.US))) {
                    try {
                        // A class that fails to instantiate is left out and the rest are still
                        // tried, so the list can be shorter than the number of matches.
                        list.add( mClass.newInstance());
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return list;
    }
}
