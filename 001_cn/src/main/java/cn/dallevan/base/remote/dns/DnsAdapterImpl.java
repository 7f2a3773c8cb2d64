package cn.dallevan.base.remote.dns;

/**
 * Builds a RemoteDnsImpl over the HTTP-DNS fetcher.
 */
public class DnsAdapterImpl implements IDnsAdapter {
    private final boolean logEnabled;

    public DnsAdapterImpl(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    @Override
    public RemoteDns create(IDnsFetcher fetcher) {
        return new RemoteDnsImpl(fetcher);
    }

    @Override
    public boolean isDnsLogEnabled() {
        return logEnabled;
    }
}
