package cn.melbenex.sdk.remote;

/**
 * The server's log collection service, named by RemoteObjNames bindings.
 */
public final class LogRemoteObj {
    private LogRemoteObj() {
    }
}
