/*
 * Holds one session, storage, stats and cache component, each built in the constructor. The static
 * instance is created when the class loads and is returned by getInstance.
 */
package cn.melbenex.sdk.stats;

import cn.melbenex.sdk.stats.component.CacheComponent;
import cn.melbenex.sdk.stats.component.SessionComponent;
import cn.melbenex.sdk.stats.component.StatsComponent;
import cn.melbenex.sdk.stats.component.StorageComponent;

/**
 * SDK各个组件
 */
public class SdkComponents {

    private static SdkComponents INSTANCE = new SdkComponents();

    private SessionComponent session = null;//会话管理相关属性

    private StorageComponent storage = null;//存储管理相关属性

    private StatsComponent stats = null;//统计数据管理相关属性

    private CacheComponent cache = null;//缓存数据管理相关属性

    /**
     * The constructor is public, so each new SdkComponents gets its own fresh components, separate
     * from the shared instance.
     */
    public SdkComponents() {
        session = new SessionComponent();
        storage = new StorageComponent();
        stats = new StatsComponent();
        cache = new CacheComponent();
    }

    public static SdkComponents getInstance(){
        return INSTANCE;
    }

    public SessionComponent getSession() {
        return session;
    }

    public StorageComponent getStorage() {
        return storage;
    }

    public StatsComponent getStats() {
        return stats;
    }

    public CacheComponent getCache() {
        return cache;
    }

}
