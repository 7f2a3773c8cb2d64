/*
 * Builds the RemoteDns from a fetcher and says whether DNS logging is on.
 */
package cn.dallevan.base.remote.dns;

public interface IDnsAdapter {
    RemoteDns create(IDnsFetcher fetcher);

    boolean isDnsLogEnabled();
}
