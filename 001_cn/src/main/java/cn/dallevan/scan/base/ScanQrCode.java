/*
 * A process-wide singleton that starts scans and stores the request adapter. scan() hands straight
 * to ScanQrCodeEngine.start. The engine later reads the adapter here to handle decoded login and
 * pay codes. If no adapter has been set by then, such codes get no callback at all.
 */
package cn.dallevan.scan.base;

import android.app.Activity;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.scan.base.adapter.IRequestAdapter;

public class ScanQrCode {
	private static final ScanQrCode INSTANCE = new ScanQrCode();
	private IRequestAdapter requestAdapter;
	private ScanQrCode() {}

	public static ScanQrCode getInstance() {
		return INSTANCE;
	}

	public void setRequestAdapter(IRequestAdapter adapter) {
		this.requestAdapter = adapter;
	}

	public void scan(Activity activity, SDKParams params, final OnScanCallback scanCallback) {
		ScanQrCodeEngine.start(activity, params, scanCallback);
	}

	public IRequestAdapter getRequestAdapter() {
		return this.requestAdapter;
	}

	/**
	 * The engine calls onScanFailed with type TYPE_UNKNOWN for every failure it raises itself.
	 */
	public interface OnScanCallback {
		void onScanSuccess(String scanType, SDKParams data);
		void onScanFailed(String scanType, int errCode, String errMsg);
	}
}
