package cn.dallevan.ftimpl.protocol.host;

/**
 * Gives the base URL that serves a service, or null when none does.
 */
public interface HostProvider {
    String getHost(String service);
}
