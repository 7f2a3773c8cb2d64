/*
 * Stand-in for the outside HTTP-DNS client library: lookups go to the system resolver and are
 * kept per host. A host the degradation filter degrades gets null, so the caller falls back to its
 * own DNS.
 */
package cn.dallevan.base.httpdns;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDNSService {

    public interface DegradationFilter {
        boolean shouldDegradeHttpDNS(String hostName);
    }

    private final Map<String, String[]> cache = new ConcurrentHashMap<>();
    private volatile DegradationFilter degradationFilter;
    private volatile boolean logEnabled;

    HttpDNSService() {
    }

    public String[] getIpsByHostAsync(String host) {
        DegradationFilter filter = degradationFilter;
        if (host == null || (filter != null && filter.shouldDegradeHttpDNS(host))) {
            return null;
        }
        String[] ips = cache.get(host);
        if (ips == null) {
            // Resolves at once through the system resolver on the caller's thread, blocking until
            // it finishes. The public client's async lookup instead returns only cached addresses,
            // or none, and resolves in the background.
            ips = resolve(host);
            if (ips != null) {
                cache.put(host, ips);
            }
        }
        return ips;
    }

    public void setPreResolveHosts(List<String> hosts) {
        if (hosts != null) {
            for (String host : hosts) {
                getIpsByHostAsync(host);
            }
        }
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public void setDegradationFilter(DegradationFilter filter) {
        degradationFilter = filter;
    }

    private String[] resolve(String host) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            String[] ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                ips[i] = addresses[i].getHostAddress();
            }
            return ips;
        } catch (Exception e) {
            if (logEnabled) {
                System.out.println("HttpDNSService: " + host + " not resolved: " + e);
            }
            return null;
        }
    }
}
