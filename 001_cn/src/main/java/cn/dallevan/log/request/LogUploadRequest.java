package cn.dallevan.log.request;

import com.google.gson.Gson;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.BaseRequest;

/**
 * The body of log.collect.sdklog: the LogStructure that AcLogReporter puts under "dataStructure".
 */
public class LogUploadRequest extends BaseRequest {
    private Object dataStructure;

    @Override
    public void init(SDKParams params) {
        dataStructure = SDKParams.get(params, "dataStructure", null);
    }

    @Override
    protected Object buildPayload() {
        // every field of the structure is sent, annotated or not
        return dataStructure != null ? new Gson().toJsonTree(dataStructure) : null;
    }
}
