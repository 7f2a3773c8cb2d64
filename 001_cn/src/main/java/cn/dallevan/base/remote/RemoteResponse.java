package cn.dallevan.base.remote;

import cn.dallevan.base.security.CryptoParams;

/**
 * 远程调用的响应接口， 用于封装响应解析的接口。处理 RemoteObject 传递回来的逻辑
 */
public interface RemoteResponse {

    /**
     * body is null when no response was read, so implementations have to handle null and report
     * failure.
     */
    void parseBody(byte[] body, CryptoParams encryptSpec, String url);
    /**
     * 是否调用成功
     * @return
     */
    boolean success();

    /**
     * 返回业务的状态码
     * @return
     */
    int stateCode();

    /**
     * 返回业务状态码的对应的文案描述
     * @return
     */
    String message();

    /**
     * 拼接用于打印的Log字符串
     * @return
     */
    String composeMsg();
}
