package cn.dallevan.base.remote.dns;

import cn.dallevan.base.httpdns.HttpDNSService;
import cn.dallevan.base.remote.RemoteLog;

/**
 * Degradation filter that logs each host and always degrades it.
 */
public class DefaultDnsDegradeFilter implements HttpDNSService.DegradationFilter {

    private static final String TAG = "DefaultDnsDegrateFilter";

    @Override
    public boolean shouldDegradeHttpDNS(String hostname) {
        RemoteLog.trace(TAG + " >> shouldDegradeHttpDNS: " + hostname);
        // Every host is degraded; the hostname is only logged, never checked.
        return true;
    }
}
