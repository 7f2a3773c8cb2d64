/*
 * Wires the HTTP DNS service to an adapter-built RemoteDns. configure must run first: it takes the
 * log flag from the adapter, obtains and sets up the service, then has the adapter wrap the
 * service in an HttpDnsFetcher and initialises the result.
 */
package cn.dallevan.base.remote.dns;

import android.content.Context;

import cn.dallevan.base.httpdns.HttpDNS;
import cn.dallevan.base.httpdns.HttpDNSService;

public class RemoteDnsManager {

    /**
     * Set by configure, which builds every field below from it and the adapter.
     */
    private Context context;
    private IDnsAdapter dnsAdapter;
    private HttpDNSService httpDnsService;
    private RemoteDns remoteDns;

    public void configure(Context context, IDnsAdapter dnsAdapter) {
        this.context = context;
        this.dnsAdapter = dnsAdapter;
        boolean enableLog = false;
        if (this.dnsAdapter != null) {
            enableLog = this.dnsAdapter.isDnsLogEnabled();
        }
        // Falls back to logging off when no adapter is given; the service is still created in that
        // case.
        this.httpDnsService = HttpDNS.getService(this.context, "dssdk", enableLog);

        HttpDNS.disableXtq();

        httpDnsService.setLogEnabled(enableLog);

        // The installed filter returns true for every host it is asked about.
        httpDnsService.setDegradationFilter(new DefaultDnsDegradeFilter());

        // Without an adapter no RemoteDns is built, so getRemoteDns returns null and shutdown does
        // nothing.
        if (this.dnsAdapter != null) {
            this.remoteDns = this.dnsAdapter.create(new HttpDnsFetcher(httpDnsService));
            this.remoteDns.init();
        }
    }

    public RemoteDns getRemoteDns() {
        return remoteDns;
    }

    /**
     * Destroys the RemoteDns but keeps the reference, so getRemoteDns still returns it afterwards.
     */
    public void shutdown() {
        if (this.remoteDns != null) {
            this.remoteDns.destroy();
        }
    }
}
