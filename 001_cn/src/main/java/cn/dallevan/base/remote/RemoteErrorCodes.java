/*
 * Collects the integer result codes of the remote layer as constants: the success value, broad
 * client and server failure classes, errors shared by all requests and data errors, and errors
 * raised on the client while sending or parsing. RemoteStat reports SUCCESS, and RemoteObject
 * reports IO_ERROR or UNKNOWN_ERROR when a request throws.
 */
package cn.dallevan.base.remote;

/**
 * 封装错误码
 */
public class RemoteErrorCodes {
    // 无效
    public static final int INVALID_CODE = -1;

    // 成功
    public static final int SUCCESS = 2000000;

    // 客户端错误
    public static final int CLIENT_ERROR = 4000000;
    // 超时
    public static final int CLIENT_TIMEOUT = 4000001;

    //服务端错误
    public static final int SERVER_ERROR = 5000000;

    //服务不可用
    public static final int SERVER_UNAVAILABLE = 5000003;

    /*******************所有接口的公共错误码******************/
    // 请求参数不合法
    public static final int PARAM_INVALID = 400900;

    public static final int PARAM_MISSING = 400901;
    public static final int PARAM_TYPE_ERROR = 400902;
    public static final int PARAM_VALUE_ERROR = 400903;

    // 订单错误
    public static final int ORDER_ERROR = 4001100;
    // 数据不存在
    public static final int DATA_NOT_FOUND = 4001001;
    // 数据冲突
    public static final int DATA_CONFLICT = 4001003;

    /*******************客户端触发的错误码******************/
    // 请求失败,状态码为非200
    public static final int REQUEST_FAILED = 5001001;
    // 响应为空
    public static final int RESPONSE_EMPTY = 5001002;
    // 响应解析错误
    public static final int RESPONSE_PARSE_ERROR = 5001003;

    // 解密失败
    public static final int DECRYPT_ERROR = 5001004;

    // 加密失败
    public static final int ENCRYPT_ERROR = 5001005;

    // Http错误
    public static final int HTTP_ERROR = 5001006;

    // IO错误
    public static final int IO_ERROR = 5001007;

    // 未知错误
    public static final int UNKNOWN_ERROR = 5001008;

    /**
     * Throwing here means even a reflective call cannot create an instance, so the class serves
     * only as a holder of constants.
     */
    private RemoteErrorCodes() {
        throw new IllegalAccessError("Do not call this Constructor.");
    }
}
