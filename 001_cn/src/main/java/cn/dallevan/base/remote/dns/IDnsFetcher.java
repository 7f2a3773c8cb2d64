/*
 * Source of addresses for a host, plus a way to register hosts to resolve ahead of time.
 */
package cn.dallevan.base.remote.dns;

import java.util.List;

public interface IDnsFetcher {
    String[] getIpsByHost(String hostname);

    void setPreResolveHosts(List<String> hosts);
}
