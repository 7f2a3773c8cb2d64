package cn.dallevan.ftimpl;

import android.app.Activity;

import cn.dallevan.base.ISdk;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.export.FTAPI;
import cn.dallevan.scan.qrcode.ScanResultHandler;

/**
 * Routes the game's call(api). The scan business runs on the SDK's own scanner, which reports
 * ON_CALL_SUCC / ON_CALL_FAILED tagged "scanBusiness"; every other api goes to the active SDK.
 */
class ScanApiHandler {

    private ScanApiHandler() {
    }

    static void dispatch(ISdk sdk, String api, Activity activity, SDKParams params) {
        if (FTAPI.SCAN_BUSINESS.equals(api)) {
            ScanResultHandler.getInstance().startScan(activity, params);
        } else {
            sdk.call(api, activity, params);
        }
    }
}
