package cn.dallevan.scan.base.adapter;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.scan.base.QrCodeResult;
import cn.dallevan.scan.base.ScanQrCode;

/**
 * Turns a decoded code into its server request: a PC login for auth codes, the PC order for order
 * codes. The outcome goes to the callback.
 */
public interface IRequestAdapter {
    void onRequestScanLogin(QrCodeResult result, SDKParams params, ScanQrCode.OnScanCallback callback);

    void onRequestScanPay(QrCodeResult result, SDKParams params, ScanQrCode.OnScanCallback callback);
}
