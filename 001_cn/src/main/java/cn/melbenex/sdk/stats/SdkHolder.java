/*
 * Holds the single SDK instance, created when the class is first loaded, and returns it to every
 * caller.
 */
package cn.melbenex.sdk.stats;

import cn.melbenex.sdk.export.IXDataSdk;

public class SdkHolder {

    private static final IXDataSdk SDK = new XDataSdkImpl();

    public static IXDataSdk getSdk() {
        return SDK;
    }
}
