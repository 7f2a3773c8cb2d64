/*
 * Looks up the HostConfig from SystemConfig and delegates routing to it; any exception, including
 * an invalid name or missing routes, is printed and turns into null.
 */
package cn.dallevan.ftimpl.protocol.host;

import cn.dallevan.base.config.SystemConfig;

public class HostProviderImpl implements HostProvider {
    @Override
    public String getHost(String service) {
        try {
            HostConfig hostConfig = SystemConfig.getInstance().getObject(HostConfig.class);
            return hostConfig.getHost(service);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
