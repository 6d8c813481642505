package com.aldano.framework.utils.redis;

import java.util.concurrent.TimeUnit;

/**
 * expiretime is counted in unit, e.g. 30 with TimeUnit.MINUTES keeps the key for half an hour.
 */
public interface RedisCacheService {
    //设置redis key，带过期时间
    void setRedisCacheByKey(String key, String value, Long expiretime, TimeUnit unit);
    //获取redis value by key
    String getRedisCacheByKey(String key);
    //删除缓存
    void deleteRedisCacheByKey(String key);

}
