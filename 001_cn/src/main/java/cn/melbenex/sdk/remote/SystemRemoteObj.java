package cn.melbenex.sdk.remote;

/**
 * The server's system service (config check, keys), named by RemoteObjNames bindings.
 */
public final class SystemRemoteObj {
    private SystemRemoteObj() {
    }
}
