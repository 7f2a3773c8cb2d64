/*
 * Exposes a service-destroyed flag that is a constant false, so isServiceDestroy always returns
 * false.
 */
package cn.uc.paysdk.lib.protocol;

/**
 * 支付服务共享状态
 */
public class IShareVarsOperater {

    private static final boolean serviceDestroy = false;

    public static boolean isServiceDestroy() {
        return serviceDestroy;
    }
}
