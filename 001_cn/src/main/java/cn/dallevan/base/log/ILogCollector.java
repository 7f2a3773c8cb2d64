package cn.dallevan.base.log;

import java.util.Map;

/**
 * Keeps stat and error logs for upload.
 */
public interface ILogCollector {

    void stat(int bizId, int bizType, int bizRespCode, int bizResult, Map<String, String> ext);

    void cache(int bizId, int bizType, int bizRespCode, int bizResult, Map<String, String> ext);

    void error(String content, String clazz, String method);

    void crash(String content, String clazz, String method);

    void exit();
}
