/*
 * Holds, per process, the post-login H5 page configs still due for the current account, and counts
 * how often each page has been shown. setConfigItems filters gateway configs against counters kept
 * in Prefs and sorts them by matchLevel. getConfigItems hands out a copy, and recordPageShown
 * bumps a counter after a page loads. Counters are keyed by hash codes of the account id and
 * config id, so each account has its own limits. setConfigItems and getConfigItems are
 * synchronized on the singleton, but recordPageShown is not.
 */
package cn.dallevan.ftimpl.login.h5page;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.pref.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 缓存登录后待展示的H5页面配置，并按账号记录页面显示次数
 */
public class H5PageModel {

    private static final String TAG = "h5pageModel";

    /**
     * Null when nothing is pending, otherwise a non-empty list sorted by matchLevel, highest
     * first.
     */
    private List<H5PageConfig> cachedItems;

    /**
     * The holder class defers creating the instance until getInstance first loads it.
     */
    private static class SingletonHolder {
        private static H5PageModel INSTANCE = new H5PageModel();
    }

    public static H5PageModel getInstance() {
        return H5PageModel.SingletonHolder.INSTANCE;
    }

    private H5PageModel() {

    }

    /**
     * 根据自身缓存记录过滤掉已达到显示次数的item，
     * 再按优先级排序后缓存
     *
     * @param configItemList 网关返回的页面配置
     */
    public synchronized void setConfigItems(List<H5PageConfig> configItemList) {
        if (cachedItems != null && cachedItems.size() > 0) {
            cachedItems.clear();
        }
        // The old cache is dropped first. A null, empty or fully filtered input therefore leaves
        // getConfigItems returning null.
        cachedItems = null;

        if (configItemList == null || configItemList.size() == 0) {
            return;
        }

        // 排除参数为空的 || 已达到配置显示次数的
        List<H5PageConfig> configItems = getPendingItems(configItemList);
        if (configItems.size() == 0) {
            return;
        }

        // 按优先级排序 自高到低
        sortByPriority(configItems);

        cachedItems = configItems;

    }

    /**
     * 筛选待处理加载的页面
     */
    private List<H5PageConfig> getPendingItems(List<H5PageConfig> configItemList) {

        List<H5PageConfig> configItems = new ArrayList<>();

        for (H5PageConfig configItem : configItemList) {

            String configId = configItem.getConfigId();
            // Items lacking an id or URL are skipped before any counter is read.
            if (StringUtil.isEmpty(configId)) {
                continue;
            }

            String configUrl = configItem.getConfigUrl();
            if (StringUtil.isEmpty(configUrl)) {
                continue;
            }

            String spKey = buildSpKey(configItem.getConfigId());
            int showTimes = Prefs.get(spKey, 0);

            LogHelper.d(
                    TAG,
                    String.format(" 获取页面显示次数，key = %s, needST = %d , hasST = %d , id = %s",
                            spKey, configItem.getDisplayTimes(), showTimes, configItem.getConfigId())
            );

            // For example, displayTimes 2 with a stored count of 1 keeps the item, while a count
            // of 2 drops it. Because counts start at 0, displayTimes 0 or below always drops it.
            if (showTimes < configItem.getDisplayTimes()) {
                configItems.add(configItem);
            }
        }

        return configItems;
    }


    private String buildSpKey(String configId) {
        // The account id comes from a separate preference store. The key is the prefix, then the
        // account hash, an underscore and the config hash.
        String accountId = Prefs.OF_VER.get("cn.dallevan.pref.account_id", "");
        // 生成key
        return SP_KEY_PREFIX + accountId.hashCode() + "_" + configId.hashCode();
    }

    private void sortByPriority(List<H5PageConfig> configItemList) {

        // Collections.sort is stable, so items with equal matchLevel keep their gateway order. For
        // example, levels 10, 112, 100 become 112, 100, 10.
        Collections.sort(configItemList, new Comparator<H5PageConfig>() {
            @Override
            public int compare(H5PageConfig first, H5PageConfig second) {

                if (first.getMatchLevel() > second.getMatchLevel()) {
                    return -1;
                }

                if (first.getMatchLevel() < second.getMatchLevel()) {
                    return 1;
                }


                return 0;
            }
        });
    }

    public synchronized List<H5PageConfig> getConfigItems() {


        LogHelper.d(TAG, String.format(" config = %s :  ", cachedItems == null ? "null" : cachedItems.toString()));

        // A copy is returned so callers can iterate while setConfigItems clears or replaces the
        // cache.
        return cachedItems == null ? null : new ArrayList<>(cachedItems);
    }


    private static final String SP_KEY_PREFIX = "op_page_st_";

    /**
     * 记录该item已显示
     *
     * @param configId 页面配置id
     */
    public void recordPageShown(String configId) {
        if (StringUtil.isEmpty(configId)) {
            return;
        }

        String spKey = buildSpKey(configId);
        // A missing key reads as 0, so the first successful show stores 1.
        int showTimes = Prefs.get(spKey, 0);
        showTimes++;

        Prefs.put(spKey, showTimes);

        LogHelper.d(
                TAG,
                String.format(" 更新页面显示次数，key = %s, newST = %d , id = %s",
                        spKey, showTimes, configId)
        );
    }

    /**
     * Returns three fixed configs without filtering or sorting. Passed through setConfigItems with
     * no stored counts, all three stay and are ordered 1122, 1123, 1111 by matchLevel.
     */
    public List<H5PageConfig> createSampleItems() {
        List<H5PageConfig> list = new ArrayList<>();

        H5PageConfig item1 = new H5PageConfig();
        item1.setConfigId("1111");
        item1.setConfigUrl("https://render.portal.example/p/q/jlgfivo5/index.html");
        item1.setDisplayTimes(2);
        item1.setMatchLevel(10);
        item1.setPageCloseFlag(2);
        list.add(item1);

        H5PageConfig item2 = new H5PageConfig();
        item2.setConfigId("1122");
        item2.setConfigUrl("http://mock.testserver.example:8024/client/system.config.check");
        item2.setDisplayTimes(12);
        item2.setMatchLevel(112);
        item2.setPageCloseFlag(2);
        list.add(item2);

        H5PageConfig item3 = new H5PageConfig();
        item3.setConfigId("1123");
        item3.setConfigUrl("http://www.baidu.com");
        item3.setDisplayTimes(2);
        item3.setMatchLevel(100);
        item3.setPageCloseFlag(1);
        list.add(item3);

        return list;
    }

}
