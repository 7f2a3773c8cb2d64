/*
 * Names of remote calls, each a string constant annotated through RemoteBinding with the remote
 * object class it binds to.
 */
package cn.melbenex.sdk.config2;

import cn.melbenex.sdk.remote.LogRemoteObj;
import cn.melbenex.sdk.remote.RemoteBinding;
import cn.melbenex.sdk.remote.SystemRemoteObj;

public class RemoteObjNames {
    @RemoteBinding(target = SystemRemoteObj.class)
    public static final String SECURITY_KEY = "system.getSecurityKey";
    /**
     * 获取日志列表
     */
    @RemoteBinding(target = LogRemoteObj.class)
    public static final String COLLECT_LOG          = "log.collect.agasdklog";
    @RemoteBinding(target = SystemRemoteObj.class)
    public static final String CONFIG_CHECK         = "system.config.check";

    /**
     * Throwing here blocks instances even when the constructor is reached through reflection.
     */
    private RemoteObjNames() {
        throw new IllegalAccessError("Do not call constructor of RemoteObjName.");
    }
}
