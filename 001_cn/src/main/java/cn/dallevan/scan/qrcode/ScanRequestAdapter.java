/*
 * Sends the two network requests behind a scanned QR code, one for login and one for a pay detail
 * query, and turns each outcome into a scan callback. Both methods build an SDKParams from the
 * scanned uuid and the token kept in PersistStore, then hand it to a ServiceTask named after the
 * server method and run it. Each anonymous Task.Callback casts the result to its response type and
 * reports "auth" or "order" as the scan type, which ScanResultHandler switches on.
 */
package cn.dallevan.scan.qrcode;

import cn.dallevan.base.config.SystemConfig;
import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.task.ServiceTask;
import cn.dallevan.base.task.Task;
import cn.dallevan.base.utils.persist.PersistStore;
import cn.dallevan.scan.base.QRConstants;
import cn.dallevan.scan.base.QrCodeResult;
import cn.dallevan.scan.base.ScanQrCode;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

public class ScanRequestAdapter implements IRequestAdapter {

    @Override
    public void onRequestScanLogin(QrCodeResult result, SDKParams params, final ScanQrCode.OnScanCallback callback) {
        // Only login checks the switch. When it is off, the failure goes straight to the
        // ScanResultHandler singleton with code 1013 instead of to the passed callback, and no
        // request is made.
        ScanSwitchConfig scanSwitchConfig = SystemConfig.getInstance().getObject(ScanSwitchConfig.class);
        boolean scanOpen = scanSwitchConfig.isEnabled();
        if (!scanOpen) {
            ScanResultHandler.getInstance().onScanFailed("unknown", 1013, "此功能尚未开放");
            return;
        }

        LogHelper.stat(BizStat.QRCODE_CALL_LOGIN_API).success().commit();
        Task.Callback qrCallback = new Task.Callback() {

            @Override
            public void onFailed(Object data) {
                // Failure data is cast to QrLoginResponse to read the server status code and
                // message.
                handleLoginFailed((QrLoginResponse)data);
            }

            @Override
            public void onSuccess(Object data) {
                handleLoginSuccess((QrLoginResponse)data);
            }

            public void handleLoginSuccess(QrLoginResponse obj) {
                LogHelper.stat(BizStat.QRCODE_RESULT_CALL_LOGIN_API).success().commit();
                if (null != callback) {
                    // Login success carries no params, because the handler only needs the scan
                    // type.
                    callback.onScanSuccess("auth", null);
                }
            }

            public void handleLoginFailed(QrLoginResponse obj) {
                int errCode = obj.stateCode();
                String errMsg = obj.message();
                LogHelper.stat(BizStat.QRCODE_RESULT_CALL_LOGIN_API).add("code", String.valueOf(errCode)).add("msg", errMsg).fail().commit();
                if (null != callback) {
                    callback.onScanFailed("auth", errCode, errMsg);
                }
            }

        };
        ServiceTask<QrLoginResponse> loginTask = new ServiceTask<QrLoginResponse>("account.qrcode.login", QrLoginResponse.class, qrCallback);
        String cpInfo = "";
        if (null != params) {
            // cpInfo defaults to an empty string both when params is null and when the key is
            // missing.
            cpInfo = params.get(QrLoginProtocol.CP_INFO, "");
        }
        // Can be null when no token was saved, and it is passed on without a check.
        String token = PersistStore.getOrDefault("ft_token", null);
        SDKParams reqParams = new SDKParams();
        reqParams.put(QrLoginProtocol.CP_INFO, cpInfo);
        reqParams.put(QrLoginProtocol.UUID, result.uuid);
        reqParams.put(QrLoginProtocol.TOKEN, token);
        loginTask.setParams(reqParams);
        loginTask.run();
    }

    @Override
    public void onRequestScanPay(QrCodeResult result, SDKParams params, final ScanQrCode.OnScanCallback callback) {
        Task.Callback qrCallback = new Task.Callback() {

            @Override
            public void onFailed(Object data) {
                handlePayFailed((PayDetailResponse) data);
            }

            @Override
            public void onSuccess(Object data) {
                handlePaySuccess((PayDetailResponse) data);
            }

            public void handlePaySuccess(PayDetailResponse obj) {
                if (null != callback) {
                    SDKParams callbackParams = new SDKParams();
                    // The raw JSON text goes under "data", the key that
                    // ScanResultHandler.handlePayOrder reads back before parsing.
                    callbackParams.put("data", obj.data);
                    callback.onScanSuccess("order", callbackParams);
                }
            }

            public void handlePayFailed(PayDetailResponse obj) {
                int errCode = obj.stateCode();
                String errMsg = obj.message();
                if (null != callback) {
                    // The callback is told first. The stat below only records whether the failure
                    // was the account-mismatch code, which is logged as fail; every other failure
                    // code is logged as success.
                    callback.onScanFailed("order", errCode, errMsg);
                }
                if (errCode == QRConstants.ERR_CODE.SERVER_ERR_ACCOUNT_MISMATCH) {
                    LogHelper.stat(BizStat.QRCODE_SAME_ACCOUNT_ID).add("code", String.valueOf(errCode)).add("msg", errMsg).fail().commit();
                } else {
                    LogHelper.stat(BizStat.QRCODE_SAME_ACCOUNT_ID).add("code", String.valueOf(errCode)).add("msg", errMsg).success().commit();
                }
            }

        };
        ServiceTask<PayDetailResponse> payTask = new ServiceTask<PayDetailResponse>("pay.qrcode.queryDetail", PayDetailResponse.class, qrCallback);
        String token = PersistStore.getOrDefault("ft_token", null);
        SDKParams reqParams = new SDKParams();
        // Keys come from QrAuthProtocol, so they match what its init reads.
        reqParams.put(QrAuthProtocol.UUID_KEY, result.uuid);
        reqParams.put(QrAuthProtocol.TOKEN_KEY, token);
        payTask.setParams(reqParams);
        payTask.run();
    }

}
