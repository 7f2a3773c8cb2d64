/*
 * Turns scanned text into a QrCodeResult. It parses the text as a URI and reads type and uuid from
 * its query string, reporting either success or one failure code to the callback. Checks run in
 * this order: empty text, then missing uuid, then type. Order codes also need platform=android;
 * auth codes need nothing more. Any other type fails as unrecognized.
 */
package cn.dallevan.scan.base;

import android.net.Uri;
import android.text.TextUtils;

public class ScanQrCodeDecoder {
	public static final String PLATFORM_ANDROID = "android";
	public static final String TYPE_PAY = "order";
	public static final String TYPE_AUTH = "auth";

	public static void decode(String result, OnDecodeCallback callback)
	{
		if(TextUtils.isEmpty(result)) {
			callback.onDecodeFailed(QRConstants.ERR_CODE.ERR_SCAN_RESULT_EMPTY, result);
			return;
		}

		Uri uri = Uri.parse(result);
		if(uri == null) {
			callback.onDecodeFailed(QRConstants.ERR_CODE.ERR_URI_NOT_STANDARD, "二维码无效");
			return;
		}

		// parseQuery fills these buffers. A repeated key appends, so type=a&type=b yields "ab" and
		// then fails as unrecognized.
		StringBuffer bufferType = new StringBuffer("");
		StringBuffer bufferUuid = new StringBuffer("");
		parseQuery(uri, bufferType, bufferUuid);
		if(TextUtils.isEmpty(bufferUuid.toString())) {
			callback.onDecodeFailed(QRConstants.ERR_CODE.ERR_UUID_IS_EMPTY, "二维码无效");
			return;
		}
		if(TYPE_PAY.equals(bufferType.toString())) {
			// 扫码支付处理，校验平台等信息
			String platform = uri.getQueryParameter("platform");
			// platform is read with getQueryParameter, which decodes percent-escapes. type and
			// uuid come raw from the manual split.
			if (TextUtils.isEmpty(platform)) {
				callback.onDecodeFailed(QRConstants.ERR_CODE.ERR_PAY_TYPE_PLATFORM_IS_EMPTY, "平台信息不合法");
			} else if (!PLATFORM_ANDROID.equals(platform)) {
				callback.onDecodeFailed(QRConstants.ERR_CODE.ERR_PAY_TYPE_PLATFORM_IS_NOT_ANDROID, "当前手机与PC桌面版登录的平台不一致");
			} else {
				QrCodeResult qrCodeResult = new QrCodeResult();
				qrCodeResult.platform = platform;
				qrCodeResult.type = bufferType.toString();
				qrCodeResult.uuid = bufferUuid.toString();
				callback.onDecodeSuccess(qrCodeResult);
			}
		} else if(TYPE_AUTH.equals(bufferType.toString())) {
			QrCodeResult qrCodeResult = new QrCodeResult();
			qrCodeResult.type = bufferType.toString();
			qrCodeResult.uuid = bufferUuid.toString();
			callback.onDecodeSuccess(qrCodeResult);
		} else {
			// 目前两种type,其它的type不识别
			callback.onDecodeFailed(QRConstants.ERR_CODE.ERR_TYPE_UNRECOGNIZED, "二维码不能识别,type:" + bufferType);
		}
	}

	private static void parseQuery(Uri uri, StringBuffer bufferType, StringBuffer bufferUuid) {
		String query = uri.getQuery();
		if(TextUtils.isEmpty(query)) return;
		// A query with only one field is skipped by the length > 1 test. So "?uuid=42" alone
		// leaves uuid empty and fails with ERR_UUID_IS_EMPTY.
		String[] entityFields = query.split("\\&");
		if(entityFields != null && entityFields.length > 1) {
			for(String entity : entityFields) {
				String[] kv = entity.split("=");
				// A pair with an empty value ("uuid=") or an extra "=" does not split into exactly
				// two parts, so it is skipped. Keys match without regard to case, so "UUID=42"
				// counts.
				if(kv != null && kv.length == 2) {
					if("type".equalsIgnoreCase(kv[0]))
						bufferType.append(kv[1]);
					else if("uuid".equalsIgnoreCase(kv[0]))
						bufferUuid.append(kv[1]);
				}
			}
		}
		return;
	}

	public interface OnDecodeCallback {
		void onDecodeSuccess(QrCodeResult result);
		void onDecodeFailed(int errCode, String errMsg);
	}
}
