/*
 * Stand-in for the outside HTTP-DNS client library (no registry serves it under this name).
 * HttpDNSService resolves through the system resolver.
 */
package cn.dallevan.base.httpdns;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpDNS {
    private static final Map<String, HttpDNSService> services = new HashMap<>();

    private HttpDNS() {
    }

    /**
     * One service per account id, made on first use.
     */
    public static synchronized HttpDNSService getService(Context context, String accountId, boolean logEnabled) {
        HttpDNSService service = services.get(accountId);
        if (service == null) {
            service = new HttpDNSService();
            services.put(accountId, service);
        }
        service.setLogEnabled(logEnabled);
        return service;
    }

    /**
     * The stand-in has no second lookup channel to turn off; nothing to do.
     */
    public static void disableXtq() {
    }
}
