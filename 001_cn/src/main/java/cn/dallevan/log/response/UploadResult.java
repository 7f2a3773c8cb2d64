package cn.dallevan.log.response;

import cn.dallevan.ftimpl.protocol.json.JsonResponse;

/**
 * The answer to log.collect.sdklog: success when the server's state code says so.
 */
public class UploadResult extends JsonResponse {
}
