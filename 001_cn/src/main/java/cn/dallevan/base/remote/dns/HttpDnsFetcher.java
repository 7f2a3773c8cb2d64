/*
 * Adapts an HttpDNSService to the IDnsFetcher interface so a RemoteDns can look up addresses and
 * register hosts to pre-resolve. Both methods do nothing when the service passed to the
 * constructor is null.
 */
package cn.dallevan.base.remote.dns;

import cn.dallevan.base.httpdns.HttpDNSService;
import cn.dallevan.base.remote.RemoteLog;

import java.util.List;

public class HttpDnsFetcher implements IDnsFetcher {
    private static final String TAG = "DnsFetcher";

    private HttpDNSService httpDnsService;

    public HttpDnsFetcher(HttpDNSService httpDnsService) {
        this.httpDnsService = httpDnsService;
    }

    @Override
    public String[] getIpsByHost(String hostname) {
        // Stays null when there is no service, so callers must handle a null array.
        String[] ips = null;
        if (httpDnsService != null) {
            ips = httpDnsService.getIpsByHostAsync(hostname);
            // Logs each returned address with its index at debug level; a null result gives a
            // length of zero, so nothing is logged.
            for (int i = 0, len = ips != null ? ips.length : 0; i < len; i++) {
                RemoteLog.debug(TAG + " >> getIpsByHost, host:" + hostname + " , ip[" + i + "]:" + ips[i]);
            }
        }
        return ips;
    }

    @Override
    public void setPreResolveHosts(List<String> hosts) {
        if (httpDnsService != null) {
            httpDnsService.setPreResolveHosts(hosts);
        }
    }
}
