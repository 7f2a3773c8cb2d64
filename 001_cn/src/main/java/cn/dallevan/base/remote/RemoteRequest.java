package cn.dallevan.base.remote;

import okhttp3.RequestBody;
import cn.dallevan.base.param.SDKParams;
import cn.dallevan.base.security.CryptoParams;

/**
 * Remote请求封装模块接口，用于封装远程调用的加密、发送和解析等操作
 * 此接口完成对请求串的封装：1、CryptoParams 返回请求串加解密参数；2、RequestBody 对请求串进行加密；3、getURL 请求的接口地址；4、init 组装请求参数
 */
public interface RemoteRequest {

    /**
     * 返回加解密参数
     *
     * @return
     */
    CryptoParams getEncryptSpec();

    /**
     * 返回封装后的请求Body
     *
     * @return
     */
    RequestBody getBody();

    /**
     * 获取请求URL地址
     *
     * @param objName 对象名
     * @return
     */
    String getURL(String objName);

    /**
     * 初始化请求参数
     *
     * @param params
     */
    void init(SDKParams params);
}
