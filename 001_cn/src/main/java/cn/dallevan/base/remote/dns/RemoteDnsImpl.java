package cn.dallevan.base.remote.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * Resolves through the fetcher (HTTP-DNS) and falls back to the system resolver when it has no
 * address. The addresses last handed out per host give dnsIndex.
 */
public class RemoteDnsImpl implements RemoteDns {
    private final IDnsFetcher fetcher;
    private final Map<String, List<String>> lastIps = new ConcurrentHashMap<>();

    public RemoteDnsImpl(IDnsFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void init() {
        lastIps.clear();
    }

    @Override
    public void destroy() {
        lastIps.clear();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<>();
        String[] ips = fetcher != null ? fetcher.getIpsByHost(hostname) : null;
        if (ips != null) {
            for (String ip : ips) {
                addresses.add(InetAddress.getByName(ip));
            }
        }
        if (addresses.isEmpty()) {
            addresses = Dns.SYSTEM.lookup(hostname);
        }
        List<String> used = new ArrayList<>();
        for (InetAddress address : addresses) {
            used.add(address.getHostAddress());
        }
        lastIps.put(hostname, used);
        return addresses;
    }

    /**
     * The position of ip among the addresses last given for host, or -1.
     */
    @Override
    public int dnsIndex(String host, String ip) {
        List<String> ips = host != null ? lastIps.get(host) : null;
        return ips != null ? ips.indexOf(ip) : -1;
    }
}
