/*
 * Resolves a service name to a host URL from the "route" config list. Routes of type "service" (in
 * any case) match the full service name in their scopes. If none does, the part before the first
 * dot is matched against the scopes of the other routes. The first matching route in list order
 * wins.
 */
package cn.dallevan.ftimpl.protocol.host;

import cn.dallevan.base.config.ConfigObj;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.ftimpl.protocol.exception.InvalidServiceNameException;
import cn.dallevan.ftimpl.protocol.exception.RouteConfigException;

import java.util.List;

@ConfigObj("route")
public class HostConfig {
    public static class Route {

        @SerializedName(value = "type")
        @Expose
        private String type;

        @SerializedName(value = "scope")
        @Expose
        private List<String> scopes;

        @SerializedName(value = "url")
        @Expose
        private String url;

        /**
         * Caches isService; null until the first call.
         */
        private Boolean serviceCache;

        public boolean isService() {
            if(null != serviceCache) {
                return serviceCache;
            }
            return (serviceCache = "service".equalsIgnoreCase(type));
        }

        public boolean hasScope(String sc) {
            return StringUtil.contains(scopes, sc);
        }

        public String getUrl() {
            return url;
        }
    }

    @SerializedName(value = "route")
    @Expose
    private List<Route> routes;

    private Route findServiceRoute(String service) {
        for(Route r : routes) {
            if(r.isService() && r.hasScope(service)) {
                return r;
            }
        }
        return null;
    }

    private Route findPrefixRoute(String prefix) {
        if(null == prefix) return null;

        for(Route r : routes) {
            if(!r.isService() && r.hasScope(prefix)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Takes the text before the first dot, e.g. "user.login" gives "user"; a name that is null,
     * empty or without a dot throws instead. A leading dot yields an empty prefix.
     */
    private String extractPrefix(String service) throws InvalidServiceNameException {
        String prefix = null;
        if(!StringUtil.isEmpty(service)) {
            int dot = service.indexOf(".");
            if(dot != -1) {
                prefix = service.substring(0, dot);
            }
        }

        if(null != prefix) {
            return prefix;
        }

        throw new InvalidServiceNameException("Service name invalid:" + service);
    }

    public String getHost(String service) throws RouteConfigException, InvalidServiceNameException {
        // A missing or empty route list is a config error rather than a plain miss.
        if (null == routes || routes.isEmpty()) {
            throw new RouteConfigException("");
        }

        Route route = findServiceRoute(service);

        if(null == route) {
            route = findPrefixRoute(extractPrefix(service));
        }

        // Null when neither a service route nor a prefix route matches.
        return null != route ? route.getUrl() : null;
    }

    public List<Route> getRoutes() {
        return routes;
    }
}
