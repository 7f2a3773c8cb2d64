/*
 * Keeps one open timing record per URL in a concurrent map and reports the record when the request
 * ends. startStat opens the record, or only counts a duplicate if one is already open for that
 * URL. recordDnsIp fills in the connected IP. endSuccess or endFailure stamps the end time and the
 * result, reports the record and removes it. Because records are keyed by URL, concurrent calls to
 * the same URL share one record, and only the first to end reports it. URLs containing a listed
 * substring are never tracked.
 */
package cn.dallevan.base.remote;

import android.net.Uri;
import android.text.TextUtils;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.remote.dns.RemoteDns;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 远程请求统计类
 */
public class RemoteStat {
    /**
     * 内部使用类
     */
    public static class StatInfo {
        public long startTime; // 请求的开始时间
        public long endTime; // 请求的结束时间
        public String dnsIp; // 使用了哪个IP
        public int errCode; // 错误码
        public String errMsg; // 错误信息
        /**
         * Counts the starts seen for this URL while its record was already open. The first start
         * is not counted.
         */
        public int dupCount; // 重复请求次数
        public boolean dnsOpen;
    }

    private static final String TAG = "RemoteStat";

    /**
     * When no RemoteDns exists, this index becomes -9999 + 1 = -9998 in the reported dns_count.
     */
    private static final int NO_DNS_INDEX = -9999;

    // 包含以下字符串的 url 不做统计
    private static final String[] URL_WHITE_LIST = new String[]{
            "log.collect.sdklog" // 日志接口
    };

    private Map<String, StatInfo> statInfos;

    public RemoteStat() {
        statInfos = new ConcurrentHashMap<>();
    }

    /**
     * 统计开始，同一 url 重复请求时只累加重复次数
     */
    public void startStat(String url, boolean dnsOpen) {
        if (TextUtils.isEmpty(url) || isWhiteListed(url)) {
            return;
        }
        // Locks the map so that this check-then-put cannot interleave with another start or with
        // the removal in report.
        synchronized (statInfos) {
            StatInfo statInfo = statInfos.get(url);
            if (statInfo != null) {
                // A duplicate keeps the first start time, so req_time covers the span from the
                // earliest start to the first end.
                statInfo.dupCount++;
            } else {
                statInfo = new StatInfo();
                statInfos.put(url, statInfo);
                statInfo.startTime = System.currentTimeMillis();
                statInfo.dnsOpen = dnsOpen;
            }
        }
    }

    /**
      * 记录最终使用的dns ip
      * @param  url 用于与 StatInfo 进以行匹配的key
      * @param  dnsIp 使用的 ip
      */
    public void recordDnsIp(String url, String dnsIp) {
        // Does nothing when the URL was skipped by the list, was never started, or has already
        // been reported.
        if(hasStatInfo(url)){
            StatInfo statInfo = statInfos.get(url);
            statInfo.dnsIp = dnsIp;
        }
    }

    /**
     * 成功
     *
     * @param url 用于与 StatInfo 进以行匹配的key
     */
    public void endSuccess(String url) {
        if(hasStatInfo(url)){
            StatInfo statInfo = statInfos.get(url);
            statInfo.endTime = System.currentTimeMillis();
            statInfo.errCode = RemoteErrorCodes.SUCCESS;
            report(url, statInfo);
        }
    }

    /**
     * 失败
     *
     * @param url 用于与 StatInfo 进以行匹配的key
     */
    public void endFailure(String url, int errCode, String errMsg) {
        if(hasStatInfo(url)){
            StatInfo statInfo = statInfos.get(url);
            statInfo.endTime = System.currentTimeMillis();
            statInfo.errCode = errCode;
            statInfo.errMsg = errMsg;
            report(url, statInfo);
        }
    }

    private boolean hasStatInfo(String url){
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            StatInfo statInfo = statInfos.get(url);
            if (statInfo == null) {
                RemoteLog.trace(TAG + " >> statEndSuccess, statInfo is null!");
            } else {
                ret = true;
            }
        }
        return ret;
    }

    private void report(String url, StatInfo statInfo) {
        Map<String, String> extInfo = new HashMap<>();
        // Math.max keeps req_time at zero or above if the wall clock moves backwards during the
        // request. errMsg stays null on success, which HashMap accepts.
        extInfo.put("req_time", String.valueOf(Math.max(statInfo.endTime - statInfo.startTime, 0L)));
        extInfo.put("req_url", url);
        extInfo.put("dns_count", String.valueOf(countDnsAttempts(url, statInfo.dnsIp)));
        extInfo.put("err_code", String.valueOf(statInfo.errCode));
        extInfo.put("err_msg", statInfo.errMsg);
        extInfo.put("req_dup_count", String.valueOf(statInfo.dupCount));
        extInfo.put("dns_open", String.valueOf(statInfo.dnsOpen));

        // 上报统计
        LogHelper.stat(BizStat.REMOTE_NET_MODULE).add(extInfo).commit();

        // 移除记录
        synchronized (statInfos) {
            // Removing the record lets the next startStat for this URL begin a fresh one, and
            // later end calls for it are ignored.
            statInfos.remove(url);
        }
    }

    /**
     * 白名单拦截
     */
    private boolean isWhiteListed(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            for (String whiteElem : URL_WHITE_LIST) {
                if (url.contains(whiteElem)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    // 总共尝试的次数 = 使用的 ip 在 dns 结果中的下标 + 1
    private int countDnsAttempts(String url, String ip) {
        int dnsIndex;
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(ip)) {
            dnsIndex = 1;
        } else {
            Uri uri = Uri.parse(url);

            RemoteManager dnsManager = RemoteManager.getInstance();
            RemoteDns dns = dnsManager.getDns();
            if (dns == null) {
                dnsIndex = NO_DNS_INDEX;
            } else {
                dnsIndex = dns.dnsIndex(uri.getHost(), ip);
            }

            dnsIndex = dnsIndex + 1;
        }
        return dnsIndex;
    }
}
