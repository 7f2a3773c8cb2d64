/*
 * Drives one scan from the permission check to the result. start() scans at once if the camera
 * permission is held; otherwise it requests the permission when isTargetAtLeastM is true, or shows
 * a settings dialog. startScanning opens ScanQrCodeActivity with a callback that decodes the text.
 * Auth results go to the adapter's onRequestScanLogin and order results to onRequestScanPay, along
 * with the caller's callback. Decode failures, camera errors and cancels go straight to the
 * caller's onScanFailed with type TYPE_UNKNOWN.
 */
package cn.dallevan.scan.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.permission.PermissionResultCallbackBridge;
import cn.dallevan.permission.PermissionUtils;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

import java.lang.ref.WeakReference;

public class ScanQrCodeEngine {
	private static final String TAG = "ScanQrCodeEngine";
	public static final String SCAN_QR_CODE_NAME = "scanQrCode";
	private static final int REQUEST_CODE_CAMERA = 101;

	public static void start(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback callback) {
		if(!PermissionUtils.hasPermissionNow(Manifest.permission.CAMERA)) {
			if(PermissionUtils.isTargetAtLeastM()) {
				PermissionUtils.requestWithScene(new String[]{Manifest.permission.CAMERA}, new PermissionResultCallbackBridge() {
					@Override
					public void onGranted(String permission) {
						LogHelper.d("onGranted");
					}

					@Override
					public void onDenied(String permission) {
						// The caller hears the denial from finished(); the dialog only tells the user.
						showPermissionSettingsDialog(activity, params, callback, false);
						LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).fail().commit();
					}

					@Override
					public void finished(Bundle data) {
						// A bundle with no CAMERA entry defaults to true, so it still leads to
						// scanning.
						boolean hasPermission = data.getBoolean(Manifest.permission.CAMERA, true);
						if(hasPermission) {
							startScanning(activity, params, callback);
						} else {
							LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).fail().commit();
							LogHelper.e(TAG, "scanQrCode onScanError has no permission!");
							notifyFailed(callback, QRConstants.Value.TYPE_UNKNOWN, QRConstants.ERR_CODE.ERR_SCAN_HAS_NO_PERMISSION, "has no camera permission!");
						}
					}
				}, null, REQUEST_CODE_CAMERA);
			} else {
				// No runtime request is made here. The dialog opens with scanOnConfirm true, so
				// confirming goes on to scanning even though permission was never granted.
				showPermissionSettingsDialog(activity, params, callback, true);
			}
		} else {
			startScanning(activity, params, callback);
		}
	}

	/**
	 * The activity is held weakly so the open dialog does not keep it alive. With scanOnConfirm the
	 * button goes on to scanning, and if the activity is gone then, the caller gets
	 * ERR_SCAN_HAS_NO_PERMISSION; without it the button only closes the dialog.
	 */
	private static void showPermissionSettingsDialog(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback callback, final boolean scanOnConfirm) {
		final WeakReference<Activity> mActivityRef = new WeakReference<>(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The dialog is not cancelable, so only the button closes it. That makes its click handler
		// the single place where the scanOnConfirm path continues.
		builder.setMessage("请在系统设置中开启应用的拍照权限")
			.setCancelable(false)
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					if (!scanOnConfirm) {
						return;
					}
					Activity act = mActivityRef.get();
					if(act != null) {
						startScanning(act, params, callback);
					} else {
						LogHelper.w(TAG, "showSettingsDialog dialog close with activity is null, not show qrcode view!");
						notifyFailed(callback, QRConstants.Value.TYPE_UNKNOWN, QRConstants.ERR_CODE.ERR_SCAN_HAS_NO_PERMISSION, "has no camera permission!");
					}
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private static void startScanning(final Activity activity, final SDKParams params, final ScanQrCode.OnScanCallback callback) {
		// This success stat is logged on every path into scanning, including the dialog path where
		// permission may still be missing.
		LogHelper.stat(BizStat.QRCODE_HAS_CAMERA_PERMISSION).success().commit();

		ScanQrCodeActivity.start(new ScanQrCodeEngine.OnResultCallback() {
			@Override
			public void onScanResult(String resultStr) {
				ScanQrCodeDecoder.decode(resultStr, new ScanQrCodeDecoder.OnDecodeCallback() {
					@Override
					public void onDecodeSuccess(QrCodeResult result) {
						LogHelper.stat(BizStat.QRCODE_SCAN_RESULT).success().commit();

						if(QRConstants.Value.TYPE_AUTH.equals(result.type)) {
							LogHelper.stat(BizStat.QRCODE_SCENE_SCAN).success().commit();
							// The adapter is looked up at decode time, not at start, so one set
							// during the scan is still used. If it is null, neither branch calls
							// the caller back.
							IRequestAdapter requestAdapter = ScanQrCode.getInstance().getRequestAdapter();
							if (requestAdapter != null) {
								requestAdapter.onRequestScanLogin(result, params, callback);
							}
						} else if(QRConstants.Value.TYPE_PAY.equals(result.type)) {
							LogHelper.stat(BizStat.QRCODE_SCENE_SCAN).fail().commit();
							IRequestAdapter requestAdapter = ScanQrCode.getInstance().getRequestAdapter();
							if (requestAdapter != null) {
								requestAdapter.onRequestScanPay(result, params, callback);
							}
						}
						// else已经在扫码中失败了
					}

					@Override
					public void onDecodeFailed(int errCode, String errMsg) {
						LogHelper.stat(BizStat.QRCODE_SCAN_RESULT).fail().commit();
						// errCode passes through unchanged from the decoder. For example, a code
						// with no uuid arrives as ERR_UUID_IS_EMPTY (1005).
						notifyFailed(callback, QRConstants.Value.TYPE_UNKNOWN, errCode, errMsg);
					}
				});
			}

			@Override
			public void onScanError(Exception e) {
				LogHelper.e(TAG, "scanQrCodeonScanError:" + e.getMessage());
				// Every camera exception is reported as ERR_SCAN_INTERNAL_EXCEPTION (1000). The
				// exception's message goes only to the log.
				notifyFailed(callback, QRConstants.Value.TYPE_UNKNOWN, QRConstants.ERR_CODE.ERR_SCAN_INTERNAL_EXCEPTION, "无法打开相机，请在设置中开启相机权限");
			}

			@Override
			public void onScanCancel() {
				LogHelper.e(TAG, "scanQrCodeonScanCancelled");
				// Both the back press and the close icon end here as ERR_SCAN_CANCELLED (1006).
				notifyFailed(callback, QRConstants.Value.TYPE_UNKNOWN, QRConstants.ERR_CODE.ERR_SCAN_CANCELLED, "扫码操作取消！");
			}
		});
	}

	/**
	 * A null callback means the failure is dropped without any report.
	 */
	public static void notifyFailed(ScanQrCode.OnScanCallback callback, String type, int code, String message) {
		if(callback != null) {
			callback.onScanFailed(type, code, message);
		}
	}

	private static void notifySuccess(ScanQrCode.OnScanCallback callback, String type, SDKParams params) {
		if(callback != null) {
			callback.onScanSuccess(type, params);
		}
	}

	/**
	 * The contract between ScanQrCodeActivity and this engine. The activity clears its reference
	 * after the first call, so each launch delivers at most one of these.
	 */
	interface OnResultCallback {
		void onScanResult(String result);

		void onScanError(Exception e);

		void onScanCancel();
	}
}
