/*
 * Nested interfaces hold the shared constants for scanning: the Bundle key, the scan-type and
 * environment strings, and integer error codes. The local error codes are offsets from
 * QR_ERR_BASE, running 1000 to 1013. The server codes are separate fixed literals. Callers report
 * results by comparing against these values.
 */
package cn.dallevan.scan.base;

public class QRConstants {
	public interface Key {
		String DATA = "data";
	}

	/**
	 * TYPE_PAY and TYPE_AUTH hold the same strings as ScanQrCodeDecoder's own constants. The
	 * engine checks decoded types against these, so the two pairs must stay equal.
	 */
	public interface Value {
		/**扫码支付*/
		String TYPE_PAY = "order";
		/**扫码登录*/
		String TYPE_AUTH = "auth";
		/**其他: 未知类型*/
		String TYPE_UNKNOWN = "unknown";

		String HTTP_ENV_DEV = "dev";
		String HTTP_ENV_TEST = "test";
		String HTTP_ENV_PRODUCT = "product";
	}

	public interface ERR_CODE {
		/**
		 * Every local code is derived from this base, so ERR_UUID_IS_EMPTY is 1000 + 5 = 1005.
		 * Changing the base shifts all of them at once.
		 */
		int QR_ERR_BASE = 1000;
		// 内部异常，未知错误
		int ERR_SCAN_INTERNAL_EXCEPTION = QR_ERR_BASE;
		// 扫码结果为空
		int ERR_SCAN_RESULT_EMPTY = QR_ERR_BASE + 1;
		// 权限无法使用摄像头，无法扫码，请打开设置，给应用授权拍照权限
		int ERR_SCAN_HAS_NO_PERMISSION = QR_ERR_BASE + 2;
		// 平台信息为空,获取不到平台信息
		int ERR_PAY_TYPE_PLATFORM_IS_EMPTY = QR_ERR_BASE + 3;
		// 当前手机与pc端登录的平台不一致
		int ERR_PAY_TYPE_PLATFORM_IS_NOT_ANDROID = QR_ERR_BASE + 4;
		// UUID为空,获取不到UUID
		int ERR_UUID_IS_EMPTY = QR_ERR_BASE + 5;
		// 操作取消摄像头
		int ERR_SCAN_CANCELLED = QR_ERR_BASE + 6;
		// 二维码类型不能识别
		int ERR_TYPE_UNRECOGNIZED = QR_ERR_BASE + 7;

		// 二维码无效
		int ERR_URI_NOT_STANDARD = QR_ERR_BASE + 8;
		// 未登录
		int ERR_URI_NOT_LOGGED_IN = QR_ERR_BASE + 9;
		// 活动已经下线
		int ERR_ACTIVITY_IS_INVALID = QR_ERR_BASE + 10;
		// 创建订单失败
		int ERR_PAY_CREATE_ORDER_FAILED = QR_ERR_BASE + 11;
		// 创建订单被拒绝
		int ERR_PAY_CREATE_ORDER_REQUEST_FAILED = QR_ERR_BASE + 12;
		// 渠道不支持
		int ERR_CHNNEL_IS_NOT_SUPPORT = QR_ERR_BASE + 13;

		// 服务器返回错误

		// 凭证过期
		int SERVER_ERR_TOKEN_EXPIRED = 4001003;
		// 二维码失效
		int SERVER_ERR_QRCODE_EXPIRED = 4001194;
		// 凭证无效
		int SERVER_ERR_TOKEN_INVALID = 4001001;
		// 账号不匹配
		int SERVER_ERR_ACCOUNT_MISMATCH = 4001195;

		// 凭证无效导致支付失败
		int ERR_PAY_FAILED_FOR_TOKEN_INVALID = 1201;
	}
}
