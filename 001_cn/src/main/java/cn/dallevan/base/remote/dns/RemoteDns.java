/*
 * An OkHttp Dns that also has init and destroy calls and a per-host address index lookup.
 */
package cn.dallevan.base.remote.dns;

import okhttp3.Dns;

public interface RemoteDns extends Dns {
    void init();

    void destroy();

    int dnsIndex(String host, String ip);
}
